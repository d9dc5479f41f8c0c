package com.norvolin.bodyshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.norvolin.body.cloth.erase.bodyshow.bpodycloth.remover.simulator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class MainActivity extends Activity {
    private int minPoints = 20;

    private boolean strokeReady;
    private boolean hasInsideBounds;
    private float lastX;
    private float lastY;
    private int pointCount;
    private TouchImageView drawingView;
    private BrushImageView brushView;
    private Path currentPath;
    private Canvas drawCanvas;
    private Bitmap workBitmap, sourceBitmap, baseBitmap, scaledBitmap, scratchBitmap;
    private int offset = 0;
    private Point screenSize;
    private int screenWidth, viewHeight;
    private int maxHistory = 10;
    private int strokeWidth;
    private float brushSize = 70F;
    private LinearLayout topBar;
    private RelativeLayout imageContainer;
    private ImageView undoButton, redoButton, doneButton;
    private SeekBar offsetSeekBar, widthSeekBar;

    private ArrayList<Path> undoPaths = new ArrayList<>();
    private ArrayList<Path> redoPaths = new ArrayList<>();

    private Vector<Integer> undoWidths = new Vector<>();
    private Vector<Integer> redoWidths = new Vector<>();

    private int touchMode = 0;
    public Context context;
    int gender, side;
    private AdView adView;
    LinearLayout bannerContainer;

    private void extendStroke(Bitmap targetBitmap, float touchX, float touchY) {
        if (pointCount < minPoints) {
            pointCount += 1;
            if (pointCount == minPoints) {
                strokeReady = true;
            }
        }

        float zoomLevel = getZoom();
        // Screen to bitmap mapping: subtract the brush offset, then the view translation, then
        // divide by zoom. With zoom 2, translation (100, 50), offset 0 and touch (300, 250), the
        // bitmap point is (100, 100).
        touchY -= offset;

        // Map the touch point into bitmap coordinates
        PointF translation = getTranslation();

        touchX -= translation.x;
        touchX /= zoomLevel;

        touchY -= translation.y;
        touchY /= zoomLevel;

        int pixelX = (int) touchX;
        int pixelY = (int) touchY;

        // Once any point lands strictly inside the bitmap, the whole stroke is kept on release.
        // Row 0 and column 0 do not count as inside.
        if (!hasInsideBounds) {
            if (pixelX > 0 && pixelX < targetBitmap.getWidth() && pixelY > 0 && pixelY < targetBitmap.getHeight()) {
                hasInsideBounds = true;
            }
        }

        currentPath.lineTo(pixelX, pixelY);
    }

    private void scanFile(File myFile) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(myFile);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }

    /**
     * Screen point is mapped to bitmap space the same way as in extendStroke. Any new stroke drops
     * the redo history.
     */
    private void startStroke(float touchX, float touchY) {
        float zoomLevel = getZoom();
        touchY -= offset;

        if (redoPaths.size() > 0) {
            clearRedo();
        }

        PointF translation = getTranslation();

        touchX -= translation.x;
        touchX /= zoomLevel;

        touchY -= translation.y;
        touchY /= zoomLevel;

        currentPath.moveTo((int) touchX, (int) touchY);
        // Width is stored in bitmap pixels so the on-screen width stays brushSize. A brush of 70
        // at zoom 2 gives 35.
        strokeWidth = (int) (brushSize / zoomLevel);
    }

    private void commitStroke() {

        // When history is full, the oldest stroke is baked into baseBitmap before it leaves the
        // list. Otherwise redrawAll could no longer reproduce it. drawBaseLayer reads index 0, so
        // it must run before the removals.
        if (undoPaths.size() >= maxHistory) {
            drawBaseLayer();

            undoPaths.remove(0);
            undoWidths.remove(0);
        }

        // The first stored stroke enables undo. A fresh stroke has already cleared redo.
        if (undoPaths.size() == 0) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }

        // undoWidths and undoPaths must stay index-aligned; every add and remove touches both.
        undoWidths.add(strokeWidth);
        undoPaths.add(currentPath);

        currentPath = new Path();
    }

    /**
     * Transparent colour with SRC mode writes alpha 0, so the stroke erases workBitmap pixels
     * rather than painting. The whole accumulated path is redrawn on every move event.
     */
    private void renderStroke() {
        Paint strokePaint = new Paint();

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.TRANSPARENT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        drawCanvas.drawPath(currentPath, strokePaint);

        drawingView.invalidate();
    }

    /**
     * Captures whatever imageContainer currently shows, which is the erased layer together with
     * the views behind it. The file name is Date.toString(). A failure is printed and told in a
     * toast.
     */
    private void saveImage() {

        Date now = new Date();

        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
            File mainPathFolder = new File(Environment.getExternalStorageDirectory().toString(), "PhotoRemover");
            mainPathFolder.mkdir();
            String path = mainPathFolder.toString() + "/" + now + ".jpeg";

            imageContainer.setDrawingCacheEnabled(true);

            // The cache bitmap is copied before the cache is disabled, because disabling it may
            // release that bitmap.
            Bitmap bitmap = Bitmap.createBitmap(imageContainer.getDrawingCache());
            imageContainer.setDrawingCacheEnabled(false);
            File imageFile = new File(path);

            FileOutputStream fout = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } finally {
                fout.close();
            }

            Toast toast = Toast.makeText(getBaseContext(), "Picture Saved in PhotoRemover folder", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Asks the media scanner to index the new file so gallery apps can list it.
            scanFile(imageFile);
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Picture not saved", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Erased pixels cannot be restored in place. The working bitmap is rebuilt from baseBitmap
     * plus every stroke still in undo history, each with its own saved width.
     */
    public void redrawAll() {
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawCanvas.drawBitmap(baseBitmap, 0, 0, null);

        for (int i = 0; i < undoPaths.size(); i++) {
            int storedWidth = undoWidths.get(i);

            Paint restorePaint = new Paint();
            restorePaint.setColor(Color.TRANSPARENT);
            restorePaint.setStyle(Paint.Style.STROKE);
            restorePaint.setAntiAlias(true);
            restorePaint.setStrokeJoin(Paint.Join.ROUND);
            restorePaint.setStrokeCap(Paint.Cap.ROUND);
            restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            restorePaint.setStrokeWidth(storedWidth);

            drawCanvas.drawPath(undoPaths.get(i), restorePaint);
        }
        drawingView.invalidate();
    }

    public void setBrushPosition(float touchX, float touchY) {
        brushView.offset = offset;
        brushView.fingerX = touchX;
        brushView.fingerY = touchY;
        brushView.radius = brushSize / 2;
        brushView.invalidate();
    }

    /**
     * Draws only undoPaths[0] into baseBitmap. baseBitmap must be mutable and undoPaths must not
     * be empty.
     */
    public void drawBaseLayer() {
        Canvas baseCanvas = new Canvas(baseBitmap);

        // Bake the oldest stroke into the base bitmap
        for (int i = 0; i < 1; i++) {
            int storedWidth = undoWidths.get(i);

            Paint restorePaint = new Paint();
            restorePaint.setColor(Color.TRANSPARENT);
            restorePaint.setStyle(Paint.Style.STROKE);
            restorePaint.setAntiAlias(true);
            restorePaint.setStrokeJoin(Paint.Join.ROUND);
            restorePaint.setStrokeCap(Paint.Cap.ROUND);
            restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            restorePaint.setStrokeWidth(storedWidth);

            baseCanvas.drawPath(undoPaths.get(i), restorePaint);
        }
    }

    public PointF getTranslation() {
        return drawingView.getTranslation();
    }

    public float getZoom() {
        return drawingView.getCurrentZoom();
    }

    public void initViews() {
        drawingView = findViewById(R.id.drawingImageView);
        brushView = findViewById(R.id.brushContainingView);
        topBar = findViewById(R.id.ll_top_bar);
        imageContainer = findViewById(R.id.rl_image_view_container);
        undoButton = findViewById(R.id.iv_undo);
        redoButton = findViewById(R.id.iv_redo);
        doneButton = findViewById(R.id.iv_done);
        offsetSeekBar = findViewById(R.id.sb_offset);
        widthSeekBar = findViewById(R.id.sb_width);

        android.view.ViewGroup.LayoutParams imageContainerParams = imageContainer.getLayoutParams();

        // The image area is the screen height minus the top bar's layout height. screenSize must
        // be set before this runs.
        imageContainerParams.height = screenSize.y - topBar.getLayoutParams().height;

        screenWidth = screenSize.x;
        viewHeight = imageContainerParams.height;

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redo();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        drawingView.setOnTouchListener(new DrawTouchListener());

        widthSeekBar.setMax(100);
        // The seek bar stores brushSize minus 20, and WidthSeekListener adds the 20 back. A brush
        // of 70 becomes progress 50.
        widthSeekBar.setProgress((int) (brushSize - 20F));
        widthSeekBar.setOnSeekBarChangeListener(new WidthSeekListener());

        offsetSeekBar.setMax(100);
        offsetSeekBar.setProgress(offset);
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener());
    }

    public void redo() {
        int redoSize = redoPaths.size();

        if (redoSize != 0) {

            if (redoSize == 1) {
                redoButton.setEnabled(false);
            }

            // Removes the newest redo entry, at index redoSize - 1, from both parallel lists.
            // Either list may empty, and the buttons track that.
            undoPaths.add(redoPaths.remove(redoSize - 1));
            undoWidths.add(redoWidths.remove(redoSize - 1));

            if (!undoButton.isEnabled()) {
                undoButton.setEnabled(true);
            }

            redrawAll();
        }
    }

    public void clearHistory() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoPaths.clear();
        undoWidths.clear();
        redoPaths.clear();
        redoWidths.clear();
    }

    public void clearRedo() {
        redoButton.setEnabled(false);
        redoPaths.clear();
        redoWidths.clear();
    }

    /**
     * Fits the source to the screen width when it is landscape, and to the view height otherwise.
     * Example: 2000x1000 on a 1080-wide screen gives 1080x540 at scale 0.54. If either target side
     * is larger than the source, the source object itself is returned, so images are never
     * upscaled.
     */
    public Bitmap fitBitmap() {

        float originalWidth = sourceBitmap.getWidth(), originalHeight = sourceBitmap.getHeight();
        float scaledWidth, scaledHeight;

        if (originalWidth > originalHeight) {
            scaledWidth = screenWidth;
            scaledHeight = screenWidth * originalHeight / originalWidth;
        } else {
            scaledHeight = viewHeight;
            scaledWidth = viewHeight * originalWidth / originalHeight;
        }

        if (scaledWidth > originalWidth || scaledHeight > originalHeight) {
            return sourceBitmap;
        }

        Bitmap outputBitmap = Bitmap.createBitmap((int) scaledWidth, (int) scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas outputCanvas = new Canvas(outputBitmap);

        float scaleRatio = scaledWidth / originalWidth;

        Matrix transformMatrix = new Matrix();
        // In both branches scaledHeight equals originalHeight * scaleRatio, so this works out to
        // zero.
        float yOffset = (scaledHeight - (originalHeight * scaleRatio)) / 2;
        transformMatrix.postTranslate(0, yOffset);
        // preScale puts the scale before the translation, so the image is scaled and then shifted.
        transformMatrix.preScale(scaleRatio, scaleRatio);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        outputCanvas.drawBitmap(sourceBitmap, transformMatrix, paint);

        return outputBitmap;
    }

    public void resetCanvas() {

        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (workBitmap != null) {
            workBitmap.recycle();
            workBitmap = null;
        }

        drawCanvas = null;

        scaledBitmap = fitBitmap();

        // baseBitmap is a mutable copy so drawBaseLayer can draw strokes into it. workBitmap
        // starts as a copy of it.
        baseBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        workBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        drawCanvas = new Canvas(workBitmap);
        drawCanvas.drawBitmap(baseBitmap, 0, 0, null);

        drawingView.setImageBitmap(workBitmap);

        // Old paths are in the previous bitmap's coordinates, so the history is discarded along
        // with it.
        clearHistory();

        drawingView.setPan(false);

        brushView.invalidate();
    }

    public void undo() {
        int undoSize = undoPaths.size();

        if (undoSize != 0) {

            if (undoSize == 1) {
                undoButton.setEnabled(false);
            }

            redoPaths.add(undoPaths.remove(undoSize - 1));
            redoWidths.add(undoWidths.remove(undoSize - 1));

            if (!redoButton.isEnabled()) {
                redoButton.setEnabled(true);
            }

            redrawAll();
        }
    }

    public void updateBrushOffset() {
        // Moves brushView.fingerY by the change in offset, so the brush shifts with the slider
        // rather than jumping.
        float offsetDifference = offset - brushView.offset;

        brushView.fingerY += offsetDifference;
        brushView.offset = offset;

        brushView.invalidate();
    }

    public void updateBrushWidth() {
        brushView.radius = brushSize / 2;
        brushView.invalidate();
    }

    private class WidthSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushSize = progress + 20F;
            updateBrushWidth();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    private class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            offset = progress;
            updateBrushOffset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    private class DrawTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float touchX = 0;
            float touchY = 0;
            int action = event.getAction();

            // A single finger, or a stroke already past minPoints, draws. Any other multi-touch
            // goes to the image view for pan and zoom.
            if (event.getPointerCount() == 1 || strokeReady) {

                if (action == MotionEvent.ACTION_DOWN) {

                    hasInsideBounds = false;
                    // The down event is also forwarded so the image view starts its own gesture
                    // tracking.
                    drawingView.onTouchEvent(event);

                    touchMode = 1;

                    pointCount = 0;
                    strokeReady = false;

                    touchX = event.getX();
                    touchY = event.getY();

                    startStroke(touchX, touchY);
                    setBrushPosition(touchX, touchY);

                } else if (action == MotionEvent.ACTION_MOVE) {

                    if (touchMode == 1) {
                        lastX = event.getX();
                        lastY = event.getY();
                        setBrushPosition(lastX, lastY);
                        extendStroke(workBitmap, lastX, lastY);
                        renderStroke();
                    }

                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {

                    if (touchMode == 1 && hasInsideBounds) {
                        commitStroke();
                    }

                    strokeReady = false;
                    pointCount = 0;
                    touchMode = 0;
                }

            } else {

                // A second finger arrived before the stroke was ready. The partly drawn stroke is
                // wiped by rebuilding from history and emptying the path.
                if (pointCount > 0) {
                    redrawAll();
                    currentPath.reset();
                    pointCount = 0;
                }

                drawingView.onTouchEvent(event);
                touchMode = 2;
            }

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchMode = 0;
            }

            return true;
        }
    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent(MainActivity.this, StartActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        AudienceNetworkAds.initialize(this);

        adView = new AdView(this, getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_90);

        bannerContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        bannerContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        gender = SelectMaleFemale.gender;
        side = SlctFrontBack.side;


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        currentPath = new Path();

        // screenSize must be filled before initViews, and initViews must run before resetCanvas,
        // which needs screenWidth, viewHeight and drawingView.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();

        screenSize = new Point();

        defaultDisplay.getSize(screenSize);

        initViews();

        sourceBitmap = PositionActivity.capturedBitmap;

        ImageView photoView = findViewById(R.id.bgggg);
        ImageView bodyView = findViewById(R.id.erased);

        // gender and side pick the background drawable. Any value other than 0 or 1 leaves it
        // unset.
        if (gender == 0) {// female

            if (side == 0) {// front
                bodyView.setBackgroundResource(R.drawable.gfront);

            } else if (side == 1) {// back
                bodyView.setBackgroundResource(R.drawable.gback);

            }
        } else if (gender == 1) {// male
            if (side == 0) {// front
                bodyView.setBackgroundResource(R.drawable.manfrnt);

            } else if (side == 1) {// back
                bodyView.setBackgroundResource(R.drawable.manback);

            }

        }
        photoView.setImageBitmap(sourceBitmap);

        resetCanvas();

        // The brush indicator starts at the screen centre.
        setBrushPosition(screenSize.x / 2, screenSize.y / 2);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        redrawAll();

        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        // sourceBitmap (and scaledBitmap, when fitBitmap returned it) is PositionActivity's shared
        // bitmap, which an instance recreated from this one reads again, so only finishing frees it.
        if (sourceBitmap != null && isFinishing()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (scaledBitmap != null && isFinishing()) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (workBitmap != null) {
            workBitmap.recycle();
            workBitmap = null;
        }
        if (scratchBitmap != null) {
            scratchBitmap.recycle();
            scratchBitmap = null;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
