/*
 * Shows a ten-question feedback survey in a banner-ad screen, then turns the answers into a
 * plain-text email body and hands it to an email app. onCreate binds the radio groups, question
 * labels, checkboxes and free-text field to fields, sets up the toolbar, and queues a banner ad
 * sized to the screen width. The send button in the options menu reads those fields through the
 * selectedOption*Text, checkBoxText and feedbackText helpers, each of which yields "N/A" for an
 * unanswered item. If every item is "N/A" a toast blocks sending; otherwise the report is built
 * and passed to sendFeedbackEmail. The helpers depend on onCreate having bound the views first.
 */
package com.example.videostatus.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util2.Logger;
import com.example.videostatus.util.AdRequestFactory;
import com.example.videostatus.util.setup.AppInitializer;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class FeedbackDetailedActivity extends AppCompatActivity {
    /**
     * Each selectedOption*Button field is overwritten on every call to its matching
     * selectedOption*Text helper, so it holds whichever button was checked at the last lookup, or
     * null.
     */
    RadioButton selectedOptionSixButton;
    RadioButton selectedOptionFiveButton;
    RadioButton selectedOptionFourButton;
    RadioButton selectedOptionThreeButton;
    RadioButton selectedOptionTwoButton;
    RadioButton selectedOptionOneButton;
    EditText feedbackEditText;
    CheckBox checkNineSix;
    CheckBox checkNineFive;
    CheckBox checkNineFour;
    CheckBox checkNineThree;
    CheckBox checkNineTwo;
    CheckBox checkNineOne;
    CheckBox checkEightThree;
    CheckBox checkSevenThree;
    CheckBox checkSixThree;
    CheckBox checkFiveThree;
    CheckBox checkFourThree;
    CheckBox checkThreeThree;
    CheckBox checkTwoThree;
    CheckBox checkOneThree;
    CheckBox checkFourTwo;
    CheckBox checkThreeTwo;
    CheckBox checkTwoTwo;
    CheckBox checkOneTwo;
    RadioButton optionEightFourButton;
    RadioButton optionEightThreeButton;
    RadioButton optionEightTwoButton;
    RadioButton optionEightOneButton;
    RadioButton optionSevenFourButton;
    RadioButton optionSevenThreeButton;
    RadioButton optionSevenTwoButton;
    RadioButton optionSevenOneButton;
    RadioButton optionSixFourButton;
    RadioButton optionSixThreeButton;
    RadioButton optionSixTwoButton;
    RadioButton optionSixOneButton;
    RadioButton optionFiveFourButton;
    RadioButton optionFiveThreeButton;
    RadioButton optionFiveTwoButton;
    RadioButton optionFiveOneButton;
    RadioButton optionFourFourButton;
    RadioButton optionFourThreeButton;
    RadioButton optionFourTwoButton;
    RadioButton optionFourOneButton;
    RadioButton optionOneTwoButton;
    RadioButton optionOneOneButton;
    TextView questionTenText;
    TextView questionNineText;
    TextView questionEightText;
    TextView questionSevenText;
    TextView questionSixText;
    TextView questionFiveText;
    TextView questionFourText;
    TextView questionThreeText;
    TextView questionTwoText;
    TextView questionOneText;
    RadioGroup answerGroupSix;
    RadioGroup answerGroupFive;
    RadioGroup answerGroupFour;
    RadioGroup answerGroupThree;
    RadioGroup answerGroupTwo;
    RadioGroup answerGroupOne;
    Toolbar toolbar;
    /**
     * Rebuilt from scratch on each successful send click; starts empty.
     */
    String feedbackMessage = "";
    /**
     * Parent of the banner; its layout params are cast to LinearLayout.LayoutParams in onCreate,
     * so it must sit inside a LinearLayout in the layout.
     */
    private FrameLayout adContainer;
    /**
     * Stays null until the Runnable posted in onCreate runs.
     */
    private AdView bannerAd;
    private AdSize adSize;


    /**
     * Builds an ACTION_SENDTO intent with a bare "mailto:" URI plus recipient, subject and body
     * extras, and always routes it through a chooser titled by R.string.send_email so the user
     * picks the app each time.
     */
    private void sendFeedbackEmail(String text) {
        try {


            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@statusstudio.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Status Studio Feedback");
            emailIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(emailIntent, FeedbackDetailedActivity.this.getString(R.string.send_email)));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * getCheckedRadioButtonId returns -1 when nothing in answerGroupOne is checked, findViewById
     * finds no view for that id, and the method falls through to "N/A". A real option whose text
     * is "N/A" would look unanswered to the send check.
     */
    private String selectedOptionOneText() {
        selectedOptionOneButton = (RadioButton) findViewById(answerGroupOne.getCheckedRadioButtonId());
        if (selectedOptionOneButton != null) {
            return selectedOptionOneButton.getText().toString();
        }
        return "N/A";
    }

    /**
     * Same lookup as selectedOptionOneText, for answerGroupTwo; its result fills question four in
     * the report.
     */
    private String selectedOptionTwoText() {
        selectedOptionTwoButton = (RadioButton) findViewById(answerGroupTwo.getCheckedRadioButtonId());
        if (selectedOptionTwoButton != null) {
            return selectedOptionTwoButton.getText().toString();
        }
        return "N/A";
    }

    /**
     * Same lookup for answerGroupThree; fills question five.
     */
    private String selectedOptionThreeText() {
        selectedOptionThreeButton = (RadioButton) findViewById(answerGroupThree.getCheckedRadioButtonId());
        if (selectedOptionThreeButton != null) {
            return selectedOptionThreeButton.getText().toString();
        }
        return "N/A";
    }

    /**
     * Same lookup for answerGroupFour; fills question six.
     */
    private String selectedOptionFourText() {
        selectedOptionFourButton = (RadioButton) findViewById(answerGroupFour.getCheckedRadioButtonId());
        if (selectedOptionFourButton != null) {
            return selectedOptionFourButton.getText().toString();
        }
        return "N/A";
    }

    /**
     * Same lookup for answerGroupFive; fills question seven.
     */
    private String selectedOptionFiveText() {
        selectedOptionFiveButton = (RadioButton) findViewById(answerGroupFive.getCheckedRadioButtonId());
        if (selectedOptionFiveButton != null) {
            return selectedOptionFiveButton.getText().toString();
        }
        return "N/A";
    }

    /**
     * Same lookup for answerGroupSix; fills question eight.
     */
    private String selectedOptionSixText() {
        selectedOptionSixButton = (RadioButton) findViewById(answerGroupSix.getCheckedRadioButtonId());
        if (selectedOptionSixButton != null) {
            return selectedOptionSixButton.getText().toString();
        }
        return "N/A";
    }

    /**
     * The emptiness test trims, but the returned text does not: "   " gives "N/A", while " ok " is
     * returned as " ok " with its spaces.
     */
    private String feedbackText() {

        if (feedbackEditText.getText().toString().trim().length() > 0) {
            return feedbackEditText.getText().toString();
        }


        return "N/A";
    }

    /**
     * Returns the checkbox's own label when ticked, so the report shows the answer wording rather
     * than a yes/no flag.
     */
    private String checkBoxText(CheckBox checkBox) {

        if (checkBox.isChecked()) {
            return checkBox.getText().toString();
        } else {
            return "N/A";
        }
    }


    /**
     * Finishes the activity, then lets the default back handling run as well.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * AppInitializer.initialize runs before super.onCreate and before the layout is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppInitializer.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detailed);
        // Everything after setContentView shares one try: an exception part-way is printed and the
        // remaining steps are skipped, so views bound after the failing step stay null.
        try {


            // Above Honeycomb but below KitKat a raw flag value is applied; from KitKat on the
            // navigation bar is hidden in sticky immersive mode, so a swipe shows it only briefly.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {

                View decorView = getWindow().getDecorView();
                int uiOptions = 8;
                decorView.setSystemUiVisibility(uiOptions);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }

            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);


            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            // During onCreate the container has not been measured, so getWidth normally returns 0
            // and the fallback below takes the full screen width.
            float adWidthPixels = adContainer.getWidth();


            // Container not laid out yet: fall back to the screen width
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            // Converts pixels to density-independent units: 1080 px at density 3.0 gives an
            // adWidth of 360.
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.a(this, adWidth);

            LinearLayout.LayoutParams adContainerParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            adContainerParams.height = adSize.a(this);
            adContainer.setLayoutParams(adContainerParams);

            // Posting defers the AdView creation until after the current message-queue work,
            // including the rest of onCreate, has finished.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new AdView is created on each run, tied to this activity as its
                        // context.
                        bannerAd = new AdView(FeedbackDetailedActivity.this);

                        // The listener only logs; a failed load is not retried and the container
                        // stays without an ad.
                        bannerAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                Logger.log("Ads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.log("Ads", "onAdFailedToLoad");
                            }
                        });

                        bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

                        // Clearing first guarantees the container holds only this one banner.
                        adContainer.removeAllViews();
                        adContainer.addView(bannerAd);
                        // Ad unit id and size are both set before loadAd, which the Mobile Ads SDK
                        // requires for a load to proceed.
                        bannerAd.setAdSize(adSize);

                        // A fresh request is built from this activity by AdRequestFactory for the
                        // single load below.
                        AdRequestFactory adRequestFactory = new AdRequestFactory();
                        AdRequest adRequest = adRequestFactory.create(FeedbackDetailedActivity.this);

                        bannerAd.loadAd(adRequest);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            // Binds every survey view by id; an id missing from the layout gives null here and
            // only fails later, when the send click reads that view.
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            answerGroupOne = (RadioGroup) findViewById(R.id.rgOne);
            answerGroupTwo = (RadioGroup) findViewById(R.id.rgTwo);
            answerGroupThree = (RadioGroup) findViewById(R.id.rgThree);
            answerGroupFour = (RadioGroup) findViewById(R.id.rgFour);
            answerGroupFive = (RadioGroup) findViewById(R.id.rgFive);
            answerGroupSix = (RadioGroup) findViewById(R.id.rgSix);

            questionOneText = (TextView) findViewById(R.id.tvQueOne);
            questionTwoText = (TextView) findViewById(R.id.tvQueTwo);
            questionThreeText = (TextView) findViewById(R.id.tvQueThree);
            questionFourText = (TextView) findViewById(R.id.tvQueFour);
            questionFiveText = (TextView) findViewById(R.id.tvQueFive);
            questionSixText = (TextView) findViewById(R.id.tvQueSix);
            questionSevenText = (TextView) findViewById(R.id.tvQueSeven);
            questionEightText = (TextView) findViewById(R.id.tvQueEight);
            questionNineText = (TextView) findViewById(R.id.tvQueNine);
            questionTenText = (TextView) findViewById(R.id.tvQueTen);

            optionOneOneButton = (RadioButton) findViewById(R.id.rbQOneOne);
            optionOneTwoButton = (RadioButton) findViewById(R.id.rbQOneTwo);

            optionFourOneButton = (RadioButton) findViewById(R.id.rbFourOne);
            optionFourTwoButton = (RadioButton) findViewById(R.id.rbFourTwo);
            optionFourThreeButton = (RadioButton) findViewById(R.id.rbFourThree);
            optionFourFourButton = (RadioButton) findViewById(R.id.rbFourFour);

            optionFiveOneButton = (RadioButton) findViewById(R.id.rbFiveOne);
            optionFiveTwoButton = (RadioButton) findViewById(R.id.rbFiveTwo);
            optionFiveThreeButton = (RadioButton) findViewById(R.id.rbFiveThree);
            optionFiveFourButton = (RadioButton) findViewById(R.id.rbFiveFour);

            optionSixOneButton = (RadioButton) findViewById(R.id.rbSixOne);
            optionSixTwoButton = (RadioButton) findViewById(R.id.rbSixTwo);
            optionSixThreeButton = (RadioButton) findViewById(R.id.rbSixThree);
            optionSixFourButton = (RadioButton) findViewById(R.id.rbSixFour);

            optionSevenOneButton = (RadioButton) findViewById(R.id.rbSevenOne);
            optionSevenTwoButton = (RadioButton) findViewById(R.id.rbSevenTwo);
            optionSevenThreeButton = (RadioButton) findViewById(R.id.rbSevenThree);
            optionSevenFourButton = (RadioButton) findViewById(R.id.rbSevenFour);

            optionEightOneButton = (RadioButton) findViewById(R.id.rbEightOne);
            optionEightTwoButton = (RadioButton) findViewById(R.id.rbEightTwo);
            optionEightThreeButton = (RadioButton) findViewById(R.id.rbEightThree);
            optionEightFourButton = (RadioButton) findViewById(R.id.rbEightFour);


            // Checkbox groups map to questions in the report: the *Two boxes answer question two,
            // the *Three boxes question three, and the Nine boxes question nine.
            checkOneTwo = (CheckBox) findViewById(R.id.cbAnsOneTwo);
            checkTwoTwo = (CheckBox) findViewById(R.id.cbAnsTwoTwo);
            checkThreeTwo = (CheckBox) findViewById(R.id.cbAnsThreeTwo);
            checkFourTwo = (CheckBox) findViewById(R.id.cbAnsFourTwo);

            checkOneThree = (CheckBox) findViewById(R.id.cbOneThree);
            checkTwoThree = (CheckBox) findViewById(R.id.cbTwoThree);
            checkThreeThree = (CheckBox) findViewById(R.id.cbThreeThree);
            checkFourThree = (CheckBox) findViewById(R.id.cbFourThree);
            checkFiveThree = (CheckBox) findViewById(R.id.cbFiveThree);
            checkSixThree = (CheckBox) findViewById(R.id.cbSixThree);
            checkSevenThree = (CheckBox) findViewById(R.id.cbSevenThree);
            checkEightThree = (CheckBox) findViewById(R.id.cbEightThree);

            checkNineOne = (CheckBox) findViewById(R.id.cbAnsNineOne);
            checkNineTwo = (CheckBox) findViewById(R.id.cbAnsNineTwo);
            checkNineThree = (CheckBox) findViewById(R.id.cbAnsNineThree);
            checkNineFour = (CheckBox) findViewById(R.id.cbAnsNineFour);
            checkNineFive = (CheckBox) findViewById(R.id.cbAnsNineFive);
            checkNineSix = (CheckBox) findViewById(R.id.cbAnsNineSix);


            // Free-text answer for question ten, read through feedbackText.
            feedbackEditText = (EditText) findViewById(R.id.edtTen);


            // The toolbar becomes the action bar before its title view is searched, so the title
            // TextView can exist among its children.
            setSupportActionBar(toolbar);
            c().a().a(true);

            applyToolbarTitleFont();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scans only the toolbar's direct children for a TextView whose text equals the toolbar title,
     * sets it to 18 sp with a font loaded from the app's assets, and stops at the first match. If
     * no child matches, nothing changes; a missing font asset throws into onCreate's catch.
     */
    private void applyToolbarTitleFont() {
        int childCount = toolbar.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = toolbar.getChildAt(i);

            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (textView.getText().equals(toolbar.getTitle())) {

                    textView.setTextSize(18);
                    Typeface typeface = Typeface.createFromAsset(
                            getAssets(),
                            "fonts/OpenSans_Regular.ttf");
                    textView.setTypeface(typeface);

                    break;
                }
            }
        }
    }

    /**
     * The menu_send item's action view must be a Button because of the cast; the menu is reported
     * as shown (true) even when setup throws.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            getMenuInflater().inflate(R.menu.feedback_menu_activity, menu);
            Button btnSendFeedback = (Button) menu.findItem(R.id.menu_send).getActionView();
            btnSendFeedback.setGravity(Gravity.CENTER);
            btnSendFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sending is refused only when all 25 items read "N/A". The && chain stops at
                    // the first answered item, so ticking just checkNineThree makes the condition
                    // false and the email goes out. Each selectedOption*Text call here also
                    // refreshes its selectedOption*Button field.
                    if (selectedOptionOneText().equals("N/A") && checkBoxText(checkOneTwo).equals("N/A") && checkBoxText(checkTwoTwo).equals("N/A") && checkBoxText(checkThreeTwo).equals("N/A") && checkBoxText(checkFourTwo).equals("N/A") && checkBoxText(checkOneThree).equals("N/A") && checkBoxText(checkTwoThree).equals("N/A") && checkBoxText(checkThreeThree).equals("N/A") && checkBoxText(checkFourThree).equals("N/A") && checkBoxText(checkFiveThree).equals("N/A") && checkBoxText(checkSixThree).equals("N/A") && checkBoxText(checkSevenThree).equals("N/A") && checkBoxText(checkEightThree).equals("N/A") && checkBoxText(checkNineOne).equals("N/A") && checkBoxText(checkNineTwo).equals("N/A") && checkBoxText(checkNineThree).equals("N/A") && checkBoxText(checkNineFour).equals("N/A") && checkBoxText(checkNineFive).equals("N/A") && checkBoxText(checkNineSix).equals("N/A") && selectedOptionTwoText().equals("N/A") && selectedOptionThreeText().equals("N/A") && selectedOptionFourText().equals("N/A") && selectedOptionFiveText().equals("N/A") && selectedOptionSixText().equals("N/A") && feedbackText().equals("N/A")) {
                        Toast.makeText(FeedbackDetailedActivity.this, "Empty Feedback Not Allowed!", Toast.LENGTH_SHORT).show();
                    } else {

                        // Each question's label is followed by a blank line and its answer
                        // indented four spaces. Multi-choice answers list every box, unticked ones
                        // as "N/A", joined by " , " with " And " before the last; for question two
                        // with only the second box ticked that gives "N/A , <label> , N/A And
                        // N/A".
                        feedbackMessage = "Status Studio Feedback Detailed...\n\n"
                                + questionOneText.getText().toString() + "\n\n    " + selectedOptionOneText()
                                + "\n\n" + questionTwoText.getText().toString() + "\n\n    " + checkBoxText(checkOneTwo)
                                + " , " + checkBoxText(checkTwoTwo) + " , " + checkBoxText(checkThreeTwo)
                                + " And " + checkBoxText(checkFourTwo)
                                + "\n\n" + questionThreeText.getText().toString() + "\n\n    " + checkBoxText(checkOneThree)
                                + " , " + checkBoxText(checkTwoThree) + " , " + checkBoxText(checkThreeThree)
                                + " , " + checkBoxText(checkFourThree) + " , " + checkBoxText(checkFiveThree)
                                + " , " + checkBoxText(checkSixThree) + " , " + checkBoxText(checkSevenThree)
                                + " And " + checkBoxText(checkEightThree)
                                + "\n\n" + questionFourText.getText().toString() + "\n\n    " + selectedOptionTwoText()
                                + "\n\n" + questionFiveText.getText().toString() + "\n\n    " + selectedOptionThreeText()
                                + "\n\n" + questionSixText.getText().toString() + "\n\n    " + selectedOptionFourText()
                                + "\n\n" + questionSevenText.getText().toString() + "\n\n    " + selectedOptionFiveText()
                                + "\n\n" + questionEightText.getText().toString() + "\n\n    " + selectedOptionSixText()
                                + "\n\n" + questionNineText.getText().toString() + "\n\n    " + checkBoxText(checkNineOne)
                                + " , " + checkBoxText(checkNineTwo) + " , " + checkBoxText(checkNineThree)
                                + " , " + checkBoxText(checkNineFour) + " , " + checkBoxText(checkNineFive)
                                + " And " + checkBoxText(checkNineSix)
                                + "\n\n" + questionTenText.getText().toString() + "\n\n    " + feedbackText()
                                + "\n\n";

                        // The finished text becomes the email body; sendFeedbackEmail adds its own
                        // recipient and subject.
                        sendFeedbackEmail(feedbackMessage);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * The toolbar's up button (android.R.id.home) goes through onBackPressed, which finishes the
     * activity; super still runs for every item, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }



}
