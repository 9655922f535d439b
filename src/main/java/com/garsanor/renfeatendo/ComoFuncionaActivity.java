/*
 * Screen that downloads an HTML help page from the address in the ws_json_comofunciona string
 * resource and shows it in a WebView. onCreate shows a progress dialog and starts LoadInfoTask;
 * the task fetches the page off the main thread, then on the main thread loads it and dismisses
 * the dialog. Links in the page never navigate inside the view: phone links open the dialer and
 * https links open outside the app.
 */
package com.garsanor.renfeatendo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;

import webservice.WebServiceClient;
import app.ui.AppConstants;

public class ComoFuncionaActivity extends BaseActitivity {

    WebView webView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comofunciona);
        setupNavigation(AppConstants.screenHowItWorks);
        trackAction(AppConstants.screenHowItWorks);
        setTitle(getString(R.string.title_activity_comofunciona));

        // Non-cancelable indeterminate dialog, dismissed in onPostExecute once the content is
        // loaded, or in onDestroy if the screen goes first.
        progressDialog = ProgressDialog.show(ComoFuncionaActivity.this,
                getString(R.string.comofunciona_titulo_dialog),
                getString(R.string.comofunciona_contenido_dialog), true, false);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // Started last, so webView and progressDialog are already set when onPostExecute uses
        // them.
        new LoadInfoTask().execute();
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }


    private class LoadInfoTask extends AsyncTask<Void, Void, Void> {

        /**
         * Starts empty, so if the fetch throws, onPostExecute still runs and loads a blank page.
         */
        String content = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            WebServiceClient restClient = new WebServiceClient();
            try {
                content = restClient.get(getString(R.string.ws_json_comofunciona));
            } catch (Exception e) {
                // A failure is only logged; String.valueOf turns a null message into the text
                // "null" for the log call.
                Log.e(AppConstants.logTag, String.valueOf(e.getMessage()));
            }

            return null;
        }

        @Override
        @SuppressLint("SetJavaScriptEnabled")
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Every "telprompt" becomes "tel" so those links reach the tel: branch below;
            // replaceAll reads its first argument as a regex, which has no special characters
            // here. The page goes Base64-encoded, so a "#" in it does not end the data URL.
            String data = content.replaceAll("telprompt", "tel");
            webView.loadData(Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=utf-8", "base64");
            webView.setWebViewClient(new TelLinkWebViewClient());
            progressDialog.dismiss();
        }

        private class TelLinkWebViewClient extends WebViewClient {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps the WebView itself from navigating; tel: goes
                // to the dialer, https: to an outside viewer, and any other scheme, http:
                // included, is dropped.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                }
                if (url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                }

                return true;
            }
        }
    }

}
