package com.garsanor.renfeatendo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.RailServiceStub;
import testing.RobolectricBase;

public class ComoFuncionaTest extends RobolectricBase {

    private ComoFuncionaActivity screen;
    private WebView web;

    private String loadedPage() {
        screen = Robolectric.buildActivity(ComoFuncionaActivity.class).setup().get();
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof ProgressDialog);
        web = screen.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertFalse(progress.isShowing());
        return shadowOf(web).getLastLoadData().data;
    }

    private Intent follow(String url) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void showsTheServicePageWhoseLinksDialAndOpenAViewer() {
        String page = loadedPage();
        assertTrue(page.contains("Cómo funciona"));
        assertTrue(page.contains("href=\"tel:912000000\""));
        assertFalse(page.contains("telprompt"));

        Intent dial = follow("tel:912000000");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:912000000", dial.getDataString());
        Intent viewer = follow("https://wsm.rail.example/asistencia");
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://wsm.rail.example/asistencia", viewer.getDataString());
    }

    @Test
    public void serviceDownLoadsAnEmptyPageAndDismissesTheProgress() {
        RailServiceStub.stop();
        assertEquals("", loadedPage());
    }
}
