/*
 * Asks whether the body is female or male, keeps the answer in the static gender for later
 * screens, then opens the front-or-back choice.
 */
package com.norvolin.bodyshow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norvolin.body.cloth.erase.bodyshow.bpodycloth.remover.simulator.R;

public class SelectMaleFemale extends AppCompatActivity {

    /**
     * 0 for female, 1 for male; MainActivity reads it to pick the body.
     */
    static int gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_male_female);

        findViewById(R.id.btn_female).setOnClickListener(v -> choose(0));
        findViewById(R.id.btn_male).setOnClickListener(v -> choose(1));
    }

    /**
     * Both buttons use this. gender is set before the next screen opens, and it stays set until
     * another tap overwrites it.
     */
    private void choose(int value) {
        gender = value;
        startActivity(new Intent(this, SlctFrontBack.class));
    }
}
