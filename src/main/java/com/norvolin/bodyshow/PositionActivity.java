package com.norvolin.bodyshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norvolin.body.cloth.erase.bodyshow.bpodycloth.remover.simulator.R;

public class PositionActivity extends AppCompatActivity {

    /**
     * The photo as placed here; MainActivity erases it and recycles it when it finishes.
     */
    static Bitmap capturedBitmap;

    private TouchImageView positionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);

        positionView = findViewById(R.id.iv_position);
        positionView.setImageBitmap(Photo_Pick.selectedBitmap);

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bitmap of what the view shows, so that selectedBitmap itself is never
                // recycled.
                positionView.setDrawingCacheEnabled(true);
                capturedBitmap = Bitmap.createBitmap(positionView.getDrawingCache());
                positionView.setDrawingCacheEnabled(false);

                startActivity(new Intent(PositionActivity.this, MainActivity.class));
            }
        });
    }
}
