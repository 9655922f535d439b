/*
 * Offers four ways to identify a ticket before opening FormularioActivity: a camera scan of a
 * DataMatrix code, decoding a DataMatrix from a gallery image, a blank form, or a .pkpass file.
 * Each action that needs a permission requests it with its own code (0 for the camera, 1 for the
 * pass, 2 for the gallery). onRequestPermissionsResult maps that code back to the same action once
 * the permission is granted. Results come back to onActivityResult under the scanner's code, code
 * 2 for the gallery or code 3 for the document picker. The .pkpass path uses the system document
 * picker on Android 11 and later. Older versions scan storage through loadBilletesFromStorage and
 * open SeleccionPkapassActivity.
 */
package com.garsanor.renfeatendo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.AppConstants;
import app.ui.FormatUtils;

import app.barcode.datamatrix.DataMatrixDecoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import com.garsanor.renfeatendo.bean.Billete;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

public class SolicitarServicioActivity extends BaseActitivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicitar_servicio);
		
		Button btnEscanear = (Button) findViewById(R.id.btnEscanear);
		Button btnAnadirFoto = (Button) findViewById(R.id.btnAnadirFoto);
		Button btnFormulario = (Button) findViewById(R.id.btnFormulario);
		Button btnPasswallet = (Button) findViewById(R.id.btnPasswallet);
		
		btnEscanear.setOnClickListener(this);
		btnAnadirFoto.setOnClickListener(this);
		btnFormulario.setOnClickListener(this);
		btnPasswallet.setOnClickListener(this);

        setupNavigation(AppConstants.screenRequestService);
        trackAction(AppConstants.screenRequestService);
		setTitle(getString(R.string.title_activity_solicitar_servicio));
	}

    /**
     * Non-recursive and case-insensitive: any name containing ".pkpass" anywhere matches, so
     * "pass.PKPASS.bak" is included. A path that is not a readable directory gives null rather
     * than an empty array.
     */
    public static File[] listPkpassFiles(String path) {
        File directory = new File(path);
        // get the .pkpass files from a directory
        File[] fList = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.toLowerCase().contains(".pkpass")) {
                    return true;
                }
                return false;
            }
        });
        return fList;
    }

    /**
     * Recursive and case-sensitive: it matches "pkpass" without a dot. An unreadable directory
     * makes requireNonNull throw, and the catch then returns what was gathered at that level.
     * Because each nested call has its own catch, sibling directories are still searched.
     */
    public static List<File> findPkpassFiles(File dir) {
        List<File> fileList = new ArrayList<File>();
        try {
            File listFile[] = dir.listFiles();
            for (File file : Objects.requireNonNull(listFile)) {
                if (file.isDirectory()) {
                    fileList.addAll(findPkpassFiles(file));
                } else {
                    if (file.getName().contains("pkpass")) {
                        fileList.add(file);
                    }
                }
            }
        } catch (Exception e) {
        }
        return fileList;
    }

	private void launchBarcodeScanner() {
		// Limits the scan to DATA_MATRIX and uses EscanearActivity as the capture screen. The
		// result returns under IntentIntegrator.REQUEST_CODE.
		IntentIntegrator integrator = new IntentIntegrator(this).setCaptureActivity(EscanearActivity.class);
		integrator.setDesiredBarcodeFormats(IntentIntegrator.DATA_MATRIX);
		integrator.setPrompt("Scan a barcode");
		integrator.setBeepEnabled(false);
		integrator.setBarcodeImageEnabled(true);
		integrator.setOrientationLocked(false);
		integrator.initiateScan();
	}

    /**
     * Only the first ticket in the list is used. Its travel date is passed through
     * FormatUtils.convertDate with source pattern dd/MM/yy and target pattern dd/MM/yyyy before it
     * is put in the extras.
     */
    private void openFormulario(List<Billete> billetes) {
        if (billetes != null && billetes.size() > 0) {
            Billete billete = billetes.get(0);
            Intent intent = new Intent(SolicitarServicioActivity.this, FormularioActivity.class);
            intent.putExtra(AppConstants.formTicketNumberKey, billete.getNumero());
            String fechaViajeConvertida = FormatUtils.convertDate("dd/MM/yy", "dd/MM/yyyy", billete.getFechaViaje());
            intent.putExtra(AppConstants.formTravelDateKey, fechaViajeConvertida);
            intent.putExtra(AppConstants.formOriginCodeKey, billete.getCodigoOrigen());
            intent.putExtra(AppConstants.formDestinationCodeKey, billete.getCodigoDestino());
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.formulario_titulo_error))
                    .setMessage(getString(R.string.solicitar_noexistenpkpass))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.formulario_boton_mensaje), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * Loads every ticket from storage only to check that at least one exists; the selection screen
     * is started without the list.
     */
    private void openPkpassSelection() {
        List<Billete> billetes = loadBilletesFromStorage();
        if (billetes != null && billetes.size() > 0) {
            Intent intent = new Intent(SolicitarServicioActivity.this, SeleccionPkapassActivity.class);
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.formulario_titulo_error))
                    .setMessage(getString(R.string.solicitar_noexistenpkpass))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.formulario_boton_mensaje), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }


    public static boolean isStorageMounted(String state) {
        // Only a fully mounted state counts, so read-only media makes this return false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Gathers the top-level .pkpass files in the external Downloads folder plus a recursive search
     * of a fixed application data directory, and parses each one into a ticket. It returns null
     * only when external storage is not mounted. An unreadable Downloads folder gives an empty
     * list, because the second search is skipped and an empty array is built.
     */
    public static List<Billete> loadBilletesFromStorage() {
        String state = Environment.getExternalStorageState();
        if (isStorageMounted(state)) {
            String rootPath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS;

            File[] fileZips = listPkpassFiles(rootPath);

            List<File> fileArray = new ArrayList<>();
            if (fileZips != null) fileArray = new ArrayList<>(Arrays.asList(fileZips));

            List<File> secondFileList = new ArrayList<>();
            // The data-directory search runs only when the Downloads listing succeeded.
            if (fileZips != null) secondFileList = SolicitarServicioActivity.findPkpassFiles(new File("/data/data/io.walletpasses.android"));
            fileArray.addAll(secondFileList);
            fileZips = fileArray.toArray(new File[ fileArray.size() ]);

            if (fileZips != null) {
                List<Billete> billetes = new ArrayList<>();
                for (int z = 0; z < fileZips.length; z++) {
                    try {
                        Billete billete = Billete.handleZipInput(new FileInputStream(fileZips[z].getAbsolutePath()));
                        // Files that do not parse into a ticket with a number are skipped, so the
                        // list can be shorter than the file count.
                        if (billete != null && billete.getNumero() != null) billetes.add(billete);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return billetes;
            }
        }
        return null;
    }

    private void openDocumentPicker() {
        // Any MIME type may be picked, since .pkpass files are not filtered by type here. The
        // result arrives under request code 3.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 3);
    }

	private void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

    /**
     * The returned list holds at most one ticket. An IOException from opening the URI propagates,
     * and the descriptor is closed by try-with-resources either way.
     */
    public List<Billete> readBilletesFromUri(Uri uri) throws IOException {
        List<Billete> billetes = new ArrayList<>();
        try (ParcelFileDescriptor file = getApplicationContext().getContentResolver().openFileDescriptor(uri, "r")) {
            Billete billete = Billete.handleZipInput(new FileInputStream(file.getFileDescriptor()));
            if (billete != null && billete.getNumero() != null) billetes.add(billete);
        }
        return billetes;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1 || requestCode == IntentIntegrator.REQUEST_CODE) {
			// parseActivityResult returns null when the request code does not belong to the
			// scanner, which leads to the else branch.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (scanResult != null) {
				if (scanResult.getContents() == null) {
					// A null getContents() is shown to the user as a cancellation.
					Toast.makeText(SolicitarServicioActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
				} else {
					Intent formularioIntent = new Intent(SolicitarServicioActivity.this, FormularioActivity.class);
					formularioIntent.putExtra(AppConstants.ticketsKey, scanResult.getContents());
					startActivity(formularioIntent);
				}
			} else {
				super.onActivityResult(requestCode, resultCode, intent);
			}
		} else if (requestCode == 2) {
			AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
			try {
                        Uri uri = intent.getData();
                        if (uri != null) {
                          Bitmap bMap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                          // The bitmap is copied into one ARGB int per pixel, so a 1000 by 800
                          // image needs an array of 800000 ints.
                          int[] pixels = new int[bMap.getWidth() * bMap.getHeight()];

                          bMap.getPixels(pixels, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());
                          RGBLuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), pixels);
                          BinaryBitmap bitMap = new BinaryBitmap(new HybridBinarizer(source));
                          DataMatrixDecoder reader = new DataMatrixDecoder();
                  		 Hashtable decodeHints = new Hashtable();
            		decodeHints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.DATA_MATRIX);
                	// Decoding uses the DataMatrix reader with the TRY_HARDER hint. A failed
                	// decode throws, and the catch shows the image-load error dialog. That same
                	// dialog appears for any failure in this branch, including a pick that returns
                	// no intent.
                	Result result  = reader.decode(bitMap, decodeHints);
                        
                        Intent formularioIntent = new Intent(SolicitarServicioActivity.this, FormularioActivity.class);
                        formularioIntent.putExtra(AppConstants.ticketsKey, result.getText());
                        startActivity(formularioIntent);
                        } else {
                            dialogo
                            .setTitle(getString(R.string.formulario_titulo_error))
                            .setMessage(getString(R.string.error_cargar_imagen))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.formulario_boton_mensaje), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                            }
			        } catch (Exception e) {
			            e.printStackTrace();
			            dialogo
                        .setTitle(getString(R.string.formulario_titulo_error))
                        .setMessage(getString(R.string.error_cargar_imagen))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.formulario_boton_mensaje), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create().show();
                 }
        } else if (requestCode == 3) {
            try {
                Uri uri = intent.getData();
                // Takes a persistable read/write grant on the picked document before reading it.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    List<Billete> loadedBilletes = readBilletesFromUri(uri);
                    openFormulario(loadedBilletes);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A read failure goes through openFormulario with an empty list so that the
                    // user sees the no-pass dialog. A failure before reading, such as a missing
                    // URI, is only logged.
                    openFormulario(new ArrayList<Billete>());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
				
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnEscanear) {
			// Without the camera permission, the scan starts only after onRequestPermissionsResult
			// receives a grant for code 0.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
			} else {
				launchBarcodeScanner();
			}
		} else if (id == R.id.btnAnadirFoto) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
			} else {
				pickImageFromGallery();
			}
		} else if (id == R.id.btnFormulario) {
            Intent intent = new Intent(SolicitarServicioActivity.this, FormularioActivity.class);
			// The plain form button opens FormularioActivity with no ticket extras.
			startActivity(intent);
		} else if (id == R.id.btnPasswallet) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            } else {
                // Android 11 and later take a single file through the document picker; earlier
                // versions rely on the storage scan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    openDocumentPicker();
                } else {
                    openPkpassSelection();
                }
            }
		}

	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission, or a code not listed here, does nothing, so the user must press the
        // button again.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchBarcodeScanner();
                }
                return;
            }
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        openDocumentPicker();
                    } else {
                        openPkpassSelection();
                    }
                }
                return;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                }
            }
        }
    }
}
