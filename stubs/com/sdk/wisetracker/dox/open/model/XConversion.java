// Stand-in of the tracking SDK's DOX model (the SDK and its server are not used): a name and its properties.
package com.sdk.wisetracker.dox.open.model;

public class XConversion {

    private String eventName;
    private XProperties properties;

    public static class Builder {

        private final XConversion model = new XConversion();

        public Builder setEventName(String eventName) {
            model.eventName = eventName;
            return this;
        }

        public Builder setProperties(XProperties properties) {
            model.properties = properties;
            return this;
        }

        public XConversion build() {
            return model;
        }
    }
}
