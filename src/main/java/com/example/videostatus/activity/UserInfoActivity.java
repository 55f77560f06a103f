/*
 * Displays the activity_user_info layout and nothing else; the screen keeps no fields, listeners
 * or state of its own.
 */
package com.example.videostatus.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fogg.photovideomaker.R;

public class UserInfoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
    }

}
