/*
 * Converts JSON strings from the Cocos side into the DOX models that CocosHelper hands to DOX:
 * XIdentify through Gson field mapping, and XEvent, XConversion and XPurchase by reading fixed
 * keys with org.json. Each public convert method catches its own exceptions and returns an empty
 * built model on empty input or a parse failure, so a bad payload turns into an empty model rather
 * than an exception. Purchase conversion shares getXProperties with the event and conversion paths
 * and adds getXProductList for the product array.
 */
package com.sdk.wisetracker.cocos;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.wisetracker.base.tracker.common.WisetrackerLog;
import com.sdk.wisetracker.dox.open.model.XConversion;
import com.sdk.wisetracker.dox.open.model.XEvent;
import com.sdk.wisetracker.dox.open.model.XIdentify;
import com.sdk.wisetracker.dox.open.model.XProduct;
import com.sdk.wisetracker.dox.open.model.XProperties;
import com.sdk.wisetracker.dox.open.model.XPurchase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvertManager {

    private final String TAG = "ConvertManager";

    private static ConvertManager instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the converter
     * keeps no per-call state, so every conversion is independent of earlier ones.
     */
    public static ConvertManager getInstance() {

        if (instance == null) {
            instance = new ConvertManager();
        }

        return instance;
    }

    public XIdentify convertXIdentify(String xIdentify) {

        try {

            // TextUtils.isEmpty treats null and "" alike, so both give an empty XIdentify, which
            // CocosHelper still forwards.
            if (TextUtils.isEmpty(xIdentify)) {
                return new XIdentify.Builder().build();
            }

            WisetrackerLog.d(TAG, "raw data : " + xIdentify);

            // Fields map by XIdentify's field names. Gson gives null for whitespace-only input or
            // the JSON literal null, which then gets an empty XIdentify as well.
            XIdentify identify = new Gson().fromJson(xIdentify, XIdentify.class);
            return identify != null ? identify : new XIdentify.Builder().build();

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "convert xIdentify data get exception !!", e);
            return new XIdentify.Builder().build();
        }
    }

    /**
     * Expects an "evtname" key and an optional "properties" key; for example
     * {"evtname":"login","properties":{"lv":3}} gives the name "login" and a properties map of
     * lv=3.0, because Gson reads untyped numbers as Double.
     */
    public XEvent convertLogEvent(String logEvent) {

        try {

            if (TextUtils.isEmpty(logEvent)) {
                return new XEvent.Builder().build();
            }

            WisetrackerLog.d(TAG, "raw data : " + logEvent);

            JSONObject jsonObject = new JSONObject(logEvent);

            /**
             * event name 값을 얻어 와 셋팅한다.
             */
            String eventName = jsonObject.get("evtname").toString();

            // If "evtname" is missing, the get above throws a JSONException, so the catch returns
            // an empty XEvent and the caller logs an event with no name.
            XEvent event = new XEvent.Builder()
                    .setEventName(eventName)
                    .setProperties(getXProperties(jsonObject))
                    .build();

            WisetrackerLog.d(TAG, "convert data : " + new Gson().toJson(event));

            return event;

        } catch (Exception e) {

            WisetrackerLog.e(TAG, "convert xEvent data get exception !!", e);

            return new XEvent.Builder().build();
        }
    }

    public XConversion convertLogConversion(String logConversion) {

        try {

            if (TextUtils.isEmpty(logConversion)) {
                return new XConversion.Builder().build();
            }

            WisetrackerLog.d(TAG, "raw data : " + logConversion);

            JSONObject jsonObject = new JSONObject(logConversion);

            // The conversion name comes from "cvrname"; if the key is missing, the whole result
            // falls back to an empty XConversion in the catch.
            String eventName = jsonObject.get("cvrname").toString();

            XConversion conversion = new XConversion.Builder()
                    .setEventName(eventName)
                    .setProperties(getXProperties(jsonObject))
                    .build();

            WisetrackerLog.d(TAG, "convert data : " + new Gson().toJson(conversion));

            return conversion;

        } catch (Exception e) {

            WisetrackerLog.e(TAG, "convert xConversion data get exception !!", e);

            return new XConversion.Builder().build();
        }
    }

    public XPurchase convertLogPurchase(String logPurchase) {

        try {

            if (TextUtils.isEmpty(logPurchase)) {
                return new XPurchase.Builder().build();
            }

            WisetrackerLog.d(TAG, "raw data : " + logPurchase);

            JSONObject jsonObject = new JSONObject(logPurchase);

            // "ordNo", "eventType" and "curcy" are all required, and eventType is stored as the
            // revenue type; if any one is missing, the exception discards the whole purchase,
            // product list included.
            String orderNo = jsonObject.get("ordNo").toString();
            String eventType = jsonObject.get("eventType").toString();
            String currency = jsonObject.get("curcy").toString();

            XPurchase xPurchase = new XPurchase.Builder()
                    .setOrderNo(orderNo)
                    .setRevenueType(eventType)
                    .setCurrency(currency)
                    .setProperties(getXProperties(jsonObject))
                    .setProductList(getXProductList(jsonObject))
                    .build();

            WisetrackerLog.d("cocos", "convert data : " + new Gson().toJson(xPurchase));

            return xPurchase;

        } catch (Exception e) {

            WisetrackerLog.e(TAG, "convert xPurchase data get exception !!", e);

            return new XPurchase.Builder().build();
        }
    }

    /**
     * Reads "properties" as text, either a nested object's JSON or a string holding JSON, and
     * reparses it with Gson into Map<String, Object>. A missing key throws inside the try and
     * returns null, as does an empty string, so properties are optional for events, purchases and
     * each product.
     */
    private XProperties getXProperties(JSONObject jsonObject) {

        try {

            XProperties xProperties = null;

            String properties = jsonObject.get("properties").toString();

            if (!TextUtils.isEmpty(properties)) {

                Type propertiesType = new TypeToken<Map<String, Object>>(){}.getType();
                Map<String, Object> propertiesMap = new Gson().fromJson(properties, propertiesType);

                xProperties = new XProperties(propertiesMap);
            }

            return xProperties;

        } catch (Exception e) {

            WisetrackerLog.e(TAG, "convert xProperties data get exception !!", e);

            return null;
        }

    }

    /**
     * A missing or empty "product" value gives an empty list. getString turns a nested array into
     * its JSON text, which JSONArray then parses again.
     */
    private List<XProduct> getXProductList(JSONObject jsonObject) {

        try {

            List<XProduct> xProductList = new ArrayList<>();

            if (!jsonObject.has("product")) {
                return xProductList;
            }

            String productListJSONString = jsonObject.getString("product");

            if (TextUtils.isEmpty(productListJSONString)) {
                return xProductList;
            }

            JSONArray productArray = new JSONArray(productListJSONString);

            if (productArray == null || productArray.length() == 0) {
                return xProductList;
            }

            // Every product needs pg1 to pg4, pnc, amt, ea and ordPno. A missing key or a
            // non-numeric value throws into the outer catch, which returns an empty list, so one
            // bad product drops all products, not only itself.
            for (int i = 0; i < productArray.length(); i++) {

                JSONObject product = productArray.getJSONObject(i);

                String firstCategory = product.get("pg1").toString();
                String secondCategory = product.get("pg2").toString();
                String thirdCategory = product.get("pg3").toString();
                String detailCategory = product.get("pg4").toString();
                String productCode = product.get("pnc").toString();
                String orderAmount = product.get("amt").toString();
                String orderQuantity = product.get("ea").toString();
                String productOrderNo = product.get("ordPno").toString();

                // amt is parsed as a double and ea as a long; for example amt "1200" becomes
                // 1200.0 and ea "2" becomes 2, but ea "2.5" makes Long.valueOf throw, which
                // empties the list. Each product's own "properties" are read the same way as the
                // order's.
                XProduct xProduct = new XProduct.Builder()
                        .setFirstCategory(firstCategory)
                        .setSecondCategory(secondCategory)
                        .setThirdCategory(thirdCategory)
                        .setDetailCategory(detailCategory)
                        .setProductCode(productCode)
                        .setOrderAmount(Double.valueOf(orderAmount))
                        .setOrderQuantity(Long.valueOf(orderQuantity))
                        .setProductOrderNo(productOrderNo)
                        .setProperties(getXProperties(product))
                        .build();

                xProductList.add(xProduct);
            }

            return xProductList;

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "convert xProduct data get exception !!", e);
            return new ArrayList<>();
        }

    }

}
