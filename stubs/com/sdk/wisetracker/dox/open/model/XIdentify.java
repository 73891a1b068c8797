// Stand-in of the tracking SDK's DOX identify model (the SDK and its server are not used); Gson fills it.
package com.sdk.wisetracker.dox.open.model;

import java.util.Map;

public class XIdentify {

    private Map<String, Object> properties;

    public static class Builder {

        public XIdentify build() {
            return new XIdentify();
        }
    }
}
