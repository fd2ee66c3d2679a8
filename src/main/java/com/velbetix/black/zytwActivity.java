/*
 * Shows the battery level, today's date and an HH:mm clock, with buttons to other screens.
 * onCreate registers the battery receiver, writes the date once and starts TimeThread, whose ticks
 * go to handler on the main thread to redraw the clock; onDestroy unregisters the receiver and
 * interrupts the thread, so those calls stay paired. onClick11 swaps to the yywActivity style
 * picker and closes this screen, onClick10 only closes it, and the other buttons open a screen on
 * top.
 */
package com.velbetix.black;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class zytwActivity extends AppCompatActivity {


    /**
     * Opens clockActivity on top; this screen stays underneath, as with onClick12 to onClick14.
     */
    public void onClick3(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(zytwActivity.this
                , clockActivity.class);
        startActivity(intent);
    }

    /**
     * Closing returns to whatever screen is below this one.
     */
    public void onClick10(View v) {
        finish();
    }

    public void onClick11(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(zytwActivity.this
                , yywActivity.class);
        startActivity(intent);
        // Finished so that only the picker remains; choosing a style there opens a fresh screen.
        finish();
    }

    public void onClick12(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(zytwActivity.this
                , MainActivity.class);
        startActivity(intent);
    }

    public void onClick13(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(zytwActivity.this
                , newActivity.class);
        startActivity(intent);
    }

    public void onClick14(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(zytwActivity.this
                , NotepadActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zytw);
        batteryTxt = findViewById(R.id.tv_ti);
        // The battery broadcast is sticky, so the current level shows right after registering.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy年MM月dd日");

        TextView timeTextView = findViewById(R.id.tv_time1);
        // Written once; the date does not change while the screen stays open.
        timeTextView.setText(simpleDate.format(new Date(System.currentTimeMillis())));
        mainTv = findViewById(R.id.main_tv);
        timeThread = new TimeThread();
        timeThread.start();
    }

    /** Stops the battery updates and the clock thread, so neither outlives this screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBatInfoReceiver);
        timeThread.interrupt();
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra reads as 0; a level of 57 is shown as 57%.
            int level = intent.getIntExtra("level", 0);
            batteryTxt.setText(String.valueOf(level) + "%");
        }

    }
            ;
    private TextView batteryTxt;

    /**
     * Created during field setup on the main thread, so it handles ticks there and may touch
     * mainTv.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Only hours and minutes are shown, but the per-second ticks mean a new minute
                // appears within about a second.
                SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm");
                mainTv.setText(simpleDate.format(new Date(System.currentTimeMillis())));
            }
            return false;
        }
    });

    private TextView mainTv;
    private TimeThread timeThread;

    /**
     * Posts a tick with what 1 every 1000 ms. The loop ends when onDestroy interrupts the
     * thread.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Sleep comes first, so the clock text is first set about a second after start. An
            // interrupt while sending keeps the flag set, so the next sleep throws at once and the
            // loop still ends.
            while (true) {
                try {
                    Thread.sleep(1000); // 毫秒
                    Message msg = new Message();
                    msg.what = 1;  //消息(一个整型值)
                    handler.sendMessage(msg);// 每隔1秒发送一个msg给handler
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

}
