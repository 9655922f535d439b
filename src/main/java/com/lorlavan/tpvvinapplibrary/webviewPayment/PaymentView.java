/*
 * Operations a payment presenter calls on its screen: loading or posting a page, toggling progress
 * and web view, messages and finishing.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import payment.sis.FinishListener;

public interface PaymentView extends FinishListener {
    void loadUrl(String url);
    void showProgress();
    void hideProgress();
    void showWebView();
    void showSnackbar(String ok, String msg, int color);
    void postPaymentRequest(PaymentWebViewClient.PaymentCallback callback, String finalUrl, byte[] body);
}
