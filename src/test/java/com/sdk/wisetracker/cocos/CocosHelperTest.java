/*
 * Drives CocosHelper's static entry points the way the game would, then checks what reached the
 * tracking calls by reading Robolectric's captured log. DotManager.send and DOX.send each write a
 * record as one line under tag DOT or DOX: the call's name, a space, then the record as JSON.
 * sent() finds the latest such line and parses it back into a JsonObject. Timed cases advance the
 * main looper's clock, so SystemClock.elapsedRealtime moves by an exact amount between a start
 * call and its stop call. DotManager holds one shared instance, and its user, play and page fields
 * carry over from one call to the next.
 */
package com.sdk.wisetracker.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.installreferrer.api.ReferrerDetails;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sdk.wisetracker.new_dot.open.DOT;
import com.sdk.wisetracker.new_dot.tracker.manager.DotManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Calls CocosHelper as the game does and reads the DOT and DOX records that the tracking SDK's stand-in logged. */
@RunWith(RobolectricTestRunner.class)
public class CocosHelperTest {

    /**
     * One product in the shape logXPurchase reads. The two %s fill the product code (pnc) and the
     * quantity (ea), so String.format(PRODUCT, "sword-1", "2") gives product code sword-1 with
     * quantity "2".
     */
    private static final String PRODUCT = "{\"pg1\":\"weapon\",\"pg2\":\"sword\",\"pg3\":\"steel\",\"pg4\":\"long\","
            + "\"pnc\":\"%s\",\"amt\":\"1500\",\"ea\":\"%s\",\"ordPno\":\"p-1\",\"properties\":{\"color\":\"red\"}}";

    /** The last record that the call sent under the tag, or null if it sent none. */
    private static JsonObject sent(String tag, String call) {
        // Each match overwrites the last, so the latest line wins. The value stays null when no
        // line matches, and the no-send checks rely on that.
        JsonObject record = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matching the name plus a space keeps one call from catching another whose name it
            // begins. For example, "setUser " is not a prefix of "setUserLogout {...}".
            if (item.msg.startsWith(call + " ")) {
                // The JSON starts right after the name and its space. For "setUser {...}" the
                // substring starts at index 7 + 1 = 8.
                record = JsonParser.parseString(item.msg.substring(call.length() + 1)).getAsJsonObject();
            }
        }
        return record;
    }

    /**
     * Compares the whole message exactly, for the plain status lines under tag cocos.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void initializationStartsTheTracker() throws Exception {
        // Clears DotManager's private singleton so the next getInstance builds a new one and logs
        // the start record. If an instance already existed, getInstance would log nothing and the
        // start check would fail.
        Field instance = DotManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        CocosHelper.initialization(RuntimeEnvironment.getApplication());

        // The start record is an empty map, so it logs as {}. The check expects initialization to
        // reach DotManager.getInstance.
        assertEquals(new JsonObject(), sent("DOT", "start"));
        assertTrue(logged("cocos", "initialization !!"));
    }

    @Test
    public void initializationWithoutContextOnlyLogs() {
        // A null context is expected to stop initialization after logging the null message.
        CocosHelper.initialization(null);

        assertTrue(logged("cocos", "context is null !!"));
        assertFalse(logged("cocos", "initialization !!"));
    }

    @Test
    public void pushReceiverSendsCampaignAndPush() {
        // DOT.setPushReceiver copies the intent's extras key by key. So the keys asserted below
        // are the extra names CocosHelper must use: the first argument under
        // MH_push_payload_NOTI_ID, the second under push_sk.
        CocosHelper.setPushReceiver("campaign-7", "push-42");

        JsonObject record = sent("DOT", "setPushReceiver");
        assertEquals("campaign-7", record.get("MH_push_payload_NOTI_ID").getAsString());
        assertEquals("push-42", record.get("push_sk").getAsString());
    }

    @Test
    public void pushClickSendsEveryValue() {
        // Each argument is checked under its own extra key. The period 86400L must come back as a
        // long.
        CocosHelper.setPushClick("push-42", "campaign-7", "Sale", "Half price", 86400L);

        JsonObject record = sent("DOT", "setPushClick");
        assertEquals("push-42", record.get("push_sk").getAsString());
        assertEquals("campaign-7", record.get("MH_push_payload_NOTI_ID").getAsString());
        assertEquals("Sale", record.get("MH_push_payload_TITLE").getAsString());
        assertEquals("Half price", record.get("MH_push_payload_BODY").getAsString());
        assertEquals(86400L, record.get("period").getAsLong());
    }

    @Test
    public void pushTokenIsSent() {
        CocosHelper.setPushToken("token-1");

        assertEquals("token-1", sent("DOT", "setPushToken").get("token").getAsString());
    }

    @Test
    public void deepLinkIsSent() {
        CocosHelper.setDeepLink("mygame://shop?item=sword");

        assertEquals("mygame://shop?item=sword", sent("DOT", "setDeepLink").get("url").getAsString());
    }

    @Test
    public void installReferrerIsSent() {
        Bundle bundle = new Bundle();
        bundle.putString("install_referrer", "utm_source=store");

        // ReferrerDetails reads its referrer string from the bundle's install_referrer key, the
        // same key CocosExample.convert fills.
        CocosHelper.setInstallReferrer(new ReferrerDetails(bundle));

        assertEquals("utm_source=store", sent("DOT", "setInstallReferrer").get("referrer").getAsString());
    }

    @Test
    public void facebookReferrerSendsTargetUrl() {
        // The plain URL is expected to reach DOT inside a bundle, under its target_url key.
        CocosHelper.setFacebookReferrer("https://example.com/fb");

        assertEquals("https://example.com/fb", sent("DOT", "setFacebookReferrer").get("target_url").getAsString());
    }

    @Test
    public void userLoginThenLogout() {
        // The JSON is parsed into User by field name. DOT.setUser stores that user in DotManager,
        // so the later logout record can carry it.
        CocosHelper.setUser("{\"userId\":\"player-1\"}");
        assertEquals("player-1", sent("DOT", "setUser").get("userId").getAsString());

        // DOT.setUserLogout sends the stored user nested under "user", then clears it.
        CocosHelper.setUserLogout();
        assertEquals("player-1", sent("DOT", "setUserLogout").getAsJsonObject("user").get("userId").getAsString());
    }

    @Test
    public void playTimeRunsFromStartToStop() {
        // The no-argument start is expected to log period 60, DEFAULT_PLAY_PERIOD, which is what
        // DOT uses when handed 0.
        CocosHelper.onPlayStart();
        assertEquals(DOT.DEFAULT_PLAY_PERIOD, sent("DOT", "onPlayStart").get("period").getAsInt());

        // A second start resets the start time and replaces the period with 30. The stop therefore
        // measures only from here.
        CocosHelper.onPlayStart(30);
        // Robolectric's paused main looper moves SystemClock forward by exactly 5 s, so
        // elapsedRealtime grows by 5000 ms before the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        CocosHelper.onPlayStop();

        JsonObject record = sent("DOT", "onPlayStop");
        // playTime is in milliseconds: 5 s idled gives 5000, and the period is the 30 from the
        // second start.
        assertEquals(5000, record.get("playTime").getAsLong());
        assertEquals(30, record.get("period").getAsInt());
    }

    @Test
    public void pageTimeRunsFromStartToStop() {
        CocosHelper.onStartPage();
        // 2 s idled, so pageTime comes out as 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CocosHelper.onStopPage();

        assertEquals(2000, sent("DOT", "onStopPage").get("pageTime").getAsLong());
    }

    @Test
    public void logScreenSendsNumbersAsDoubles() {
        // JSON numbers are expected to reach the map as doubles. Level 3 becomes 3.0, Gson writes
        // it back as 3.0, and getAsString returns "3.0".
        CocosHelper.logScreen("{\"pi\":\"menu\",\"level\":3}");

        JsonObject record = sent("DOT", "logScreen");
        assertEquals("menu", record.get("pi").getAsString());
        assertEquals("3.0", record.get("level").getAsString());
    }

    @Test
    public void logPurchaseIsSent() {
        CocosHelper.logPurchase("{\"ordNo\":\"order-1\"}");

        assertEquals("order-1", sent("DOT", "logPurchase").get("ordNo").getAsString());
    }

    @Test
    public void logEventIsSent() {
        CocosHelper.logEvent("{\"goal\":\"tutorial\"}");

        assertEquals("tutorial", sent("DOT", "logEvent").get("goal").getAsString());
    }

    @Test
    public void logClickIsSent() {
        CocosHelper.logClick("{\"button\":\"play\"}");

        assertEquals("play", sent("DOT", "logClick").get("button").getAsString());
    }

    @Test
    public void unreadableJsonSendsNothing() {
        // Each of empty, blank, the literal null and broken JSON is expected to send nothing for
        // all five map-taking calls.
        for (String json : new String[] {"", "   ", "null", "{bad"}) {
            CocosHelper.setUser(json);
            CocosHelper.logScreen(json);
            CocosHelper.logPurchase(json);
            CocosHelper.logEvent(json);
            CocosHelper.logClick(json);
        }

        // The call's name is the assert message, so a failure names the call that logged anyway.
        for (String call : new String[] {"setUser", "logScreen", "logPurchase", "logEvent", "logClick"}) {
            assertNull(call, sent("DOT", call));
        }
    }

    @Test
    public void userIdentifySendsProperties() {
        CocosHelper.userIdentify("{\"properties\":{\"nickname\":\"hero\"}}");

        assertEquals("hero", sent("DOX", "userIdentify").getAsJsonObject("properties").get("nickname").getAsString());
    }

    @Test
    public void groupIdentifySendsKeyValueAndProperties() {
        CocosHelper.groupIdentify("guild", "dragons", "{\"properties\":{\"members\":20}}");

        JsonObject record = sent("DOX", "groupIdentify");
        assertEquals("guild", record.get("key").getAsString());
        assertEquals("dragons", record.get("value").getAsString());
        assertEquals(20, record.getAsJsonObject("identify").getAsJsonObject("properties").get("members").getAsInt());
    }

    @Test
    public void identifyRules() {
        // Empty and whitespace-only input still send the identify with an empty model.
        CocosHelper.groupIdentify("guild", "dragons", "");
        // Only value is checked here. The empty input must not stop the call.
        assertEquals("dragons", sent("DOX", "groupIdentify").get("value").getAsString());

        CocosHelper.userIdentify("   ");
        // Blank input still sends a record, unlike setUser with the same input in
        // unreadableJsonSendsNothing.
        assertNotNull(sent("DOX", "userIdentify"));
    }

    @Test
    public void logXEventSendsNameAndProperties() {
        // The input key evtname, like cvrname in the conversion case, is expected to become
        // eventName in the model, with properties copied across.
        CocosHelper.logXEvent("{\"evtname\":\"level_up\",\"properties\":{\"level\":13}}");

        JsonObject record = sent("DOX", "logXEvent");
        assertEquals("level_up", record.get("eventName").getAsString());
        // Reading with getAsInt passes whether the properties map holds 13 as an integer or as
        // 13.0.
        assertEquals(13, record.getAsJsonObject("properties").get("level").getAsInt());
    }

    @Test
    public void logXConversionSendsNameAndProperties() {
        CocosHelper.logXConversion("{\"cvrname\":\"first_win\",\"properties\":{\"stage\":\"1-1\"}}");

        JsonObject record = sent("DOX", "logXConversion");
        assertEquals("first_win", record.get("eventName").getAsString());
        assertEquals("1-1", record.getAsJsonObject("properties").get("stage").getAsString());
    }

    @Test
    public void eventAndConversionRules() {
        // A missing name sends an empty model; a missing properties key leaves the properties out.
        CocosHelper.logXEvent("{\"properties\":{\"level\":13}}");
        assertEquals(new JsonObject(), sent("DOX", "logXEvent"));
        // Broken JSON sends the empty model rather than nothing, unlike the DOT calls in
        // unreadableJsonSendsNothing.
        CocosHelper.logXConversion("{bad");
        assertEquals(new JsonObject(), sent("DOX", "logXConversion"));

        CocosHelper.logXEvent("{\"evtname\":\"level_up\"}");
        JsonObject record = sent("DOX", "logXEvent");
        assertEquals("level_up", record.get("eventName").getAsString());
        // Gson leaves a null field out of its JSON, so missing properties show up as an absent
        // key.
        assertFalse(record.has("properties"));
    }

    @Test
    public void logXPurchaseSendsOrderAndProducts() {
        // ordNo, eventType and curcy are expected to map to orderNo, revenueType and currency, and
        // product to productList.
        CocosHelper.logXPurchase("{\"ordNo\":\"order-2\",\"eventType\":\"purchase\",\"curcy\":\"KRW\","
                + "\"properties\":{\"shop\":\"main\"},\"product\":["
                + String.format(PRODUCT, "sword-1", "2") + "," + String.format(PRODUCT, "sword-2", "1") + "]}");

        JsonObject record = sent("DOX", "logXPurchase");
        assertEquals("order-2", record.get("orderNo").getAsString());
        assertEquals("purchase", record.get("revenueType").getAsString());
        assertEquals("KRW", record.get("currency").getAsString());
        assertEquals("main", record.getAsJsonObject("properties").get("shop").getAsString());
        JsonArray products = record.getAsJsonArray("productList");
        assertEquals(2, products.size());
        JsonObject first = products.get(0).getAsJsonObject();
        // pg1 to pg4 are expected to map in order to the first, second, third and detail
        // categories.
        assertEquals("weapon", first.get("firstCategory").getAsString());
        assertEquals("sword", first.get("secondCategory").getAsString());
        assertEquals("steel", first.get("thirdCategory").getAsString());
        assertEquals("long", first.get("detailCategory").getAsString());
        assertEquals("sword-1", first.get("productCode").getAsString());
        // amt is the string "1500" in the input but a double in the product, so it is compared
        // with a delta of 0.
        assertEquals(1500.0, first.get("orderAmount").getAsDouble(), 0);
        // ea "2" is expected to become the long orderQuantity 2.
        assertEquals(2, first.get("orderQuantity").getAsLong());
        assertEquals("p-1", first.get("productOrderNo").getAsString());
        assertEquals("red", first.getAsJsonObject("properties").get("color").getAsString());
        assertEquals("sword-2", products.get(1).getAsJsonObject().get("productCode").getAsString());
    }

    @Test
    public void purchaseRules() {
        // Without ordNo the whole purchase is empty.
        CocosHelper.logXPurchase("{\"eventType\":\"purchase\",\"curcy\":\"KRW\"}");
        assertEquals(new JsonObject(), sent("DOX", "logXPurchase"));

        // One unreadable product empties the whole list.
        CocosHelper.logXPurchase("{\"ordNo\":\"o\",\"eventType\":\"purchase\",\"curcy\":\"KRW\",\"product\":["
                + String.format(PRODUCT, "sword-1", "2") + "," + String.format(PRODUCT, "sword-2", "2.5") + "]}");
        // The second product's quantity "2.5" cannot be a long. That one failure is expected to
        // leave the list empty, while the purchase is still sent with its order number.
        JsonObject record = sent("DOX", "logXPurchase");
        assertEquals("o", record.get("orderNo").getAsString());
        assertEquals(0, record.getAsJsonArray("productList").size());

        // A product list given as a string that holds the array is read like the array.
        String products = "[" + String.format(PRODUCT, "sword-1", "2") + "]";
        // The product value is a JSON string holding the array's text. new JsonPrimitive(products)
        // quotes and escapes it, and the test expects it to be read the same as the array.
        CocosHelper.logXPurchase("{\"ordNo\":\"o\",\"eventType\":\"purchase\",\"curcy\":\"KRW\",\"product\":"
                + new JsonPrimitive(products) + "}");
        assertEquals("sword-1", sent("DOX", "logXPurchase").getAsJsonArray("productList").get(0).getAsJsonObject()
                .get("productCode").getAsString());
    }
}
