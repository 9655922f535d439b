/*
 * WebView client for the payment page that reports page loads, certificate errors and navigations
 * to a PaymentCallback. Navigation handling depends on the static FeatureFlags.enabled: when set,
 * each URL goes to handleUrl and the load is stopped only for the OK or KO redirect URL; when
 * clear, the navigation sets it again and ends the payment. Both overloads of
 * shouldOverrideUrlLoading run the same logic, so it applies whichever one the WebView calls.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import payment.sis.FeatureFlags;
import payment.sis.PaymentConfig;

public class PaymentWebViewClient extends WebViewClient {

    interface PaymentCallback {
        void showSslError(String error);

        void onPageLoaded(WebView view);

        void finishPayment();

        void handleUrl(String url);
    }

    PaymentCallback callback;
    Context context;
    /**
     * Redirect URLs come from PaymentConfig, with fixed fallback strings when none is configured;
     * they are read once when the client is built.
     */
    private String okRedirectUrl = PaymentConfig.getUrlOk() != null ? PaymentConfig.getUrlOk() : "REDIR_URL_OK";
    private String koRedirectUrl = PaymentConfig.getUrlKo() != null ? PaymentConfig.getUrlKo() : "REDIR_URL_KO";

    public PaymentWebViewClient(PaymentCallback callback, Context context) {
        super();
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        callback.onPageLoaded(view);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("SSL Certificate Error");
        String message = "Certificate error.";
        // Error codes not listed here keep the generic message.
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
        }
        builder.setMessage(message);
        final String finalMessage = message;
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback gets the message only after the user taps OK.
                callback.showSslError(finalMessage);
            }
        });
        builder.create().show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (FeatureFlags.enabled) {
            callback.handleUrl(url);
            // If the uri contains either oKUrl or koKUrl, then we don't need to load this request in the webview
            return url.contains(okRedirectUrl) || url.contains(koRedirectUrl);
        } else {
            // Sets the flag again so later navigations take the first branch, then ends the
            // payment; returning false still lets the WebView load this URL.
            FeatureFlags.enabled = true;
            callback.finishPayment();
            return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (FeatureFlags.enabled) {
            callback.handleUrl(url);
            return url.contains(okRedirectUrl) || url.contains(koRedirectUrl);
        } else {
            FeatureFlags.enabled = true;
            callback.finishPayment();
            return false;
        }
    }
}
