/*
 * Shows a bottom sheet where the user picks song languages from a three-column grid loaded over
 * the network. onViewCreated reads the launch flags, binds the views and calls loadContent.
 * loadContent either shows the retry panel when offline or enqueues a Retrofit request. A
 * successful request starts a second one that fills allLanguages, and a failed one falls back to
 * cached JSON. filterLanguages keeps items by region for the app's country code, marks saved ids
 * as selected and sets the Instrument item aside. On Done, the chosen ids are compared with the
 * stored list, and only a change rewrites the app-wide selections and preferences and relaunches
 * activities.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.ThemeResponseHandler;
import subscription.SubscriptionPrefs;
import com.example.mbitinternationalnew.activity.HomeActivity;
import com.example.mbitinternationalnew.activity.MbitMainActivity;
import com.example.mbitinternationalnew.activity.SelectMusicActivity;
import com.example.mbitinternationalnew.adapter.CountryLanguageAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.network.APIClient;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import com.example.mbitinternationalnew.model.LanguageItemContainer;
import com.example.mbitinternationalnew.model.LanguageItemContainer.LanguageItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

public class LanguageSelectDialog extends BottomSheetDialogFragment {
    public boolean fromMain = false;
    public Context context;
    public RecyclerView languageList;
    public Toolbar toolbar;
    public LinearLayout retryLayout;
    public Button retryButton;
    public RelativeLayout loadingLayout;
    public boolean fromMbitMain;
    /**
     * Grid items built by filterLanguages. It stays null until a list has been applied, and while
     * it is null the Done button does nothing.
     */
    public ArrayList<LanguageItem> languages;
    /**
     * Items from the second request. Picked grid items are matched to these by name, ignoring
     * case, to collect theme-language ids.
     */
    public ArrayList<LanguageItem> allLanguages = new ArrayList<>();
    /**
     * Holds the item named exactly Instrument, which is kept out of the grid and appended to
     * languages when Done is pressed.
     */
    public LanguageItem instrumentLanguage = new LanguageItem();
    public TextView doneButton;
    public boolean fromSelectMusic;
    /**
     * When false, the sheet is stretched to the full display height once it is shown.
     */
    public boolean halfScreen;
    public View rootView;

    public LanguageSelectDialog() {
    }


    /**
     * Must run after onViewCreated has bound the toolbar and buttons; otherwise these
     * setOnClickListener calls hit null fields.
     */
    public final void addListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Switches back to the loading panel before reloading, so that a second failure
                // can show the retry panel again.
                retryLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadContent();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                try {
                    // Saving goes ahead only while checkConnectivity2 reports a connection;
                    // otherwise a toast is shown and nothing is stored.
                    if (new ThemeResponseHandler().
                            checkConnectivity2(context, false)) {
                        if (languages != null) {
                            languages.add(instrumentLanguage);
                            StringBuilder langListId = new StringBuilder();
                            StringBuilder langListIdTheme = new StringBuilder();
                            // Each selected item adds its id and a trailing comma to langListId,
                            // so selected ids 5 and 9 give "5,9,". Every allLanguages item with
                            // the same name adds its id to langListIdTheme.
                            for (LanguageItem item : languages) {
                                if (item.isSelected()) {
                                    langListId.append(item.getId()).append(",");
                                    for (LanguageItem item_ : allLanguages) {
                                        if (item.getName().toString().equalsIgnoreCase(item_.getName().toString())){
                                            langListIdTheme.append(item_.getId()).append(",");
                                        }
                                    }
                                }
                            }
                            DebugLog.logError("btnDone", "" + langListId.length());
                            // An empty builder means no item was selected, which leads to the
                            // toast below.
                            if (langListId.length() != 0) {
                                // Keeps back presses and outside taps from dismissing the sheet
                                // while the new selection is saved.
                                setCancelable(false);
                                String oldLangId = PrefsStore.forSlideshow(contextOf(LanguageSelectDialog.this)).getString("pref_key_language_list", "1,20");
                                // The stored and new id lists are parsed to ints and sorted so
                                // that order does not matter. For example, a stored "20,1" and a
                                // new "1,20" both become [1, 20], compare equal, and only dismiss
                                // the sheet. A non-numeric token throws, and the catch below logs
                                // it.
                                int[] old = toIntArray(LanguageSelectDialog.this, oldLangId.split(","));
                                int[] newLangId = toIntArray(LanguageSelectDialog.this,
                                        langListId.substring(0, langListId.length() - 1).split(","));
                                Arrays.sort(old);
                                Arrays.sort(newLangId);
                                DebugLog.logError("CompareString", "Old :  " + Arrays.toString(old));
                                DebugLog.logError("CompareString", "New :  " + Arrays.toString(newLangId));
                                DebugLog.logError("CompareString", "Compare :  " + Arrays.equals(old, newLangId));
                                if (!Arrays.equals(old, newLangId)) {
                                    // Language Changed from dialog
                                    MyApplication.getInstance().selectedLanguages.clear();
                                    MyApplication.getInstance().selectedThemeLanguages.clear();
                                    // Rebuilds the app-wide lists from the selected items,
                                    // skipping any named Instrument in any letter case. Every
                                    // allLanguages item with a matching name is added as a theme
                                    // language.
                                    for (LanguageItem item : languages) {
                                        if (item.isSelected() && !item.getName().equalsIgnoreCase("Instrument")) {
                                            MyApplication.getInstance().selectedLanguages.add(item);
                                            for (LanguageItem item_ : allLanguages) {
                                                if (item.getName().toString().equalsIgnoreCase(item_.getName().toString())){
                                                    langListIdTheme.append(item_.getId()).append(",");
                                                    MyApplication.getInstance().selectedThemeLanguages.add(item_);
                                                }
                                            }
                                        }
                                    }

                                    // Both lists are reversed after filling, so they end up in the
                                    // opposite order from the grid.
                                    Collections.reverse(MyApplication.getInstance().selectedLanguages);
                                    Collections.reverse(MyApplication.getInstance().selectedThemeLanguages);

                                    OfflineJsonCache.clearThemeAndPhotoStoryDirs();

                                    // The trailing comma is cut off, so "5,9," is stored as "5,9".
                                    // That is the form split back by the comparison above and by
                                    // filterLanguages.
                                    PrefsStore.forSlideshow(LanguageSelectDialog.this.context).saveString("pref_key_language_list",
                                            langListId.substring(0, langListId.length() - 1));

                                    // The theme id list is saved only when at least one name
                                    // matched an allLanguages item.
                                    if (langListIdTheme.length() != 0) {
                                        PrefsStore.forSlideshow(LanguageSelectDialog.this.context).saveString("pref_key_photo_story_theme_language_list",
                                                langListIdTheme.substring(0, langListIdTheme.length() - 1));
                                    }

                                    // The same selections are also stored as Gson JSON under
                                    // separate keys, and a flag records that a choice has been
                                    // made.
                                    PrefsStore.forSlideshow(contextOf(LanguageSelectDialog.this)).storeString("pref_key_langugage_list",
                                            new Gson().toJson(MyApplication.getInstance().selectedLanguages));

                                    PrefsStore.forSlideshow(contextOf(LanguageSelectDialog.this)).storeString("pref_key_langugage_list_theme",
                                            new Gson().toJson(MyApplication.getInstance().selectedThemeLanguages));

                                    PrefsStore.forSlideshow(contextOf(LanguageSelectDialog.this))
                                            .putBoolean("pref_key_langugage_first_selected_check", true);
                                    // Finishes whichever of these activities are registered on the
                                    // application before one destination is relaunched.
                                    if (MyApplication.homeActivity != null) {
                                        MyApplication.homeActivity.finish();
                                    }
                                    if (MyApplication.getInstance().settingsActivity != null)
                                        MyApplication.getInstance().settingsActivity.finish();

                                    if (MyApplication.getInstance().mbitMainActivity != null)
                                        MyApplication.getInstance().mbitMainActivity.finish();

                                    dismiss();

                                    // The destination follows the launch flags. fromMbitMain takes
                                    // priority and passes songLangChanged=true, then
                                    // fromSelectMusic, and otherwise HomeActivity is started.
                                    if (fromMbitMain) {
                                        if (MyApplication.mbitMainActivity != null) MyApplication.mbitMainActivity.finish();
                                        if (MyApplication.homeActivity != null) MyApplication.homeActivity.finish();
                                        startActivity(new Intent(context, MbitMainActivity.class).putExtra("songLangChanged", true));
                                    } else {
                                        if (fromSelectMusic) {
                                            if (MyApplication.getInstance().selectMusicActivity != null) //close SelectMusicActivity
                                                MyApplication.getInstance().selectMusicActivity.finish();
                                            startActivity(new Intent(context, SelectMusicActivity.class));
                                        } else {
                                            startActivity(new Intent(context, HomeActivity.class));
                                        }
                                    }
                                    ((Activity) context).finish();
                                } else {
                                    dismiss();
                                }
                            } else {
                                Toast.makeText(context, "Please Select any language", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    DebugLog.logError("LangError", "Error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public final void init() {
        loadContent();
    }

    /**
     * Converts each token with Integer.parseInt and keeps the order, so "1,20" split gives [1,
     * 20]. A non-numeric token throws NumberFormatException to the caller.
     */
    public final int[] parseIds(final String[] strings) {
        int[] ints = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            ints[i] = Integer.parseInt(strings[i]);
        }
        return ints;
    }

    /**
     * Checks connectivity before any request. When offline it shows the retry panel, whose button
     * calls this method again.
     */
    public final void loadContent() {
        if (ThemeResponseHandler.isOnline(this.context)) {
            fetchLanguages();
        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.bottomDialog);
        return inflater.inflate(R.layout.activity_select_country_and_language, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;
        try {
            LinearLayout llNativeAdContainer = view.findViewById(R.id.llNativeAdContainer);
            String isSubscrived = SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0");
            if (isSubscrived.equalsIgnoreCase("1")) {
                llNativeAdContainer.setVisibility(View.GONE);
            } else {
                llNativeAdContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each flag stays false when no arguments were supplied, for example when the dialog is
        // created without newInstance.
        if (getArguments() != null) {
            fromMain = getArguments().getBoolean("isFromMain");
            fromMbitMain = getArguments().getBoolean("isFromMbitMain");
            fromSelectMusic = getArguments().getBoolean("isFromSelectMusic");
            halfScreen = getArguments().getBoolean("isHalfScreen");
        }
        languageList = view.findViewById(R.id.rvLanguageList);
        toolbar = view.findViewById(R.id.toolbar);
        retryLayout = view.findViewById(R.id.llRetry);
        retryButton = view.findViewById(R.id.btnRetry);
        loadingLayout = view.findViewById(R.id.rl_loading_pager);
        doneButton = view.findViewById(R.id.btnDone);
        // Full-height sizing waits for the show listener, when the sheet container can be looked
        // up on the dialog.
        if (!halfScreen) {
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    BottomSheetDialog d = (BottomSheetDialog) dialog;
                    onSheetShown(LanguageSelectDialog.this, d);
                }
            });
        }

        // Loading starts before the listeners are attached. The request is asynchronous, so its
        // callbacks arrive after addListener has run.
        init();

        addListener();
    }

    /**
     * Sends the first request. Success hands the response to loadLanguageList, and failure tries
     * the cached JSON, showing retry when there is none.
     */
    public final void fetchLanguages() {
        APIClient.getClient(context)
                .create(APIClient.ApiInterface.class)
                .getLanguages("105").enqueue(
                new Callback<LanguageItemContainer>() {
                    @Override
                    public void onResponse(Call<LanguageItemContainer> call, Response<LanguageItemContainer> response) {
                        DebugLog.logDebug("Lang", "Reposn : " + response);
                        LanguageSelectDialog.onLanguagesLoaded(LanguageSelectDialog.this, response);
                    }

                    @Override
                    public void onFailure(Call<LanguageItemContainer> call, Throwable t) {
                        // The offline fallback parses the cached JSON with Gson and fills the grid
                        // as a live load does, but without the bottom-spacing decoration.
                        String json = OfflineJsonCache.readLanguageJson();
                        if (json != null) {
                            try {
                                LanguageItemContainer mainCategoryContainer =
                                        new Gson().fromJson(json, LanguageItemContainer.class);
                                applyLanguages(LanguageSelectDialog.this, mainCategoryContainer.getLanguageList());
                                languageList.setLayoutManager(new GridLayoutManager(contextOf(LanguageSelectDialog.this), 3));
                                languageList.setAdapter(new CountryLanguageAdapter(contextOf(LanguageSelectDialog.this),
                                        languages));
                                loadingLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            retryLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }

    /**
     * Starts the second request, and once it answers, applies the first response. On success it
     * caches the first response's JSON, filters it into the grid and hides loading; on failure it
     * shows retry. The second body only feeds allLanguages.
     */
    public final void loadLanguageList(Response<LanguageItemContainer> response) {
        APIClient.getClient(context)
                .create(APIClient.ApiInterface.class)
                .getLanguages("103").enqueue(
                new Callback<LanguageItemContainer>() {
                    @Override
                    public void onResponse(Call<LanguageItemContainer> call, Response<LanguageItemContainer> response2) {
                        DebugLog.logDebug("Lang", "Reposn : " + response2);
                        if (response.isSuccessful()) {
                            OfflineJsonCache.saveThemeLanguageJson(new Gson().toJson(response.body()));
                            applyLanguages(LanguageSelectDialog.this, response.body().getLanguageList());
                            languageList.setLayoutManager(new GridLayoutManager(contextOf(LanguageSelectDialog.this), 3));
                            // Adds bottom padding under the last grid cell.
                            languageList.addItemDecoration(new LastItemSpacingDecoration());
                            languageList.setAdapter(new CountryLanguageAdapter(contextOf(LanguageSelectDialog.this),
                                    languages));
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            retryLayout.setVisibility(View.VISIBLE);
                        }
                        if (response2.isSuccessful()) {
                            allLanguages.addAll(response2.body().getLanguageList());
                        }
                    }

                    @Override
                    public void onFailure(Call<LanguageItemContainer> call2, Throwable t2) {

                    }
                }
        );
    }

    /**
     * For country codes IN, PK, NP and LK, items whose region is international are dropped; for
     * all others, india items are dropped. A kept item is selected when its id, as a string,
     * appears in the saved comma-separated list, which falls back to a region-specific default.
     * For example, a saved "12,40" selects ids 12 and 40.
     */
    public final void filterLanguages(ArrayList<LanguageItem> languages_) {
        String[] ids;
        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") ||
                MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") ||
                MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") ||
                MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            String oldLangId = PrefsStore.forSlideshow(this.context).getString("pref_key_language_list", "289,334");
            ids = oldLangId.split(",");
        } else {
            String oldLangId = PrefsStore.forSlideshow(this.context).getString("pref_key_language_list", "305,334");
            ids = oldLangId.split(",");
        }
        // A new list is created on each call, so earlier results are never mixed in.
        languages = new ArrayList<>();
        for (LanguageItem item : languages_) {
            if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") ||
                    MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") ||
                    MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") ||
                    MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                if (!item.getRegion().equals("international")) {
                    if (Arrays.asList(ids).contains(String.valueOf(item.getId())))
                        item.setSelected(true);
                    else
                        item.setSelected(false);
                    // Only an exact-case "Instrument" is set aside. If several items carry that
                    // name, the last one wins.
                    if (item.getName().equals("Instrument")) {
                        instrumentLanguage = item;
                    } else {
                        languages.add(item);
                    }
                }
            } else {
                if (!item.getRegion().equals("india")) {
                    if (Arrays.asList(ids).contains(String.valueOf(item.getId())))
                        item.setSelected(true);
                    else
                        item.setSelected(false);

                    if (item.getName().equals("Instrument")) {
                        instrumentLanguage = item;
                    } else {
                        languages.add(item);
                    }
                }
            }
        }
        // Comparing the second item to the first inverts Boolean order, so selected items come
        // first. Collections.sort is stable, so the server order is kept within each group.
        Collections.sort(languages,
                new Comparator<LanguageItem>() {
                    public int compare(LanguageItem appInfo1, LanguageItem appInfo2) {
                        return Boolean.compare(appInfo2.isSelected(), appInfo1.isSelected());
                    }
                });
    }

    /**
     * Gives only the last adapter position a bottom offset of 50. getItemOffsets works in raw
     * pixels, so the visible gap varies with screen density.
     */
    public class LastItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Check if it's the last item
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = 50;// Your desired spacing at the bottom
            }
        }
    }

    /**
     * Sets the sheet container's height to the display height from getMetrics, then expands it. A
     * NullPointerException raised here is printed, and the sheet keeps its default size.
     */
    public final void fitSheetToScreen(BottomSheetDialog d) {
        try {
            FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);

            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);

            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            if (layoutParams != null) {
                int windowHeight = displayMetrics.heightPixels;
                layoutParams.height = windowHeight;
            }

            bottomSheet.setLayoutParams(layoutParams);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static pass-throughs that take the dialog explicitly and forward to one of its fields or
     * methods. The anonymous listeners above reach the fragment through them.
     */
    public static Context contextOf(LanguageSelectDialog dialog) {
        return dialog.context;
    }

    public static int[] toIntArray(LanguageSelectDialog dialog, String[] split) {
        return dialog.parseIds(split);
    }

    public static boolean isFromMbitMain(LanguageSelectDialog dialog) {
        return dialog.fromMbitMain;
    }

    public static boolean isFromSelectMusic(LanguageSelectDialog dialog) {
        return dialog.fromSelectMusic;
    }

    public static void onSheetShown(LanguageSelectDialog dialog, BottomSheetDialog d) {
        dialog.fitSheetToScreen(d);
    }

    public static void reload(LanguageSelectDialog dialog) {
        dialog.loadContent();
    }

    /**
     * Packs the four launch flags into the arguments Bundle. The Bundle survives fragment
     * recreation and is read back in onViewCreated.
     */
    public static LanguageSelectDialog newInstance(boolean isFromMain, boolean isFromMbitMain, boolean isFromSelectMusic, boolean isHalfScreen) {
        LanguageSelectDialog fragment = new LanguageSelectDialog();
        Bundle args = new Bundle();
        args.putBoolean("isFromMain", isFromMain);
        args.putBoolean("isFromMbitMain", isFromMbitMain);
        args.putBoolean("isFromSelectMusic", isFromSelectMusic);
        args.putBoolean("isHalfScreen", isHalfScreen);
        fragment.setArguments(args);
        return fragment;
    }

    public static void onLanguagesLoaded(LanguageSelectDialog dialog, Response<LanguageItemContainer> response) {
        dialog.loadLanguageList(response);
    }

    public static void applyLanguages(LanguageSelectDialog dialog, ArrayList<LanguageItem> languages) {
        dialog.filterLanguages(languages);
    }
}
