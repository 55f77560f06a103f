/*
 * Runs a fullscreen intro with IntroPagerAdapter pages in a ViewPager, a CircleIndicator and a
 * ScreenTracker page transformer. Skip, Done and the back key all open MainStatusActivity and
 * finish this screen. Next moves one page forward, and the page listener swaps Next and Skip for
 * Done on the page at index 3. System bars are hidden on create and again on every window focus
 * change.
 */
package com.example.videostatus.whatsapp_saver.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.videostatus.whatsapp_saver.adapter.IntroPagerAdapter;
import com.example.videostatus.whatsapp_saver.util.ScreenTracker;
import com.fogg.photovideomaker.R;

import me.relex.circleindicator.CircleIndicator;

public class ApplicationIntro extends AppCompatActivity {

    IntroPagerAdapter introAdapter;
    ViewPager viewPager;

    Button skipButton;
    Button doneButton;
    ImageButton nextButton;

    CircleIndicator indicator;


    /**
     * Gives the page index offset from the current one; there is no bounds check here, so the
     * value goes to ViewPager as is.
     */
    private int relativePage(int value) {
        return viewPager.getCurrentItem() + value;
    }


    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        skipButton = findViewById(R.id.btnSkip);
        doneButton = findViewById(R.id.btnDone);
        skipButton = findViewById(R.id.btnSkip);
        nextButton = findViewById(R.id.ibNext);
        indicator = findViewById(R.id.indicator_default);
    }

    private void setupPager() {
        introAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(introAdapter);
        // Attached after setAdapter so the indicator binds to a pager that already has its pages.
        indicator.setViewPager(viewPager);

        // Passing true asks ViewPager to draw pages in reverse order while ScreenTracker
        // transforms them.
        viewPager.setPageTransformer(true, new ScreenTracker(ScreenTracker.FlowKind.FLOW));
        setupPageListener();
    }

    private void setupClickListeners() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStatusAndFinish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStatusAndFinish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(relativePage(1), true);
                // Registers a fresh listener; setOnPageChangeListener keeps only one, so this
                // replaces the previous instance.
                setupPageListener();
            }
        });

    }

    private void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Index 3 is treated as the final page: only Done is shown there, while every
                // other page shows Next and Skip.
                if (position == 3) {
                    nextButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openStatusAndFinish();
                        }
                    });
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void openStatusAndFinish() {
        Intent intent = new Intent(this, MainStatusActivity.class);
        startActivity(intent);
        finish();
    }

    public void hideSystemUi() {
        // Below API 19 a raw flag value is applied. From 19 on, immersive sticky lets a swipe show
        // the bars briefly before they hide again.
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    @Override
    public void onBackPressed() {
        // Back leaves the intro for the main screen rather than returning to whatever launched it.
        Intent intent = new Intent(this, MainStatusActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView so the content is laid out
        // fullscreen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);
        hideSystemUi();
        // Views must be bound before the pager and click listeners are set up, because both read
        // these fields.
        bindViews();
        setupPager();
        setupClickListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplied on every focus change, gained or lost, so the hidden state comes back whenever
        // the system has shown the bars.
        hideSystemUi();
    }
}
