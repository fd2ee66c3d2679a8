/*
 * Shows the battery level, today's date, a clock to the second, a step count and a line of text
 * fetched over HTTP, with buttons that open other screens. onCreate registers the battery
 * receiver, calls init to find the text view and relax the thread policy, then calls
 * sendRequestWithHttpClient, which starts the first fetch and sets up the date, step view, sensor
 * manager and clock thread. onResume registers step listeners only when both step sensors exist,
 * and onPause removes them. The clock thread ticks the handler once a second until onDestroy
 * interrupts it and drops the battery receiver.
 */
package com.velbetix.black;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class themeActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * Written by the battery receiver, so it is looked up in onCreate before that receiver is
     * registered.
     */
    private TextView batteryTxt;
    /**
     * Receives every fetched line, from the first load and from each onyy press, and is only
     * changed on the main thread.
     */
    private TextView lineTextView;
    /**
     * Opens MainActivity on top; this screen stays in the back stack, as it does for every button
     * handler here.
     */
    public void onClick(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(themeActivity.this
                , MainActivity.class);
        startActivity(intent);

    }
    public void onClick3(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(themeActivity.this
                , clockActivity.class);
        startActivity(intent);

    }
    public void onClick1(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(themeActivity.this
                , NotepadActivity.class);
        startActivity(intent);

    }
    public void onClick2(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(themeActivity.this
                , newActivity.class);
        startActivity(intent);
    }
    public void onClick10(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(themeActivity.this
                , SettingActivity.class);
        startActivity(intent);
    }
    /**
     * Runs the same GET as sendRequestWithHttpClient on a new thread for each press. Overlapping
     * presses each set the text when their reply lands, so the last reply to arrive wins.
     */
    public void onyy(View v) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The address can be overridden with the system property hitokoto.url;
                    // otherwise the built-in one is used.
                    URL url = new URL(System.getProperty("hitokoto.url", "https://v1.hitokoto.cn/?c=c&encode=text")); //创建可以访问该url的HttpURLConnection对象
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();     //注意是"HttpURLConnection"
                    connection.setRequestMethod("GET");    //使用get请求
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // Any other status leaves the shown text as it was.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();  //获取到服务器返回的输入流
                        String result = null;
                        // Below API 24 the body is not read, result stays null and that null is
                        // what gets set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上系统
                            // Lines are joined with the platform separator, so a body of two lines
                            // a and b becomes a, separator, b; a trailing newline adds no empty
                            // line.
                            result = new BufferedReader(new InputStreamReader(inputStream))
                                    .lines().collect(Collectors.joining(System.lineSeparator()));
                        }
                        final String text = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lineTextView.setText(text);
                            }
                        });
                    }
                    connection.disconnect();
                }catch (Exception e){
                    // Connection or read failures are only printed, and the text keeps its old
                    // value.
                    e.printStackTrace();
                }
            }
        }).start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        batteryTxt= findViewById(R.id.tv_ti);
        // The battery broadcast is sticky, so the receiver gets the current level at once instead
        // of waiting for the next change.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // init must run first: it sets lineTextView, which the request below writes to.
        init();
        // This also sets mSensorMgr and tv_step. onResume reads them, and it runs after onCreate.
        sendRequestWithHttpClient();
    }
    private void init(){
        lineTextView=findViewById(R.id.tv);
        ActivityCompat.requestPermissions(themeActivity.this, new String[]{Manifest.permission.INTERNET}, 1);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Permits everything on the main thread. The requests run on their own threads and
            // only set the text through runOnUiThread.
            android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
            android.os.StrictMode.setThreadPolicy(policy);
        }
    }
    /**
     * Starts the first fetch in the background without waiting for it, then sets up the date, step
     * view, sensor service and clock thread on the calling thread.
     */
    private void sendRequestWithHttpClient(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(System.getProperty("hitokoto.url", "https://v1.hitokoto.cn/?c=c&encode=text")); //创建可以访问该url的HttpURLConnection对象
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();     //注意是"HttpURLConnection"
                    connection.setRequestMethod("GET");    //使用get请求
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();  //获取到服务器返回的输入流
                        String result = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上系统
                            result = new BufferedReader(new InputStreamReader(inputStream))
                                    .lines().collect(Collectors.joining(System.lineSeparator()));
                        }
                        final String text = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lineTextView.setText(text);
                            }
                        });
                    }
                    connection.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
        // The date is written once here and is not refreshed while the screen stays open.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy年MM月dd日");

        TextView timeTextView = findViewById(R.id.tv_time1);
        timeTextView.setText(simpleDate.format(new Date(System.currentTimeMillis())));
        tv_step = findViewById(R.id.tv_step);
        mSensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mainTv = findViewById(R.id.main_tv);
        // Started once per creation; the interrupt in onDestroy is what ends its loop.
        timeThread = new TimeThread();
        timeThread.start();


    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra reads as 0. The raw value is shown with a percent sign, so 57
            // becomes 57%.
            int level = intent.getIntExtra("level", 0);
            batteryTxt.setText(String.valueOf(level) + "%");
        }

    }
            ;
    /**
     * Step detector events counted since this activity was created; pausing and resuming do not
     * reset it.
     */
    private int mStepDetector = 0;
    private int mStepCounter = 0;
    private SensorManager mSensorMgr;
    private TextView tv_step;

    /**
     * Removes this listener from every sensor it was registered on, matching the registration done
     * in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //回收传感器
        mSensorMgr.unregisterListener(this);

    }

    /** Stops the battery updates and the clock thread, so neither outlives this screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBatInfoReceiver);
        timeThread.interrupt();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //个位统计计步检测传感器，十位统计计步计数传感器
        int sensorFlags = 0;
        List<Sensor> allSensors = mSensorMgr.getSensorList(Sensor.TYPE_ALL);

        // Example: one detector and one counter give 1 + 10 = 11, so 11 / 10 = 1 and 11 % 10 = 1
        // and both listeners are registered; a counter alone gives 10, whose ones digit is 0, so
        // the step text is set to not supported.
        for (Sensor sensor : allSensors) {
            if (sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                sensorFlags++;
            } else if (sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                sensorFlags += 10;
            }
        }

        //两种传感器都存在时才注册监听
        if (sensorFlags / 10 > 0 && sensorFlags % 10 > 0) {
            mSensorMgr.registerListener(this,
                    mSensorMgr.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
                    , SensorManager.SENSOR_DELAY_NORMAL);
            mSensorMgr.registerListener(this,
                    mSensorMgr.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                    , SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            tv_step.setText("不支持");
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        //步数
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            // The detector reports 1.0 for each step it sees; any other value is not counted.
            if (event.values[0] == 1.0f) {     //TYPE_STEP_DETECTOR：检测到一次步行
                mStepDetector++;
            }
            //步数总和
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // The counter reports a running total as a float; the cast drops any fraction.
            mStepCounter = (int) event.values[0];
        }
        //更新UI
        String sensorInfo = String.format("%d步", mStepDetector, mStepCounter);
        // Only mStepDetector is shown: the format has one %d and String.format ignores extra
        // arguments, so 12 detected steps show as 12步.
        tv_step.setText(sensorInfo);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * Built during field setup on the main thread, so its messages are handled there and it may
     * update mainTv.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm:ss");
                mainTv.setText(simpleDate.format(new Date(System.currentTimeMillis())));
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    private TextView mainTv;
    private TimeThread timeThread;

    /**
     * Sends a tick every 1000 ms. The loop ends when onDestroy interrupts the thread.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Sleeping comes before sending, so the first tick arrives about a second after start.
            while (true) {
                try {
                    Thread.sleep(1000); // 毫秒
                    Message msg = new Message();
                    msg.what = 1;  //消息(一个整型值)
                    handler.sendMessage(msg);// 每隔1秒发送一个msg给handler
                } catch (InterruptedException e) {
                    // An interrupt during sleep lands here; one that comes while sending keeps the
                    // flag set, so the next sleep throws at once and the loop still ends.
                    break;
                }
            }
        }
    }

}
