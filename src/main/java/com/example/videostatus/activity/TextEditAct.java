/*
 * Lets the user edit a list of text lines and pick a day and month, then hands the result to the
 * Unity player as JSON. onCreate reads a JSON string from the intent extra "JsonStr" through
 * parseJson, which sets the day and month fields and fills the list shown in the RecyclerView, and
 * it then snapshots that list into itemsCopy. The date picker rewrites day and month. The done
 * button runs sendResult, which serialises the list and date through buildJson, sends them with
 * UnitySendMessage and closes the activity. Back or the home arrow instead sends a different Unity
 * message and closes.
 */
package com.example.videostatus.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.font.context.wrapper.FontContextWrapper;
import com.example.videostatus.adapter.EditItemAdapter;
import app.util2.Logger;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextEditAct extends AppCompatActivity {

    private Toolbar      toolbar;
    public  RecyclerView recyclerView;
    /**
     * Lines being edited; the same instance is given to EditItemAdapter and later serialised, so
     * it is filled before the adapter is created.
     */
    private ArrayList<String> items         = new ArrayList<>();
    /**
     * Snapshot of the lines as loaded, which buildJson uses to fill any line left empty at the
     * same index.
     */
    private ArrayList<String> itemsCopy     = new ArrayList<>();
    /**
     * Day and month as loaded from the intent JSON; buildJson uses them only when day or month is
     * empty.
     */
    private String            savedDay;
    private String            savedMonth;
    /**
     * Current day and month strings, set from the intent JSON and overwritten by each date picker
     * selection.
     */
    String day;
    String month ;

    /**
     * Most recently shown info dialog; the OK button dismisses whatever this field holds.
     */
    private AlertDialog      dialog;
    /**
     * Starts at the current date and is moved by each picker selection; both the picker and
     * buildJson read it.
     */
    Calendar              calendar;
    DatePickerDialog.OnDateSetListener dateSetListener;
    EditText               dateInput;
    private ImageView    dateInfoIcon;
    private ImageView    messageInfoIcon;

    /**
     * Builds an object with keys "Bdate", "Bmonth" and "data"; returns an empty string if the JSON
     * library throws.
     */
    private String buildJson(ArrayList<String> mItems) {
        JSONObject baseObj = new JSONObject();
        try {
            JSONArray jsonArr = new JSONArray();
            if (mItems != null && mItems.size() > 0) {
                int size = mItems.size();
                for (int i = 0; i < size; i++) {
                    // A blank entry falls back to the loaded text at the same index, e.g. items
                    // ["", "Hi"] with itemsCopy ["Happy", "Hello"] gives ["Happy", "Hi"];
                    // itemsCopy must be at least as long as items.
                    jsonArr.put(mItems.get(i).equals("") ? itemsCopy.get(i) : mItems.get(i));
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM", Locale.US);
            // Resets the field to the calendar's date, e.g. 5 March gives "05-March", whose split
            // at the dash yields "05" and "March" below.
            dateInput.setText(sdf.format(calendar.getTime()));
            String dateStr = dateInput.getText().toString();

            // A value of "0" is replaced with the part taken from the formatted calendar date
            String dateVal;
            // The picked or loaded day is preferred; only when it is empty does the saved value
            // from parseJson apply.
            if (!day.equals("")) {
                dateVal = day;
                if (dateVal.equals("0")) {
                    day = dateStr.substring(0, dateStr.indexOf("-"));
                    dateVal = day;
                }
            } else {
                dateVal = savedDay;
                if (dateVal.equals("0")) {
                    savedDay = dateStr.substring(0, dateStr.indexOf("-"));
                    dateVal = savedDay;
                }
            }
            baseObj.put("Bdate", dateVal);
            String monthVal;
            // Same choice for the month, whose fallback text is everything after the dash, e.g.
            // "March".
            if (!month.equals("")) {
                monthVal = month;
                if (monthVal.equals("0")) {
                    month = dateStr.substring(dateStr.indexOf("-") + 1);
                    monthVal = month;
                }
            } else {
                monthVal= savedMonth;
                if (monthVal.equals("0")) {
                    savedMonth = dateStr.substring(dateStr.indexOf("-") + 1);
                    monthVal = savedMonth;
                }
            }

            baseObj.put("Bmonth", monthVal);
            baseObj.put("data", jsonArr);
            return baseObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Copies the loaded date into both the current and saved fields and returns the "data" entries
     * as strings in order. It returns null for null input, a missing key or unparsable JSON, and
     * on such a failure day or month may already have been set.
     */
    private ArrayList<String> parseJson(String mString) {
        ArrayList<String> mList = new ArrayList<>();
        if (mString != null) {
            try {
                JSONObject baseObj = new JSONObject(mString);
                day = baseObj.getString("Bdate");
                month = baseObj.getString("Bmonth");
                savedDay = day;
                savedMonth = month;
                JSONArray array = baseObj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    mList.add(array.getString(i));
                }
                return mList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Gives each item a fixed pixel margin.
     */
    public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private         int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public final void a(Rect rect, View view) {
            int position = RecyclerView.d(view);
            rect.bottom = spacing;
            if (position % 2 == 0) {
                rect.right = spacing;
                rect.left = spacing;
            } else {
                rect.left = spacing;
                rect.right = spacing;
            }
        }
    }
    public final void showMessage(String message) {
        // The dialog field is replaced before showing, so the OK handler dismisses this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                TextEditAct.this.dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
    @Override
    protected void attachBaseContext(Context base) {
        // All context lookups of this activity go through the wrapped base context.
        super.attachBaseContext(FontContextWrapper.wrap(base));
    }

    /**
     * Sends the JSON to the Unity object "SelectImage", method "EditText", then finishes; any
     * exception is printed and the activity stays open.
     */
    public final void sendResult() {
        try {
            if (items != null) {
                String mJson = buildJson(items);
                UnityPlayer.UnitySendMessage("SelectImage", "EditText", mJson);
                finish();
                Logger.log("DDD", "FinalJson = " + mJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Notifies the Unity object "SelectMusic" through "GetNullSong" with an empty message
        // instead of sending the edited text; the toolbar home arrow also ends up here.
        UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dynamic_field_activity);
        toolbar =  findViewById(R.id.toolbar);
        recyclerView =  findViewById(R.id.rv_edit_group);
        dateInput =  findViewById(R.id.et_date_input);
        dateInfoIcon=findViewById(R.id.iv_info_date);
        messageInfoIcon=findViewById(R.id.iv_info_message);
        calendar = Calendar.getInstance();
        setSupportActionBar( toolbar);
        c().a();
        c().a().a(true);
        try {
            // Without the "JsonStr" extra or with JSON that fails to parse, the list stays empty.
            if (getIntent().getStringExtra("JsonStr") != null) {
                String mString = getIntent().getStringExtra("JsonStr");
                Logger.log("DDD", String.valueOf(mString));
                ArrayList<String> mList = parseJson(mString);
                if (mList != null && items != null && itemsCopy != null) {
                    items.addAll(mList);
                    // The copy is taken after items is filled, so its indices line up for
                    // buildJson's fallback.
                    itemsCopy.addAll(items);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
        recyclerView.a(new ItemSpacingDecoration(spacingInPixels));
        EditItemAdapter editItemAdapter = new EditItemAdapter(items, this);
        recyclerView.setAdapter(editItemAdapter);
        // Restyles only the first toolbar TextView whose text equals the title, giving it 18sp and
        // the bundled OpenSans font.
        int i = 0;
        while (i < toolbar.getChildCount()) {
            View view = toolbar.getChildAt(i);
            if ((view instanceof TextView) && ((TextView) view).getText().equals(toolbar.getTitle())) {
                ((TextView) view).setTextSize(18.0f);
                ((TextView) view).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf"));
                break;
            } else {
                i++;
            }
        }

        // The listener reads dateSetListener only when tapped, so assigning that field further
        // down is in time.
        dateInput.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The picker opens at the calendar's date, so it reopens at the last choice.
                new DatePickerDialog(TextEditAct.this, dateSetListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker view, int year, int monthOfYear,
                                        int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM", Locale.US);
                dateInput.setText(sdf.format(calendar.getTime()));
                String dateStr = dateInput.getText().toString();

                // Stores the picked date as strings, e.g. 31 December gives day "31" and month
                // "December", which buildJson then prefers over the loaded values.
                day = dateStr.substring(0, dateStr.indexOf("-"));
               month=dateStr.substring(dateStr.indexOf("-")+1);
            }
        };
        dateInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showMessage("This date will appear in  video.");
            }
        });
        messageInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showMessage("This messages will appear in video.");
            }
        });
    }

    @Override
     public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_message, menu);
        // The done item shows a Button as its action view, and clicks on an action view do not
        // reach onOptionsItemSelected, so the button calls sendResult itself.
        Button mButton = (Button) menu.findItem(R.id.menu_done).getActionView();
        mButton.setGravity(17);
        mButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                sendResult();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow takes the same path as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.menu_done) {
            sendResult();
        }
        return super.onOptionsItemSelected(item);
    }

}
