/*
 * Settings screen that lists the languages in AppConstants.languages as radio buttons and saves
 * the chosen one. The stored language id is read from private preferences before the buttons are
 * built, so the matching button starts checked. Saving writes the id, sets the app locale and
 * relaunches the app's launch activity so its screens use the new language.
 */
package com.garsanor.renfeatendo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.garsanor.renfeatendo.bean.Idioma;
import com.garsanor.renfeatendo.utils.CustomRadioButton;

import app.ui.AppConstants;
import app.ui.FormatUtils;

public class ConfiguracionActivity extends BaseActitivity implements View.OnClickListener {

    RadioGroup languageGroup;
    int selectedLanguageId;
    SharedPreferences preferences;

    private void addLanguageButtons() {
        // The loop reads keys 1 to size, so languages must be keyed from 1 with no gaps; key i+1
        // fills slot i, so with two languages slot 0 holds key 1 and slot 1 holds key 2.
        CustomRadioButton rbs[] = new CustomRadioButton[AppConstants.languages.size()];

        Idioma idioma;
        for (int i = 0; i < AppConstants.languages.size(); i++) {
            idioma = AppConstants.languages.get(i + 1);
            rbs[i] = new CustomRadioButton(this);

            // Set the text
            rbs[i].setText(idioma.getNombre());
            rbs[i].setFont("Raleway-Regular.otf");
            rbs[i].setTextAppearance(this, R.style.texto);
            // The button id is the language identifier, which onClick uses as the languages key,
            // so identifier and key must match.
            rbs[i].setId(idioma.getIdentificador());
            // Radio buttons share this listener, but onClick only acts on btnGuardar, so tapping a
            // language just checks it.
            rbs[i].setOnClickListener(this);

            // Set the checked status
            if (selectedLanguageId == idioma.getIdentificador()) {
                rbs[i].setChecked(true);
            }

            // Add buttons to the group buttons
            languageGroup.addView(rbs[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGuardar:
                int selectedId = languageGroup.getCheckedRadioButtonId();
                Idioma lang = AppConstants.languages.get(selectedId);


                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(AppConstants.languageKey, lang.getIdentificador());
                // commit writes synchronously, so the saved id is stored before the app restarts.
                editor.commit();

                FormatUtils.setAppLocale(lang.getLocale(), getBaseContext());
                Intent refresh = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                // CLEAR_TOP removes activities above an existing launch activity in the task, and
                // finish closes this screen, so the user lands back at the start with the new
                // locale.
                refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(refresh);
                finish();


                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);
        languageGroup = (RadioGroup) findViewById(R.id.radioGroupIdioma);

        // Names are set from string resources on every create, so they show in the current locale.
        AppConstants.languages.get(1).setNombre(getString(R.string.configuracion_idioma_espanol));
        AppConstants.languages.get(2).setNombre(getString(R.string.configuracion_idioma_ingles));

        Button btnGuardar = (Button) findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(this);

        preferences = getSharedPreferences(AppConstants.preferencesName, MODE_PRIVATE);
        // Spanish (1) starts checked when nothing is saved, so a button is always checked on save.
        selectedLanguageId = preferences.getInt(AppConstants.languageKey, 1);
        addLanguageButtons();

        setupNavigation(AppConstants.screenSettings);
        trackAction(AppConstants.screenSettings);
        setTitle(getString(R.string.title_activity_configuracion));
    }
}
