/*
 * Event types posted on RBus. SecurityExceptionEvent carries the permission that
 * PermissionsActivity then requests, and the others carry no data.
 */
package com.common.helper.bus;

public class RxEvent {

    public static class AppEnterForegroundEvent {

    }


    public static class AppEnterBackgroundEvent {

    }

    public static class SecurityExceptionEvent {

        public SecurityExceptionEvent(String permit) {
            this.permit = permit;
        }

        public String permit;
    }

    public static class NetworkConnectedEvent {

    }

    public static class NetworkDisconnectedEvent {

    }
}
