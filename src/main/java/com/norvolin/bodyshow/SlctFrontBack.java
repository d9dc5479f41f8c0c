/*
 * Asks whether the body is seen from the front or the back, keeps the answer in the static side
 * for later screens, then opens the photo pick.
 */
package com.norvolin.bodyshow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norvolin.body.cloth.erase.bodyshow.bpodycloth.remover.simulator.R;

public class SlctFrontBack extends AppCompatActivity {

    /**
     * 0 for front, 1 for back; MainActivity reads it to pick the body.
     */
    static int side;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slct_front_back);

        findViewById(R.id.btn_front).setOnClickListener(v -> choose(0));
        findViewById(R.id.btn_back).setOnClickListener(v -> choose(1));
    }

    /**
     * Both buttons use this. side is set before the photo pick opens, and it stays set until
     * another tap overwrites it.
     */
    private void choose(int value) {
        side = value;
        startActivity(new Intent(this, Photo_Pick.class));
    }
}
