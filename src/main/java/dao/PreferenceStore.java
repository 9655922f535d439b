package dao;

import android.content.Context;

import app.ui.AppConstants;

import com.orm.SugarApp;

/**
 * String values kept in the app's PREFERENCES shared preferences.
 */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    public static void put(String key, String value) {
        SugarApp.getSugarContext().getSharedPreferences(AppConstants.preferencesName, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
