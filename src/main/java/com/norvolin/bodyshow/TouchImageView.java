package com.norvolin.bodyshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView drawn through a matrix of scale and translation only, starting at zoom 1 and
 * translation 0. A view point maps to a bitmap point as
 * (point - getTranslation()) / getCurrentZoom(). Two fingers pinch-zoom and pan; one finger pans
 * only while setPan(true).
 */
public class TouchImageView extends ImageView {
    private final Matrix imageMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final PointF lastFocus = new PointF();
    private boolean pan = true;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public float getCurrentZoom() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public PointF getTranslation() {
        imageMatrix.getValues(matrixValues);
        return new PointF(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pan follows the centre of the fingers that stay down, and the zoom keeps that centre
        // in place, so the image point under the fingers stays under them.
        int action = event.getActionMasked();
        int liftedIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int index = 0; index < event.getPointerCount(); index++) {
            if (index != liftedIndex) {
                sumX += event.getX(index);
                sumY += event.getY(index);
                count++;
            }
        }
        float focusX = sumX / count, focusY = sumY / count;

        if (action == MotionEvent.ACTION_MOVE && (pan || count > 1)) {
            imageMatrix.postTranslate(focusX - lastFocus.x, focusY - lastFocus.y);
            setImageMatrix(imageMatrix);
        }
        lastFocus.set(focusX, focusY);
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
