package app.config;

import okhttp3.HttpUrl;

/**
 * Settings of ApiManager's HTTP client: timeouts, the suffix of the language header and the URL of
 * the how-it-works HTML page.
 */
public final class NetworkConfig {

    private static final HttpUrl HTML_URL = HttpUrl.get("https://wsm.rail.example/comofunciona");

    private NetworkConfig() {
    }

    public static long timeoutSeconds() {
        return 30;
    }

    public static String languageSuffix() {
        return "-ES";
    }

    public static HttpUrl htmlUrl() {
        return HTML_URL;
    }
}
