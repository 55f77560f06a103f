/*
 * Lets the user fill a fixed number of image slots from the device gallery, then routes the choice
 * to cropping, a collage puzzle screen or the Unity player. onCreate reads the intent extras,
 * publishes the slot limit in MyApplication.selectionLimit and starts LoadImagesTask. That task's
 * onPostExecute runs init, setupListeners and setupViewPager in that order, because the listeners
 * attach to adapters that init creates. The slot list selectedUris holds null for an empty slot,
 * and every title and counter counts its non-null entries. The done button copies filled slots
 * into the application image list and calls proceedWithSelection, which splits them into images
 * with a stored crop and images still to crop; after a pause, onResume reloads the gallery through
 * RefreshImagesTask.
 */
package com.example.mbitinternationalnew.foldergallery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import subscription.SubscriptionPrefs;

import app.dialog.AdsWaitingDialog;
import app.dialog.CropOptionsDialog;
import app.util2.DebugLog;
import picker.adapter.AlbumAdapter;
import picker.adapter.OnItemClickListener;
import picker.adapter.SelectedImageAdapter;
import picker.adapter.ThumbnailAdapter;
import picker.fragment.ImageGridFragment;
import model.CropItem;
import model.SelectedImage;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.photocollage.activity.PuzzleViewActivity;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageSelectionActivity extends AppCompatActivity implements OnItemClickListener {

    /**
     * Number of slots, read from the "NoOfImages" extra and copied into
     * MyApplication.selectionLimit. A value of 50 takes separate branches in this class, which
     * hide the counter and open the crop options dialog.
     */
    public int maxImages;
    public static ArrayList<SelectedImage> selectedImages = new ArrayList<>();
    public static boolean isSelectionEnabled = false;
    public RecyclerView recyclerView;
    public RelativeLayout rootLayout;
    /**
     * The names of these three adapters do not match their types. activityAdapter is an
     * AlbumAdapter, selectedAdapter is a ThumbnailAdapter that also receives the done button, and
     * thumbnailAdapter is the SelectedImageAdapter bound to the horizontal strip in recyclerView.
     */
    public AlbumAdapter activityAdapter;
    public ThumbnailAdapter selectedAdapter;
    public SelectedImageAdapter thumbnailAdapter;
    public ImageButton doneButton;
    public ProgressDialog progressDialog;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public Toolbar toolbar;
    public ArrayList<String> categoryNames;
    public boolean fromPreview = false;
    public boolean wasPaused = false;
    /**
     * Field defaults only; onCreate overwrites both from the "hight" and "width" extras, falling
     * back to 640 and 520.
     */
    public int cropHeight = 1280;
    public int cropWidth = 720;
    /**
     * selectedPaths joins, with MyApplication.pathSeparator, the URI strings of selected images
     * that have no stored crop, and sequence joins their positions in the selection the same way.
     * currentPath keeps a copy of selectedPaths for the delayed crop launch, because selectedPaths
     * is reset to null when proceedWithSelection ends.
     */
    public String selectedPaths, currentPath, sequence;
    /**
     * Read from the "isCut" extra, default 0. proceedWithSelection treats 0 and 3 alike and sends
     * every other value to the Unity "SelectImage" object.
     */
    public int cutMode;
    /**
     * Strip index scrolled to after each change; init sets it to the last slot when all slots are
     * filled, otherwise near the first empty one.
     */
    public int scrollPosition = 0;
    /**
     * One entry per slot, maxImages long after init. A null entry marks an empty slot and is
     * skipped both in counts and when the done button builds the image list.
     */
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    public TextView countText;
    public TextView titleText;
    public boolean fromStore = false;
    /**
     * Mode flags from intent extras; slideShow and photoCollage change counter visibility, how
     * init restores slots, and the route taken in proceedWithSelection.
     */
    public boolean slideShow = false;
    public boolean photoCollage = false;
    public String uniqueId = "";
    public boolean videoModel = false;
    /**
     * Shown while an interstitial may be offered, and dismissed by the delayed runnable in
     * proceedWithSelection.
     */
    public AdsWaitingDialog waitingDialog;

    public MyApplication app;

    // Refreshes the selected strip, title, counter and done button after a selection change.
    @Override
    public void onItemClick(View view, Object item) {


        try {

            // Rebinds every row of the strip so a slot filled or emptied elsewhere shows its new
            // thumbnail.
            thumbnailAdapter.notifyDataSetChanged();
            // requireNonNull turns a missing layout manager into a NullPointerException; init
            // installs a horizontal LinearLayoutManager before the strip is shown.
            Objects.requireNonNull(recyclerView.getLayoutManager()).scrollToPosition(scrollPosition);

            // Filled slots are counted instead of using selectedUris.size(), which stays at the
            // slot count; for slots [a, null, b, null, null] the count is 2.
            int count = 0;
            for (Uri uri : selectedUris) {
                DebugLog.logError("Couterr", count + "");
                if (uri != null) {

                    count++;
                }
            }

            if (count != 0) {
                titleText.setText(getString(R.string.select_image) + " (" + count + ") ");
            } else {
                titleText.setText(getString(R.string.select_image));
            }
            // The n/max counter shows only in slideshow or collage mode with a limit other than
            // 50; with maxImages 5 and two filled slots it reads "2/5".
            if (slideShow || photoCollage) {
                if (maxImages != 50) {
                    countText.setVisibility(View.VISIBLE);
                    String text = count + "/" + maxImages;
                    countText.setText(text);
                } else {
                    countText.setVisibility(View.GONE);
                }

            } else {
                countText.setVisibility(View.GONE);
            }
            // Only the button's look follows whether any slot is filled; the click handler still
            // runs and decides what to do with an empty selection.
            if (count != 0)
                doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
            else
                doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // Sets up all click listeners for UI components like Done button and adapters.
    public final void setupListeners() {
        // Each press adds to the shared click counter, which proceedWithSelection compares with
        // afterUserActionAdCount before offering an interstitial.
        doneButton.setOnClickListener(v -> {
            MyApplication.getInstance().clickCount++;
            DebugLog.logError("checkdoneclick", "test : " + selectedUris);

            // The image list is rebuilt from scratch on each press, keeping slot order and
            // dropping gaps, so slots [a, null, b] become the list [a, b].
            app.getImageList().clear();
            for (Uri uri : selectedUris) {
                if (uri != null) {
                    SelectedImage img = new SelectedImage();
                    img.setUri(uri);
                    app.addSelectedImage(img);
                }

            }
            // With a limit of 50, an empty list still reaches proceedWithSelection, which shows
            // the please_select_image message. With any other limit, msg_atleast_one_img is shown
            // here instead.
            if (MyApplication.selectionLimit == 50) {
                proceedWithSelection();
            } else {
                if (app.getImageList().size() > 0) {
                    DebugLog.logError("checkdoneclick", "else call : " + app.getImageList().size());
                    proceedWithSelection();
                } else {
                    Toast.makeText(ImageSelectionActivity.this, getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Taps in the album list only need the ThumbnailAdapter redrawn.
        activityAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {

                selectedAdapter.notifyDataSetChanged();
            }
        });

        selectedAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                // The slots are copied out and cleared with a removal notice for all of them, then
                // put back with an insertion notice. The strip therefore drops and rebinds every
                // row, and the list ends with the same content and length.
                int size = selectedUris.size();
                ArrayList<Uri> list = new ArrayList<>();
                list.addAll(selectedUris);
                selectedUris.clear();
                thumbnailAdapter.notifyItemRangeRemoved(0, size);
                selectedUris.addAll(list);
                thumbnailAdapter.notifyItemRangeInserted(0, selectedUris.size());
                recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
                int count = 0;
                for (Uri uri : selectedUris) {
                    DebugLog.logError("Couterr", count + "");
                    if (uri != null) {
                        count++;

                    }
                }
                // This listener and the next one write fixed English titles, where onItemClick and
                // init use the select_image string.
                if (count != 0) {
                    titleText.setText("Selected Image (" + count + ") ");
                } else {
                    titleText.setText("Select Image");
                }
                if (slideShow || photoCollage) {
                    if (maxImages != 50) {
                        countText.setVisibility(View.VISIBLE);
                        String text = count + "/" + maxImages;
                        countText.setText(text);
                    } else {
                        countText.setVisibility(View.GONE);
                    }

                } else {
                    countText.setVisibility(View.GONE);
                }
                if (count != 0)
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
                else
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
            }
        });

        // A tap in the strip can change which grid images count as selected, so the grid on the
        // visible page is redrawn.
        thumbnailAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                // FragmentPagerAdapter adds its fragments under the tag "android:switcher:<pager
                // id>:<position>". Rebuilding that tag finds the current page's fragment, or null
                // if it has not been created yet.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                if (fragment != null) {
                    ImageGridFragment img = (ImageGridFragment) fragment;
                    if (img.gridAdapter != null) {
                        img.gridAdapter.notifyDataSetChanged();
                    }
                }
                int count = 0;
                for (Uri uri : selectedUris) {
                    DebugLog.logError("Couterr", count + "");
                    if (uri != null) {
                        count++;
                    }
                }
                if (count != 0) {
                    titleText.setText("Selected Image (" + count + ") ");
                } else {
                    titleText.setText("Select Image");
                }
                // This counter rule differs from onItemClick: the counter hides only when the
                // limit is 50 outside collage mode. A plain selection with maxImages 5 and three
                // filled slots shows "3/5" here.
                if (maxImages == 50 && !photoCollage) {
                    countText.setVisibility(View.GONE);
                } else {
                    countText.setVisibility(View.VISIBLE);
                    String text = count + "/" + maxImages;
                    countText.setText(text);
                }
                if (count != 0)
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
                else
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
            }
        });
    }

    // Initializes all UI components and sets up toolbar/navigation.
    public final void initViews() {
        recyclerView = findViewById(R.id.rvImages);
        rootLayout = findViewById(R.id.root_layout);
        doneButton = findViewById(R.id.btnDone);
        toolbar = findViewById(R.id.toolbar);
        countText = findViewById(R.id.tvCount);
        titleText = findViewById(R.id.txtTitle);
        // The toolbar must be installed as the action bar before getSupportActionBar is called,
        // otherwise that call returns null here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Navigation goes through onBackPressed, so the image and crop lists get the same cleanup
        // as the back key.
        toolbar.setNavigationOnClickListener(v -> ImageSelectionActivity.this.onBackPressed());
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
    }

    // send the selected image path to unity library
    public final void sendSelectionToUnity() {
        // Collects the paths of stored crops whose files still exist, joined with "?". With crop
        // paths p1, p2 and p3, where p2 is gone, the message text is "p1?p3".
        String imagePath = null;

        if (MyApplication.cropPathList != null) {
            if (MyApplication.cropPathList.size() != 0) {
                for (int i = 0; i < MyApplication.cropPathList.size(); i++) {
                    if (MyApplication.cropPathList.get(i).getPath() != null) {
                        File f = new File(MyApplication.cropPathList.get(i).getPath());

                        if (f != null && f.exists()) {
                            if (imagePath == null) {
                                imagePath = MyApplication.cropPathList.get(i).getPath();
                            } else {
                                imagePath += "?" + MyApplication.cropPathList.get(i).getPath();
                            }
                        }
                    }
                }

                // If no crop file exists, nothing is sent and no message is shown; the toasts
                // below cover only a null or empty crop list.
                if (imagePath != null) {
                    // Both launch states pick the same receiver. A limit of 50 or slideshow mode
                    // sends to TemplateLoader.ChangeImages for the "particle" theme type and to
                    // LoadSlideshowBundle.reselectImage otherwise; every other case sends to
                    // LoadSlideshowBundle.ChangeImages.
                    if (MyApplication.isFirstLaunch) {
                        if (MyApplication.selectionLimit == 50) {

                            if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {

                                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", imagePath);
                            } else {
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", imagePath);
                            }

                        } else {
                            if (slideShow) {
                                if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                                    UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", imagePath);
                                } else {
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", imagePath);
                                }

                            } else {
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", imagePath);
                            }
                        }

                    } else {
                        if (MyApplication.selectionLimit == 50) {
                            if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", imagePath);
                            } else {
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", imagePath);
                            }


                        } else {
                            if (slideShow) {
                                if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                                    UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", imagePath);
                                } else {
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", imagePath);
                                }

                            } else {
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", imagePath);
                            }
                        }
                    }
                    // After the images go out, the Unity loading panel is hidden and the tracked
                    // screens, this one included, are finished.
                    UnityPlayer.UnitySendMessage("TemplateLoader", "DeactivateLoadingPanel", "");

                    finishTrackedActivities();


                }
            } else {
                Toast.makeText(ImageSelectionActivity.this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(ImageSelectionActivity.this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /** Finishes the tracked screens above the editor; the crop's and the trim's hand-off (MainActivity.onCropFinished) call it too. */
    public static void finishTrackedActivities() {
        // All finish calls share one try, so an exception from one skips the calls after it; each
        // reference is tested for null first.
        try {

            // onCreate stores this instance here, so the method also closes the selection screen
            // itself.
            if (null != MyApplication.imageSelectionActivity) {
                MyApplication.imageSelectionActivity.finish();
            }
            if (null != MyApplication.homeActivity) {
                MyApplication.homeActivity.finish();
            }
            if (null != MyApplication.gridActivity) {
                MyApplication.gridActivity.finish();
            }
            if (MyApplication.getInstance().openedActivity != null) {
                MyApplication.getInstance().openedActivity.finish();
            }
            if (null != MyApplication.videoGalleryActivity) {
                MyApplication.videoGalleryActivity.finish();
            }
            if (MyApplication.getInstance().openedActivity != null) {
                MyApplication.getInstance().openedActivity.finish();
            }
            if (MyApplication.getInstance().pendingActivity != null) {
                MyApplication.getInstance().pendingActivity.finish();
            }
            if (MyApplication.getInstance().backgroundActivity != null) {
                MyApplication.getInstance().backgroundActivity.finish();
            }
            if (MyApplication.getInstance().previousActivity != null) {
                MyApplication.getInstance().previousActivity.finish();
            }
            if (MyApplication.getInstance().parentActivity != null) {
                MyApplication.getInstance().parentActivity.finish();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handles the process after user selects an image or multiple images.
    public void proceedWithSelection() {

        try {

            // The done listener fills the application image list from the slots just before this
            // call; an empty list stops here.
            if (app.getImageList().size() == 0) {
                Toast.makeText(ImageSelectionActivity.this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                return;
            }


            // A list longer than the limit reaches the return below without cropping or sending
            // anything.
            if (app.getImageList().size() > MyApplication.selectionLimit) {
                if (app.getImageList().size() > MyApplication.selectionLimit) {
                    if (app.getImageList().size() > MyApplication.selectionLimit) {
                        if (MyApplication.photoCollageSeeAllActivity != null) {
                            int count = app.getImageList().size();
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.selected) + MyApplication.selectionLimit + getString(R.string.img), Toast.LENGTH_SHORT).show();
                }
                return;
            } else {


                // The stored crop list is rebuilt from a copy so that only crops whose URI matches
                // a selected image remain, in selection order. Images with no match are appended
                // to selectedPaths and sequence instead.
                ArrayList<CropItem> oldCropList = new ArrayList<>(MyApplication.cropPathList);
                MyApplication.cropPathList.clear();
                boolean isCropped = false;
                int position = 0;

                int cropPosition = 0;


                // Trace: a selection [A, B, C] with one old crop for B keeps that crop.
                // selectedPaths becomes A and C joined by pathSeparator, and sequence becomes "0"
                // and "2" joined the same way, so each path keeps its original position.
                for (SelectedImage image : app.getImageList()) {
                    for (int i = 0; i < oldCropList.size(); i++) {
                        CropItem item = oldCropList.get(i);
                        // URIs are compared as strings ignoring case, and the first matching old
                        // crop is taken.
                        if (image.getUri().toString().equalsIgnoreCase(item.getUri().toString())) {
                            isCropped = true;
                            cropPosition = i;
                            break;
                        } else {
                            isCropped = false;
                        }

                    }
                    DebugLog.logError("isCropped", "  " + isCropped);
                    if (!isCropped) { //Check if the image is already cropped
                        // A null selectedPaths marks the first uncropped image; this relies on the
                        // reset at the end of an earlier call.
                        if(selectedPaths == null) {
                            selectedPaths =image.getUri().toString();
                            sequence = position + "";
                        }
                        else {
                            sequence += MyApplication.pathSeparator + position;
                                selectedPaths = selectedPaths + MyApplication.pathSeparator + image.getUri();
                        }
                    }
                    else {
                        MyApplication.cropPathList.add(oldCropList.get(cropPosition));
                    }
                    position++;
                }
                // Modes 0 and 3 go on to the crop, collage or Unity routes; any other mode hands
                // the uncropped paths to Unity at the end.
                if (cutMode == 0 || cutMode == 3) {
                    // Every selected image already has a crop, so nothing needs cropping. The
                    // "drip" theme type refuses with a message, and other themes send the stored
                    // crops to Unity.
                    if (selectedPaths == null) {
                        DebugLog.logError("clllll", " > ");

                        if (MyApplication.getInstance().themeType.equalsIgnoreCase("drip")) {
                            Toast.makeText(this, "Please Select All Image", Toast.LENGTH_SHORT).show();
                        } else {
                            sendSelectionToUnity();
                        }
                        return;
                    } else {
                        // Collage mode passes all selected URIs, cropped or not, to
                        // PuzzleViewActivity, together with three integers parsed from the JSON
                        // held in pendingAdKey. A missing key or unparsable text is caught, and no
                        // screen starts.
                        if (photoCollage) {
                            ArrayList<String> rsList = new ArrayList<>();
                            for (int i = 0; i < app.getImageList().size(); i++) {
                                rsList.add(app.getImageList().get(i).getUri().toString());
                            }


                            try {
                                JSONObject mJsonData = new JSONObject(MyApplication.getInstance().pendingAdKey);
                                int type = mJsonData.getInt("type");
                                int piece_size = mJsonData.getInt("piece_size");
                                int theme_id = mJsonData.getInt("theme_id");

                                DebugLog.logError("JSON", "CHEWCCCC" + mJsonData.toString());

                                Intent intent = new Intent(this, PuzzleViewActivity.class);
                                intent.putStringArrayListExtra("KEY_DATA_RESULT", rsList);
                                intent.putExtra("type", type);
                                intent.putExtra("piece_size", piece_size);
                                intent.putExtra("theme_id", theme_id);
                                startActivity(intent);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (MyApplication.selectionLimit == 50) {
                            CropOptionsDialog newFragment = CropOptionsDialog.newInstance(selectedPaths, cropHeight, cropWidth, sequence, fromStore, uniqueId, slideShow);
                            newFragment.show(getSupportFragmentManager(), "CustomCropDialog");
                        } else if (slideShow) {
                            // For the "drip" theme type, every slot must be filled. The stored
                            // crops are then dropped, and paths and positions are rebuilt from
                            // MyApplication.selectedImages, so three images give a sequence of
                            // "0", "1" and "2" joined by pathSeparator.
                            if (MyApplication.getInstance().themeType.equalsIgnoreCase("drip")) {
                                if (app.getImageList().size() == MyApplication.selectionLimit) {
                                    MyApplication.cropPathList.clear();
                                    for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
                                        if (i == 0) {
                                            selectedPaths = MyApplication.selectedImages.get(i).getUri().toString();
                                            sequence = i + "";
                                        } else {
                                            selectedPaths = selectedPaths + MyApplication.pathSeparator + MyApplication.selectedImages.get(i).getUri().toString();
                                            sequence += MyApplication.pathSeparator + i;
                                        }
                                    }
                                    CropOptionsDialog dripFragment = CropOptionsDialog.newInstance(selectedPaths, cropHeight, cropWidth, sequence, fromStore, uniqueId, slideShow);
                                    dripFragment.show(getSupportFragmentManager(), "CustomCropDialog");
                                } else {
                                    Toast.makeText(this, "Please Select All Image", Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                CropOptionsDialog newFragment1 = CropOptionsDialog.newInstance(selectedPaths, cropHeight, cropWidth, sequence, fromStore, uniqueId, slideShow);
                                newFragment1.show(getSupportFragmentManager(), "CustomCropDialog");
                            }

                        } else {
                            // The copy is needed because the crop launch runs 1500 ms later, after
                            // selectedPaths has been reset to null at the end of this method.
                            currentPath = selectedPaths;
                            try {
                                // The interstitial limit comes from the subscription preference,
                                // default "2"; a non-numeric value leaves the previous limit in
                                // place.
                                MyApplication.getInstance().mainActivity.adDisplayLimit = Integer.parseInt(SubscriptionPrefs.from(this).getString(SubscriptionPrefs.keyMaxCount, "2"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // An interstitial is offered only when all of these hold: the main
                            // activity exists, the click counter has passed
                            // afterUserActionAdCount, fewer than adDisplayLimit ads have shown,
                            // isIntDisplay is set, an interstitial is loaded, and the subscription
                            // flag is not "1". Otherwise the crop screen opens at once.
                            if (MyApplication.getInstance().mainActivity != null && MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount && MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit && MyApplication.isIntDisplay && MyApplication.getInstance().mainActivity.interstitialAd != null && !SubscriptionPrefs.from(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {

                                try {
                                    waitingDialog = new AdsWaitingDialog();
                                    waitingDialog.show(getSupportFragmentManager(), "adsWaitingDailog");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // A Handler built with no arguments binds to the calling
                                    // thread's looper, here the main thread, so the runnable can
                                    // dismiss the dialog and start activities.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (waitingDialog != null && waitingDialog.isVisible()) {
                                                    waitingDialog.dismiss();
                                                }

                                                DebugLog.logDebug("PhotoVideoCrop", "imagePath 2 : " + selectedPaths);

                                                MyApplication.getInstance().mainActivity.openCropActivity(ImageSelectionActivity.this, currentPath, cropHeight,
                                                        cropWidth, sequence, fromStore, uniqueId, videoModel, "AdsOnSelectImages", 3);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 1500);


                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            } else {
                                // When no interstitial is offered, the crop screen starts
                                // directly; "hw" carries the same size as an array, height first.
                                Intent croopIntent = new Intent(this, SampleCropSlideshowActivity.class);
                                croopIntent.putExtra("path", selectedPaths);
                                croopIntent.putExtra("seq", sequence);
                                croopIntent.putExtra("height", cropHeight);
                                croopIntent.putExtra("width", cropWidth);
                                croopIntent.putExtra("hw", new int[]{cropHeight, cropWidth});
                                croopIntent.putExtra("isFromStore", fromStore);
                                croopIntent.putExtra("UniqueIDNo", uniqueId);
                                croopIntent.putExtra("isVideoModel", videoModel);
                                startActivity(croopIntent);
                            }


                        }
                    }
                } else {
                    // Stored crops stay in cropPathList, and only the uncropped paths go to Unity.
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", selectedPaths);
                    return;
                }


            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The joined paths are rebuilt on the next confirmation.
        try {
            selectedPaths = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Initializes the ViewPager with category tabs and attaches the adapter.
    public final void setupViewPager() {
        // Building the adapter replaces categoryNames with the sorted and reordered list, so tab
        // positions follow that order.
        CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(categoryPagerAdapter);
        // setupWithViewPager creates one tab per page from getPageTitle; the loop below then
        // replaces each tab's view with the layout from getTabView.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(categoryPagerAdapter.getTabView(i));
        }
    }


    /**
     * Moves the predefined albums (like Recent, Camera, WhatsApp, etc.)
     * to the beginning of the category list.
     */
    public void reorderCategories() {
        // Each known album id is removed and reinserted at index i. The index advances after each
        // of the first four, so those keep their listed order ahead of the alphabetical rest.
        int i = 0;

        if (MyApplication.recentAlbumId != null) {
            categoryNames.remove(MyApplication.recentAlbumId);
            categoryNames.add(i, MyApplication.recentAlbumId);
            i++;
        }

        if (MyApplication.cameraAlbumId != null) {
            categoryNames.remove(MyApplication.cameraAlbumId);
            categoryNames.add(i, MyApplication.cameraAlbumId);
            i++;
        }

        if (MyApplication.whatsappAlbumId != null) {
            categoryNames.remove(MyApplication.whatsappAlbumId);
            categoryNames.add(i, MyApplication.whatsappAlbumId);
            i++;
        }

        if (MyApplication.xenderAlbumId != null) {
            categoryNames.remove(MyApplication.xenderAlbumId);
            categoryNames.add(i, MyApplication.xenderAlbumId);
            i++;
        }

        // The last two ids insert at the same index without advancing, so the download album lands
        // before the screenshot album. With the recent, camera, screenshot and download ids set,
        // the list starts recent, camera, download, screenshot.
        if (MyApplication.screenshotAlbumId != null) {
            categoryNames.remove(MyApplication.screenshotAlbumId);
            categoryNames.add(i, MyApplication.screenshotAlbumId);
        }

        if (MyApplication.downloadAlbumId != null) {
            categoryNames.remove(MyApplication.downloadAlbumId);
            categoryNames.add(i, MyApplication.downloadAlbumId);
        }
    }

    // Initializes gallery image data, selected images, and prepares all adapters.
    public final void init() {
        // Filled from the album map keys here; the pager adapter rebuilds it in sorted order
        // during setupViewPager.
        categoryNames = new ArrayList<>(app.getAlbumMap().keySet());

        // Appends maxImages empty slots that the restored picks and the adapters then fill by
        // index.
        for (int i = 0; i < maxImages; i++) {
            selectedUris.add(null);
        }
        try {
            // Earlier picks in the application image list go back into the first slots, one per
            // index, and any picks beyond maxImages are ignored.
            if (slideShow) {
                for (int i = 0; i < app.getImageList().size(); i++) {
                    DebugLog.logError("printdata", app.getImageList().get(i).uri.toString());

                    if (maxImages > i) {

                        // In slideshow mode, scrollPosition ends on the last filled index: with
                        // maxImages 5 it is 2 for three images and 4 for five.
                        if (app.getImageList().size() == maxImages) {
                            scrollPosition = maxImages - 1;
                        } else {
                            scrollPosition = i;
                        }


                        selectedUris.set(i, app.getImageList().get(i).uri);
                    }
                }
            } else {
                for (int i = 0; i < app.getImageList().size() && i < maxImages; i++) {
                    DebugLog.logError("printdata", app.getImageList().get(i).uri.toString());
                    // Outside slideshow mode, scrollPosition ends on the first empty slot instead:
                    // with maxImages 5 and three images it is 3.
                    if (app.getImageList().size() == maxImages) {
                        scrollPosition = maxImages - 1;
                    } else {
                        scrollPosition = app.getImageList().size();
                    }


                    selectedUris.set(i, app.getImageList().get(i).uri);
                }
            }


        } catch (Exception e) {
            for (int i = 0; i < app.getImageList().size(); i++) {
                DebugLog.logError("printdata", app.getImageList().get(i).uri.toString());
                if (app.getImageList().size() == maxImages) {
                    scrollPosition = maxImages - 1;
                } else {
                    scrollPosition = app.getImageList().size();
                }


                selectedUris.set(i, app.getImageList().get(i).uri);
            }
            e.printStackTrace();
        }


        // Same title, counter and button rules as onItemClick, applied once for the restored
        // picks.
        int count = 0;
        for (Uri uri : selectedUris) {
            DebugLog.logError("Couterr", count + "");
            if (uri != null) {
                count++;

            }
        }
        if (count != 0) {
            titleText.setText(getString(R.string.select_image) + " (" + count + ") ");
        } else {
            titleText.setText(getString(R.string.select_image));
        }

        if (slideShow || photoCollage) {
            if (maxImages != 50) {
                countText.setVisibility(View.VISIBLE);
                String text = count + "/" + maxImages;
                countText.setText(text);
            } else {
                countText.setVisibility(View.GONE);
            }

        } else {
            countText.setVisibility(View.GONE);
        }
        if (count != 0)
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
        else
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));

        // Adapters are built only after the slots are filled, and before setupListeners attaches
        // listeners to them.
        activityAdapter = new AlbumAdapter(this);
        selectedAdapter = new ThumbnailAdapter(this, doneButton);

        // The selected strip lays out horizontally, in slot order.
        LinearLayoutManager selectedManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbnailAdapter = new SelectedImageAdapter(this);
        recyclerView.setLayoutManager(selectedManager);
        recyclerView.setAdapter(thumbnailAdapter);

    }

    @Override
    public void onBackPressed() {
        // Back counts as a click for the interstitial rule in proceedWithSelection.
        MyApplication.getInstance().clickCount++;

        MyApplication.getInstance().pendingValue = "";
        DebugLog.logDebug("TagDefault", "Is Default->" + MyApplication.isFirstLaunch);
        // When isFirstLaunch is false, the picks and stored crops are kept and the Unity loading
        // panel is hidden. When it is true, both lists are emptied. Either way the activity
        // finishes directly, without calling the superclass.
        if (!MyApplication.isFirstLaunch) {
            UnityPlayer.UnitySendMessage("TemplateLoader", "DeactivateLoadingPanel", "");
            finish();
        } else {
            MyApplication.getInstance().getImageList().clear();
            MyApplication.cropPathList.clear();
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.logDebug("TagProcees", "OnCreate Start");
        super.onCreate(savedInstanceState);


        setContentView(R.layout.image_select_activity_ss);
        // Registered so that finishTrackedActivities can close this screen from other code.
        MyApplication.imageSelectionActivity = this;

        LinearLayout llNativeAdContainer = findViewById(R.id.llNativeAdContainer);


        // Both branches hide the native ad container. Only non-subscribers also call
        // launchCropScreen on the main activity, and any failure there, including a null main
        // activity, is logged and ignored.
        if (SubscriptionPrefs.from(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase
                ("1")) {
            llNativeAdContainer.setVisibility(View.GONE);
        } else {
            llNativeAdContainer.setVisibility(View.GONE);
            try {
                MyApplication.getInstance().mainActivity.launchCropScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Must be set before LoadImagesTask starts, since every later step reads the gallery
        // through it.
        app = MyApplication.getInstance();

        try {
            // The slot count may arrive as a string or an int. A missing or non-string extra makes
            // getStringExtra return null and parseInt throw, and the fallback then reads the extra
            // as an int with a default of 1.
            maxImages = Integer.parseInt(getIntent().getStringExtra("NoOfImages"));

            fromStore = getIntent().getBooleanExtra("isFromStore", false);

            uniqueId = getIntent().getStringExtra("UniqueIDNo");

            videoModel = getIntent().getBooleanExtra("isVideoModel", false);
            slideShow = getIntent().getBooleanExtra("isSlideShow", false);
            photoCollage = getIntent().getBooleanExtra("isPhotoCollage", false);
        } catch (Exception e) {
            maxImages = getIntent().getIntExtra("NoOfImages", 1);

            fromStore = getIntent().getBooleanExtra("isFromStore", false);

            uniqueId = getIntent().getStringExtra("UniqueIDNo");

            videoModel = getIntent().getBooleanExtra("isVideoModel", false);
            slideShow = getIntent().getBooleanExtra("isSlideShow", false);
            photoCollage = getIntent().getBooleanExtra("isPhotoCollage", false);


        }
        // Code that reads the limit from MyApplication rather than maxImages, such as
        // proceedWithSelection and the done listener, depends on this copy.
        MyApplication.selectionLimit = maxImages;

        fromPreview = getIntent().hasExtra("extra_from_preview");
        // The extra key is spelled "hight"; a sender using any other key gets the 640 default.
        cropHeight = getIntent().getIntExtra("hight", 640);
        cropWidth = getIntent().getIntExtra("width", 520);
        cutMode = getIntent().getIntExtra("isCut", 0);
        DebugLog.logError("GridHeight", cropHeight + ":::::" + cropWidth);
        initViews();
        // The dialog is not cancelable, so the screen stays covered until LoadImagesTask dismisses
        // it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.please_wait));
        }
        progressDialog.show();
        // Loading runs off the main thread; the rest of setup waits for onPostExecute.
        new LoadImagesTask().execute();
        DebugLog.logDebug("TagProcees", "OnCreate End");
        DebugLog.logDebug("isSlideShow", " " + slideShow);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // wasPaused is set on every pause. The first resume after onCreate therefore skips this,
        // and later resumes reload the gallery.
        if (wasPaused) {
            wasPaused = false;
            new RefreshImagesTask().execute();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            // Runs on a worker thread and fills the application's album data, which init and the
            // pager read.
            app.loadGalleryImages();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // The activity may have been destroyed during the load, and its views are not
                // touched in that case.
                if (isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A missing or empty album map, or any failure during setup, shows no_image_found
                // and leaves through onBackPressed.
                if (app.getAlbumMap() != null && app.getAlbumMap().size() > 0) {
                    init();
                    setupListeners();
                    setupViewPager();
                } else {
                    findViewById(R.id.llNativeAdContainer).setVisibility(View.GONE);
                    Toast.makeText(ImageSelectionActivity.this, getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            } catch (Exception e) {
                findViewById(R.id.llNativeAdContainer).setVisibility(View.GONE);
                DebugLog.logDebug("TagTest", e.getMessage());
                Toast.makeText(ImageSelectionActivity.this, getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
                onBackPressed();
                e.printStackTrace();
            }


            try {
                // Dismissing a dialog whose window is already gone throws, so the call is guarded
                // and its exceptions are logged.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // Cleared in every case, so the next RefreshImagesTask builds a fresh dialog.
                progressDialog = null;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * ViewPager adapter for managing image category tabs.
     * Each tab loads an ImageGridFragment for its corresponding album.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public Context context;

        /**
         * Constructor initializes the category list and sorts it alphabetically.
         * It also prioritizes important categories after sorting.
         */
        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;

            // Reads app.albumImages directly and overwrites the activity's categoryNames, which
            // getItem, getCount and both title methods index into.
            categoryNames = new ArrayList<>(app.albumImages.keySet());
            Collections.sort(categoryNames, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {

                    // Keys compare case-insensitively, and a null key compares equal to any other
                    // key.
                    if (s1 != null && s2 != null) {
                        try {
                            return s1.compareToIgnoreCase(s2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return 0;
                }
            });

            // Reordering runs after sorting, so the pinned albums lead and the rest stay
            // alphabetical.
            reorderCategories();
        }

        /**
         * Creates and returns a fragment for each ViewPager position.
         * Each fragment displays the image grid for the corresponding category.
         */
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is attached
            // under its switcher tag, so a page's fragment is reused while the fragment manager
            // keeps it.
            return ImageGridFragment.newInstance(categoryNames.get(position));
        }

        /**
         * Creates a custom tab view labelled with the name stored on the
         * first image of the category.
         */
        public View getTabView(int position) {
            View tab = LayoutInflater.from(ImageSelectionActivity.this).
                    inflate(R.layout.cat_items_dark_theme, null);
            // The label is the folderName of the album's first image, not the map key. An album
            // with no images makes get(0) throw here, whereas getPageTitle falls back to
            // "UnKnown".
            String name = app.getAlbumImages(categoryNames.get(position)).get(0).folderName;
            TextView categoryName = tab.findViewById(R.id.textView1);
            categoryName.setText(name);
            return tab;
        }

        @Override
        public int getCount() {
            return categoryNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String text = "";
            try {
                // Any failure in looking up the first image's folder name gives the title
                // "UnKnown".
                text = app.getAlbumImages(categoryNames.get(position)).get(0).folderName;
            } catch (Exception e) {
                e.printStackTrace();
                text = "UnKnown";
            }
            return text;

        }
    }


    public class RefreshImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            // Same reload as LoadImagesTask, but the slots and tabs are not rebuilt afterwards.
            app.loadGalleryImages();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // The dialog is dismissed only while the activity is not finishing; the finally
                // below drops the reference either way.
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }

            try {
                if (isDestroyed())
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                if (viewPager != null) {
                    // Only the grid on the visible page is told its data changed, found through
                    // the same switcher tag as in setupListeners.
                    Fragment currentFragment = getSupportFragmentManager().
                            findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                    if (currentFragment != null) {
                        ImageGridFragment gridFragment = (ImageGridFragment) currentFragment;
                        if (gridFragment.gridAdapter != null) {
                            gridFragment.gridAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                progressDialog = null;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog if one is still referenced, otherwise builds a new non-cancelable
            // one, since both tasks clear the field when they finish.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ImageSelectionActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }
    }
}
