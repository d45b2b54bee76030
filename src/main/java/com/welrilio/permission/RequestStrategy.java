package com.welrilio.permission;

public enum RequestStrategy {
    /**
     * Every permission not yet granted is asked for in one request.
     */
    ONCSPASS
}
