/*
 * Deep-link entry point: reads the launching intent's URI, passes it to MainActivity as the
 * "deeplinkurl" extra when non-empty, starts MainActivity with clear-top and clear-task flags, and
 * finishes itself.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util2.Logger;

public class LaunchAppIndexing extends AppCompatActivity 
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        String url = data != null ? data.toString() : null;

        Logger.log("DeepLinking", "url : " + url);
        
        Intent intent1 = new Intent(LaunchAppIndexing.this, MainActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (url != null && !url.equalsIgnoreCase("")) {
            intent1.putExtra("deeplinkurl", url);
        }
        startActivity(intent1);
        finish();
    }

}
