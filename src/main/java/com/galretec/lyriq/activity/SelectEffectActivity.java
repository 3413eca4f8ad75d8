/*
 * Inflates the activity_select_effect layout and writes one log line. It reads no intent extras,
 * binds no views and registers no listeners, so it keeps no state of its own.
 */
package com.galretec.lyriq.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

public class SelectEffectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_effect);

        // Only logs the number of picked images.
        Log.i("LOG_TAG", "Image path to create effect: "+ MyApplication.selectedImages.size());
    }
}
