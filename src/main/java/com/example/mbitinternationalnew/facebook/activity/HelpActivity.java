/*
 * Shows a full-screen, swipeable help walkthrough, then hands off to FacebookMainActivity.
 * onCreate hides the system bars, binds views, sets up the pager and indicator, then wires the
 * buttons. That order matters because init and setClickListeners use fields that only bindViews
 * fills. A page-change listener swaps Next and Skip for Done on the page at index 3. Skip, Done,
 * Next and back each bump the shared clickCount on MyApplication.
 */
package com.example.mbitinternationalnew.facebook.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.app.intro.PageTransformer;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import com.example.app.intro.adapter.IntroPagerAdapter;

import me.relex.circleindicator.CircleIndicator;

public class HelpActivity extends AppCompatActivity {

    public Button skipButton, doneButton;
    public ImageButton nextButton;

    public ViewPager viewPager;
    public CircleIndicator indicator;

    public IntroPagerAdapter pagerAdapter;


    /**
     * Below API 19 a raw flag value is applied. From 19 on, sticky immersive mode hides the
     * navigation bar and lets it reappear only briefly after a swipe from the edge.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        hideSystemUi();
    }

    public final void setClickListeners() {
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                launchMainActivity();

            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                launchMainActivity();

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // From page 2, getPageTarget(1) yields 3, and the pager animates there. The
                // listener is then installed again, replacing the previous one, since the pager
                // holds a single listener set this way.
                viewPager.setCurrentItem(getPageTarget(1), true);
                setupPageChangeListener();
            }
        });
    }

    public final void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vwPager);
        skipButton = (Button) findViewById(R.id.bnSkip);
        doneButton = (Button) findViewById(R.id.bnDone);
        skipButton = (Button) findViewById(R.id.bnSkip);
        nextButton = (ImageButton) findViewById(R.id.imgNext);
        indicator = (CircleIndicator) findViewById(R.id.circularIndicator);

    }

    /**
     * Finishing after the start removes the help screen from the back stack, so back from the main
     * screen does not return here.
     */
    public final void launchMainActivity() {
        Intent intent = new Intent(HelpActivity.this, FacebookMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is full-screen from its first
        // layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_help);

        hideSystemUi();
        bindViews();
        init();
        setClickListeners();
    }

    /**
     * Adds the offset to the current index with no bounds check. ViewPager clamps setCurrentItem
     * to the adapter's range, so Next on the last page leaves it in place.
     */
    public final int getPageTarget(int i) {
        return viewPager.getCurrentItem() + i;

    }

    public final void setupPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 3 is treated as the final page: Done is shown with the same action as
                // Skip. Any other page restores Next and Skip and hides Done, including when the
                // user swipes back.
                if (position == 3) {

                    nextButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                    doneButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MyApplication.getInstance().clickCount++;
                            launchMainActivity();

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

    public final void init() {
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(pagerAdapter);
        // Attached after setAdapter so the indicator can read the page count from the pager.
        indicator.setViewPager(viewPager);
        viewPager.setPageTransformer(true, new PageTransformer(PageTransformer.Effect.FLOW));
        setupPageChangeListener();


    }

    @Override
    public void onBackPressed() {
        // Back behaves like Skip. It counts a click, opens the main screen and finishes, rather
        // than returning to whatever launched this activity.
        MyApplication.getInstance().clickCount++;
        Intent intent1 = new Intent(HelpActivity.this, FacebookMainActivity.class);
        startActivity(intent1);
        finish();
    }
}
