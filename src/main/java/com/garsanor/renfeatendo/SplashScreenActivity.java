package com.garsanor.renfeatendo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import app.ui.AppConstants;
import app.ui.FormatUtils;

import com.garsanor.renfeatendo.bean.Idioma;

/**
 * Shows a portrait, title-less splash for 3000 ms, then applies the stored language and opens
 * MisViajesActivity, finishing itself so it drops out of the back stack.
 */
public class SplashScreenActivity extends Activity {
	
	/**
	 * The language is stored as an index into AppConstants.languages. A missing value reads as 0,
	 * which falls back to entry 1, while a stored 2 uses entry 2.
	 */
	private void applyStoredLocale() {
		SharedPreferences preferencias = getSharedPreferences(AppConstants.preferencesName, Context.MODE_PRIVATE);
		Idioma idioma;
		int idiomaGuardado = preferencias.getInt(AppConstants.languageKey, 0);
		if (idiomaGuardado != 0) {
			idioma = AppConstants.languages.get(idiomaGuardado);
		} else {
			idioma = AppConstants.languages.get(1);
		}
		FormatUtils.setAppLocale(idioma.getLocale(), getBaseContext());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);

        new Handler().postDelayed(new Runnable() {
            public void run() {
            	applyStoredLocale();
                Intent mainIntent = new Intent(SplashScreenActivity.this, MisViajesActivity.class);
                SplashScreenActivity.this.startActivity(mainIntent);
                SplashScreenActivity.this.finish();
            }
        }, 3000);
	}
}
