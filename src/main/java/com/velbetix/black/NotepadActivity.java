package com.velbetix.black;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One text field. Its text is kept when the screen pauses and shown again when it opens.
 */
public class NotepadActivity extends AppCompatActivity {
    private EditText note;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notepad);
        note = findViewById(R.id.note);
        prefs = getSharedPreferences("notepad", MODE_PRIVATE);
        note.setText(prefs.getString("note", ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefs.edit().putString("note", note.getText().toString()).apply();
    }
}
