/*
 * Style picker: each button opens one of the five zyt screens and closes this one, except the
 * button for the style already in use, which only shows a toast saying so. onClick30 opens
 * zytActivity, the screen this picker pairs with.
 */
package com.velbetix.black;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class yyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yy);
    }
    public void onClick30(View v) {
        Intent intent;
        //设置接收类
        intent = new Intent(yyActivity.this
                , zytActivity.class);
        startActivity(intent);
        // Finishing right after starting keeps the picker off the back stack; the new screen still
        // starts, and back from it skips this one.
        finish();
    }
    public void onClick(View v) {
        // Nothing is opened, so the picker stays up.
        Toast.makeText(this, "当前已是此风格~", Toast.LENGTH_LONG).show();
    }
    public void onClick1(View v){
        Intent intent;
        //设置接收类
        intent = new Intent(yyActivity.this
                , zytjyzActivity.class);
        startActivity(intent);
        finish();
    }
    public void onClick2(View v){
        Intent intent;
        //设置接收类
        intent = new Intent(yyActivity.this
                , zytwActivity.class);
        startActivity(intent);
        finish();
    }
    public void onClick3(View v){
        Intent intent;
        //设置接收类
        intent = new Intent(yyActivity.this
                , zytoxActivity.class);
        startActivity(intent);
        finish();
    }
    public void onClick4(View v){
        Intent intent;
        //设置接收类
        intent = new Intent(yyActivity.this
                , zytwwActivity.class);
        startActivity(intent);
        finish();
    }
}
