/*
 * Drives the payment WebView. loadPayment shows progress and runs the request handler through the
 * UseCaseRunner. On success the view posts the signed body to finalUrl and passes this presenter
 * as the web client's callback, so page loads, SSL errors and navigated URLs come back here. A
 * loaded page hides progress and reveals the WebView. Use-case and SSL errors become a snackbar
 * whose action ends the payment. handleUrl ends it when the OK or KO redirect shows up.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.graphics.Color;
import android.webkit.WebView;

import interactor.PaymentInteractor;
import payment.LorlavanRequestHandler;
import payment.sis.PaymentConfig;
import payment.sis.UseCase;
import payment.sis.UseCaseRunner;
import presenter.PaymentPresenter;

/**
 * Gets the signed request through the use case, posts it to the payment page and ends the payment
 * on an error, on Back or on the OK / KO redirect.
 */
public class WebViewPaymentPresenter implements PaymentPresenter, PaymentWebViewClient.PaymentCallback {

    private final PaymentView view;
    private final PaymentInteractor interactor;
    private final LorlavanRequestHandler requestHandler;
    private final UseCaseRunner runner;

    public WebViewPaymentPresenter(PaymentView view, PaymentInteractor interactor,
            LorlavanRequestHandler requestHandler, UseCaseRunner runner) {
        this.view = view;
        this.interactor = interactor;
        this.requestHandler = requestHandler;
        this.runner = runner;
    }

    @Override
    public void loadPayment(final String finalUrl) {
        view.showProgress();
        // The handler takes no input, so an empty parameter object is passed.
        runner.execute(requestHandler, new LorlavanRequestHandler.EmptyParams(),
                new UseCase.ResultCallback<LorlavanRequestHandler.PaymentResponse>() {
                    @Override
                    public void onSuccess(LorlavanRequestHandler.PaymentResponse response) {
                        // Progress stays on screen here; it is hidden only in onPageLoaded, once
                        // the posted page has loaded.
                        view.postPaymentRequest(WebViewPaymentPresenter.this, finalUrl, response.body);
                    }

                    @Override
                    public void onError(LorlavanRequestHandler.PaymentResponse response) {
                        // Progress is hidden before the message, so the spinner is not left over
                        // the snackbar.
                        view.hideProgress();
                        showMessage(response.error.message);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        view.onFinish();
    }

    @Override
    public void showSslError(String error) {
        showMessage(error);
    }

    @Override
    public void onPageLoaded(WebView webView) {
        view.hideProgress();
        view.showWebView();
    }

    @Override
    public void finishPayment() {
        view.onFinish();
    }

    @Override
    public void handleUrl(String url) {
        // Placeholder markers are used when the config has no redirect URLs, so contains never
        // receives null.
        String okUrl = PaymentConfig.getUrlOk() != null ? PaymentConfig.getUrlOk() : "REDIR_URL_OK";
        String koUrl = PaymentConfig.getUrlKo() != null ? PaymentConfig.getUrlKo() : "REDIR_URL_KO";
        // This is a substring match, so a URL that only starts with the OK or KO address and adds
        // a path or query still ends the payment. Success and failure both end the same way.
        if (url.contains(okUrl) || url.contains(koUrl)) {
            finishPayment();
        }
    }

    /**
     * Its OK action goes to onBackPressed, so it ends the payment.
     */
    private void showMessage(String message) {
        view.showSnackbar("OK", message, Color.WHITE);
    }
}
