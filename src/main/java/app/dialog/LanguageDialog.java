/*
 * Shows a bottom sheet that lets the user pick one of six app languages and applies the choice
 * across the app. After the view is created, init reads the stored language name and ticks the
 * matching checkbox, and addListener wires each language row and the close button. A row click
 * saves the name and code to the slideshow prefs, sets the locale through LocaleChanger, ticks
 * only that row's checkbox, tells the Unity player, then calls changeLanguage. That method
 * dismisses the sheet and recreates the host activity. When the sheet is shown, expandSheet sizes
 * it to its content and opens it fully.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.mbitinternationalnew.activity.SettingsActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.unity3d.player.UnityPlayer;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import app.util2.PrefsStore;

import java.util.Locale;

public class LanguageDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach; used to open the prefs and cast to SettingsActivity in changeLanguage, so
     * the host must be that activity.
     */
    public Context context;
    public CheckBox englishCheckbox, hindiCheckbox, gujaratiCheckbox, marathiCheckbox, teluguCheckbox, tamilCheckbox;
    public RelativeLayout englishLayout, hindiLayout, gujaratiLayout, marathiLayout, teluguLayout, tamilLayout;
    /**
     * Filled by init from the prefs; selectedLanguage falls back to "English" when no value is
     * stored.
     */
    public String selectedLanguage, languageCode;
    public PrefsStore prefs;
    /**
     * Its measured height becomes the sheet height in expandSheet.
     */
    public RelativeLayout rootLayout;
    public ImageView closeButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is DialogFragment.STYLE_NORMAL, so only the theme changes.
        setStyle(0, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_language_dialog, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        // The show listener defers sizing until the dialog is shown. By then rootLayout has been
        // measured, so its height can be read.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // BottomSheetDialogFragment builds a BottomSheetDialog, so this cast holds for the
                // dialog passed in here.
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                onSheetShown(bottomSheetDialog);
            }
        });

        // Tapping the heading counts a click and closes the sheet, the same as the close button.
        view.findViewById(R.id.tvHeading).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                LanguageDialog.this.dismiss();
            }
        });
        englishLayout = (RelativeLayout) view.findViewById(R.id.language_english_layout);
        hindiLayout = (RelativeLayout) view.findViewById(R.id.language_hindi_layout);
        gujaratiLayout = (RelativeLayout) view.findViewById(R.id.language_gujarati_layout);
        marathiLayout = (RelativeLayout) view.findViewById(R.id.language_marathi_layout);
        teluguLayout = (RelativeLayout) view.findViewById(R.id.language_telugu_layout);
        tamilLayout = (RelativeLayout) view.findViewById(R.id.language_tamil_layout);
        englishCheckbox = (CheckBox) view.findViewById(R.id.language_english_checkbox);
        hindiCheckbox = (CheckBox) view.findViewById(R.id.language_hindi_checkbox);
        gujaratiCheckbox = (CheckBox) view.findViewById(R.id.language_gujarati_checkbox);
        marathiCheckbox = (CheckBox) view.findViewById(R.id.language_marathi_checkbox);
        teluguCheckbox = (CheckBox) view.findViewById(R.id.language_telugu_checkbox);
        tamilCheckbox = (CheckBox) view.findViewById(R.id.language_tamil_checkbox);
        closeButton = (ImageView) view.findViewById(R.id.imgClose);

        init();
        addListener();
    }

    @Override
    public void onClick(View view) {
    }

    private void onSheetShown(BottomSheetDialog bottomSheetDialog) {
        expandSheet(bottomSheetDialog);
    }

    // Sizes the sheet to the content height and opens it fully
    public final void expandSheet(BottomSheetDialog dialog) {
        // design_bottom_sheet is the Material container that holds the inflated content; its
        // behaviour controls the sheet state.
        FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            // The container height is set to the content's measured height. The sheet then fills
            // just its content and is not cut to the default peek height.
            layoutParams.height = rootLayout.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        // Without the EXPANDED state the sheet would first open at its collapsed peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Brings the checkboxes in line with the saved language and sends that language to Unity
     * again. The name is matched ignoring case, so a stored "hindi" selects the Hindi row. A
     * stored name that matches none of the six branches ticks no checkbox and sends no message.
     */
    public final void init() {
        prefs = PrefsStore.forSlideshow(context);
        selectedLanguage = prefs.getString("pref_key_selected_langugae", "English");
        languageCode = prefs.getString("pref_key_langugage_code", "en");
        if (selectedLanguage.equalsIgnoreCase("English")) {
            englishCheckbox.setChecked(true);
            gujaratiCheckbox.setChecked(false);
            hindiCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            // UnitySendMessage calls ChangeLanguage on the Unity GameObject named SetLanguage,
            // passing the language name as its string argument.
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "English");
        } else if (selectedLanguage.equalsIgnoreCase("Hindi")) {
            hindiCheckbox.setChecked(true);
            gujaratiCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Hindi");
        } else if (selectedLanguage.equalsIgnoreCase("Gujarati")) {
            gujaratiCheckbox.setChecked(true);
            englishCheckbox.setChecked(false);
            hindiCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Gujarati");
        } else if (selectedLanguage.equalsIgnoreCase("Marathi")) {
            marathiCheckbox.setChecked(true);
            gujaratiCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            hindiCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Marathi");
        } else if (selectedLanguage.equalsIgnoreCase("Telugu")) {
            marathiCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            hindiCheckbox.setChecked(false);
            teluguCheckbox.setChecked(true);
            tamilCheckbox.setChecked(false);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Telugu");
        } else if (selectedLanguage.equalsIgnoreCase("Tamil")) {
            marathiCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            hindiCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
            tamilCheckbox.setChecked(true);
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Tamil");
        }
    }

    /**
     * Called last by each row listener, after the prefs and the LocaleChanger locale are set. The
     * recreated activity therefore builds its views in the new language.
     */
    public final void changeLanguage(Locale locale) {
        dismiss();
        MyApplication.getInstance().hasVideo = true;
        // The context is cast to SettingsActivity, so showing this sheet from any other activity
        // throws ClassCastException here. The true flag is passed through to
        // ActivityRecreationHelper.
        ActivityRecreationHelper.recreate((SettingsActivity) context, true);
        // mainActivity is a separate activity that is not recreated here. When it exists, it gets
        // a fresh Configuration whose only set field is the new locale; all other fields keep
        // their defaults.
        if (MyApplication.getInstance().mainActivity != null) {
            Configuration config = new Configuration();
            config.locale = locale;
            MyApplication.getInstance().mainActivity.onConfigurationChanged(config);
        }
    }

    /**
     * Each language listener runs the same steps in the same order: count the click, save name and
     * code, set the locale, tick only its own checkbox, notify Unity, then changeLanguage. The
     * Tamil listener is registered before the Telugu one; the order has no effect.
     */
    public final void addListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                dismiss();
            }
        });
        englishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // These key strings must match the ones init reads, character for character, or
                // the choice will not be restored.
                prefs.storeString("pref_key_selected_langugae", "English");
                prefs.storeString("pref_key_langugage_code", "en");
                // Only English uses the US region; the other five use India, for example hi-IN for
                // Hindi.
                Locale locale = new Locale("en", "US");
                // LocaleChanger must be updated before changeLanguage recreates the activity, so
                // the new activity starts in this locale.
                LocaleChanger.setLocale(locale);
                englishCheckbox.setChecked(true);
                gujaratiCheckbox.setChecked(false);
                hindiCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                // Unity gets the display name, for example "English", not the two-letter code.
                UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "English");
                changeLanguage(locale);
            }
        });
        hindiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                prefs.storeString("pref_key_selected_langugae", "Hindi");
                prefs.storeString("pref_key_langugage_code", "hi");
                Locale locale = new Locale("hi", "IN");
                LocaleChanger.setLocale(locale);
                hindiCheckbox.setChecked(true);
                gujaratiCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Hindi");
                changeLanguage(locale);
            }
        });
        gujaratiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                prefs.storeString("pref_key_selected_langugae", "Gujarati");
                prefs.storeString("pref_key_langugage_code", "gu");
                Locale locale = new Locale("gu", "IN");
                LocaleChanger.setLocale(locale);
                gujaratiCheckbox.setChecked(true);
                englishCheckbox.setChecked(false);
                hindiCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Gujarati");
                changeLanguage(locale);
            }
        });
        marathiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                prefs.storeString("pref_key_selected_langugae", "Marathi");
                prefs.storeString("pref_key_langugage_code", "mr");
                Locale locale = new Locale("mr", "IN");
                LocaleChanger.setLocale(locale);
                marathiCheckbox.setChecked(true);
                gujaratiCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                hindiCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Marathi");
                changeLanguage(locale);
            }
        });
        tamilLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                prefs.storeString("pref_key_selected_langugae", "Tamil");
                prefs.storeString("pref_key_langugage_code", "ta");
                Locale locale = new Locale("ta", "IN");
                LocaleChanger.setLocale(locale);
                marathiCheckbox.setChecked(false);
                gujaratiCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                hindiCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                tamilCheckbox.setChecked(true);
                UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Tamil");
                changeLanguage(locale);
            }
        });
        teluguLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                prefs.storeString("pref_key_selected_langugae", "Telugu");
                prefs.storeString("pref_key_langugage_code", "te");
                Locale locale = new Locale("te", "IN");
                LocaleChanger.setLocale(locale);
                marathiCheckbox.setChecked(false);
                gujaratiCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                hindiCheckbox.setChecked(false);
                teluguCheckbox.setChecked(true);
                tamilCheckbox.setChecked(false);
                UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", "Telugu");
                changeLanguage(locale);
            }
        });
    }
}
