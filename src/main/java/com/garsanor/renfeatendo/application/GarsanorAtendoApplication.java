/*
 * A second Application subclass with the same startup path as AtendoApplication but without the
 * version data. onCreate stores the object in a package-visible static field, then constructs an
 * ApiManager from the application context, a fixed service URL, the package version code, two
 * fixed codes, a notification token and a device id. The saved language is re-applied to the
 * default Locale and the resources on each configuration change.
 */
package com.garsanor.renfeatendo.application;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import app.ui.AppConstants;

import notification.NotificationTokenProvider;

import com.orm.SugarApp;
import com.garsanor.renfeatendo.bean.Idioma;

import java.util.Locale;

import app.api.ApiManager;

public class GarsanorAtendoApplication extends SugarApp {
    private NotificationTokenProvider tokenProvider;
    /**
     * Package-private, so same-package code can read it directly; it is null until onCreate runs.
     */
    static GarsanorAtendoApplication instance;

    @SuppressLint({"HardwareIds"})
    private String getAndroidDeviceId() {
        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId != null ? deviceId : Build.SERIAL;
    }

    /**
     * Static and synchronized, so it locks on the class object rather than on an instance.
     */
    public static synchronized GarsanorAtendoApplication getAppInstance() {
        return instance;
    }

    /**
     * A package name the manager cannot find leaves the empty string as the result.
     */
    private String getVersionCode() {
        PackageManager packageManager = this.getPackageManager();
        String versionCode = "";

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Index 0 is used when no language has been saved; an entry without a locale leaves the
     * current configuration untouched.
     */
    private void applyLocale() {
        int language = this.getSharedPreferences(AppConstants.preferencesName, MODE_PRIVATE).getInt(AppConstants.languageKey, 0);
        Idioma idioma = AppConstants.languages.get(language);
        if (idioma != null && idioma.getLocale() != null) {
            Locale.setDefault(idioma.getLocale());
            Configuration configuration = new Configuration();
            configuration.locale = idioma.getLocale();
            this.getBaseContext().getResources().updateConfiguration(configuration, this.getBaseContext().getResources().getDisplayMetrics());
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.applyLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Has to come before the next line, which reads the context back through getAppInstance.
        instance = this;
        this.tokenProvider = new NotificationTokenProvider();
        new ApiManager(getAppInstance().getApplicationContext(), "https://wsm.rail.example", this.getVersionCode(), "0A", "VLM", this.tokenProvider.getToken(), this.getAndroidDeviceId());
    }

}
