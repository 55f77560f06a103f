/*
 * Lets the user pick gallery images for a template or slideshow, then hands them on to a crop
 * screen or to the Unity player. onViewCreated reads the slot count, finds views and starts
 * LoadImagesTask. That task loads images through the shared MyApplication object in the
 * background, then calls init, setListeners and setupTabs in that order, because setListeners
 * needs the adapter that init creates. The chosen URIs live in selectedUris, a fixed-length list
 * where null marks an empty slot. Done rebuilds the application's image list from those slots and
 * runs confirmSelection, which shares state with the crop and Unity steps through MyApplication
 * statics such as selectionLimit and cropPathList. After a pause, onResume reloads the gallery
 * with RefreshTask and refreshes the visible album page.
 */
package app.ui.selection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cropper.ImageCropper;
import app.dialog.AdsWaitingDialog;
import picker.adapter.OnItemClickListener;
import model.CropItem;
import model.SelectedImage;
import subscription.SubscriptionPrefs;
import music.PlaybackState;
import app.util2.DebugLog;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.SampleCropActivity;
import com.example.mbitinternationalnew.photocollage.activity.PhotoCollageSeeAllActivity;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;

import ui.picker.adapter.SelectedImagesAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageSelectFragment extends Fragment {

    /**
     * Static, so every instance of this fragment shares one list; the static block below creates
     * it once when the class loads.
     */
    public static ArrayList<SelectedImage> selectedImages;
    public static boolean reloadNeeded = false;
    public View rootView;
    public MyApplication app;
    public Context context;

    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public RecyclerView selectedRecycler;
    public ImageButton doneButton;
    public RelativeLayout rootLayout;
    public SelectedImagesAdapter selectedAdapter;
    public ArrayList<String> categoryKeys;
    public ProgressDialog progressDialog;
    /**
     * Number of selection slots, parsed from the "NoOfImages" argument; it sizes selectedUris and
     * is the denominator of the "n/limit" counter.
     */
    public int imageCount;
    /**
     * Positions of the images that still need cropping, joined with MyApplication.pathSeparator in
     * the same order as selectedPath; for example "0" + separator + "2".
     */
    public String sequence;
    /**
     * Target crop size handed to the crop screens; onViewCreated sets it to 640 by 520 whenever
     * arguments are present.
     */
    public int cropWidth, cropHeight;
    /**
     * confirmSelection opens the crop screens only for mode 0 or 3 and sends the path to Unity
     * otherwise; onViewCreated sets it to 0.
     */
    public int mode;
    public TextView countText;
    /**
     * Set in onPause so onResume reloads the gallery only when returning from the background, not
     * on the first resume after creation.
     */
    public boolean paused = false;
    public LinearLayout nativeAdContainer;

    static {
        selectedImages = new ArrayList<>();
    }

    /**
     * selectedPath collects the URIs that still need cropping and is reset to null once they are
     * handed to cropping; croppedPath keeps a copy that the crop dialog and the delayed crop
     * launch read later.
     */
    public String selectedPath, croppedPath;
    /**
     * Selection slots indexed by position; init fills it with imageCount entries, and each
     * non-null entry counts toward the selected total.
     */
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    public  int lastIndex=0;
    public boolean flagPending=false;
    public AdsWaitingDialog adsWaitingDialog;
    /**
     * Stores the count as a String; onViewCreated converts it with Integer.parseInt, so the value
     * must be a plain decimal integer.
     */
    public static ImageSelectFragment newInstance(String noIMG) {
        ImageSelectFragment fragment = new ImageSelectFragment();
        Bundle args = new Bundle();
        args.putString("NoOfImages", noIMG);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, toasts and intents. Both tasks check it for null before they touch the
        // UI.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.image_select_activity_videogallery, container, false);
        nativeAdContainer = rootView.findViewById(R.id.llNativeAdContainer);
        // The native ad area is hidden when the subscription flag equals "1", ignoring case, or
        // when PlaybackState reports inactive; in every other case it stays as inflated.
        if (SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            nativeAdContainer.setVisibility(View.GONE);
        } else {
            boolean isActive1 = new PlaybackState().isActive(context, false);
            if (!isActive1) {
                nativeAdContainer.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TagResume", "Val->" + paused);
        // paused is cleared before the task starts, so several resumes in a row trigger at most
        // one reload per pause.
        if (paused) {
            paused = false;
            new RefreshTask().execute();
        }
    }


    private MyApplication getApp() {
        return app;
    }

    private ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    private ProgressDialog setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        return this.progressDialog;
    }

    /**
     * Reloads the gallery off the main thread while a blocking progress dialog shows, then redraws
     * only the page that is currently visible.
     */
    public class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            // getApp() returns the app field set in onViewCreated, so this task must not start
            // before that point.
            getApp().loadGalleryImages();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (context == null) return;
            // The fragment can detach while loading; returning early keeps getChildFragmentManager
            // from being called on a detached fragment.
            if (!isAdded()) {
                return;
            }
            try {
                if (viewPager != null) {
                    int pos = viewPager.getCurrentItem();
                    // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" +
                    // item id, and the item id is the position by default, which is how the live
                    // page is found without keeping a reference to it.
                    Fragment myFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos);
                    if (myFragment != null) {
                        // The cast holds because TabPagerAdapter.getItem only creates
                        // ImageFolderFragment pages.
                        RecyclerView.Adapter adapter = ((ImageFolderFragment) myFragment).adapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                    getProgressDialog().dismiss();
                }
            } catch (IllegalArgumentException e) {

                e.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // Clearing the reference in finally makes the next onPreExecute build a new
                // dialog, even when dismiss threw.
                setProgressDialog(null);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A dialog that is still being held is reused rather than stacked;
            // setCancelable(false) blocks back presses until onPostExecute dismisses it.
            if (getProgressDialog() == null) {
                setProgressDialog(new ProgressDialog(context));
                getProgressDialog().setCancelable(false);
                getProgressDialog().setMessage(getString(R.string.please_wait));
            }
            getProgressDialog().show();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // app must be assigned before LoadImagesTask runs, because both tasks reach the
        // application only through getApp().
        app = MyApplication.getInstance();
        Bundle args = getArguments();
        if (args != null) {
            try {
                imageCount = Integer.parseInt(args.getString("NoOfImages"));
            } catch (Exception e) {
                imageCount = Integer.parseInt(args.getString("NoOfImages"));
            }
            // Published globally; the Done handler, confirmSelection and sendSelectionToUnity
            // compare against MyApplication.selectionLimit, not imageCount.
            MyApplication.selectionLimit = imageCount;
            cropWidth = 640;
            cropHeight = 520;
            mode = 0;
        }
        // Views are looked up before the task starts, so onPostExecute can fill them.
        findViews();

        new LoadImagesTask().execute();
    }

    /**
     * Restores earlier picks into the slots: it adds imageCount nulls, then copies URIs from the
     * application's image list into the first slots. For example, imageCount 5 with 3 stored
     * images gives slots [u0, u1, u2, null, null] and the counter "3/5".
     */
    public final void init() {
        // Provisional order only; the TabPagerAdapter constructor replaces categoryKeys with a
        // sorted and reordered list.
        categoryKeys = new ArrayList<>(app.getAlbumMap().keySet());
        for (int i = 0; i < imageCount; i++) {
            selectedUris.add(null);
        }
        // Both bounds apply, so stored images beyond imageCount are ignored and a shorter list
        // leaves the trailing slots null.
        for (int k = 0; k < getApp().getImageList().size() && k < imageCount; k++) {
            Log.e("printdata", getApp().getImageList().get(k).uri.toString());
            if (getApp().getImageList().size() == imageCount) {
                lastIndex = imageCount - 1;
            } else lastIndex = getApp().getImageList().size();

            selectedUris.set(k, getApp().getImageList().get(k).uri);
        }
        int counter = 0;
        for (Uri tmpUri : selectedUris) {
            DebugLog.logError("Couterr", counter + "");
            if (tmpUri != null) {
                counter++;
            }
        }
        String Str = counter + "/" + imageCount;
        countText.setText(Str);
        // Only the background drawable changes; the button is not disabled, so clicks with zero
        // images still reach the Done handler, which shows a toast.
        if (counter != 0) {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        }
        // The adapter must exist before setListeners, which attaches its item click listener.
        selectedAdapter = new SelectedImagesAdapter(ImageSelectFragment.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(layoutManager);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedRecycler.getLayoutManager().scrollToPosition(0);
    }

    public final void findViews() {
        rootLayout = rootView.findViewById(R.id.root_layout);
        // The banner container is always hidden here, whatever the subscription state; only the
        // native container follows the check in onCreateView.
        rootView.findViewById(R.id.llAdContainer).setVisibility(View.GONE);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);
        selectedRecycler = rootView.findViewById(R.id.rvSelectedImages);
        doneButton = rootView.findViewById(R.id.btnDone);
        countText = rootView.findViewById(R.id.tvCount);
    }

    public final void setListeners() {
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clickCount feeds the ad gate in confirmSelection and the crop dialog, where an
                // interstitial is only considered once it passes afterUserActionAdCount.
                MyApplication.getInstance().clickCount++;
                Log.e("checkdoneclick","test : "+selectedUris);
                // The list is rebuilt from the non-null slots in slot order, so gaps collapse;
                // slots [a, null, b] become the list [a, b].
                getApp().getImageList().clear();
                for (Uri selectedUri : selectedUris) {
                    if (selectedUri != null) {
                        SelectedImage selectedImage = new SelectedImage();
                        selectedImage.setUri(selectedUri);
                        getApp().addSelectedImage(selectedImage);
                    }
                }
            // Limits above 8 need at least 3 images and smaller limits need at least one. For
            // example, limit 50 with 2 picks shows the three-image toast and goes no further.
            if (MyApplication.selectionLimit > 8){
               if (getApp().getImageList().size()<3){
                   Toast.makeText(context, getString(R.string.msg_atleast_three_img), Toast.LENGTH_SHORT).show();
               }
               else {
                   confirmSelection();
               }
            }else {
                if (getApp().getImageList().size() > 0){
                    Log.e("checkdoneclick","else call : "+getApp().getImageList().size());
                    confirmSelection();
                }else {
                    Toast.makeText(context, getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
                }
            }
            }
        });

        // After a click in the selected-images strip, the visible album page is redrawn and the
        // count and button look are recomputed from selectedUris; unlike refreshCounter, this does
        // not notify selectedAdapter.
        selectedAdapter.setItemClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                int pos = viewPager.getCurrentItem();
                Fragment myFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos);
                if (myFragment != null) {
                    RecyclerView.Adapter adapter = ((ImageFolderFragment) myFragment).adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                int counter = 0;
                for (Uri tmpUri : selectedUris) {
                    Log.e("Couterr", counter + "");
                    if (tmpUri != null) {
                        counter++;
                    }
                }
                String Str1 = counter + "/" + imageCount;
                countText.setText(Str1);
                if (counter != 0) {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
                } else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                }
            }
        });
    }

    public final void setupTabs() {
        // The child fragment manager is used so the album pages are owned by this fragment and can
        // be found by tag in RefreshTask and the strip listener.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), context);

        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter, so the custom views can only be
        // set after it returns.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.createTabView(i));
        }
    }

    /**
     * The constructor replaces the outer categoryKeys with the album keys sorted without regard to
     * case, then calls reorderCategories, so the tab order is fixed when the pager is set up.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            categoryKeys = new ArrayList<>(getApp().albumImages.keySet());
            Collections.sort(categoryKeys, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    // A null key compares equal to anything, so it stays wherever the sort leaves
                    // it.
                    if (s1 == null || s2 == null) {
                        return 0;
                    }
                    try {
                        return s1.compareToIgnoreCase(s2);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return 0;
                }
            });
            reorderCategories();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no page is yet tagged for that
            // position, so each album page is created once and then reused.
            return ImageFolderFragment.newInstance(categoryKeys.get(position));
        }

        public View createTabView(int pos) {
            View view = LayoutInflater.from(ImageSelectFragment.this.context).inflate(R.layout.cat_items_dark_theme, null);

            TextView title = view.findViewById(R.id.textView1);
            // Each album is expected to hold at least one image, whose folderName is the tab
            // title.
            title.setText(getApp().getAlbumImages(categoryKeys.get(pos)).get(0).folderName);
            return view;
        }

        @Override
        public int getCount() {
            return categoryKeys.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same first-image folder name as createTabView, so it follows the same
            // non-empty album rule.
            return getApp().getAlbumImages(categoryKeys.get(position)).get(0).folderName;
        }
    }

    // Moves the known albums to the front of the tab list
    public void reorderCategories() {
        // counter is the next insertion index at the front. Each id is removed before it is
        // inserted, so it never appears twice; an id missing from the list is still inserted. For
        // example, [a, cam, r] with recent r and camera cam becomes [r, a, cam], then [r, cam, a].
        int counter = 0;
        if (MyApplication.recentAlbumId != null) {
            categoryKeys.remove(MyApplication.recentAlbumId);
            categoryKeys.add(0, MyApplication.recentAlbumId);
            counter = 1;
        }
        if (MyApplication.cameraAlbumId != null) {
            categoryKeys.remove(MyApplication.cameraAlbumId);
            categoryKeys.add(counter, MyApplication.cameraAlbumId);
            counter++;
        }
        if (MyApplication.whatsappAlbumId != null) {
            categoryKeys.remove(MyApplication.whatsappAlbumId);
            categoryKeys.add(counter, MyApplication.whatsappAlbumId);
            counter++;
        }
        if (MyApplication.xenderAlbumId != null) {
            categoryKeys.remove(MyApplication.xenderAlbumId);
            categoryKeys.add(counter, MyApplication.xenderAlbumId);
            counter++;
        }
        if (MyApplication.screenshotAlbumId != null) {
            categoryKeys.remove(MyApplication.screenshotAlbumId);
            categoryKeys.add(counter, MyApplication.screenshotAlbumId);
        }

        if (MyApplication.downloadAlbumId != null) {
            categoryKeys.remove(MyApplication.downloadAlbumId);
            categoryKeys.add(counter, MyApplication.downloadAlbumId);
        }
    }

    /**
     * Joins the paths of the crop results that still exist on disk with "?" and sends them to the
     * Unity player, choosing the target message by first launch and selection limit, then finishes
     * the gallery activity.
     */
    public final void sendSelectionToUnity() {
        if (MyApplication.cropPathList.size() != 0) {
            String pathList = null;
            for (int k = 0; k < MyApplication.cropPathList.size(); k++) {
                // Entries with a null path or a missing file are skipped. For example, /a.jpg, a
                // deleted file and /c.jpg give "/a.jpg?/c.jpg".
                if (MyApplication.cropPathList.get(k).getPath() == null || !(new File(MyApplication.cropPathList.get(k).getPath()).exists())) {
                    continue;
                }
                if (pathList == null) {
                    pathList = (MyApplication.cropPathList.get(k)).getPath();
                } else {
                    pathList = pathList + "?" + (MyApplication.cropPathList.get(k)).getPath();
                }
            }

            // This counts every crop entry, including the ones skipped above, so it can exceed the
            // number of paths sent.
            MyApplication.getInstance().selectedCount = MyApplication.cropPathList.size();

            // If no main activity is registered, MainActivity is restarted and this activity
            // finishes; the return keeps the later mainActivity calls from running. If the start
            // throws, control falls through to them.
            if (MyApplication.getInstance().mainActivity == null) {
                try {
                    Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    ((Activity) context).finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DebugLog.logError("ArraySeq", "as : " + pathList);
            DebugLog.logDebug("Theme", "Path : " + pathList);
            if (pathList != null) {

                // On first launch with a limit of 8 or less, the whole template is loaded with any
                // pending song, and the pending song is then cleared so it is used once. First
                // launch with a larger limit sends nothing.
                if (MyApplication.isFirstLaunch) {
                        if (MyApplication.selectionLimit <= 8) {
                        String songPath = "";

                        if (!MyApplication.getInstance().pendingSongPath.equals("")) {
                            songPath = MyApplication.getInstance().pendingSongPath;
                        }


                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData",
                                MyApplication.buildTemplateJsonWithSong(
                                        context,
                                        pathList, "", "",
                                        "", songPath, ""
                                ));
                        MyApplication.getInstance().mainActivity.applyMode("m");
                        MyApplication.getInstance().pendingSongPath = "";
                    }
                } else {
                     // Later launches with up to 8 images only swap the images in the loaded
                     // template; larger limits go to the slideshow loader instead.
                     if (MyApplication.selectionLimit <= 8) {
                         MyApplication.getInstance().mainActivity.flagCap =false;
                         UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", pathList);
                    }else {
                        UnityPlayer.UnitySendMessage("ImageTransection", "LoadImagesForSlideshow", pathList);

                     }
                }
                // Reached whenever at least one path survived the filter, whichever Unity branch
                // ran.
                MyApplication.videoGalleryActivity.finish();
            } else {
                Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Splits the application's image list into images already cropped and images that still need
     * cropping, then hands the new ones to cropping or to Unity. The size check against
     * selectionLimit runs first.
     */
    public void confirmSelection() {
        Log.e("checkdoneclick","" + getApp().getImageList().size());
        if (getApp().getImageList().size() != 0) {
            if (getApp().getImageList().size() <= MyApplication.selectionLimit) {

                int i = 0;
                boolean isCropped;
                // A copy is taken before clearing so earlier crops can still be looked up while
                // cropPathList is rebuilt; crops of images no longer selected are dropped.
                ArrayList<CropItem> tempCropList = new ArrayList<>(MyApplication.cropPathList);
                MyApplication.cropPathList.clear();
                for (SelectedImage tempImage : getApp().getImageList()) {
                    // Reuses an existing crop for images that were already cropped
                    isCropped = false;
                    int ind = -1;
                    for (int j = 0; j < tempCropList.size(); j++) {
                        CropItem tempCrop = tempCropList.get(j);
                        // The match compares URI strings without regard to case, and the first
                        // matching crop wins.
                        if (tempImage.getUri().toString().equalsIgnoreCase(tempCrop.getUri().toString())) {
                            isCropped = true;
                            ind = j;
                            break;
                        }
                    }
                    DebugLog.logError("isCropped", "  " + isCropped);
                    if (!isCropped) {
                        // For the list [u0, u1, u2] with only u1 cropped, the result is
                        // cropPathList [crop(u1)], selectedPath u0 + separator + u2, and sequence
                        // "0" + separator + "2". The positions are indexes into the full list.
                        if (selectedPath == null) {
                            sequence = i + "";
                            selectedPath = tempImage.getUri().toString();

                        } else {
                            sequence = sequence + MyApplication.pathSeparator + i;
                            selectedPath = selectedPath + MyApplication.pathSeparator + tempImage.getUri();
                        }
                    } else {
                        MyApplication.cropPathList.add(tempCropList.get(ind));
                    }

                    i++;
                }
                if (mode == 0 || mode == 3) {
                    DebugLog.logDebug("PhotoVideoCrop","imagePath 3 : "+selectedPath);
                    // When every image already has a crop, selectedPath stays null and the else
                    // branch sends the existing crops straight to Unity.
                    if (selectedPath != null && !selectedPath.equals("")) {
                        // croppedPath keeps the joined paths because selectedPath is nulled below,
                        // before the delayed crop launch or the dialog buttons run.
                        croppedPath = selectedPath;
                        // A limit of exactly 50 lets the user choose between automatic and manual
                        // cropping; any other limit goes straight to manual cropping.
                        if (MyApplication.selectionLimit == 50) {
                            showCropDialog(croppedPath);
                        } else {
                            Log.e("Imagefragment :", "SampleCropActivity: ");
                            if (MyApplication.getInstance().mainActivity == null) {
                                try {
                                    Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // The display limit comes from preferences with a default of "2";
                                // a non-numeric stored value leaves the previous limit in place.
                                MyApplication.getInstance().mainActivity.adDisplayLimit = Integer.parseInt(SubscriptionPrefs.getInstance(context).getString(SubscriptionPrefs.adLimitKey, "2"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // The ad path is taken only when all of these hold: a main activity
                            // exists, the click threshold is passed, fewer ads have shown than the
                            // limit, the global flag is on, an interstitial is loaded, and the
                            // subscription flag is not "1". Otherwise the crop screen opens
                            // directly.
                            if (MyApplication.getInstance().mainActivity != null && MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount && MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit && MyApplication.isIntDisplay && MyApplication.getInstance().mainActivity.interstitialAd != null && !SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                                try {
                                    adsWaitingDialog = new AdsWaitingDialog();
                                    adsWaitingDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "adsWaitingDailog");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A waiting dialog shows for 1500 ms on the current thread's
                                // looper, then mainActivity opens the crop screen with
                                // croppedPath, the crop size and sequence. The accessors read the
                                // fields at run time, not when the Runnable is posted.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (adsWaitingDialog != null && adsWaitingDialog.isVisible()) {
                                                adsWaitingDialog.dismiss();
                                            }
                                            DebugLog.logDebug("PhotoVideoCrop","imagePath 1 : "+selectedPath);
                                            MyApplication.getInstance().mainActivity.openCropActivity((Activity) context, getLastCropPath(ImageSelectFragment.this), getCropWidth(ImageSelectFragment.this), getCropHeight(ImageSelectFragment.this), sequence, false, null, false, "AdsOnSelectImages", 2);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1500);
                            } else {
                                // SampleCropActivity gets the joined paths under "path", the
                                // positions under "seq", and the width and height as an int array
                                // under "hw".
                                Intent i2 = new Intent(context, SampleCropActivity.class);
                                i2.putExtra("path", selectedPath);
                                i2.putExtra("seq", sequence);
                                i2.putExtra("hw", new int[]{cropWidth, cropHeight});
                                startActivity(i2);
                            }
                        }
                        // Reset so the next confirmation starts a new join instead of appending to
                        // this one.
                        selectedPath = null;
                    } else {
                        DebugLog.logDebug("TagTTT","else done");
                        sendSelectionToUnity();
                    }
                } else {
                    // Modes other than 0 and 3 send the joined uncropped paths as they are, with
                    // no cropping step.
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", selectedPath);
                }
            } else if (getApp().getImageList().size() > MyApplication.selectionLimit) {
                int k = getApp().getImageList().size();
                PhotoCollageSeeAllActivity d = MyApplication.photoCollageSeeAllActivity;
            } else {
                Toast.makeText(context, getString(R.string.selected) + MyApplication.selectionLimit + getString(R.string.img), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers automatic or manual cropping. Automatic cropping joins every URI in
     * MyApplication.selectedImages with pathSeparator and hands the string to ImageCropper; manual
     * cropping opens the crop screen with croppedPath, behind the same ad gate as
     * confirmSelection.
     */
    public final void showCropDialog(String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_crop_dialog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        TextView tvCropDialog = dialogView.findViewById(R.id.tvMainTitle);
        Button btnAutoCrop = dialogView.findViewById(R.id.btnAutoCropDialog);
        Button btnManualCrop = dialogView.findViewById(R.id.btnManualCropDialog);
        btnAutoCrop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // With no selected images the toast shows, and the dialog still closes below.
                if (MyApplication.selectedImages.size() > 0) {
                    String path_ = "";
                    for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
                        if (i == 0) {
                            path_ = MyApplication.selectedImages.get(i).getUri().toString();
                        } else {
                            path_ = path_ + MyApplication.pathSeparator + MyApplication.selectedImages.get(i).getUri().toString();
                        }
                    }

                    ImageCropper imageCropper = new ImageCropper();
                    imageCropper.init(context, path_);
                } else {
                    Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();

            }
        });

        btnManualCrop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // The same six conditions as in confirmSelection decide between the interstitial
                // wait and opening SampleCropActivity directly.
                if (MyApplication.getInstance().mainActivity != null  && MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount && MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit &&  MyApplication.isIntDisplay && MyApplication.getInstance().mainActivity.interstitialAd != null  &&!SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active","0").equalsIgnoreCase("1"))
                {
                    try {
                         adsWaitingDialog = new AdsWaitingDialog();
                        adsWaitingDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "adsWaitingDailog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (adsWaitingDialog!= null&& adsWaitingDialog.isVisible()) {
                                    adsWaitingDialog.dismiss();
                                }
                                MyApplication.getInstance().mainActivity.openCropActivity((Activity)context, getLastCropPath(ImageSelectFragment.this), getCropWidth(ImageSelectFragment.this), getCropHeight(ImageSelectFragment.this), sequence, false, null, false, "AdsOnSelectImages", 2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1500);

                }

                else {
                    Intent i6 = new Intent(context, SampleCropActivity.class);
                    // Unlike confirmSelection, this reads the path through getLastCropPath, which
                    // is the croppedPath saved before selectedPath was reset.
                    i6.putExtra("path", getLastCropPath(ImageSelectFragment.this));
                    i6.putExtra("hw", new int[]{getCropWidth(ImageSelectFragment.this), getCropHeight(ImageSelectFragment.this)});
                    i6.putExtra("seq", sequence);
                    startActivity(i6);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * These static accessors return the fields' current values at call time, so delayed Runnables
     * see any change made after they were posted.
     */
    public static String getLastCropPath(ImageSelectFragment imageSelectFragment) {
        return imageSelectFragment.croppedPath;
    }

    public static int getCropWidth(ImageSelectFragment imageSelectFragment) {
        return imageSelectFragment.cropWidth;
    }

    public static int getCropHeight(ImageSelectFragment imageSelectFragment) {
        return imageSelectFragment.cropHeight;
    }


    /**
     * The first gallery load. A non-empty album map leads to init, setListeners and setupTabs; an
     * empty map or an exception from those calls hides the native ad area and shows "No Images
     * Found!".
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            getApp().loadGalleryImages();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (context == null) return;
            if (!isAdded()) {
                return;
            }


            try {

                // A null or empty album map skips all three setup calls, so selectedAdapter and
                // the pager stay unset and the Done button gets no listener.
                if (getApp().getAlbumMap() != null && getApp().getAlbumMap().size() > 0) {
                    init();
                    setListeners();
                    setupTabs();
                } else {
                    LinearLayout no_ads_view =  (LinearLayout)rootView.findViewById(R.id.llNativeAdContainer);
                    no_ads_view.setVisibility(View.GONE);
                    Toast.makeText(context, "No Images Found!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                LinearLayout no_ads_view =  (LinearLayout)rootView.findViewById(R.id.llNativeAdContainer);
                no_ads_view.setVisibility(View.GONE);
                Toast.makeText(context, "No Images Found!", Toast.LENGTH_SHORT).show();
                Log.d("TagError", ex.getMessage());
                ex.printStackTrace();
            }

            // The progress dialog is dismissed only while the host activity is not finishing;
            // finally clears the reference either way, so a later task creates a new one.
            if (!getActivity().isFinishing()) {
                try {
                    if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                        getProgressDialog().dismiss();
                    }
                } catch (IllegalArgumentException e) {

                    e.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    setProgressDialog(null);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // When the host is gone or finishing, no dialog is shown, but doInBackground still
            // runs.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (getProgressDialog() == null) {
                setProgressDialog(new ProgressDialog(context));
                getProgressDialog().setCancelable(false);
                getProgressDialog().setMessage(getString(R.string.please_wait));
            }
            getProgressDialog().show();
        }
    }

    /**
     * Redraws the selected strip and recomputes the counter from the non-null slots; for example,
     * [a, null, b] with imageCount 3 shows "2/3" with the enabled look. It needs selectedAdapter
     * and countText, so it must run after init.
     */
    public void refreshCounter() {
        selectedAdapter.notifyDataSetChanged();
        int counter = 0;
        for (Uri tmpUri : selectedUris) {
            Log.e("Couterr", counter + "");
            if (tmpUri != null) {
                counter++;
            }
        }

        String Str = counter + "/" + imageCount;
        countText.setText(Str);
        if (counter != 0) {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        }
    }
}
