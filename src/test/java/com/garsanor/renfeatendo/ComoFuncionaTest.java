/*
 * Tests the how-it-works screen, which shows a progress dialog while fetching a page from the rail
 * service, loads it into a WebView as base64 data, and routes tapped links to other apps.
 * loadedPage builds the activity, waits for the WebView to receive data, checks that the progress
 * is gone, and returns the decoded HTML. follow hands a URL to the screen's WebViewClient and
 * returns the intent that it started. The tests cover link handling, leaving while the request is
 * still pending, and a stopped service.
 */
package com.garsanor.renfeatendo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubs.RailServiceStub;
import testing.RobolectricBase;

public class ComoFuncionaTest extends RobolectricBase {

    /**
     * Set by loadedPage and read by follow, so follow is valid only after loadedPage.
     */
    private ComoFuncionaActivity screen;
    private WebView web;

    private String loadedPage() {
        screen = Robolectric.buildActivity(ComoFuncionaActivity.class).setup().get();
        // The first dialog shown during setup must be the progress dialog.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof ProgressDialog);
        web = screen.findViewById(R.id.webView);
        // The page reaches the WebView asynchronously, so the test polls until some data has been
        // loaded.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertFalse(progress.isShowing());
        ShadowWebView.LoadData load = shadowOf(web).getLastLoadData();
        assertEquals("base64", load.encoding);
        // Data loaded with the "base64" encoding is decoded back to UTF-8 text before callers
        // search it.
        return new String(Base64.getDecoder().decode(load.data), StandardCharsets.UTF_8);
    }

    private Intent follow(String url) {
        // A true return means the screen handled the URL itself instead of letting the WebView
        // navigate to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void showsTheServicePageWhoseLinksDialAndOpenAViewer() {
        String page = loadedPage();
        assertTrue(page.contains("color: #212121") && page.contains("Cómo funciona"));
        assertTrue(page.contains("href=\"tel:912000000\""));
        // Phone links must use the plain tel: scheme, which the dial intent below can carry.
        assertFalse(page.contains("telprompt"));

        Intent dial = follow("tel:912000000");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:912000000", dial.getDataString());
        Intent viewer = follow("https://wsm.rail.example/asistencia");
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://wsm.rail.example/asistencia", viewer.getDataString());
    }

    @Test
    public void leavingWhileLoadingDismissesTheProgress() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks on the latch, so the screen's request stays unanswered while the
        // activity is torn down.
        serveInstead(exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // A length of -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        try {
            ActivityController<ComoFuncionaActivity> controller = Robolectric.buildActivity(ComoFuncionaActivity.class).setup();
            Dialog progress = ShadowDialog.getShownDialogs().get(0);
            controller.pause().stop().destroy();
            assertFalse(progress.isShowing());
        } finally {
            // The latch is released even if an assertion fails, so the blocked handler thread can
            // finish.
            answer.countDown();
        }
    }

    @Test
    public void serviceDownLoadsAnEmptyPageAndDismissesTheProgress() {
        // With the stub stopped, the request fails. loadedPage still requires the progress to
        // close and data to arrive, here an empty page.
        RailServiceStub.stop();
        assertEquals("", loadedPage());
    }
}
