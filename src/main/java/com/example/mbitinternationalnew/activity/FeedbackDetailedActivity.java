/*
 * Collects a feedback survey from one radio group, two groups of checkboxes and a free-text field,
 * and stores the answers as a UserFeedBackModel in Firebase Realtime Database. onCreate must run
 * bindViews, then init, then setupListeners, because the later steps read the views bound first.
 * Pressing submit rejects an entirely empty form; otherwise it fills feedbackModel with a name,
 * the app version, a timestamp and each answered question's wording and answers, then calls
 * openFeedback. openFeedback takes the email from preferences or launches an account picker whose
 * result comes back through onActivityResult. Both paths end in sendFeedback, which adds the
 * email, writes the model and closes the screen.
 */
package com.example.mbitinternationalnew.activity;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.UserFeedBackModel;
import com.fogg.photovideomaker.R;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import app.util2.DebugLog;
import app.util2.PrefsStore;

public class FeedbackDetailedActivity extends AppCompatActivity {

    private Toolbar toolbar;
    RadioGroup radioGroup;
    RadioButton selectedRadio;

    /**
     * Question labels whose on-screen text is copied into the model as the question wording;
     * cancelButton and submitButton are plain TextViews used as buttons.
     */
    TextView question1View, question2View, question3View, question11View, cancelButton, submitButton;
    /**
     * Second-question options; the words in each name match its layout id in bindViews, and each
     * box is read only through its matching *Text helper below.
     */
    CheckBox answerOneTwoBox, answerTwoTwoBox, answerThreeTwoBox, answerFourTwoBox, answerEightTwoBox, answerNineTwoBox, answerSevenTwoBox, answerFiveTwoBox, answerThreeElevenBox, answerThreeTenBox;
    /**
     * Third-question options, joined into the Q3 answer in the order used by the submit handler.
     */
    CheckBox birthdayCheckBox, loveCheckBox, sadCheckBox, friendshipCheckBox, festivalCheckBox, patrioticCheckBox, godCheckBox, kidsCheckBox, dialogueCheckBox, wishesCheckBox, weddingCheckBox, allCategoriesCheckBox;
    EditText feedbackEditText;
    RadioButton radioOneOne, radioOneTwo;

    /**
     * Set from preferences in openFeedback or from the account picker in onActivityResult, then
     * copied into the model by sendFeedback.
     */
    String userEmail;
    /**
     * Created once in init and filled in place by the submit handler, so a value from an earlier
     * submit in the same activity stays unless a later submit overwrites it.
     */
    UserFeedBackModel feedbackModel;
    /**
     * Never reassigned, so it stays empty; openFeedback only writes it to the debug log.
     */
    String feedbackMessage = "";

    @Override
    public void onBackPressed() {
        // Counts the back press in the application-wide counter before leaving; the toolbar up
        // arrow also routes here.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detailed);
        // init and setupListeners dereference views that bindViews looks up, so moving either call
        // before it would throw a NullPointerException.
        bindViews();
        init();
        setupListeners();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the up arrow enabled in init, and it goes through onBackPressed
        // so the counter update is shared.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Scans the toolbar's child views for the TextView whose text equals the current title and
     * sets it to 18sp; it stops at the first match and does nothing if no child matches.
     */
    public void adjustTitleSize() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                CharSequence title = toolbar.getTitle();
                if (textView.getText().equals(title)) {
                    textView.setTextSize(18);
                    break;
                }
            }
        }
    }
    private void init() {
        setSupportActionBar(toolbar);
        // setSupportActionBar just above makes getSupportActionBar non-null here, and the up arrow
        // feeds the home case in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        adjustTitleSize();
        // The single model instance that the submit handler fills and sendFeedback writes.
        feedbackModel = new UserFeedBackModel();
    }

    private void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted before validation, so rejected empty submits are counted too.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Every helper returns "" for an unanswered control, so the form is rejected only
                // when all 24 inputs are unchecked or blank; selectedRadioText also refreshes
                // selectedRadio as a side effect.
                if (selectedRadioText().equals("") && birthdayText().equals("") && answerOneTwoText().equals("") && twoTwoText().equals("")
                        && threeTwoText().equals("") && fourTwoText().equals("") && eightTwoText().equals("") && nineTwoText().equals("") && sevenTwoText().equals("")
                        && fiveTwoText().equals("") && feedbackText().equals("") && threeElevenText().equals("") && threeTenText().equals("")
                        && loveText().equals("") && sadText().equals("") && friendshipText().equals("") && festivalText().equals("") && patrioticText().equals("")
                        && godText().equals("") && kidsText().equals("") && dialogueText().equals("") && wishesText().equals("") && weddingText().equals("")
                        && allCategoriesText().equals("")) {

                    Toast.makeText(FeedbackDetailedActivity.this, "Empty Feedback Not Allowed!", Toast.LENGTH_SHORT).show();
                } else {

                    // The name is a fixed label, not taken from user input.
                    feedbackModel.setName("Mbit Music");
                    // versionName is read from the installed package; if the lookup fails, the
                    // version is left unset and submission continues.
                    try {
                        PackageInfo pInfo = FeedbackDetailedActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                        String version = pInfo.versionName;
                        feedbackModel.setVersion(version);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Formats with the default locale and time zone; the resulting string is
                    // stored as-is in the model's date field.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date date = new Date();
                    feedbackModel.setDate(dateFormat.format(date).toString());

                    // Question wording and answer are stored only when a radio button is checked,
                    // so an unanswered first question leaves the Q1 fields untouched.
                    if (!selectedRadioText().equals("") ) {
                        feedbackModel.setQ1(question1View.getText().toString());
                        feedbackModel.setQ1a(selectedRadioText());
                    }

                    if (!answerOneTwoText().equals("") || !twoTwoText().equals("") || !threeTwoText().equals("")
                            || !fourTwoText().equals("") || !fiveTwoText().equals("") || !sevenTwoText().equals("")
                            || !eightTwoText().equals("") || !nineTwoText().equals("") || !threeTenText().equals("") || !threeElevenText().equals("")) {
                        feedbackModel.setQ2(question2View.getText().toString());

                        // Joins all ten values with ", " in a fixed order, empty ones included, so
                        // unchecked boxes leave empty slots; with only the first box checked and
                        // labelled A, the result is A followed by nine separators, the last one
                        // just before the empty final value.
                        String StringBufferString = new StringBuilder()
                                .append(answerOneTwoText()).append(", ")
                                .append(twoTwoText()).append(", ")
                                .append(threeTwoText()).append(", ")
                                .append(fourTwoText()).append(", ")
                                .append(fiveTwoText()).append(", ")
                                .append(sevenTwoText()).append(", ")
                                .append(eightTwoText()).append(", ")
                                .append(threeElevenText()).append(", ")
                                .append(threeTenText()).append(", ")
                                .append(nineTwoText())
                                .toString()
                                ;
                        StringBuffer sb = new StringBuffer(StringBufferString);
                        // Drops exactly one final character, whatever it is; when the last value
                        // is empty the text ends in ", ", so the trailing space goes and a final
                        // comma remains.
                        String finalSBString = sb.substring(0, sb.length()-1);

                        DebugLog.logError("FEEDBACK", "StringBuffer : " + finalSBString.toString());
                        feedbackModel.setQ2a(finalSBString);
                    }

                    if (!birthdayText().equals("") || !loveText().equals("") || !sadText().equals("") || !friendshipText().equals("")
                            || !festivalText().equals("") || !patrioticText().equals("") || !godText().equals("")
                            || !kidsText().equals("") || !dialogueText().equals("")
                            || !wishesText().equals("") || !weddingText().equals("") || !allCategoriesText().equals("")) {
                        // Built the same way as the Q2 answer, but over the twelve category
                        // values; the one-character trim below behaves the same.
                        feedbackModel.setQ3(question3View.getText().toString());

                        String StringBufferString = new StringBuilder()
                                .append(birthdayText()).append(", ")
                                .append(loveText()).append(", ")
                                .append(sadText()).append(", ")
                                .append(friendshipText()).append(", ")
                                .append(festivalText()).append(", ")
                                .append(patrioticText()).append(", ")
                                .append(godText()).append(", ")
                                .append(kidsText()).append(", ")
                                .append(dialogueText()).append(", ")
                                .append(wishesText()).append(", ")
                                .append(weddingText()).append(", ")
                                .append(allCategoriesText())
                                .toString()
                                ;
                        StringBuffer sb = new StringBuffer(StringBufferString);
                        String finalSBString = sb.substring(0, sb.length()-1);

                        DebugLog.logError("FEEDBACK", "StringBuffer : " + finalSBString.toString());
                        feedbackModel.setQ3a(finalSBString);
                    }

                    // feedbackText returns the untrimmed text whenever anything besides whitespace
                    // was typed.
                    if (!feedbackText().equals("")) {
                        feedbackModel.setQ4(question11View.getText().toString());
                        feedbackModel.setQ4a(feedbackText());
                    }

                    // feedbackMessage is empty; the call's work is obtaining an email and starting
                    // the send.
                    openFeedback(feedbackMessage);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel counts the click and closes the screen without sending anything.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                finish();
            }
        });
    }

    /**
     * Must run first in onCreate, because every later method reads these fields without null
     * checks.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        radioGroup = findViewById(R.id.rgOne);
        cancelButton = findViewById(R.id.tvCancelFeedback);
        submitButton = findViewById(R.id.tvSubmitFeedback);

        question1View = findViewById(R.id.tvQueOne);
        question2View = findViewById(R.id.tvQueTwo);
        question3View = findViewById(R.id.tvQueThree);
        question11View = findViewById(R.id.tvQueEleven);

        radioOneOne = findViewById(R.id.rbQOneOne);
        radioOneTwo = findViewById(R.id.rbQOneTwo);

        answerOneTwoBox = findViewById(R.id.cbAnsOneTwo);
        answerTwoTwoBox = findViewById(R.id.cbAnsTwoTwo);
        answerThreeTwoBox = findViewById(R.id.cbAnsThreeTwo);
        answerFourTwoBox = findViewById(R.id.cbAnsFourTwo);
        answerEightTwoBox = findViewById(R.id.cbAnsEightTwo);
        answerNineTwoBox = findViewById(R.id.cbAnsNineTwo);
        answerSevenTwoBox = findViewById(R.id.cbAnsSevenTwo);
        answerFiveTwoBox = findViewById(R.id.cbAnsFiveTwo);
        answerThreeElevenBox = findViewById(R.id.cbAnsThreeEleven);
        answerThreeTenBox = findViewById(R.id.cbAnsThreeten);
        birthdayCheckBox = findViewById(R.id.cbAnsBirthday);
        loveCheckBox = findViewById(R.id.cbAnsLove);
        sadCheckBox = findViewById(R.id.cbAnsSad);
        friendshipCheckBox = findViewById(R.id.cbAnsFriendship);
        festivalCheckBox = findViewById(R.id.cbAnsFestival);
        patrioticCheckBox = findViewById(R.id.cbAnsPatriotic);
        godCheckBox = findViewById(R.id.cbAnsGod);
        kidsCheckBox = findViewById(R.id.cbAnsKids);
        dialogueCheckBox = findViewById(R.id.cbAnsDialogue);
        wishesCheckBox = findViewById(R.id.cbAnsWishes);
        weddingCheckBox = findViewById(R.id.cbAnsWedding);
        allCategoriesCheckBox = findViewById(R.id.cbAnsAllCategories);
        feedbackEditText = findViewById(R.id.edtEleven);
    }

    /**
     * Each helper from here down returns its checkbox label when the box is checked and ""
     * otherwise; the empty string is the unanswered signal that the submit handler tests, and the
     * joins keep it as an empty slot.
     */
    private String threeElevenText() {
        if (answerThreeElevenBox.isChecked()) {
            return answerThreeElevenBox.getText().toString();
        } else {
            return "";
        }
    }

    private String threeTenText() {
        if (answerThreeTenBox.isChecked()) {
            return answerThreeTenBox.getText().toString();
        } else {
            return "";
        }
    }

    private String fiveTwoText() {
        if (answerFiveTwoBox.isChecked()) {
            return answerFiveTwoBox.getText().toString();
        } else {
            return "";
        }
    }

    private String sevenTwoText() {
        if (answerSevenTwoBox.isChecked()) {
            return answerSevenTwoBox.getText().toString();
        } else {
            return "";
        }
    }

    private String nineTwoText() {
        if (answerNineTwoBox.isChecked()) {
            return answerNineTwoBox.getText().toString();
        } else {
            return "";
        }
    }

    private String eightTwoText() {
        if (answerEightTwoBox.isChecked()) {
            return answerEightTwoBox.getText().toString();
        } else {
            return "";
        }
    }

    private String fourTwoText() {
        if (answerFourTwoBox.isChecked()) {
            return answerFourTwoBox.getText().toString();
        } else {
            return "";
        }
    }

    private String threeTwoText() {
        if (answerThreeTwoBox.isChecked()) {
            return answerThreeTwoBox.getText().toString();
        } else {
            return "";
        }
    }

    private String twoTwoText() {
        if (answerTwoTwoBox.isChecked()) {
            return answerTwoTwoBox.getText().toString();
        } else {
            return "";
        }
    }

    private String answerOneTwoText() {
        if (answerOneTwoBox.isChecked()) {
            return answerOneTwoBox.getText().toString();
        } else {
            return "";
        }
    }

    private String loveText() {
        if (loveCheckBox.isChecked()) {
            return loveCheckBox.getText().toString();
        } else {
            return "";
        }
    }

    private String sadText() {
        if (sadCheckBox.isChecked()) {
            return sadCheckBox.getText().toString();
        } else {
            return "";
        }
    }
    private String birthdayText(){
        if (birthdayCheckBox.isChecked()) {
            return birthdayCheckBox.getText().toString();
        } else {
            return "";
        }
    }
    private String friendshipText() {
        if (friendshipCheckBox.isChecked()) {
            return friendshipCheckBox.getText().toString();
        } else {
            return "";
        }
    }

    private String festivalText() {
        if (festivalCheckBox.isChecked()) {
            return festivalCheckBox.getText().toString();
        } else {
            return "";
        }
    }

    private String patrioticText() {
        if (patrioticCheckBox.isChecked()) {
            return patrioticCheckBox.getText().toString();
        } else {
            return "";
        }
    }

    private String godText() {
        if (godCheckBox.isChecked()) {
            return godCheckBox.getText().toString();
        } else {
            return "";
        }
    }

    private String dialogueText() {
        if (dialogueCheckBox.isChecked()) {
            return dialogueCheckBox.getText().toString();
        } else {
            return "";
        }
    }

    private String kidsText() {
        if (kidsCheckBox.isChecked()) {
            return kidsCheckBox.getText().toString();
        } else {
            return "";
        }
    }

    private String wishesText() {
        if (wishesCheckBox.isChecked()) {
            return wishesCheckBox.getText().toString();
        } else {
            return "";
        }
    }

    private String weddingText() {
        if (weddingCheckBox.isChecked()) {
            return weddingCheckBox.getText().toString();
        } else {
            return "";
        }
    }

    private String allCategoriesText(){
        if (allCategoriesCheckBox.isChecked()) {
            return allCategoriesCheckBox.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Called only after userEmail has been resolved, either directly from openFeedback or from
     * onActivityResult.
     */
    private void sendFeedback() {
        feedbackModel.setEmail(userEmail);

        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        String dataKey = "not_found";
        try {
            // The key is the current time to the second in the default locale, so two submissions
            // in the same second target the same child and setValue replaces what is there; if
            // formatting throws, the fixed key "not_found" is used.
            SimpleDateFormat simpleDate = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
            dataKey = simpleDate.format(new Date());
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // setValue serializes the model into that node and returns a Task, and the listeners
        // report the outcome with a toast and a log line.
        database.child("MBitUserFeedBackV97").child(dataKey)
                .setValue(feedbackModel)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(FeedbackDetailedActivity.this, "Feedback successfully send.", Toast.LENGTH_SHORT).show();
                        DebugLog.logDebug("feedback", "feedback send successfully");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(FeedbackDetailedActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();

                DebugLog.logDebug("feedback", "feedback not send successfully " + e.getMessage());
                finish();
            }
        });
        // The activity finishes as soon as the write is started, without waiting for either
        // listener, so the toasts appear after the screen has begun closing.
        finish();
    }

    /**
     * Blank or whitespace-only input counts as no answer; any other input is returned without
     * trimming.
     */
    private String feedbackText() {
        if(feedbackEditText.getText().toString().trim().length() > 0) {
            return feedbackEditText.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * When nothing is checked the returned id matches no view, the lookup yields null and "" is
     * returned.
     */
    private String selectedRadioText() {
        // get selected radio button from radioGroup
        int selectedId = radioGroup.getCheckedRadioButtonId();

        // find the radiobutton by returned id
        selectedRadio = findViewById(selectedId);

        if (selectedRadio != null) {
            return selectedRadio.getText().toString();
        } else {
            return "";
        }


    }

    private void openFeedback(String message) {
        // message is only logged and takes no other part in sending.
        DebugLog.logError("BODYY", "openFeedback" + message);
        // Analytics logging has its own try so that a failure there cannot stop the send below.
        try {
            //logEvent when feedback button click
            MyApplication.getInstance().logEvent("feedback_done", new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // The preference default doubles as the no-email marker; a stored email skips the
            // picker, otherwise request code 1 is started and sending continues in
            // onActivityResult.
            userEmail = PrefsStore.forSlideshow(this).getString("pref_key_email_id", "no_email_id");
            if (userEmail.equalsIgnoreCase("no_email_id")) {
                Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions());
                startActivityForResult(intent, 1);
            } else {
                sendFeedback();
            }
        } catch (Exception e) {
            // Any exception here is only printed, and nothing is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker request that openFeedback starts with code 1; a cancelled picker
        // sends nothing and leaves the screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String userEmail = null;
            try {
                // The chosen account name is used as the email; it is stored on the field and
                // saved to preferences so later submits skip the picker, and if reading it throws,
                // the field keeps its earlier value.
                userEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                this.userEmail = userEmail;
                PrefsStore.forSlideshow(this).saveString("pref_key_email_id", userEmail);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whether or not the email could be read from the result.
            sendFeedback();

            DebugLog.logDebug("feedback", "Account  " + userEmail);
        }
    }
}
