/*
 * Drives the eraser screen under Robolectric with real native drawing, so erased pixels can be
 * read back from the drawing view's bitmap. Each test starts from a solid red 200x200 photo,
 * placed where PositionActivity leaves it, with the gender and side statics set first. The tests
 * check strokes, the zoom mapping, undo history, the sliders, the body shown behind the photo,
 * saving and the back key.
 */
package com.norvolin.bodyshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import com.norvolin.body.cloth.erase.bodyshow.bpodycloth.remover.simulator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity activity;
    private TouchImageView drawingView;
    private View undoButton, redoButton;

    @Before
    public void openFemaleFront() {
        open(0, 0);
    }

    /** Opens the eraser as the app does, on an opaque red 200x200 photo. */
    private void open(int gender, int side) {
        // These are set before the activity is built, as the app's earlier screens set them before
        // starting it.
        SelectMaleFemale.gender = gender;
        SlctFrontBack.side = side;
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        PositionActivity.capturedBitmap = photo;
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // views are laid out before any touch.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawingView = activity.findViewById(R.id.drawingImageView);
        undoButton = activity.findViewById(R.id.iv_undo);
        redoButton = activity.findViewById(R.id.iv_redo);
    }

    /**
     * A horizontal finger drag at view height y, from fromX to toX. At the starting zoom of 1 with
     * no pan, view and bitmap coordinates are the same.
     */
    private void stroke(float fromX, float y, float toX) {
        Touches.drag(drawingView::dispatchTouchEvent, fromX, y, toX, y);
    }

    /**
     * Reads the bitmap now set on the drawing view, in bitmap coordinates: 0 means fully erased
     * and 255 means untouched red.
     */
    private int alphaAt(float x, float y) {
        Bitmap shown = ((BitmapDrawable) drawingView.getDrawable()).getBitmap();
        return Color.alpha(shown.getPixel((int) x, (int) y));
    }

    @Test
    public void oneFingerStrokeErasesAlongItsPathAndIsKeptOnlyIfItEntersThePhoto() {
        // This drag stays below and to the right of the 200x200 photo, so it erases nothing and
        // leaves no step to undo.
        stroke(250, 300, 300);
        assertFalse(undoButton.isEnabled());

        // The centre of the middle row is erased, while points 80 pixels above and below stay red.
        // So the default brush reaches less than 80 pixels from the finger's path.
        stroke(20, 100, 180);
        assertEquals(0, alphaAt(100, 100));
        assertEquals(255, alphaAt(100, 20));
        assertEquals(255, alphaAt(100, 180));
        assertTrue(undoButton.isEnabled());
        // The brush overlay must end at the drag's last point, (180, 100).
        BrushImageView brush = activity.findViewById(R.id.brushContainingView);
        assertEquals(180f, brush.fingerX, 0f);
        assertEquals(100f, brush.fingerY, 0f);
    }

    @Test
    public void afterPinchAndPanAStrokeLandsAtPointLessTranslationOverZoom() {
        // The fingers start 180 apart about (160, 200) and end 310 apart about (180, 210). The
        // zoom grows by roughly 310/180, and the bitmap point first under the centre must follow
        // the centre to (180, 210).
        Touches.pinch(drawingView::dispatchTouchEvent, 160, 200, 90, 155, 20, 10);
        float zoom = drawingView.getCurrentZoom();
        PointF translation = drawingView.getTranslation();
        assertTrue(zoom > 1.2f);
        float[] heldPoint = {160, 200};
        drawingView.getImageMatrix().mapPoints(heldPoint);
        assertArrayEquals(new float[]{180, 210}, heldPoint, 0.5f);

        stroke(60, 40, 140);
        // A view point maps into the bitmap as (point - translation) / zoom. For example, zoom 2
        // and translation (-100, -150) put view (100, 40) at bitmap (100, 95).
        PointF landed = new PointF((100 - translation.x) / zoom, (40 - translation.y) / zoom);
        assertEquals(0, alphaAt(landed.x, landed.y));
        // Bitmap (100, 40), where the stroke would land without the zoom, must stay red.
        assertEquals(255, alphaAt(100, 40));
        float[] shownAt = {landed.x, landed.y};
        drawingView.getImageMatrix().mapPoints(shownAt);
        assertArrayEquals(new float[]{100, 40}, shownAt, 0.5f);
    }

    @Test
    public void undoAndRedoFollowTheStrokesAndTheEleventhBakesTheFirst() {
        // A stroke along the top row: undo restores it and leaves nothing more to undo, then redo
        // erases it again and leaves nothing to redo.
        stroke(20, 20, 180);
        undoButton.performClick();
        assertEquals(255, alphaAt(100, 20));
        assertFalse(undoButton.isEnabled());
        assertTrue(redoButton.isEnabled());

        redoButton.performClick();
        assertEquals(0, alphaAt(100, 20));
        assertTrue(undoButton.isEnabled());
        assertFalse(redoButton.isEnabled());

        // After the redo, the top-row stroke and ten more make eleven. Ten undos empty the
        // history, yet the top row stays erased, so only the latest ten strokes can be undone and
        // the oldest one stays in the image.
        for (int stroke = 0; stroke < 10; stroke++) {
            stroke(20, 150, 180);
        }
        for (int undo = 0; undo < 10; undo++) {
            undoButton.performClick();
        }
        assertFalse(undoButton.isEnabled());
        assertEquals(255, alphaAt(100, 150));
        assertEquals(0, alphaAt(100, 20));
    }

    @Test
    public void recreatedEraserStillErasesThePlacedPhoto() {
        // A fresh activity is taken through a recreate, as on rotation, and must still erase the
        // same placed photo.
        drawingView = Robolectric.buildActivity(MainActivity.class).setup().recreate().get()
                .findViewById(R.id.drawingImageView);
        stroke(20, 100, 180);
        assertEquals(0, alphaAt(100, 100));
        assertEquals(255, alphaAt(100, 20));
    }

    @Test
    public void sizeSliderSetsTheBrushAndOffsetSliderLiftsTheStroke() {
        SeekBar width = activity.findViewById(R.id.sb_width);
        BrushImageView brush = activity.findViewById(R.id.brushContainingView);
        assertEquals(50, width.getProgress());

        // Size 0 gives radius 10, and offset 50 lifts the stroke 50 pixels above the finger. A
        // drag along y 150 erases y 100, while y 115 (15 pixels off) and the finger's own row stay
        // red.
        width.setProgress(0);
        ((SeekBar) activity.findViewById(R.id.sb_offset)).setProgress(50);
        assertEquals(10f, brush.radius, 0f);
        stroke(20, 150, 180);
        assertEquals(0, alphaAt(100, 100));
        assertEquals(255, alphaAt(100, 115));
        assertEquals(255, alphaAt(100, 150));
    }

    @Test
    public void genderAndSidePickTheirOwnBody() {
        // Each row holds a gender, a side and the drawable expected behind the photo. sameAs
        // compares the shown bitmap with that drawable pixel by pixel.
        int[][] bodies = {{0, 0, R.drawable.gfront}, {0, 1, R.drawable.gback},
                {1, 0, R.drawable.manfrnt}, {1, 1, R.drawable.manback}};
        for (int[] body : bodies) {
            open(body[0], body[1]);
            Bitmap shown = ((BitmapDrawable) activity.findViewById(R.id.erased).getBackground()).getBitmap();
            assertTrue(shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), body[2])));
        }
    }

    @Test
    public void doneSavesTheImageAsJpegInPhotoRemoverAndAsksTheMediaScanner() {
        View container = activity.findViewById(R.id.rl_image_view_container);
        // The saved JPEG must have the container's width and height, sit in a PhotoRemover folder
        // in external storage, and be named in a media-scan broadcast.
        activity.findViewById(R.id.iv_done).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "PhotoRemover").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(container.getWidth(), jpeg.getWidth());
        assertEquals(container.getHeight(), jpeg.getHeight());
        assertEquals("Picture Saved in PhotoRemover folder", ShadowToast.getTextOfLatestToast());

        List<Intent> broadcasts = shadowOf(activity).getBroadcastIntents();
        // Only the latest broadcast is checked, so other broadcasts may come before it.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void backOpensTheStartScreenOnTopAndFinishes() {
        // Back must start StartActivity with the clear-top flag and no other flag, then finish
        // this screen.
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(activity.isFinishing());
    }
}
