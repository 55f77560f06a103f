/*
 * Shows the device's phone contacts as a checkable list and returns the chosen numbers to the
 * caller, for the tone path passed in the "SetVideoURI" extra. onCreate binds the views, then an
 * AsyncTask pre-checks numbers already mapped to that path in "slideshow_pref", queries and sorts
 * the contacts off the main thread, and hands them to ContactAdapter together with
 * selectedContacts. The adapter reports row taps back through onContactChecked, which toggles
 * numbers in that same list. The Done button packs the selection into the activity result, and the
 * search view filters the adapter. System bars are hidden again on create, on resume and after any
 * layout pass where no keyboard is showing.
 */
package com.example.videostatus.ContactList.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.videostatus.ContactList.adapter.ContactAdapter;
import com.example.videostatus.ContactList.model.ContactItem;
import com.example.videostatus.ContactList.dragscrollbar.DragScrollBar;
import com.example.videostatus.ContactList.dragscrollbar.DragScrollBarListener;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.view.EmptyRecyclerView;
import app.util2.DebugLog;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.example.videostatus.util.setup.AppInitializer;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GetAllContacts extends AppCompatActivity
        implements ContactSelection.ContactCheckListener {
    /**
     * Overwritten on every row toggle with the tapped number.
     */
    String lastContact;
    /**
     * Checked contact numbers, from prefilled preference keys and from row taps; it is passed to
     * the adapter when the adapter is built and is then changed in place here.
     */
    ArrayList<String> selectedContacts = new ArrayList<>();
    TextView doneButton;
    ContactAdapter contactAdapter;
    /**
     * Stays null unless the launching intent carried "SetVideoURI"; matched against preference
     * values and sent back in the result.
     */
    String songPath;

    EmptyRecyclerView contactsList;
    Toolbar toolbar;

    LinearLayout emptyLayout;

    /**
     * Assigned on the background thread and read in onPostExecute; stays null if loadContacts
     * throws, which leads to the empty state.
     */
    List<ContactItem> contacts;
    RelativeLayout loadingLayout;

    RelativeLayout mainLayout;

    RemoteConfig settings;

    SearchView searchView;

    /**
     * Re-hides system bars after layout changes, except while the soft keyboard takes up the
     * bottom of the screen.
     */
    private void setDialogueBoxMotion() {
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mainLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                // Example: root height 2000 and r.bottom 1400 give 600, which is more than 300, so
                // the bars are left alone while typing; with r.bottom 2000 the difference is 0 and
                // hideSystemUi runs.
                if (keypadHeight > screenHeight * 0.15) {
                    return;
                }
                else {
                    hideSystemUi();
                }
            }
        });
    }

    /**
     * Must run before loadContactList and setupDoneButton, which dereference these fields.
     */
    private void initUI() {
        toolbar = findViewById(R.id.toolbar);
        doneButton = findViewById(R.id.tvDone);
        loadingLayout = findViewById(R.id.relpbar);
        contactsList = findViewById(R.id.rcvclist);
        mainLayout = findViewById(R.id.rlMainContact);
        emptyLayout = findViewById(R.id.list_empty);
    }

    /**
     * Sets up the toolbar and layout manager, then starts the load; only
     * Resources.NotFoundException is caught here, and other exceptions reach the catch in
     * onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadContactList() {
        try {
            toolbar.setTitle(R.string.set_contact_tone);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
            // Runs after setTitle and setSupportActionBar so the title TextView already exists and
            // carries the title text.
            styleToolbarTitle();

            settings = RemoteConfig.getInstance(this);

            if (getIntent().getStringExtra("SetVideoURI") != null) {
                songPath = getIntent().getStringExtra("SetVideoURI");
            }

            contactsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            // onPreExecute runs on the main thread before the query, so the selection is prefilled
            // before the adapter is built; onPostExecute picks either the populated state or the
            // empty state.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    try {
                        contacts = loadContacts();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    // An empty or failed load hides Done, so an empty contact set can never be
                    // returned.
                    if (contacts != null && contacts.size() > 0) {

                        contactsList.setVisibility(View.VISIBLE);
                        contactAdapter = new ContactAdapter(GetAllContacts.this, getDefaultRingtoneUri(),
                                contacts, selectedContacts, songPath, GetAllContacts.this);
                        contactsList.setAdapter(contactAdapter);
                        contactsList.setEmptyView(emptyLayout);
                        ((DragScrollBar) findViewById(R.id.dragScrollBar))
                                .setScrollListener(new DragScrollBarListener(
                                        GetAllContacts.this), true)
                                .setVisibility(View.VISIBLE);
                        contactsList.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        doneButton.setVisibility(View.VISIBLE);

                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        contactsList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        contactsList.setEmptyView(emptyLayout);
                        doneButton.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    contactsList.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);

                    // Every preference whose value string equals songPath adds its key to the
                    // selection, so contacts already given this tone show as checked; with a null
                    // songPath no value matches.
                    SharedPreferences sharedPref = getSharedPreferences("slideshow_pref",
                            Context.MODE_PRIVATE);
                    Map<String, ?> allEntries = sharedPref.getAll();
                    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                        DebugLog.log("SharedPreferences", entry.getKey() + " : " + entry.getValue().toString());

                        if (entry.getValue().toString().equals(songPath)) {
                            selectedContacts.add(entry.getKey());
                        }
                    }
                }
            }.execute();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setupDoneButton() {
        try {
            doneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With nothing selected, a toast is shown and the activity stays open.
                    if (selectedContacts.size() != 0) {
                        Intent in = new Intent();

                        // The comparison is by count only. For example, with 3 loaded contacts and
                        // 3 selected, the list is cleared and only CheckAllSelect=true is
                        // returned, with no Data_V or songPath.
                        if (selectedContacts.size() == contacts.size()) {
                            selectedContacts.clear();
                            in.putExtra("CheckAllSelect", true);
                        } else {
                            in.putExtra("CheckAllSelect", false);
                            in.putExtra("Data_V", selectedContacts);
                            in.putExtra("songPath", songPath);
                        }
                        setResult(RESULT_OK, in);
                        finish();
                    } else {
                        Toast.makeText(GetAllContacts.this, getResources().getString(R.string.please_sel_any_contact)
                                , Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyTypeface(Context context, TextView textView) {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        textView.setTypeface(typeface);
    }


    /**
     * Adapter callback for a row tap: the number's membership in selectedContacts decides whether
     * the row's check icon is cleared and the number removed, or set and the number added.
     */
    @Override
    public void onContactChecked(View view, String contactNumber) {

        try {
            lastContact = contactNumber;

            ImageView imageView = (ImageView) view.findViewById(R.id.checkContact);
            if (selectedContacts.contains(contactNumber)) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_uncheck));
                selectedContacts.remove(contactNumber);
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_check));
                selectedContacts.add(contactNumber);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread from doInBackground.
     */
    public List<ContactItem> loadContacts() {
        List<ContactItem> allContacts = new ArrayList<>();
        List<String> contactsNames = new ArrayList<>();
        String str;
        ContentResolver contentResolver = getContentResolver();
        // The phone-data table yields one row per phone number, so a contact with two numbers
        // produces two rows and two list items.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    String name = cursor.getString(cursor.getColumnIndex("display_name"));
                    String con_num = cursor.getString(cursor.getColumnIndex("data1"));
                    cursor.getString(cursor.getColumnIndex("raw_contact_id"));
                    String contact_id = cursor.getString(cursor.getColumnIndex("contact_id"));
                    cursor.getString(cursor.getColumnIndex("photo_uri"));
                    // Duplicate key is the number without hyphens and spaces, plus the name.
                    // Example: "555-12 34" and "5551234", both for Ann, give "5551234Ann", so only
                    // the first row is kept, and its original formatting is what gets stored.
                    String replaceAll = con_num.replaceAll("-", "").replaceAll(" ", "");
                    str = replaceAll + name;

                    // contactsNames is a List, so each lookup scans every earlier key.
                    if (!contactsNames.contains(str)) {
                        contactsNames.add(str);
                        ContactItem contact = new ContactItem();
                        contact.setContactId(contact_id);
                        contact.setName(name);
                        contact.setNumber(con_num);
                        allContacts.add(contact);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        } else {
            Toast.makeText(this, getResources().getString(R.string.not_read_contact), Toast.LENGTH_SHORT).show();
        }
        // Case-insensitive order by name; if a comparison throws, as with a null name, the pair is
        // treated as equal.
        Collections.sort(allContacts, new Comparator<ContactItem>() {

            public int compare(ContactItem obj1, ContactItem obj2) {
                try {
                    return obj1.getName().compareToIgnoreCase(obj2.getName());
                } catch (Exception e) {
                    return 0;
                }
            }
        });
        return allContacts;
    }

    @SuppressLint({"ObsoleteSdkInt"})
    public void hideSystemUi() {
        // Versions up to 11 get no change; other versions get one of two visibility flag values,
        // chosen by the version.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
    }

    /**
     * Finds the toolbar child whose text equals the title, resizes it and sets the asset font,
     * then stops at the first match.
     */
    public void styleToolbarTitle() {
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            View view = this.toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(this.toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    applyTypeface(this, textView);
                    return;
                }
            }
        }
    }

    /**
     * Passed to ContactAdapter when it is built in onPostExecute.
     */
    public Uri getDefaultRingtoneUri() {
        return RingtoneManager.getDefaultUri(1);
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED and no data.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppInitializer.initialize(this);
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);

        try {
            // Records the current activity only when none is stored yet; if it is not a
            // MainActivity (the Unity host) the cast throws and the catch below swallows it.
            if (MyApplication.mainActivity == null && MyApplication.currentActivity != null) {
                MyApplication.mainActivity = (MainActivity) MyApplication.currentActivity;
            }
            FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: views are bound first, then the load uses them, then the Done listener
        // and the layout watcher are attached.
        try {
            initUI();
            loadContactList();
            setupDoneButton();
            setDialogueBoxMotion();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(getResources().getString(R.string.enter_name));
        // Uses this activity's searchable configuration, looked up by its component name.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                try {
                    // contactAdapter is null until the load finishes; the NullPointerException
                    // from filtering before that is caught, so early queries are ignored.
                    contactAdapter.getFilter().filter(query);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                try {
                    // Filters on each keystroke, so results update without a submit.
                    contactAdapter.getFilter().filter(query);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search) {
            // Consumes the click, and the search item's action view handles expansion itself.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Re-hides the bars each time the activity returns to the foreground.
        hideSystemUi();
        super.onResume();
    }
}
