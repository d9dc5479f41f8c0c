package com.norvolin.bodyshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the brush over the drawing view: its outline of the given radius where a stroke lands,
 * offset above the finger at (fingerX, fingerY), and a small mark at the finger. It takes no
 * touches, so they reach the drawing view under it.
 */
public class BrushImageView extends ImageView {
    public float fingerX, fingerY, offset, radius;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(Color.RED);
        markPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(fingerX, fingerY - offset, radius, outlinePaint);
        canvas.drawCircle(fingerX, fingerY, 6, markPaint);
    }
}
