/*
 * Lets the user choose the app language from radio buttons and applies it on save. onCreate fills
 * in the localized names of entries 1 and 2 in the shared AppConstants.languages table and reads
 * the saved language id, defaulting to 1, before building the buttons, so each button shows the
 * current name and the saved one starts checked. Saving stores the checked id, switches the locale
 * through FormatUtils and relaunches the app's launch activity.
 */
package com.garsanor.renfeatendo.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.garsanor.renfeatendo.BaseActitivity;
import com.garsanor.renfeatendo.R;
import com.garsanor.renfeatendo.bean.Idioma;
import com.garsanor.renfeatendo.utils.CustomRadioButton;

import app.ui.AppConstants;
import app.ui.FormatUtils;

import java.util.Hashtable;

public class ConfiguracionActivity extends BaseActitivity implements View.OnClickListener{

	RadioGroup languageGroup;
	SharedPreferences preferences;
	int selectedLanguageId;
	
	
	private void populateLanguageButtons(){
		Hashtable<Integer, Idioma> dicLanguages = AppConstants.languages;
		CustomRadioButton[] buttons = new CustomRadioButton[dicLanguages.size()];
		
		// Language identifiers start at 1
		for (int i = 0; i < dicLanguages.size(); i++) {
			// Index i maps to key i + 1, so with two entries the loop reads keys 1 and 2; the
			// table's keys must run from 1 to its size without gaps.
			Idioma idioma = dicLanguages.get(i + 1);
			CustomRadioButton button = new CustomRadioButton(this);
			buttons[i]=button;
			
			button.setText(idioma.getNombre());
			button.setFont("Raleway-Regular.otf");
			button.setTextAppearance(this, R.style.texto);
			// Using the language identifier as the view id lets onClick turn the group's checked
			// id straight back into a table entry.
			button.setId(idioma.getIdentificador());
			// Radio button clicks also reach onClick, where only the save button's id acts, so
			// picking a language alone stores nothing.
			button.setOnClickListener(this);
			if(selectedLanguageId==idioma.getIdentificador()){
				button.setChecked(true);
			}
			languageGroup.addView(button);
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btnGuardar){
			int selectedId = languageGroup.getCheckedRadioButtonId();
			Idioma idioma = AppConstants.languages.get(selectedId);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(AppConstants.languageKey, idioma.getIdentificador());
			editor.commit();
			
			FormatUtils.setAppLocale(idioma.getLocale(), this.getBaseContext());
			Intent i = this.getBaseContext().getPackageManager().getLaunchIntentForPackage( this.getBaseContext().getPackageName() );
			// These flags clear any activities stacked above the launch activity if it is already
			// running, instead of piling a new screen on top.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_configuracion);
		
		languageGroup = (RadioGroup)findViewById(R.id.radioGroupIdioma);
		
		AppConstants.languages.get(1).setNombre(this.getString(R.string.configuracion_idioma_espanol));
		AppConstants.languages.get(2).setNombre(this.getString(R.string.configuracion_idioma_ingles));
		
		Button btnGuardar = (Button)findViewById(R.id.btnGuardar);
		btnGuardar.setOnClickListener(this);
		preferences = getSharedPreferences(AppConstants.preferencesName, MODE_PRIVATE);
		selectedLanguageId = preferences.getInt(AppConstants.languageKey, 1);
		
		populateLanguageButtons();
		
		setupNavigation(AppConstants.screenSettings);
		trackAction(AppConstants.screenSettings);

		setTitle(getString(R.string.title_activity_configuracion));
	
	}
	
}
