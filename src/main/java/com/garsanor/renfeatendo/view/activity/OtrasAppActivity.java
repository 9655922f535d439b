/*
 * Hosts the other-apps screen: after the shared navigation and tracking setup under
 * AppConstants.screenOtherApps, it adds a new OtherAppsFragment into the otrasAppsContainer view.
 * setContentView has to run first so that container exists.
 */
package com.garsanor.renfeatendo.view.activity;

import android.os.Bundle;

import com.garsanor.renfeatendo.BaseActitivity;
import com.garsanor.renfeatendo.R;

import app.ui.AppConstants;
import fragments.OtherAppsFragment;

public final class OtrasAppActivity extends BaseActitivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otras_app);
		setupNavigation(AppConstants.screenOtherApps);
		trackAction(AppConstants.screenOtherApps);
		setTitle(R.string.other_apps);
		OtherAppsFragment  fragment = new OtherAppsFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.otrasAppsContainer, fragment).commit();
	}
}
