/*
 * Tests two date choosers that receive a date in the "fecha" extra and return the chosen date in
 * the same extra as dd/MM/yyyy. The package-root DateChooserDialogActivity shows a dialog with
 * plus and minus buttons for day, month and year. The tests show that the day wraps within its
 * month, that month and year changes clamp the day to the new month's length, and that OK and
 * Cancel set the result and finish. The view-package chooser shows a DatePickerDialog and falls
 * back to today when it cannot read the extra.
 */
package com.garsanor.renfeatendo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testing.RobolectricBase;

public class DateChooserTest extends RobolectricBase {

    private DateChooserDialogActivity chooser;
    private Dialog dialog;

    /**
     * Takes a 1-based month and converts it for GregorianCalendar's 0-based month, then formats
     * the date with the full month name as the choosers' input.
     */
    private static Intent fecha(int year, int month, int day) {
        return new Intent().putExtra("fecha",
                DateFormat.format("dd/MMMM/yyyy", new GregorianCalendar(year, month - 1, day).getTime()).toString());
    }

    private void open(int year, int month, int day) {
        Intent intent = fecha(year, month, day);
        chooser = Robolectric.buildActivity(DateChooserDialogActivity.class, intent).setup().get();
        // The chooser's dialog is the latest one shown after setup.
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /**
     * Buttons are clicked in the given order on the dialog's views.
     */
    private void press(int... buttons) {
        for (int id : buttons) {
            dialog.findViewById(id).performClick();
        }
    }

    /**
     * OK must set RESULT_OK, return the date and finish the activity.
     */
    private void assertOk(String fecha) {
        press(R.id.bt_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(fecha, shadowOf(chooser).getResultIntent().getStringExtra("fecha"));
        assertTrue(chooser.isFinishing());
    }

    private String day() {
        return ((TextView) dialog.findViewById(R.id.tv_dia)).getText().toString();
    }

    @Test
    public void dayAndMonthWrapAndOkReturnsTheDate() {
        // Trace: from 31/12/2024, day plus wraps to 01 without moving the month, and day minus
        // wraps back to 31. Month plus then goes to January while the year stays 2024, giving
        // 31/01/2024.
        open(2024, 12, 31);
        press(R.id.bt_dp);
        assertEquals("01", day());
        press(R.id.bt_dm);
        assertEquals("31", day());
        press(R.id.bt_mp);
        assertOk("31/01/2024");
    }

    @Test
    public void monthAndYearClampTheDay() {
        // Trace: from 31/01/2024, month plus moves to February and clamps the day to 29 in the
        // leap year. Year minus to 2023 clamps it to 28, and day plus wraps 28 to 01, giving
        // 01/02/2023.
        open(2024, 1, 31);
        press(R.id.bt_mp);
        assertEquals("29", day());
        press(R.id.bt_am);
        assertEquals("28", day());
        press(R.id.bt_dp);
        assertOk("01/02/2023");
    }

    @Test
    public void cancelReturnsCanceled() {
        open(2024, 5, 5);
        press(R.id.bt_cancel);
        // The canceled result is checked only after pending main-thread messages have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void formsDatePickerReturnsThePickedDate() {
        // The fully qualified name selects the view-package chooser, which has the same simple
        // name as the package-root one.
        Activity picker = Robolectric.buildActivity(
                com.garsanor.renfeatendo.view.DateChooserDialogActivity.class, fecha(2024, 1, 31)).setup().get();
        DatePickerDialog pickerDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(31, pickerDialog.getDatePicker().getDayOfMonth());
        // DatePicker months are 0-based, so 2 is March and the result is 05/03/2025.
        pickerDialog.updateDate(2025, 2, 5);
        pickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("05/03/2025", shadowOf(picker).getResultIntent().getStringExtra("fecha"));
    }

    @Test
    public void formsDatePickerShowsTodayForADateItCannotRead() {
        // Unlike fecha(), this extra uses a numeric month, which the picker cannot read.
        Robolectric.buildActivity(com.garsanor.renfeatendo.view.DateChooserDialogActivity.class,
                new Intent().putExtra("fecha", "05/03/2025")).setup();
        DatePicker shown = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), shown.getYear());
        assertEquals(today.get(Calendar.MONTH), shown.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), shown.getDayOfMonth());
    }
}
