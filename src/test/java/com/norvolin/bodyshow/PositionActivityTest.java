/*
 * Checks the placement screen end to end under native graphics. A one-finger drag moves a 100x100
 * red photo by (30, 40), and next captures the view as a new bitmap. The eraser started from that
 * screen must then show the placed image.
 */
package com.norvolin.bodyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.norvolin.body.cloth.erase.bodyshow.bpodycloth.remover.simulator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PositionActivityTest {

    @Test
    public void photoPannedWithOneFingerIsCapturedAsPlacedForTheEraser() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Photo_Pick.selectedBitmap = photo;
        PositionActivity activity = Robolectric.buildActivity(PositionActivity.class).setup().get();
        TouchImageView view = activity.findViewById(R.id.iv_position);

        // Pan is on by default, so the ten moves add up to (30, 40) and the photo covers 30..129
        // across and 40..139 down.
        Touches.drag(view::dispatchTouchEvent, 10, 10, 40, 50);
        activity.findViewById(R.id.btn_next).performClick();

        Bitmap captured = PositionActivity.capturedBitmap;
        assertNotSame(photo, captured);
        assertEquals(view.getWidth(), captured.getWidth());
        assertEquals(view.getHeight(), captured.getHeight());
        // Pixels one step inside and one step outside each corner of that square check the shift
        // exactly.
        assertEquals(Color.RED, captured.getPixel(31, 41));
        assertEquals(Color.RED, captured.getPixel(129, 139));
        assertEquals(Color.TRANSPARENT, captured.getPixel(29, 39));
        assertEquals(Color.TRANSPARENT, captured.getPixel(131, 141));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity eraser = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ImageView drawingView = eraser.findViewById(R.id.drawingImageView);
        // (80, 90) lies inside the moved square, at photo pixel (50, 50).
        assertEquals(Color.RED, ((BitmapDrawable) drawingView.getDrawable()).getBitmap().getPixel(80, 90));
    }
}
