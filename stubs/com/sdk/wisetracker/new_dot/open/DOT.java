// Stand-in of the tracking SDK's DOT API (the SDK and its collection server are not used): each call builds a record
// from what it is handed and sends it through DotManager.
package com.sdk.wisetracker.new_dot.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.android.installreferrer.api.ReferrerDetails;
import com.sdk.wisetracker.base.open.model.User;
import com.sdk.wisetracker.new_dot.tracker.manager.DotManager;

import java.util.HashMap;
import java.util.Map;

public class DOT {

    /** The period of play logs, in seconds, when the game passes 0. */
    public static final int DEFAULT_PLAY_PERIOD = 60;

    public static void setPushReceiver(Intent intent) {
        send("setPushReceiver", toMap(intent.getExtras()));
    }

    public static void setPushClick(Intent intent) {
        send("setPushClick", toMap(intent.getExtras()));
    }

    public static void setPushToken(String token) {
        send("setPushToken", record("token", token));
    }

    public static void setDeepLink(String url) {
        send("setDeepLink", record("url", url));
    }

    public static void setInstallReferrer(ReferrerDetails referrerDetails) {
        Map<String, Object> record = record("referrer", referrerDetails.getInstallReferrer());
        record.put("clickTimestamp", referrerDetails.getReferrerClickTimestampSeconds());
        record.put("installBeginTimestamp", referrerDetails.getInstallBeginTimestampSeconds());
        send("setInstallReferrer", record);
    }

    public static void setFacebookReferrer(Bundle bundle) {
        send("setFacebookReferrer", toMap(bundle));
    }

    public static void setUser(User user) {
        DotManager.getInstance().user = user;
        send("setUser", user);
    }

    public static void setUserLogout() {
        DotManager manager = DotManager.getInstance();
        send("setUserLogout", record("user", manager.user));
        manager.user = null;
    }

    public static void onPlayStart(Context context, int period) {
        DotManager manager = DotManager.getInstance();
        manager.playStart = SystemClock.elapsedRealtime();
        manager.playPeriod = period == 0 ? DEFAULT_PLAY_PERIOD : period;
        send("onPlayStart", record("period", manager.playPeriod));
    }

    public static void onPlayStop(Context context) {
        DotManager manager = DotManager.getInstance();
        Map<String, Object> record = record("playTime", since(manager.playStart));
        record.put("period", manager.playPeriod);
        manager.playStart = 0;
        send("onPlayStop", record);
    }

    public static void onStartPage(Context context) {
        DotManager.getInstance().pageStart = SystemClock.elapsedRealtime();
        send("onStartPage", new HashMap<>());
    }

    public static void onStopPage(Context context) {
        DotManager manager = DotManager.getInstance();
        send("onStopPage", record("pageTime", since(manager.pageStart)));
        manager.pageStart = 0;
    }

    public static void logScreen(Map<String, Object> page) {
        send("logScreen", page);
    }

    public static void logPurchase(Map<String, Object> purchase) {
        send("logPurchase", purchase);
    }

    public static void logEvent(Map<String, Object> event) {
        send("logEvent", event);
    }

    public static void logClick(Map<String, Object> click) {
        send("logClick", click);
    }

    private static void send(String call, Object record) {
        DotManager.getInstance().send(call, record);
    }

    private static Map<String, Object> record(String key, Object value) {
        Map<String, Object> record = new HashMap<>();
        record.put(key, value);
        return record;
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> record = new HashMap<>();
        for (String key : bundle.keySet()) {
            record.put(key, bundle.get(key));
        }
        return record;
    }

    /** Milliseconds since the given start, or 0 without a start. */
    private static long since(long start) {
        return start == 0 ? 0 : SystemClock.elapsedRealtime() - start;
    }
}
