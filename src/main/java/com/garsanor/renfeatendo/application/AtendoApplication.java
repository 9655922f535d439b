/*
 * Application subclass that, when created, stores itself in a static field, builds the version
 * data from the package version code, and constructs an ApiManager from the application context, a
 * fixed service URL, that version code, two fixed codes, a notification token and a device id. The
 * language saved in shared preferences is re-applied to the default Locale and the resources on
 * each configuration change. Callers reach the running object through the static getter, the
 * companion or the synchronized getter, which all read the same field and return null before
 * onCreate has run.
 */
package com.garsanor.renfeatendo.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import app.ui.AppConstants;

import com.orm.SugarApp;
import com.garsanor.renfeatendo.bean.Idioma;
import com.garsanor.renfeatendo.bean.VersionApplData;

import java.util.Locale;

import notification.NotificationTokenProvider;

import app.api.ApiManager;

public final class AtendoApplication extends SugarApp {
    /**
     * Set once in onCreate and read by every getter below.
     */
    private static AtendoApplication instance;

    private VersionApplData versionData;

    private NotificationTokenProvider tokenProvider;

    public static final Companion COMPANION = new Companion();

    /**
     * Static holder whose only method forwards to the static getInstance, so both paths return the
     * same field.
     */
    public static final class Companion {
        private Companion() {
        }

        public final AtendoApplication getInstance() {
            return AtendoApplication.getInstance();
        }
    }

    public static final AtendoApplication getInstance() {
        return AtendoApplication.instance;
    }

    /**
     * Prefers the secure ANDROID_ID setting and falls back to Build.SERIAL only when that setting
     * returns null.
     */
    @SuppressLint("HardwareIds")
    private final String getAndroidDeviceId() {
        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null)
            return deviceId;
        else
            return Build.SERIAL;
    }

    /**
     * Returns the integer versionCode as text, or the initial empty string when the package
     * manager cannot find this package name.
     */
    private final String getVersionCode() {
        PackageManager pm = this.getPackageManager();
        String versionCode = "";

        try {
            PackageInfo pInfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            versionCode = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Reads the saved language index (0 when nothing is saved) and looks it up in
     * AppConstants.languages. Only when that yields an Idioma with a locale does it become the JVM
     * default and get pushed into the base context's resources; otherwise the current locale
     * stays. It is called from onConfigurationChanged, not from onCreate.
     */
    private final void applyLocale() {
        int language = getSharedPreferences(AppConstants.preferencesName, Context.MODE_PRIVATE).getInt(AppConstants.languageKey, 0);
        Idioma idioma = AppConstants.languages.get(language);

        if ((idioma != null) &&  (idioma.getLocale() != null)) {
            Locale.setDefault(idioma.getLocale());
            Configuration configuration = new Configuration();
            configuration.locale = idioma.getLocale();
            this.getBaseContext().getResources().updateConfiguration(configuration,
                    this.getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Reads the country from the resources configuration, while getLanguageCode reads
     * Locale.getDefault(), which applyLocale also sets, so the two can come from different
     * locales.
     */
    public final String getCountryCode() {
        Locale currentLocale = this.getResources().getConfiguration().locale;
        return currentLocale.getCountry();
    }

    /**
     * Synchronized on this object, yet it returns the same static field as getInstance.
     */
    public final synchronized AtendoApplication getSynchronizedInstance() {
        return instance;
    }

    public final String getLanguageCode() {
        Locale currentLocale = Locale.getDefault();
        return currentLocale.getLanguage();
    }

    public final VersionApplData getVersionData() {
        return this.versionData;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.applyLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the ApiManager line, which reaches the context through
        // getSynchronizedInstance.
        instance = this;
        String versionCode = this.getVersionCode();
        // Pairs the fixed code with the same version code that is later passed to ApiManager.
        this.versionData = new VersionApplData("0A", versionCode);
        this.tokenProvider = new NotificationTokenProvider();
        new ApiManager(this.getSynchronizedInstance().getApplicationContext(), "https://wsm.rail.example", this.getVersionCode(), "0A", "VLM", this.tokenProvider.getToken(), this.getAndroidDeviceId());
    }
}
