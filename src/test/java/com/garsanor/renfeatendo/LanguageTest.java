/*
 * Tests the language settings, which store the choice as an int under "IDIOMA" in the
 * "PREFERENCES" shared preferences (1 for Spanish, 2 for English, per the assertions), set the
 * default Locale, and relaunch the splash screen. There are two settings activities with the same
 * simple name. The view.activity one is checked end to end, including labels after the switch. The
 * package-root one is checked for saving Spanish both with nothing stored and after English was
 * stored.
 */
package com.garsanor.renfeatendo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.RobolectricBase;

public class LanguageTest extends RobolectricBase {

    private static int storedLanguage() {
        // Yields 0 when no language has been saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getInt("IDIOMA", 0);
    }

    private static RadioButton button(Activity screen, int index) {
        // The group's children are the language buttons, Spanish at index 0 and English at index
        // 1.
        return (RadioButton) ((RadioGroup) screen.findViewById(R.id.radioGroupIdioma)).getChildAt(index);
    }

    // checks the language at index, saves, and checks the relaunch of the launcher
    private static void save(Activity screen, int index) {
        button(screen, index).performClick();
        screen.findViewById(R.id.btnGuardar).performClick();
        // Saving must start the splash screen and finish the settings screen.
        Intent launch = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void englishIsStoredAppliedAndShownAfterwards() {
        // Spanish resources make the labels below read in Spanish.
        RuntimeEnvironment.setQualifiers("es-rES");
        Activity settings = Robolectric.buildActivity(com.garsanor.renfeatendo.view.activity.ConfiguracionActivity.class).setup().get();
        assertEquals(2, ((RadioGroup) settings.findViewById(R.id.radioGroupIdioma)).getChildCount());
        assertEquals("Español", button(settings, 0).getText().toString());
        assertEquals("Inglés", button(settings, 1).getText().toString());
        // With nothing stored, Spanish is preselected.
        assertTrue(button(settings, 0).isChecked());

        save(settings, 1);
        assertEquals(2, storedLanguage());
        assertEquals(new Locale("en", "GB"), Locale.getDefault());

        // A screen built after saving must reflect the stored English choice in its title, labels
        // and checked button.
        Activity again = Robolectric.buildActivity(com.garsanor.renfeatendo.view.activity.ConfiguracionActivity.class).setup().get();
        assertEquals("Settings", again.getTitle().toString());
        assertEquals("Spanish", button(again, 0).getText().toString());
        assertEquals("English", button(again, 1).getText().toString());
        assertTrue(button(again, 1).isChecked());
    }

    @Test
    public void packageRootTwinWithNothingSavedSavesSpanish() {
        Activity settings = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        // No button is clicked, so the save relies on the preselected Spanish default.
        settings.findViewById(R.id.btnGuardar).performClick();
        assertEquals(1, storedLanguage());
    }

    @Test
    public void packageRootTwinSavesSpanish() {
        // commit writes synchronously, so English is stored before the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE)
                .edit().putInt("IDIOMA", 2).commit();
        Activity settings = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        assertTrue(button(settings, 1).isChecked());
        save(settings, 0);
        assertEquals(1, storedLanguage());
        assertEquals(new Locale("es", "ES"), Locale.getDefault());
    }
}
