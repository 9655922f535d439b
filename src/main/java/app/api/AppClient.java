package app.api;

/**
 * Retrofit client ApiManager creates; no caller uses a call of it yet.
 */
public interface AppClient {
}
