/*
 * Lets the user edit two lists of text, particle lines and title lines, read from the "json"
 * intent extra, and sends both to the Unity object "SelectImage" when Done is pressed. onCreate
 * stores the extra and binds views. init then has loadData split the input with parseParticles and
 * parseTitles into texts and titles, and gives each list its own ParticleTextAdapter and
 * RecyclerView. On Done, buildParticleJson writes the particle section and mergeTitleJson adds the
 * title section to that same object, so input and output share the shape
 * {"_myTextData_particle":{"data":[...]},"_myTextData_Title":{"data":[...]}}.
 */
package com.example.mbitinternationalnew.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.ParticleTextAdapter;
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

public class TextEditorParticleActivity extends AppCompatActivity {

        public Context context;
        public Toolbar toolbar;
        public RecyclerView groupRecycler;
        public RecyclerView titleRecycler;
        public ImageView infoImage;
        public EditText dateInput;
        public DatePickerDialog.OnDateSetListener dateSetListener;
        public Calendar calendar;
        public AlertDialog dialog;
        public String inputJson;
        /**
         * texts and titles are the lists shown by the two adapters and serialized on Done; the two
         * backup lists receive a copy of the entries loaded at start.
         */
        public ArrayList<String> texts = new ArrayList<>(),textsBackup = new ArrayList<>() ,titles = new ArrayList<>(), titlesBackup = new ArrayList<>();
        public TextView clearButton, doneButton;


        /**
         * Static forwarder used by the date listener; it only calls updateDateText.
         */
        public static void onDateChanged(TextEditorParticleActivity textEditorActivity) {
            textEditorActivity.updateDateText();
        }

        /**
         * The particle JSON is built first and the titles are merged into it, because
         * mergeTitleJson parses the string it receives. If building fails, the "" it returns makes
         * the merge fail too and return "", and that "" is still sent. Any exception thrown here
         * skips both the send and finish(), leaving the activity open.
         */
        public void sendResultAndFinish() {
            try {
                if(texts != null ){
                    String finaJson = buildParticleJson(texts);
                    if(titles!=null){
                     finaJson = mergeTitleJson(titles,finaJson);
                    }
                    UnityPlayer.UnitySendMessage("SelectImage", "EditText", finaJson);
                    finish();
                    DebugLog.logDebug("DDD","FinalJson = " + finaJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only groupRecycler is searched, so focus moves between particle rows and never into the
         * title list. A row that is not laid out yields null, and nothing happens.
         */
        public void focusNextRow(int currentCursorPos) {
            View view = groupRecycler.getLayoutManager().findViewByPosition(currentCursorPos+1);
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

                // Both branches set equal insets, so every item gets the spacing on its left,
                // right and bottom.
                int pos = parent.getChildAdapterPosition(view);
                outRect.bottom = spacing;
                if(pos%2 == 0 ){
                    outRect.right = spacing ;
                    outRect.left = spacing ;
                }else{
                    outRect.left = spacing ;
                    outRect.right = spacing ;
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_text_editor_particle);
            context = this;
            // The extra must be read before init, because loadData works from inputJson.
            inputJson  = getIntent().getStringExtra("json");
            bindViews();
            init();
            setupListeners();
        }

        public void setupListeners() {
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
                    // The picker opens on the date in calendar: today at first, then the last
                    // picked date. dateSetListener is assigned later in this method but read only
                    // at click time.
                    new DatePickerDialog(context, dateSetListener , calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months are zero based like Calendar.MONTH, so the values are
                    // stored unchanged.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    onDateChanged(TextEditorParticleActivity.this);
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
                    sendResultAndFinish();
                }
            });
            // Clear closes without sending, discarding any edits.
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
            titleRecycler = findViewById(R.id.rv_edit_title);
            dateInput = findViewById(R.id.et_date_input);
            infoImage = findViewById(R.id.iv_info_message);
            clearButton = findViewById(R.id.tvClear);
            doneButton = findViewById(R.id.tvDone);
        }

        /**
         * Reads the array at "_myTextData_Title" then "data". getJSONObject and getJSONArray throw
         * on a missing key, so a missing section returns null rather than an empty list. Titles
         * are parsed independently of parseParticles, so input holding only the particle section
         * still loads its particles.
         */
        public ArrayList<String> parseTitles(String input) {
            ArrayList<String> textsArray = new ArrayList<>();
            if (input != null) {
                try {
                    JSONObject inputObj = new JSONObject(input);
                    JSONObject jsonObject = inputObj.getJSONObject("_myTextData_Title");
                    JSONArray textsJsonArray = (JSONArray) jsonObject.getJSONArray("data");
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
         * @param input Data in string format.
         * @return Texts of the particle "data" array, or null if the input is missing or invalid.
         */
        public ArrayList<String> parseParticles(String input) {
            // Same pattern for the "_myTextData_particle" section; e.g.
            // {"_myTextData_particle":{"data":["A","B"]}} returns [A, B], and a missing section or
            // key returns null.
            ArrayList<String> textsArray = new ArrayList<>();
            if (input != null) {
                try {
                    JSONObject inputObj = new JSONObject(input);
                    JSONObject jsonObject = inputObj.getJSONObject("_myTextData_particle");
                    JSONArray textsJsonArray = (JSONArray) jsonObject.getJSONArray("data");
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
        public String buildParticleJson(ArrayList<String> newTexts) {
            // A null or empty list still yields {"_myTextData_particle":{"data":[]}}, so the
            // section is present in every successful result; the method returns "" only if a put
            // throws.
            JSONObject datajsonObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray();
                /*
                 * Add each data into JSON array.
                 */
                if(newTexts != null && newTexts.size() > 0){
                    for (int i = 0; i < newTexts.size(); i++) {
                        jsonArray.put(newTexts.get(i));
                    }
                }
                datajsonObject.put("data",jsonArray);
                jsonObject.put("_myTextData_particle", datajsonObject);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * @param newTexts Data in ArrayList format.
         * @return JSON string.
         */
        public String mergeTitleJson(ArrayList<String> newTexts, String json) {
            // Parses json, sets its "_myTextData_Title" key to {"data":[...]} built from newTexts
            // (put replaces an existing key), and re-serializes. For titles [T1] and json
            // {"_myTextData_particle":{"data":["A"]}}, the result holds both sections. Returns ""
            // when json does not parse.
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject titleObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                /*
                 * Add each data into JSON array.
                 */
                if(newTexts != null && newTexts.size() > 0){
                    for (int i = 0; i < newTexts.size(); i++) {
                        jsonArray.put(newTexts.get(i));
                    }
                }
                titleObject.put("data",jsonArray);
                jsonObject.put("_myTextData_Title", titleObject);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Populates the particle and title lists with the JSON data received from the intent.
         */
        public void loadData()
        {
            try {
                // A null extra leaves both lists empty with no message, and the activity still
                // opens with empty editors.
                if (inputJson != null) {
                    DebugLog.logDebug("DDD",""+inputJson);
                    ArrayList<String> json = parseParticles(inputJson);
                    ArrayList<String> titleJson = parseTitles(inputJson);
                    // The particle and title sections load separately, so when one is missing
                    // (null from its parser) the other is still added.
                    if (json != null && texts != null && textsBackup != null) {
                        texts.addAll(json);
                        textsBackup.addAll(texts);
                    }
                    if(titleJson != null && titles != null && titlesBackup != null){
                        titles.addAll(titleJson);
                        titlesBackup.addAll(titles);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void showInfoDialog(String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppAlertDialog);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });
            // The dialog is stored so the OK handler can dismiss it; each call overwrites the
            // field.
            dialog = builder.create();
            dialog.show();
        }

        public final void updateDateText() {
            // Only the date field's text changes here, e.g. 5 March shows "05-March"; nothing else
            // in this class reads that text.
            DateFormat format = new SimpleDateFormat("dd-MMMM", Locale.US);
            dateInput.setText(format.format(calendar.getTime()));
        }

        public void init(){
            // calendar starts at the current date.
            calendar = Calendar.getInstance();
            // The lists are filled before the adapters are built, so the first layout shows the
            // loaded entries.
            loadData();

            groupRecycler.setLayoutManager(new LinearLayoutManager(context));
            int margin = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
            groupRecycler.addItemDecoration(new ItemSpacingDecoration(margin));
            // Each adapter wraps a different list, texts here and titles below, and
            // sendResultAndFinish serializes exactly these two lists.
            ParticleTextAdapter myEditListAdapter = new ParticleTextAdapter(texts,context,this);
            groupRecycler.setAdapter(myEditListAdapter);

            titleRecycler.setLayoutManager(new LinearLayoutManager(context));
            int margin1 = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
            titleRecycler.addItemDecoration(new ItemSpacingDecoration(margin1));
            ParticleTextAdapter titleAdapter = new ParticleTextAdapter(titles,context,this);
            titleRecycler.setAdapter(titleAdapter);
        }
}
