/*
 * Tests reading .pkpass files, which are zip archives holding a pass.json, into the ticket form.
 * pkpass writes a minimal pass.json with a given pass type, CODE as the barcode message, and an
 * 08:30 boarding time. The form is reached three ways: by picking a pass listed from the Downloads
 * folder, by a VIEW intent with a content URI, and by one with a file URI. assertForm checks the
 * number, date and both stations decoded from CODE. A pass inside the app's own files directory
 * leaves the form empty.
 */
package com.garsanor.renfeatendo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.AppConstants;
import app.ui.PassKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import testing.RobolectricBase;

public class PassFileTest extends RobolectricBase {

    /**
     * Starts with the 13-digit number, origin 60000, destination 71801 and the date 150327
     * (15/03/2027), the values the tests assert; the rest is not checked.
     */
    static final String CODE = "7012345678901" + "60000" + "71801" + "150327" + "08300005" + "08A000ABCDEFGH12345";

    static File pkpass(File f, String type) throws IOException {
        // Closing the stream writes the zip's central directory, which readers need before the
        // archive can be opened.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry("pass.json"));
            // Every pass carries the same barcode, so only the pass type differs between files.
            z.write(("{\"passTypeIdentifier\":\"" + type + "\",\"barcode\":{\"message\":\"" + CODE
                    + "\"},\"boardingPass\":{\"primaryFields\":[{\"key\":\"boardingTime\",\"value\":\"08:30\"}]}}").getBytes());
        }
        return f;
    }

    static File pkpass(String type) throws IOException {
        return pkpass(File.createTempFile("pass", ".pkpass"), type);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static FormularioActivity form(Intent i) {
        FormularioActivity f = Robolectric.buildActivity(FormularioActivity.class, i).setup().get();
        // The form shows a dialog while it loads, and callers read fields only after it closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return f;
    }

    /** Opens the form from i with the stations stored by an earlier form. */
    static void assertPrefilledForm(Intent i) {
        // Only the second form's fields are checked.
        form(new Intent());
        assertForm(form(i));
    }

    static void assertForm(Activity f) {
        // Searching the decor view covers the whole window.
        View v = f.getWindow().getDecorView();
        assertEquals("7012345678901", text(v, R.id.eTxtBillete));
        assertEquals("15/03/2027", text(v, R.id.txtFecha2));
        assertEquals("Madrid-Puerta de Atocha", text(v, R.id.txtOrigen));
        assertEquals("Barcelona-Sants", text(v, R.id.txtDestino));
    }

    @Test
    public void storedPassesAreListedAndOpenTheForm() throws Exception {
        // External storage must report as mounted for the Downloads folder to be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // The upper-case extension is still listed, while the other pass type is filtered out,
        // leaving one row.
        pkpass(new File(dir, "a.PKPASS"), PassKeys.passTypeId);
        pkpass(new File(dir, "other.pkpass"), "pass.other");
        SeleccionPkapassActivity a = Robolectric.buildActivity(SeleccionPkapassActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView2);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("7012345678901", text(row, R.id.txtNumeroBillete));
        assertEquals("15/03/2027", text(row, R.id.txtDatoFecha));
        assertEquals("08:30", text(row, R.id.txtDatoHoraSalida));
        shadowOf(list).performItemClick(0);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The chosen pass's station codes travel to the form as intent extras.
        assertEquals("60000", i.getStringExtra(AppConstants.formOriginCodeKey));
        assertEquals("71801", i.getStringExtra(AppConstants.formDestinationCodeKey));
        assertPrefilledForm(i);
    }

    @Test
    public void viewIntentWithContentUriFillsTheForm() throws IOException {
        Uri u = Uri.parse("content://downloads/t.pkpass");
        // The content resolver serves this URI from the pass file's stream.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(u, new FileInputStream(pkpass(PassKeys.passTypeId)));
        assertForm(form(new Intent(Intent.ACTION_VIEW, u)));
    }

    @Test
    public void viewIntentWithFileUriFillsTheForm() throws IOException {
        assertForm(form(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pkpass(PassKeys.passTypeId)))));
    }

    @Test
    public void fileInsideTheAppDataIsRefused() throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.pkpass");
        // A file under the app's files directory is not read, so the ticket number stays empty.
        FormularioActivity a = form(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pkpass(f, PassKeys.passTypeId))));
        assertEquals("", text(a.getWindow().getDecorView(), R.id.eTxtBillete));
    }
}
