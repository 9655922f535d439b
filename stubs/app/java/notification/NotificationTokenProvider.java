package notification;

/**
 * Stand-in for the push-notification service's token provider: that service is a host not
 * reachable here, so no token is issued and getToken gives "".
 */
public class NotificationTokenProvider {

    public NotificationTokenProvider() {
    }

    /** The push token; "" while no token has been issued. */
    public String getToken() {
        return "";
    }
}
