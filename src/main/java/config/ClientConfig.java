package config;

import android.content.Context;

import payment.sis.PaymentConfig;

/**
 * Connection settings for the payment HttpClient.
 */
public class ClientConfig {

    public final int timeoutMillis;
    public final String userAgent;

    private ClientConfig(int timeoutMillis, String userAgent) {
        this.timeoutMillis = timeoutMillis;
        this.userAgent = userAgent;
    }

    /**
     * The library's agent name followed by the host app's package.
     */
    public static ClientConfig fromContext(Context context) {
        return new ClientConfig(30000, PaymentConfig.getUserAgent() + " (" + context.getPackageName() + ")");
    }
}
