/*
 * Activity that hosts the payment WebView and acts as the PaymentView for a
 * WebViewPaymentPresenter, which decides what it shows. onCreate builds the presenter around an
 * HTTP client configured from this context, picks the payment endpoint from the protocol version
 * in PaymentConfig and asks the presenter to load it. The presenter then calls back into the
 * progress and web view methods, postPaymentRequest and onFinish.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.garsanor.renfeatendo.R;
import com.google.android.material.snackbar.Snackbar;

import config.ClientConfig;
import interactor.PaymentInteractor;
import payment.LorlavanRequestHandler;
import network.HttpClient;
import payment.sis.PaymentConfig;
import payment.sis.UseCaseRunner;
import presenter.PaymentPresenter;

public class WebViewPaymentActivity extends AppCompatActivity implements PaymentView {

    private WebView webView;
    private PaymentPresenter presenter;
    private ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        // Back does not call super; closing is left to the presenter, for example through
        // onFinish.
        presenter.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_payment);
        webView = findViewById(R.id.wv_webviewPayment);
        progressBar = findViewById(R.id.pb_progressbar);
        HttpClient httpClient = HttpClient.create(ClientConfig.fromContext(this));
        presenter = new WebViewPaymentPresenter(this, new PaymentInteractor(), new LorlavanRequestHandler(httpClient), UseCaseRunner.getInstance());

        String protocolVersion = PaymentConfig.getProtocolVersion();

        String finalUrl = "";
        // Versions "0" to "3" each select a different host; any other value, null included,
        // matches no branch and finalUrl stays empty.
        if ("3".equals(protocolVersion)){
            finalUrl = "https://sis-t.lorlavan.es:25443/sis/realizarPago";
        }else if ("2".equals(protocolVersion)){
            finalUrl = "https://sis.lorlavan.es/sis/realizarPago";
        }else if ("1".equals(protocolVersion)){
            finalUrl = "https://sis-i.lorlavan.es:25443/sis/realizarPago";
        }else if ("0".equals(protocolVersion)){
            finalUrl = "https://sis-d.lorlavan.es:25443/sis/realizarPago";
        }

        presenter.loadPayment(finalUrl);

        if (PaymentConfig.getProgressBarColor() != null) {
            // Setup Progress Bar Color
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(PaymentConfig.getProgressBarColor()), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE hides the bar but keeps its layout space.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showSnackbar(String ok, String msg, int color) {
        // The message stays until its action is tapped, which runs the same back handling as the
        // back key.
        Snackbar.make(findViewById(android.R.id.content),
                msg, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(color)
                .setAction(ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                }).show();
    }


    @Override
    public void postPaymentRequest(PaymentWebViewClient.PaymentCallback callback, String finalUrl, byte[] body) {
        // JavaScript, DOM storage and the client are set before postUrl, so they apply to the
        // first page the POST returns.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new PaymentWebViewClient(callback, this));
        webView.postUrl(finalUrl, body);
    }
}
