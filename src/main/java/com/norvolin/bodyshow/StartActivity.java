/*
 * Entry screen whose one button opens the gender choice, the first of the screens that lead
 * through the photo pick and placement to the eraser.
 */
package com.norvolin.bodyshow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norvolin.body.cloth.erase.bodyshow.bpodycloth.remover.simulator.R;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.btn_start).setOnClickListener(
                v -> startActivity(new Intent(this, SelectMaleFemale.class)));
    }
}
