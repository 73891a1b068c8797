// Stand-in of the tracking SDK's DOX properties (the SDK and its server are not used): the properties' map itself.
package com.sdk.wisetracker.dox.open.model;

import java.util.HashMap;
import java.util.Map;

public class XProperties extends HashMap<String, Object> {

    public XProperties(Map<String, Object> properties) {
        super(properties);
    }
}
