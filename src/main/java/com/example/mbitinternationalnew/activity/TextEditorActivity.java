/*
 * Lets the user edit a list of text lines, and optionally a day-month date, that arrive as a JSON
 * string in the "json" intent extra, then sends the edited JSON to the Unity object
 * "VideoMakerData" and closes. onCreate binds views, then init reads the extra. loadData and
 * parseTexts fill the texts list and the bDate/bMonth fields, and texts is handed to a
 * TextEditorAdapter. The date picker writes calendar, and updateDateText copies the chosen day and
 * month into bDate and bMonth. The Done button runs buildJson over texts and those fields, while
 * the Clear and back buttons close without sending anything.
 */
package com.example.mbitinternationalnew.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.TextEditorAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.DebugLog;

public class TextEditorActivity extends AppCompatActivity {

    public Context context;
    public Toolbar toolbar;
    public RecyclerView groupRecycler;
    public LinearLayout defaultDateLayout;
    public ImageView infoImage;
    public TextEditorAdapter textAdapter;
    public EditText dateInput;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public Calendar calendar;
    public AlertDialog dialog;
    public String inputJson, bDate, bMonth, defaultBdate, defaultBmonth;
    /**
     * texts is the list given to the adapter and serialized on Done; allTexts receives a copy of
     * the entries loaded at start.
     */
    public ArrayList<String> texts = new ArrayList<>(), allTexts = new ArrayList<>();
    public TextView clearButton, doneButton;


    /**
     * Static entry used by the date listener; it only forwards to updateDateText.
     */
    public static void onDateChanged(TextEditorActivity textEditorActivity) {
        textEditorActivity.updateDateText();
    }

    /**
     * Serializes the current contents of texts, the same list instance passed to the adapter in
     * init, so any edits the adapter writes into it reach Unity. finish() only schedules the
     * close, so the debug log after it still runs.
     */
    public void sendResultAndFinish() {
        String finaJson = buildJson(texts);
        UnityPlayer.UnitySendMessage("VideoMakerData", "EditText", finaJson);
        finish();
        DebugLog.logDebug("DDD","FinalJson = " + finaJson);
    }

    public void onDoneClicked() {
        sendResultAndFinish();
    }

    /**
     * findViewByPosition returns null for a row that is not currently laid out, such as one
     * scrolled off screen or past the last item, so focus only moves when the next row is on
     * screen.
     */
    public void focusNextRow(int currentCursorPos) {
        View view = groupRecycler.getLayoutManager().findViewByPosition(currentCursorPos + 1);
        if (view != null) {
            EditText editText = view.findViewById(R.id.et_row_single);
            editText.requestFocus();
        }
    }

    /**
     * Customised below method default RecyclerView.ItemDecoration
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Both parity branches set the same insets, so every item gets the spacing on its
            // left, right and bottom and none on top; for spacing 16 that is 16 px on those three
            // sides.
            int pos = parent.getChildAdapterPosition(view);
            outRect.bottom = spacing;
            if (pos % 2 == 0) {
                outRect.right = spacing;
                outRect.left = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = spacing;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);
        context = TextEditorActivity.this;
        // bindViews must run first, because init and setupListeners dereference the view fields it
        // fills.
        bindViews();
        init();
        setupListeners();
    }

    public void setupListeners() {
        // Toolbar back counts the click and closes without sending anything to Unity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                finish();
            }
        });
        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // The picker opens on the date held in calendar, which is today at first and then
                // the last picked date. dateSetListener is read at click time, so assigning it
                // further down in this method still works.
                new DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero based like Calendar.MONTH, so the values go in
                // unchanged.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                onDateChanged(TextEditorActivity.this);
            }
        };

        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                showInfoDialog("This messages will appear in video.");
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                onDoneClicked();
            }
        });
        // Clear discards the edits by closing without sending any JSON.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                finish();
            }
        });
    }

    public void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        groupRecycler = findViewById(R.id.rv_edit_group);
        groupRecycler.setNestedScrollingEnabled(false);
        defaultDateLayout = findViewById(R.id.ll_default_date);
        dateInput = findViewById(R.id.et_date_input);
        infoImage = findViewById(R.id.iv_info_message);
        clearButton = findViewById(R.id.tvClear);
        doneButton = findViewById(R.id.tvDone);
    }


    /**
     * @param input Data in string format.
     * @return Texts of the "data" array, or null if the input is missing or invalid.
     */
    public ArrayList<String> parseTexts(String input) {
        // As a side effect, bDate and bMonth are set from the input and copied into defaultBdate
        // and defaultBmonth, which buildJson falls back to. getString and getJSONArray throw when
        // a key is missing, so input lacking "Bdate", "Bmonth" or "data" yields null; if only
        // "data" is missing, the date fields are still set before the throw. Example:
        // {"Bdate":"12","Bmonth":"June","data":["Hi","Bye"]} returns [Hi, Bye].
        ArrayList<String> textsArray = new ArrayList<>();
        if (input != null) {
            try {
                JSONObject inputObj = new JSONObject(input);
                bDate = inputObj.getString("Bdate");
                bMonth = inputObj.getString("Bmonth");
                defaultBdate = bDate;
                defaultBmonth = bMonth;
                JSONArray textsJsonArray = (JSONArray) inputObj.getJSONArray("data");
                for (int i = 0; i < textsJsonArray.length(); i++) {
                    String temp = (String) textsJsonArray.getString(i);
                    textsArray.add(temp);
                }
                return textsArray;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * @param newTexts Data in ArrayList format.
     * @return JSON string.
     */
    public String buildJson(ArrayList<String> newTexts) {
        // Produces an object with "Bdate", "Bmonth" and "data", replacing a null or empty
        // bDate/bMonth with the value loaded at start. For texts [Hi, Bye] after picking 5 March,
        // the result carries data ["Hi","Bye"], Bdate "05" and Bmonth "March". Returns "" if a put
        // throws.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            /*
             * Add each data into JSON array.
             */
            for (int i = 0; i < newTexts.size(); i++) {
                jsonArray.put(newTexts.get(i));
            }
            if (bDate != null && !bDate.equals("")) {
                jsonObject.put("Bdate", bDate);
            } else {
                jsonObject.put("Bdate", defaultBdate);
            }
            if (bMonth != null && !bMonth.equals("")) {
                jsonObject.put("Bmonth", bMonth);
            } else {
                jsonObject.put("Bmonth", defaultBmonth);
            }

            jsonObject.put("data", jsonArray);
            DebugLog.logDebug("DDD","FINAL Down Json:"+jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Populates the text lists with the JSON data received from the intent.
     */
    public void loadData() {
        DebugLog.logDebug("DDD","fillDataArray() called");
        DebugLog.logDebug("DDD","InputJson = " + inputJson);
        // A missing or empty extra shows a toast, tells the Unity object "SelectMusic" to run
        // GetNullSong and calls finish(). finish() does not stop this method, so the checks below
        // still run: "" fails to parse and null takes the else branch, and each shows a second
        // toast.
        if (inputJson == null || inputJson.equals("")) {
            Toast.makeText(context, "No Text Found!", Toast.LENGTH_SHORT).show();
            UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
            finish();
        }
        if (inputJson != null) {
            ArrayList<String> json = parseTexts(inputJson);
            if (json != null) {
                // Entries are appended, so a second call would duplicate them; init calls this
                // once per onCreate.
                texts.addAll(json);
                allTexts.addAll(texts);
            } else {
                Toast.makeText(context, "No Text data!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "No Text data!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog is kept in the dialog field so the OK handler can dismiss it; each call replaces
     * the field with the newest dialog.
     */
    public void showInfoDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialog);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public final void updateDateText() {
        // Locale.US keeps English month names on any device. For 5 March the field shows
        // "05-March", and splitting at the first "-" gives bDate "05" and bMonth "March", the
        // values buildJson sends.
        DateFormat format = new SimpleDateFormat("dd-MMMM", Locale.US);
        dateInput.setText(format.format(calendar.getTime()));
        String tempString = dateInput.getText().toString();

        bDate = tempString.substring(0, tempString.indexOf("-"));
        bMonth = tempString.substring(tempString.indexOf("-") + 1, tempString.length());
    }

    public void init() {
        Intent intent = getIntent();
        inputJson = intent.getStringExtra("json");
        // calendar starts at the current date and is not seeded from Bdate/Bmonth, so the picker
        // opens on today even when a date was loaded.
        calendar = Calendar.getInstance();
        // loadData fills texts before the adapter is built, so the first layout shows the loaded
        // lines without a change notification.
        loadData();
        textAdapter = new TextEditorAdapter(texts, context, this);
        groupRecycler.setLayoutManager(new LinearLayoutManager(context));
        int margin = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
        groupRecycler.addItemDecoration(new ItemSpacingDecoration(margin));
        groupRecycler.setHasFixedSize(true);
        groupRecycler.setAdapter(textAdapter);
        // The date row is made visible and prefilled only when a Bdate was parsed and it is not
        // "0"; e.g. Bdate "12" and Bmonth "June" show "12-June".
        if(bDate != null && !bDate.equals("0")) {
            defaultDateLayout.setVisibility(View.VISIBLE);
            dateInput.setText(bDate + "-" + bMonth);
        }
    }
}
