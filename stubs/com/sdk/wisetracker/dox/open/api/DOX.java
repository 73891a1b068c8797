// Stand-in of the tracking SDK's DOX API (the SDK and its collection server are not used): each call "sends" its
// model as one log line, tag DOX: the call's name, then the model as JSON.
package com.sdk.wisetracker.dox.open.api;

import com.google.gson.GsonBuilder;
import com.sdk.wisetracker.base.tracker.common.WisetrackerLog;
import com.sdk.wisetracker.dox.open.model.XConversion;
import com.sdk.wisetracker.dox.open.model.XEvent;
import com.sdk.wisetracker.dox.open.model.XIdentify;
import com.sdk.wisetracker.dox.open.model.XPurchase;

import java.util.LinkedHashMap;
import java.util.Map;

public class DOX {

    public static void userIdentify(XIdentify identify) {
        send("userIdentify", identify);
    }

    public static void groupIdentify(String key, String value, XIdentify identify) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("key", key);
        record.put("value", value);
        record.put("identify", identify);
        send("groupIdentify", record);
    }

    public static void logXEvent(XEvent event) {
        send("logXEvent", event);
    }

    public static void logXConversion(XConversion conversion) {
        send("logXConversion", conversion);
    }

    public static void logXPurchase(XPurchase purchase) {
        send("logXPurchase", purchase);
    }

    private static void send(String call, Object record) {
        WisetrackerLog.d("DOX", call + " " + new GsonBuilder().disableHtmlEscaping().create().toJson(record));
    }
}
