package com.sdk.wisetracker.cocos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.installreferrer.api.ReferrerDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.wisetracker.base.open.model.User;
import com.sdk.wisetracker.base.tracker.common.WisetrackerLog;
import com.sdk.wisetracker.dox.open.api.DOX;
import com.sdk.wisetracker.dox.open.model.XConversion;
import com.sdk.wisetracker.dox.open.model.XEvent;
import com.sdk.wisetracker.dox.open.model.XIdentify;
import com.sdk.wisetracker.dox.open.model.XPurchase;
import com.sdk.wisetracker.new_dot.open.DOT;
import com.sdk.wisetracker.new_dot.tracker.manager.DotManager;

import java.lang.reflect.Type;
import java.util.Map;

/**
 *
 * 해당 cocos helper class는 cocos에서 DOT / DOX 기능을 사용할 수 있게 해주는 class 입니다.
 *
 */

public class CocosHelper {

    private static String TAG = CocosHelper.class.getSimpleName();

    /**
     * Only initialization sets this, and only with a non-null context. The play and page methods
     * pass it to DOT as it is, so they pass null if called before initialization.
     */
    private static Context mContext = null;


    /**
     * cocos에서 dot sdk를 사용하기 위해 초기화 메소드 호출 합니다.
     *
     * @param context 이후 DOT 호출에 사용할 context 입니다. null일 경우 작업을 진행하지 않습니다.
     */
    public static void initialization(Context context) {
        try {
            /**
             * context가 null일경우 작업 중지
             * null이 아니라면 context를 저장하고 DotManager를 생성합니다.
             */
            if (context == null) {
                WisetrackerLog.d("cocos", "context is null !!");
            } else {

                // A null context leaves any earlier saved context in place; a later non-null call
                // replaces it.
                mContext = context;

                // The returned instance is not kept; the call is made only for what getInstance
                // does.
                DotManager.getInstance();

                WisetrackerLog.d("cocos", "context is not null !!");

                WisetrackerLog.d("cocos", "initialization !!");

            }

        } catch (Exception e) {
            // As in every method of this class, failures are logged and swallowed, so nothing
            // thrown reaches the cocos caller.
            WisetrackerLog.e(TAG, "test error", e);
        }
    }

    /**
     * push 수신 시 dot에 보내줄 데이터를 intent 형태로 만들어 DOT.setPushReceiver() 로 셋팅 합니다.
     *
     * @param campaignId push 데이터의 campaign id 값입니다.
     * @param pushId push 데이터의 push id 값입니다.
     */
    public static void setPushReceiver(String campaignId, String pushId) {
        try {

            Intent intent = new Intent();
            // The campaign id and push id use the same extra keys as in setPushClick; keep the two
            // methods in step.
            intent.putExtra("MH_push_payload_NOTI_ID", campaignId);
            intent.putExtra("push_sk", pushId);

            DOT.setPushReceiver(intent);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "setPushReceiver error", e);
        }
    }

    /**
     * push 클릭 시 dot에 보내줄 데이터를 intent 형태로 만들어 DOT.setPushClick() 로 셋팅 합니다.
     *
     * @param pushId push 데이터의 push id 값입니다.
     * @param campaignId push 데이터의 campaign id 값입니다.
     * @param pushTitle push 데이터의 title 값입니다.
     * @param pushBody push 데이터의 body 값입니다.
     * @param expireTime notification에서 유지되는 시간 값입니다.
     */
    public static void setPushClick(String pushId, String campaignId, String pushTitle, String pushBody, long expireTime) {
        try {

            Intent intent = new Intent();
            intent.putExtra("push_sk", pushId);
            intent.putExtra("MH_push_payload_NOTI_ID", campaignId);
            intent.putExtra("MH_push_payload_TITLE", pushTitle);
            intent.putExtra("MH_push_payload_BODY", pushBody);
            // expireTime is stored as a long extra under the key "period".
            intent.putExtra("period", expireTime);

            DOT.setPushClick(intent);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "setPushClick error", e);
        }
    }

    /**
     * push token 값을 DOT.setPushToken() 으로 셋팅 합니다.
     *
     * @param pushToken push token 값 입니다.
     */
    public static void setPushToken(String pushToken) {
        try {

            DOT.setPushToken(pushToken);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "setPushToken error", e);
        }
    }

    /**
     * url을 DOT.setDeepLink() 로 셋팅 합니다.
     *
     * @param url deep link url 입니다.
     */
    public static void setDeepLink(String url) {
        try {

            DOT.setDeepLink(url);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "setDeepLink error", e);
        }
    }

    /**
     * install referrer 설정 후 받은 referrer 값을 DOT.setInstallReferrer() 로 셋팅합니다.
     *
     * @param referrerDetails android play store의 referrer 값입니다.
     */
    public static void setInstallReferrer(ReferrerDetails referrerDetails) {
        try {

            DOT.setInstallReferrer(referrerDetails);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "setInstallReferrer error", e);
        }
    }

    /**
     * facebook referrer의 target url 값을 DOT.setFacebookReferrer() 로 셋팅 합니다.
     *
     * @param targetUrl facebook referrer의 target url입니다.
     */
    public static void setFacebookReferrer(String targetUrl) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("target_url", targetUrl);

            DOT.setFacebookReferrer(bundle);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "setFacebookReferrer error", e);
        }
    }

    /**
     * 사용자 정보를 String 형태로 받아 DOT.setUser(User user) 함수에 셋팅 합니다.
     *
     * String을 gson을 이용하여 user object로 변환 합니다.
     *
     * @param userString 사용자 정보를 json String의 형태로 받은 값 입니다.
     */
    public static void setUser(String userString) {
        try {

            // Null or empty input returns without a log line, unlike a failed conversion below.
            if (TextUtils.isEmpty(userString)) {
                return;
            }

            // Malformed JSON throws and is caught below. Whitespace-only input or the JSON literal
            // null yields null and is handled by the next check.
            User user = new Gson().fromJson(userString, User.class);

            if (user == null) {
                WisetrackerLog.d("cocos", "convert user data is null !!");
                return;
            }

            WisetrackerLog.d("cocos", "user object data : " + new Gson().toJson(user));

            DOT.setUser(user);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "setUser error", e);
        }
    }

    /**
     * 사용자 로그아웃시에 호출하는 함수입니다.
     *
     */
    public static void setUserLogout() {
        try {

            DOT.setUserLogout();

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "setUserLogout error", e);
        }
    }

    /**
     *  기본 간격으로 play log를 전송하는 함수입니다.
     *
     *  game play가 시작되었을때 호출해야 합니다.
     *
     */
    public static void onPlayStart() {
        try {

            // Passes 0 as the period. The other overload forwards its argument unchanged, so
            // onPlayStart(0) behaves the same as this call.
            DOT.onPlayStart(mContext, 0);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "onPlayStart error", e);
        }
    }

    /**
     *  사용자가 설정한 간격에 맞춰 play log를 전송하는 함수입니다.
     *
     *  game play가 시작되었을때 호출해야 합니다.
     *
     * @param period play log 전송 주기 입니다.
     */
    public static void onPlayStart(int period) {
        try {

            // period is forwarded without any range check.
            DOT.onPlayStart(mContext, period);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "onPlayStart error", e);
        }
    }

    /**
     *  game play가 중지되었을때 호출하는 함수입니다.
     *
     */
    public static void onPlayStop() {
        try {

            DOT.onPlayStop(mContext);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "onPlayStop error", e);
        }
    }

    /**
     *  page가 시작될 때 호출하는 함수입니다.
     */
    public static void onStartPage() {
        try {

            DOT.onStartPage(mContext);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "onStartPage error", e);
        }
    }

    /**
     *  page가 변경이 되거나, 종료됬을 때 호출하는 함수입니다.
     */
    public static void onStopPage() {
        try {

            DOT.onStopPage(mContext);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "onStopPage error", e);
        }
    }

    /**
     * 페이지 정보 json을 map으로 변환하여 DOT.logScreen() 으로 전달하는 함수 입니다.
     */
    public static void logScreen(String pageJson) {
        try {

            WisetrackerLog.d(TAG, "log screen event");

            // Null and empty input are both logged as null and dropped before parsing.
            if (TextUtils.isEmpty(pageJson)) {

                WisetrackerLog.d(TAG, "page json is null");
                return;
            }

            WisetrackerLog.d(TAG, "raw data : " + pageJson);

            // Gson turns every JSON number in an Object-typed map into a Double, so {"count":3}
            // arrives as count = 3.0. Nested objects become maps and arrays become lists. The
            // purchase, event and click methods below convert their maps the same way.
            Type pageType = new TypeToken<Map<String, Object>>(){}.getType();
            Map<String, Object> page = new Gson().fromJson(pageJson, pageType);

            // Reached for whitespace-only input or the JSON literal null; malformed JSON throws
            // instead.
            if (page == null) {
                WisetrackerLog.d(TAG, "page map is null");
                return;
            }

            DOT.logScreen(page);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "log screen error !!", e);
        }
    }

    /**
     * 구매 정보 json을 map으로 변환하여 DOT.logPurchase() 로 전달하는 함수 입니다.
     */
    public static void logPurchase(String purchaseJson) {
        try {

            WisetrackerLog.d(TAG, "log purchase event");

            if (TextUtils.isEmpty(purchaseJson)) {

                WisetrackerLog.d(TAG, "purchase json is null");
                return;
            }

            WisetrackerLog.d(TAG, "raw data : " + purchaseJson);

            Type purchaseType = new TypeToken<Map<String, Object>>(){}.getType();
            Map<String, Object> purchase = new Gson().fromJson(purchaseJson, purchaseType);

            if (purchase == null) {
                WisetrackerLog.d(TAG, "purchase map is null");
                return;
            }

            DOT.logPurchase(purchase);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "log purchase error !!", e);
        }
    }

    /**
     * 유저 정의 이벤트 json을 map으로 변환하여 DOT.logEvent() 로 전달하는 함수 입니다.
     */
    public static void logEvent(String eventJson) {
        try {

            WisetrackerLog.d(TAG, "log conversion event");

            if (TextUtils.isEmpty(eventJson)) {

                WisetrackerLog.d(TAG, "conversion json is null");
                return;
            }

            WisetrackerLog.d(TAG, "raw data : " + eventJson);

            Type eventType = new TypeToken<Map<String, Object>>(){}.getType();
            Map<String, Object> event = new Gson().fromJson(eventJson, eventType);

            if (event == null) {
                WisetrackerLog.d(TAG, "conversion map is null");
                return;
            }

            DOT.logEvent(event);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "log conversion error !!", e);
        }
    }

    /**
     * 클릭 이벤트 json을 map으로 변환하여 DOT.logClick() 으로 전달하는 함수 입니다.
     */
    public static void logClick(String clickJson) {
        try {

            WisetrackerLog.d(TAG, "log click event");

            if (TextUtils.isEmpty(clickJson)) {

                WisetrackerLog.d(TAG, "click json is null");
                return;
            }

            WisetrackerLog.d(TAG, "raw data : " + clickJson);

            Type clickType = new TypeToken<Map<String, Object>>(){}.getType();
            Map<String, Object> click = new Gson().fromJson(clickJson, clickType);

            if (click == null) {

                WisetrackerLog.d(TAG, "click map is null");
                return;
            }

            DOT.logClick(click);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "log click error !!", e);
        }
    }


    /**
     * 그룹 아이덴파이(식별)를 완성하기 위한 함수입니다.
     *
     * identify json을 XIdentify로 변환하여 key, value와 함께 DOX.groupIdentify() 로 전달합니다.
     */
    public static void groupIdentify(String xKey, String xValue, String xIdentify) {
        try {

            WisetrackerLog.d("cocos", "groupIdentify");

            // Empty input is not rejected, because convertXIdentify returns an empty XIdentify.
            // The group call then still goes out with only the key and value. Whitespace-only
            // input and the literal null get an empty XIdentify too.
            XIdentify data = ConvertManager.getInstance().convertXIdentify(xIdentify);

            if (data == null) {

                WisetrackerLog.d("cocos", "convert xIdentify data is null");
                return;
            }

            DOX.groupIdentify(xKey, xValue, data);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "groupIdentify error", e);
        }
    }

    /**
     * 사용자 아이덴파이(식별)를 완성하기 위한 함수입니다.
     *
     * identify json을 XIdentify로 변환하여 DOX.userIdentify() 로 전달합니다.
     */
    public static void userIdentify(String xIdentify) {
        try {

            WisetrackerLog.d("cocos", "userIdentify");

            XIdentify data = ConvertManager.getInstance().convertXIdentify(xIdentify);

            if (data == null) {

                WisetrackerLog.d("cocos", "convert xIdentify data is null");
                return;
            }

            DOX.userIdentify(data);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "userIdentify error", e);
        }
    }


    /**
     * 전략적 이벤트 로그 수집 함수 입니다.
     * <-- cocos에서 DOX를 사용할 수 있게 설정된 함수 -->
     *
     * json 데이터를 XEvent로 변환합니다. ( eventName, properties )
     */
    public static void logXEvent(String logEvent) {
        try {

            WisetrackerLog.d("cocos", "logXEvent");

            // convertLogEvent returns an empty XEvent instead of null when the input is empty,
            // malformed or lacks evtname. Such input therefore still reaches DOX.logXEvent.
            XEvent data = ConvertManager.getInstance().convertLogEvent(logEvent);

            if (data == null) {

                WisetrackerLog.d("cocos", "convert xEvent data is null");
                return;
            }

            DOX.logXEvent(data);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "logXEvent error", e);
        }
    }

    /**
     * 전략적 전환 로그 수집 함수입니다.
     * <-- cocos에서 DOX를 사용할 수 있게 설정된 함수 -->
     *
     * json 데이터를 XConversion으로 변환합니다. ( eventName, properties )
     */
    public static void logXConversion(String logConversion) {
        try {

            WisetrackerLog.d("cocos", "logXConversion");

            // Empty input, malformed input or a missing cvrname yields an empty XConversion, which
            // is still sent.
            XConversion data = ConvertManager.getInstance().convertLogConversion(logConversion);

            if (data == null) {

                WisetrackerLog.d("cocos", "convert xConversion data is null");
                return;
            }

            DOX.logXConversion(data);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "logXConversion error", e);
        }
    }

    /**
     * 전략적 구매 정보 수집 함수 입니다.
     * <-- cocos에서 DOX를 사용할 수 있게 설정된 함수 -->
     *
     * json 데이터를 XPurchase로 변환합니다. ( orderNo, eventType, currency, properties, productList )
     */
    public static void logXPurchase(String logPurchase) {
        try {

            WisetrackerLog.d("cocos", "logXPurchase");

            // A missing ordNo, eventType or curcy yields an empty XPurchase, which is still sent.
            // A bad product list only empties the product list.
            XPurchase data = ConvertManager.getInstance().convertLogPurchase(logPurchase);

            if (data == null) {

                WisetrackerLog.d("cocos", "convert xPurchase data is null");
                return;
            }

            DOX.logXPurchase(data);

        } catch (Exception e) {
            WisetrackerLog.e(TAG, "logXPurchase error", e);
        }
    }

}
