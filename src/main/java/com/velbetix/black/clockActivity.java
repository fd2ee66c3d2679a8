/*
 * Keeps the clock view showing HH:mm:ss through a self-reposting Runnable on a main-looper
 * Handler. onResume posts tick, and each run formats the current time and posts itself again 1000
 * ms later. onPause removes it.
 */
package com.velbetix.black;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the current time as HH:mm:ss, updated every second while the screen is in front.
 */
public class clockActivity extends AppCompatActivity {
    private TextView clock;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            clock.setText(new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())));
            // Reposting this same instance keeps the chain going, and it is what lets
            // removeCallbacks(tick) in onPause cancel the chain.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        clock = findViewById(R.id.clock);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }
}
