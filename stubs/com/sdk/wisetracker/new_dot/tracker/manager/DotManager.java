// Stand-in of the tracking SDK's DOT manager (the SDK and its collection server are not used): it keeps what DOT's
// calls carry from one to the next and "sends" each record as one log line, tag DOT: the call's name, then the JSON.
package com.sdk.wisetracker.new_dot.tracker.manager;

import com.google.gson.GsonBuilder;
import com.sdk.wisetracker.base.open.model.User;
import com.sdk.wisetracker.base.tracker.common.WisetrackerLog;

import java.util.HashMap;

public class DotManager {

    private static DotManager instance = null;

    /** The logged-in user, the play start time and period (seconds), and the page start time; 0 is no start. */
    public User user = null;
    public long playStart = 0;
    public int playPeriod = 0;
    public long pageStart = 0;

    public static synchronized DotManager getInstance() {
        if (instance == null) {
            instance = new DotManager();
            instance.send("start", new HashMap<>());
        }
        return instance;
    }

    public void send(String call, Object record) {
        WisetrackerLog.d("DOT", call + " " + new GsonBuilder().disableHtmlEscaping().create().toJson(record));
    }
}
