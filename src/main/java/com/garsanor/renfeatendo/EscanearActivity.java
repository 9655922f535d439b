/*
 * Runs a barcode scanning screen built on the journeyapps ZXing embedded view. onCreate wires the
 * compound barcode view to a CaptureManager, starts decoding and hides the flashlight button on
 * devices without a camera flash. The lifecycle and state-saving callbacks then forward to the
 * capture manager so the camera follows the activity. The torch button toggles the torch, and the
 * TorchListener callbacks keep its label in step.
 */
package com.garsanor.renfeatendo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.ui.AppConstants;

public class EscanearActivity extends BaseActitivity implements DecoratedBarcodeView.TorchListener {
    private CompoundBarcodeView barcodeView;
    private CaptureManager captureManager;
    private Button flashlightButton;

    /**
     * Asks the package manager whether the device reports a camera flash feature.
     */
    private boolean hasFlashlight() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);
        
        barcodeView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Registering this activity as listener is what makes onTorchOn and onTorchOff relabel the
        // button.
        barcodeView.setTorchListener(this);

        flashlightButton = (Button) findViewById(R.id.switch_flashlight);

        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!hasFlashlight()) {
            flashlightButton.setVisibility(View.GONE);
        }

        captureManager = new CaptureManager(this, barcodeView);
        // A fresh intent is built only to carry the prompt message; initializeFromIntent reads
        // scan settings from it and restores state from the saved bundle.
        Intent intent = new Intent().putExtra("PROMPT_MESSAGE", getString(R.string.zxing_msg_default_status));
        captureManager.initializeFromIntent(intent, savedInstanceState);
        captureManager.decode();
        setupNavigation(AppConstants.screenRequestService);        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here and in the other lifecycle methods, super runs first and the capture manager is
        // notified afterwards.
        captureManager.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first; the activity handles it only when the view does
        // not.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public void switchFlashlight(View view) {
    	// The button label is the only torch state kept here; onTorchOff() and onTorchOn() update it as the barcode
    	// view reports torch changes.
    	if (getString(R.string.turn_on_flashlight).equals(flashlightButton.getText())) {
            barcodeView.setTorchOn();
        } else {
            barcodeView.setTorchOff();
        }
    }

    @Override
    public void onTorchOff() {
        flashlightButton .setText(R.string.turn_on_flashlight);
    }

    @Override
    public void onTorchOn() {
    	flashlightButton .setText(R.string.turn_off_flashlight);
    }
}
