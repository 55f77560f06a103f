/*
 * Shows an exit screen with two buttons: one closes this screen together with the home and main
 * activities held on MyApplication, and the other adds one to the shared click counter and opens
 * the app's store listing. The back key also adds to the counter before leaving. onCreate sets the
 * context field, and the rate listener reads it back through the static getContext helper.
 */
package com.example.mbitinternationalnew.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

public class ExitActivity extends AppCompatActivity {
    public Button exitButton, rateButton;
    public Context context;
    public LinearLayout rootLayout;

    /**
     * Returns the context field, which stays null until onCreate assigns it.
     */
    public static Context getContext(ExitActivity activity) {
        return activity.context;
    }

    @Override
    public void onBackPressed() {
        // clickCount lives on the MyApplication singleton, so this increment adds to the same
        // tally that the other screens raise.
        MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        this.context = this;
        exitButton = (Button) findViewById(R.id.btnExit);
        rateButton = (Button) findViewById(R.id.btnRate);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);


        // Finishes the home activity, then the main activity, then this one, and null-checks each
        // shared reference because either may be unset. If anything throws, the catch block
        // repeats the same finishes with this screen first, so the exit still tries to close all
        // three.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Activity homeActivity = MyApplication.homeActivity;
                    if (homeActivity != null) {
                        homeActivity.finish();
                    }
                    if (MyApplication.getInstance().mainActivity != null) {
                        MyApplication.getInstance().mainActivity.finish();
                    }
                    finish();
                } catch (Exception e1) {
                    finish();
                    Activity homeActivity = MyApplication.homeActivity;
                    if (homeActivity != null) {
                        homeActivity.finish();
                    }
                    if (MyApplication.getInstance().mainActivity != null) {
                        MyApplication.getInstance().mainActivity.finish();
                    }
                    e1.printStackTrace();
                }
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                openPlayStore(getContext(ExitActivity.this));
            }
        });

    }

    public static void openPlayStore(Context context) {
        Intent rateIntent = new Intent("android.intent.action.VIEW",Uri.parse("market://details?id=" + context.getPackageName()));
        rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException e2) {
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();

        }
    }


}
