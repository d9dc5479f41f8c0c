package com.norvolin.bodyshow;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.norvolin.body.cloth.erase.bodyshow.bpodycloth.remover.simulator.R;

import java.io.IOException;

public class Photo_Pick extends AppCompatActivity {

    /**
     * Static, so the chosen image outlives this activity instance and can be read elsewhere.
     */
    static Bitmap selectedBitmap;

    int permissionRequestCode = 1;

    private Button selectButton;
    private ImageView previewView;
    private String sourceOption;
    private ScaleGestureDetector scaleDetector;
    private float previewScale = 1.f;
    private int cameraRequestCode, galleryRequestCode;
    InterstitialAd interstitialAd;

    private AdView bannerAd;
    LinearLayout bannerContainer;

    /**
     * Request codes are 0 for the camera and 1 for the gallery. onActivityResult routes by these
     * values.
     */
    public Photo_Pick() {
        cameraRequestCode = 0;
        galleryRequestCode = 1;
    }


    /**
     * Always true below API 23, and also true when the context or the permission list is null.
     * Otherwise every listed permission must be granted.
     */
    public static boolean hasPermissions(Context viewContext, String... multiplePermissions) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (viewContext != null && multiplePermissions != null) {
                for (String permission : multiplePermissions) {
                    if (ContextCompat.checkSelfPermission(viewContext, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    private void handleCameraResult(Intent activityResultData) {
        // The "data" extra of ACTION_IMAGE_CAPTURE is a small thumbnail. Only the preview is
        // forced to 350x400, ignoring aspect ratio; selectedBitmap keeps its size.
        selectedBitmap = (Bitmap) activityResultData.getExtras().get("data");

        previewView.setImageBitmap(Bitmap.createScaledBitmap(selectedBitmap, 350, 400, false));
    }

    private void handleGalleryResult(Intent activityResultData) {
        // On a null intent or a read error, selectedBitmap keeps its previous value, which may be
        // null.
        if (activityResultData != null) {
            try {
                selectedBitmap = MediaStore.Images.Media.getBitmap(
                        getApplicationContext().getContentResolver(),
                        activityResultData.getData());
            } catch (IOException exceptionInfo) {
                exceptionInfo.printStackTrace();
                Toast.makeText(this, "Could not read image", Toast.LENGTH_SHORT).show();
            }
        }
        previewView.setImageBitmap(selectedBitmap);
    }

    private void launchCamera() {
        // CAMERA is declared in the manifest, so the camera intent needs it granted.
        if (!hasPermissions(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
            return;
        }
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(photoIntent, cameraRequestCode);
    }

    private void launchGallery() {
        Intent galleryLaunchIntent = new Intent();
        galleryLaunchIntent.setType("image/*");
        galleryLaunchIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(galleryLaunchIntent, "Select File"), galleryRequestCode);
    }

    private void showImageChooser() {

        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder photoDialogBuilder = new AlertDialog.Builder(this);
        photoDialogBuilder.setTitle("Add Photo!");
        photoDialogBuilder.setItems(options, (dialog, itemIndex) -> {
            // Options are matched by their label text, so any label change must be made in both
            // places.
            if (options[itemIndex].equals("Take Photo")) {
                sourceOption = "Take Photo";
                launchCamera();
            } else if (options[itemIndex].equals("Choose from Library")) {
                sourceOption = "Choose from Library";
                launchGallery();
            } else if (options[itemIndex].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        photoDialogBuilder.show();
    }

    @Override
    public void onActivityResult(int requestIdentifier, int resultState, Intent resultIntent) {
        super.onActivityResult(requestIdentifier, resultState, resultIntent);

        // Cancelled or failed results leave the current selection untouched.
        if (resultState == RESULT_OK) {
            if (requestIdentifier == galleryRequestCode)
                handleGalleryResult(resultIntent);
            else if (requestIdentifier == cameraRequestCode)
                handleCameraResult(resultIntent);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnnn);

        String[] appPermissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Permissions are only requested. The flow continues without waiting for the answer.
        if (!hasPermissions(this, appPermissions)) {
            ActivityCompat.requestPermissions(this, appPermissions, permissionRequestCode);
        }

        AudienceNetworkAds.initialize(this);

        bannerAd = new AdView(this, getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_90);

        bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.addView(bannerAd);
        bannerAd.loadAd();


        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstial_fb));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();

        selectButton = findViewById(R.id.btnSelectPhoto);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showImageChooser();
            }
        });

        previewView = findViewById(R.id.ivImage);

        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        Button processButton = findViewById(R.id.scannn);
        processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The next screen starts only once an image exists. The interstitial is shown only
                // if it has already loaded.
                if (selectedBitmap != null) {
                    Intent startPositionActivity = new Intent(Photo_Pick.this, PositionActivity.class);
                    startActivity(startPositionActivity);

                    if (interstitialAd.isAdLoaded()) {

                        interstitialAd.show();
                    }
                } else {
                    Toast.makeText(Photo_Pick.this, "Select image first", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by child views reach here.
        scaleDetector.onTouchEvent(event);
        return true;
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            previewScale *= detector.getScaleFactor();
            // The accumulated pinch scale is clamped to between 0.1 and 10.
            previewScale = Math.max(0.10f, Math.min(previewScale, 10.0f));
            previewView.setScaleX(previewScale);
            previewView.setScaleY(previewScale);
            return true;
        }
    }

}
