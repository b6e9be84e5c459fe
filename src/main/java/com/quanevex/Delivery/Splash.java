package com.quanevex.Delivery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: marks the app as opened, so pushes no longer show as an overlay, reads the saved
 * user and city, and opens the main screen.
 */
public class Splash extends AppCompatActivity {
    public static boolean isOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpened = true;
        ConfigFiles config = new ConfigFiles();
        config.onCreate();
        config.LerArquivo();
        startActivity(new Intent(this, ActMain.class));
        finish();
    }
}
