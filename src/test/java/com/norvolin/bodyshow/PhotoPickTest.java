/*
 * Tests the photo-pick screen under Robolectric. It covers the permission requests on entry and
 * the three-option dialog (camera, library or cancel). It also checks how each result sets the
 * static selectedBitmap and the preview, the pinch scaling of the preview, and the guard against
 * going on without a photo.
 */
package com.norvolin.bodyshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.AdView;
import com.norvolin.body.cloth.erase.bodyshow.bpodycloth.remover.simulator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {
    private Photo_Pick activity;

    @Before
    public void open() {
        // selectedBitmap is static and outlives each test, so it is cleared before the screen is
        // built.
        Photo_Pick.selectedBitmap = null;
        activity = Robolectric.buildActivity(Photo_Pick.class).setup().get();
        shadowOf(activity).clearNextStartedActivities(); // the permission request
    }

    /**
     * Opens the add-photo dialog and taps item option: 0 takes a photo, 1 opens the library and 2
     * cancels.
     */
    private AlertDialog choose(int option) {
        activity.findViewById(R.id.btnSelectPhoto).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Photo!", shadowOf(dialog).getTitle());
        shadowOf(dialog).clickOnItem(option);
        return dialog;
    }

    @Test
    public void entryAsksPermissionsAndTakePhotoSelectsTheCameraThumbnail() {
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The banner slot must hold an AdView as its first child.
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        choose(0); // without the camera permission, it is asked for and no camera opens
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The queue is cleared so that the next started activity found is the camera's, not
        // anything queued before the grant.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Camera results come back with request code 0, and library results with 1.
        assertEquals(0, camera.requestCode);

        Bitmap thumbnail = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // The camera returns its thumbnail in the data extra, and that very object must become
        // selectedBitmap. The preview drawable must then be 350x400, even though the thumbnail is
        // 80x60.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertSame(thumbnail, Photo_Pick.selectedBitmap);
        Drawable preview = ((ImageView) activity.findViewById(R.id.ivImage)).getDrawable();
        assertEquals(350, preview.getIntrinsicWidth());
        assertEquals(400, preview.getIntrinsicHeight());
    }

    @Test
    public void libraryPictureIsSelectedCancelledResultKeepsItAndCancelClosesTheDialog() {
        // Under Robolectric, MediaStore reads a Uri as a blank bitmap of the size given for it.
        Uri picture = Uri.fromFile(new File(activity.getCacheDir(), "picture.png"));
        // Makes this Uri decode as a 30x40 bitmap.
        ShadowBitmapFactory.provideWidthAndHeightHints(picture, 30, 40);

        choose(1);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The library request is a chooser that wraps a get-content intent for any image type.
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        assertEquals(1, chooser.requestCode);

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Bitmap selected = Photo_Pick.selectedBitmap;
        assertEquals(30, selected.getWidth());
        assertEquals(40, selected.getHeight());

        // A cancelled result carries no data and must leave the earlier pick in place.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertSame(selected, Photo_Pick.selectedBitmap);

        // Cancel must dismiss the dialog and start nothing. The chooser was already taken from the
        // queue above, so null here means nothing new was started.
        AlertDialog dialog = choose(2);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void pinchOnTheScreenScalesThePreviewUpToTen() {
        ImageView preview = activity.findViewById(R.id.ivImage);
        // The pinch goes to the whole activity, not the preview. Each pinch widens the finger span
        // from 180 to 310, about 1.7 times.
        Touches.pinch(activity::dispatchTouchEvent, 160, 250, 90, 155, 0, 0);
        assertTrue(preview.getScaleX() > 1.2f);

        // Ten more such pinches would pass 10 many times over, so an exact 10 on both axes shows
        // the scale stops there.
        for (int pinch = 0; pinch < 10; pinch++) {
            Touches.pinch(activity::dispatchTouchEvent, 160, 250, 90, 155, 0, 0);
        }
        assertEquals(10f, preview.getScaleX(), 0f);
        assertEquals(10f, preview.getScaleY(), 0f);
    }

    @Test
    public void goOnNeedsAPhotoThenOpensPositionActivity() {
        // scannn must only go on once selectedBitmap is set. Before that it must show a toast and
        // start nothing.
        activity.findViewById(R.id.scannn).performClick();
        assertEquals("Select image first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Photo_Pick.selectedBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        activity.findViewById(R.id.scannn).performClick();
        assertEquals(PositionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
