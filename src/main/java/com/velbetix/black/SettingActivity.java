package com.velbetix.black;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings. The home style is the one setting: the button opens zytActivity, whose style button
 * leads to the pickers.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    public void onClick(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(SettingActivity.this
                , zytActivity.class);
        startActivity(intent);
    }
}
