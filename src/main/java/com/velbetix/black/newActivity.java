package com.velbetix.black;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A plain screen with its title (the manifest's label), nothing more.
 */
public class newActivity extends AppCompatActivity {
}
