// Stand-in of the tracking SDK's login user (the SDK and its server are not used); Gson fills it by field name.
package com.sdk.wisetracker.base.open.model;

public class User {

    private String userId;
}
