/*
 * Tests the scanning screen's torch button. open sets whether the package manager reports a camera
 * flash and then builds the activity. With a flash, the button is visible and its label alternates
 * between the turn-off and turn-on strings on each click; without a flash, the button is gone.
 */
package com.garsanor.renfeatendo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.RobolectricBase;

public class EscanearTest extends RobolectricBase {

    private static EscanearActivity open(boolean flash) {
        // The feature must be set before the activity is built, because the button's visibility is
        // checked right after setup.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("android.hardware.camera.flash", flash);
        return Robolectric.buildActivity(EscanearActivity.class).setup().get();
    }

    @Test
    public void torchButtonLabelFollowsTheTorch() {
        EscanearActivity a = open(true);
        // The barcode scanner view must be part of the layout.
        assertNotNull(a.findViewById(R.id.zxing_barcode_scanner));
        Button b = a.findViewById(R.id.switch_flashlight);
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        assertEquals(a.getString(R.string.turn_off_flashlight), b.getText().toString());
        b.performClick();
        assertEquals(a.getString(R.string.turn_on_flashlight), b.getText().toString());
    }

    @Test
    public void noFlashHidesTheTorchButton() {
        assertEquals(View.GONE, open(false).findViewById(R.id.switch_flashlight).getVisibility());
    }
}
