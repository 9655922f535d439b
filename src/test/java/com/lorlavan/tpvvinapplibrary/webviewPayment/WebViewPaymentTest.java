/*
 * Drives the payment web screen against a payment service whose paid flag each test sets. The
 * screen sends its request through a background use-case runner. When unpaid, it shows the
 * service's message in a snackbar whose action finishes the screen. When paid, it posts a signed
 * form to the payment gateway inside the WebView. Posts are recorded by swapping the WebView's
 * provider for a proxy, and a latch keeps the runner busy until that swap is done. Navigations and
 * SSL errors are then replayed through the screen's WebViewClient.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewProvider;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garsanor.renfeatendo.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import payment.sis.FeatureFlags;
import payment.sis.PaymentConfig;
import payment.sis.UseCase;
import payment.sis.UseCaseRunner;
import stubs.PaymentServiceStub;
import testing.RobolectricBase;

public class WebViewPaymentTest extends RobolectricBase {

    /**
     * The request the service expects, with the ok and ko redirect markers the screen later looks
     * for in URLs.
     */
    private static final String SIGNED_REQUEST =
            "{\"paymentParams\":{\"urlOk\":\"REDIR_URL_OK\",\"urlKo\":\"REDIR_URL_KO\",\"directPayment\":\"false\"}}";
    private WebViewPaymentActivity activity;
    private WebView webView;
    private String postedUrl;
    private byte[] postedBody;
    /**
     * Counted down in open() after the provider swap, and again in restore() so no task stays
     * blocked when a test ends early.
     */
    private final CountDownLatch hold = new CountDownLatch(1);

    @After
    public void restore() {
        // Resets the shared static state the tests change: the latch, the paid flag and the
        // feature flag.
        hold.countDown();
        PaymentServiceStub.setPaid(false);
        FeatureFlags.enabled = true;
    }

    private void open(boolean paid) {
        PaymentServiceStub.setPaid(paid);
        // a protocol version read at run time, not the interned literal
        ReflectionHelpers.setStaticField(PaymentConfig.class, "protocolVersion", new String("1"));
        // the runner's single worker waits until the WebView records posts (setup() swaps its
        // provider); a second task waits behind it, so the payment is the third submitted
        for (int i = 0; i < 2; i++) {
            // Each blocking task only waits on hold; no request or callback is passed.
            UseCaseRunner.getInstance().execute(new UseCase<UseCase.Request, UseCase.Response>() {
                @Override
                protected void doExecute(UseCase.Request request) {
                    try {
                        hold.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }, null, null);
        }
        activity = Robolectric.buildActivity(WebViewPaymentActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_progressbar).getVisibility());
        webView = activity.findViewById(R.id.wv_webviewPayment);
        // Keeps the real provider so every call through the proxy is forwarded to it; postUrl is
        // only observed.
        Object provider = ReflectionHelpers.getField(webView, "mProvider");
        ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(
                WebViewProvider.class.getClassLoader(), new Class<?>[] {WebViewProvider.class}, (p, m, a) -> {
                    if (m.getName().equals("postUrl")) {
                        postedUrl = (String) a[0];
                        postedBody = (byte[]) a[1];
                    }
                    // Forwarding the same arguments keeps the WebView working as before.
                    return m.invoke(provider, a);
                }));
        // Releasing the latch only now makes the payment task run after the recording proxy is in
        // place.
        hold.countDown();
        // Either outcome ends the wait: a post when paid, a snackbar when unpaid.
        waitFor(() -> postedUrl != null || snackbarText() != null);
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Any method called on the request proxy returns the parsed Uri, so only getUrl gives a
     * meaningful answer.
     */
    private boolean navigate(String url) {
        return client().shouldOverrideUrlLoading(webView, (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (p, m, a) -> Uri.parse(url)));
    }

    private static JsonElement json(String text) {
        return new JsonParser().parse(text);
    }

    private TextView snackbarText() {
        return activity.findViewById(com.google.android.material.R.id.snackbar_text);
    }

    @Test
    public void unpaidShowsTheServerMessageWhoseActionEndsThePayment() {
        open(false);
        assertEquals("Pedido sin número no pagado", snackbarText().getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pb_progressbar).getVisibility());
        // Compared as parsed JSON, so key order and spacing do not matter.
        assertEquals(json(SIGNED_REQUEST), json(PaymentServiceStub.getLastRequest()));
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidPostsTheSignedFormAndTheOkRedirectEndsThePayment() {
        open(true);
        assertEquals("https://sis-i.lorlavan.es:25443/sis/realizarPago", postedUrl);
        // Prefixing "?" lets Uri read the URL-encoded body as a query string.
        Uri form = Uri.parse("?" + new String(postedBody, StandardCharsets.US_ASCII));
        assertEquals("HMAC_SHA256_V1", form.getQueryParameter("Ds_SignatureVersion"));
        // The merchant parameters are Base64 JSON equal to the paymentParams of the expected
        // request.
        assertEquals(json(SIGNED_REQUEST).getAsJsonObject().get("paymentParams"),
                json(new String(Base64.getDecoder().decode(
                        form.getQueryParameter("Ds_MerchantParameters")), StandardCharsets.UTF_8)));
        assertFalse(form.getQueryParameter("Ds_Signature").isEmpty());
        client().onPageFinished(webView, postedUrl);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pb_progressbar).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // A page inside the gateway is not intercepted; returning false lets the WebView load it.
        assertFalse(navigate("https://sis-i.lorlavan.es:25443/sis/pagina2"));
        assertFalse(activity.isFinishing());
        // A URL carrying the ok marker is intercepted and finishes the screen.
        assertTrue(navigate("https://comercio.example/REDIR_URL_OK?pedido=1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sslErrorDialogShowsItsMessageAndTheKoRedirectEndsThePayment() {
        open(true);
        // An untrusted-authority error raises a dialog; its positive button leads to a snackbar
        // with the error's message.
        client().onReceivedSslError(webView, null, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("a", "b", "c", "d"), postedUrl));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> snackbarText() != null);
        assertEquals("The certificate authority is not trusted.", snackbarText().getText().toString());
        // The ko marker ends the payment just as the ok one does.
        assertTrue(navigate("https://comercio.example/REDIR_URL_KO"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheFlagClearTheFirstNavigationEndsThePayment() {
        // With the flag cleared, the first navigation inside the gateway already finishes the
        // screen.
        FeatureFlags.enabled = false;
        open(true);
        assertFalse(navigate("https://sis-i.lorlavan.es:25443/sis/pagina2"));
        assertTrue(activity.isFinishing());
        // The flag is back on by the end of the test, before restore() runs.
        assertTrue(FeatureFlags.enabled);
    }
}
