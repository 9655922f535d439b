/*
 * Exercises the four entry points of the request screen: scanning, picking a photo, opening the
 * empty form and importing a pass file. The first, second and fourth end by starting the form
 * prefilled with the recovered ticket. A shadow makes MediaStore's bitmap loading decode real PNG
 * files written to temporary storage. Helpers build a fresh screen, grant permissions, click a
 * button and capture both the plain and the for-result intents it starts. Results are then fed
 * back as the system would deliver them.
 */
package com.garsanor.renfeatendo;

import static com.garsanor.renfeatendo.PassFileTest.CODE;
import static com.garsanor.renfeatendo.PassFileTest.assertPrefilledForm;
import static com.garsanor.renfeatendo.PassFileTest.pkpass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import app.ui.AppConstants;
import app.ui.PassKeys;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testing.RobolectricBase;

@Config(shadows = SolicitarServicioTest.ShadowMedia.class)
public class SolicitarServicioTest extends RobolectricBase {

    /** The framework's own getBitmap; Robolectric's shadow returns a blank bitmap without reading the Uri. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            // Decodes whatever the resolver streams for the Uri, here a temporary PNG from png(),
            // so the screen sees the code actually drawn.
            return BitmapFactory.decodeStream(cr.openInputStream(uri));
        }
    }

    /**
     * The screen under test, rebuilt by every call to click.
     */
    private SolicitarServicioActivity activity;
    /**
     * The last plain started intent, captured by next() beside the for-result one; the form-button
     * test reads it.
     */
    private Intent started;

    /**
     * Grants the listed permissions to the application before the click, so a button that checks
     * them takes its granted path. With none granted, the scan button asks for the camera first.
     */
    private ShadowActivity.IntentForResult click(int button, String... granted) {
        activity = Robolectric.buildActivity(SolicitarServicioActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(granted);
        activity.findViewById(button).performClick();
        return next();
    }

    /**
     * Pops both queues: the plain one into started, the for-result one as the return value.
     * Returns null when nothing was started for result, which the denied-camera test relies on.
     */
    private ShadowActivity.IntentForResult next() {
        started = shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Hands a result back to the screen for the request that started r, matched by its intent.
     */
    private void deliver(ShadowActivity.IntentForResult r, int result, Intent data) {
        shadowOf(activity).receiveResult(r.intent, result, data);
    }

    private String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Draws a 300 by 300 white PNG with a 200 by 200 Data Matrix in the middle, leaving a 50-pixel
     * white margin on every side. A null code gives an empty matrix, so the image holds no code.
     * For example, pixel (60, 60) takes matrix cell (10, 10).
     */
    private static Uri png(String code) throws Exception {
        BitMatrix m = code == null ? new BitMatrix(200) : new DataMatrixWriter().encode(code, BarcodeFormat.DATA_MATRIX, 200, 200);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Pixels outside 50 to 249 on either axis stay white, as does every unset cell.
                boolean on = x >= 50 && y >= 50 && x < 250 && y < 250 && m.get(x - 50, y - 50);
                img.setRGB(x, y, on ? 0 : 0xFFFFFF);
            }
        }
        File f = File.createTempFile("code", ".png");
        ImageIO.write(img, "png", f);
        return Uri.fromFile(f);
    }

    /**
     * Replays the permission dialog's answer for the camera alone, with request code 0.
     */
    private void permissionResult(int result) {
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA}, new int[] {result});
    }

    @Test
    public void scanAsksForTheCameraThenOpensThePrefilledForm() {
        click(R.id.btnEscanear);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow as well as reported in the callback, so both
        // agree when the screen goes on to start the scanner.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        permissionResult(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult scan = next();
        // The scanner is started for result with code 49374, asks for Data Matrix only and has the
        // beep turned off.
        assertEquals(49374, scan.requestCode);
        assertEquals(EscanearActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("DATA_MATRIX", scan.intent.getStringExtra("SCAN_FORMATS"));
        assertFalse(scan.intent.getBooleanExtra("BEEP_ENABLED", true));
        // A successful scan returns the decoded text under SCAN_RESULT. The screen forwards it to
        // the form under the tickets key.
        deliver(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", CODE));
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(CODE, form.getStringExtra(AppConstants.ticketsKey));
        assertPrefilledForm(form);
    }

    @Test
    public void deniedCameraStartsNoScanner() {
        click(R.id.btnEscanear);
        permissionResult(PackageManager.PERMISSION_DENIED);
        // A denied camera leaves the for-result queue empty, so next() yields null.
        assertNull(next());
    }

    @Test
    public void cancelledScanShowsCancelled() {
        // The camera is already granted, so the click goes straight to the scanner. Cancelling it
        // shows a toast and starts nothing.
        deliver(click(R.id.btnEscanear, Manifest.permission.CAMERA), Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photoWithACodeOpensThePrefilledForm() throws Exception {
        ShadowActivity.IntentForResult pick = click(R.id.btnAnadirFoto, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Photo picking uses request code 2 and pass files use 3, so each result is routed by its
        // code.
        assertEquals(2, pick.requestCode);
        deliver(pick, Activity.RESULT_OK, new Intent().setData(png(CODE)));
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(CODE, form.getStringExtra(AppConstants.ticketsKey));
        assertPrefilledForm(form);
    }

    @Test
    public void photoWithoutACodeShowsTheImageError() throws Exception {
        // The image holds no code, which raises the image-loading error alert instead of opening
        // the form.
        deliver(click(R.id.btnAnadirFoto, Manifest.permission.READ_EXTERNAL_STORAGE), Activity.RESULT_OK, new Intent().setData(png(null)));
        assertEquals(activity.getString(R.string.error_cargar_imagen), alert());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void formButtonOpensTheEmptyForm() {
        click(R.id.btnFormulario);
        // The empty form is started with no extras at all, and its ticket field stays blank.
        assertNull(started.getExtras());
        FormularioActivity form = PassFileTest.form(started);
        assertEquals(form.getString(R.string.formulario_titulo), form.getTitle().toString());
        assertEquals("", PassFileTest.text(form.getWindow().getDecorView(), R.id.eTxtBillete));
    }

    @Test
    public void passFileOpensThePrefilledForm() throws IOException {
        ShadowActivity.IntentForResult pick = click(R.id.btnPasswallet, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals(3, pick.requestCode);
        // A pass whose type matches PassKeys.passTypeId yields the prefilled form.
        deliver(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pkpass(PassKeys.passTypeId))));
        assertPrefilledForm(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void passFileWithoutATicketShowsNoPasses() throws IOException {
        deliver(click(R.id.btnPasswallet, Manifest.permission.READ_EXTERNAL_STORAGE), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pkpass("pass.other"))));
        assertEquals(activity.getString(R.string.solicitar_noexistenpkpass), alert());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
