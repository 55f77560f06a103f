/*
 * Drives the contextual action bar shown while items are selected in a video, image or saved-media
 * list. The constructor picks which of the three fragment and adapter pairs is live from the
 * simple class name of the holder's fragment, and every callback switches on that same stored name
 * to reach the matching adapter's selection. Share collects the selected paths for ShareHelper,
 * select all defers to the fragment, and the save item either copies files with FileUtils or, for
 * the saved list, asks before deleting them. Ending the mode clears the adapter selection and the
 * fragments' action-mode references.
 */
package com.example.videostatus.whatsapp_saver.recycler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.videostatus.whatsapp_saver.adapter.AdapterDataSource;
import com.example.videostatus.whatsapp_saver.adapter.ImageAdapter;
import com.example.videostatus.whatsapp_saver.adapter.SavedAdapter;
import com.example.videostatus.whatsapp_saver.adapter.VideoAdapter;
import com.example.mbitinternationalnew.model.MediaItem;
import app.util2.FileUtils;
import com.example.videostatus.whatsapp_saver.util.FragmentHolder;
import com.example.videostatus.whatsapp_saver.share.ShareHelper;
import com.example.videostatus.whatsapp_saver.fragments.ImageFragment;
import com.example.videostatus.whatsapp_saver.fragments.SavedFragment;
import com.example.videostatus.whatsapp_saver.fragments.VideoFragment;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class ToolbarActionModeCallback implements ActionMode.Callback {

    private Context context;
    private SavedAdapter savedAdapter;
    private VideoAdapter videoAdapter;
    private ImageAdapter imageAdapter;
    /**
     * Holds "SavedFragment" only when the saved list is live and stays empty otherwise;
     * onPrepareActionMode reads it to turn the save item into a delete item.
     */
    private String mode = "";
    SavedFragment savedFragment;
    VideoFragment videoFragment;
    ImageFragment imageFragment;
    private ArrayList<MediaItem> items;
    /**
     * Every switch in this class keys on this simple class name, so only "VideoFragment",
     * "ImageFragment" and "SavedFragment" reach an adapter; "NA" or any other name falls through
     * to the default branches.
     */
    String fragmentClassName = "";

    /**
     * Of the three adapter and fragment pairs, only the one matching the fragment's class is
     * assigned and the other two stay null, so each later call must go through the same name
     * switch before touching an adapter.
     */
    public ToolbarActionModeCallback(Context context, AdapterDataSource<?> adapterDataSource, ArrayList<MediaItem> items, FragmentHolder<?> fragmentHolder) {
        this.context = context;
        this.savedAdapter = savedAdapter;
        this.items = items;
        // A null fragment yields "NA", which makes onActionItemClicked return false for every item
        // and onDestroyActionMode do nothing.
        fragmentClassName = fragmentHolder.getFragment() != null ? fragmentHolder.getFragment().getClass().getSimpleName() : "NA";

        // Matching is by getSimpleName, so a renamed or subclassed fragment no longer matches any
        // case and takes the empty default.
        switch (fragmentClassName) {
            case "VideoFragment":
                videoFragment = (VideoFragment) fragmentHolder.getFragment();
                videoAdapter = (VideoAdapter) adapterDataSource.getAdapter();
                break;
            case "ImageFragment":
                imageFragment = (ImageFragment) fragmentHolder.getFragment();
                imageAdapter = (ImageAdapter) adapterDataSource.getAdapter();
                break;
            case "SavedFragment":
                mode = "SavedFragment";
                savedFragment = (SavedFragment) fragmentHolder.getFragment();
                savedAdapter = (SavedAdapter) adapterDataSource.getAdapter();
                break;
            default:
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start with the shared menu.
        mode.getMenuInflater().inflate(R.menu.action_mode_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Share and select all are always pinned to the bar, whichever list is live.
        menu.findItem(R.id.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // this.mode is the field; the parameter of the same name shadows it here.
        if (this.mode.equalsIgnoreCase("SavedFragment")) {
            // In the saved list the save item is relabelled as Delete with a delete icon and keeps
            // whatever show-as-action the menu resource gives it, while the other lists pin it to
            // the bar.
            menu.findItem(R.id.action_save).setIcon(R.drawable.delete_action);
            menu.findItem(R.id.action_save).setTitle("Delete");
        } else {
            menu.findItem(R.id.action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        menu.findItem(R.id.action_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Each handled item returns true; an unmatched item or fragment name returns false so the
        // framework treats it as unhandled.
        switch (item.getItemId()) {
            case R.id.action_share:
                // The inner loops reuse the outer index, so each outer loop ends once a selected entry is found
                switch (fragmentClassName) {
                    // Video share: the selected adapter positions are turned into file paths and
                    // handed to ShareHelper.
                    case "VideoFragment":
                        ArrayList<String> arrayListVideo = new ArrayList<>();
                        SparseBooleanArray selectedIconsVideo = videoAdapter.getSelectedItems();
                        Intent share_intent_video = new Intent();
                        share_intent_video.setAction(Intent.ACTION_SEND_MULTIPLE);
                        share_intent_video.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));
                        share_intent_video.setType("video/mp4");
                        // Paths are collected from the highest index down, and shared once
                        // after the loop.
                        for (int i = selectedIconsVideo.size() - 1; i >= 0; i--) {
                            if (selectedIconsVideo.valueAt(i)) {
                                for (i = selectedIconsVideo.size() - 1; i >= 0; i--) {
                                    if (selectedIconsVideo.valueAt(i)) {
                                        // keyAt gives the adapter position and valueAt filters out
                                        // entries stored as false, so deselected positions are
                                        // never shared.
                                        arrayListVideo.add(videoAdapter.getItem(selectedIconsVideo.keyAt(i)).getPath());
                                    }
                                }
                            }
                        }

                        // The limit is strict: 29 selected paths are shared, while 30 or more
                        // share nothing and only show the toast.
                        if (arrayListVideo.size() < 30) {
                            // The context must be an AppCompatActivity here, or the cast throws.
                            ShareHelper.shareFiles((AppCompatActivity) context, arrayListVideo);
                        } else {
                            Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                        }
                        mode.c();
                        return true;
                    // Image share follows the same scan and the same limit of fewer than 30 paths
                    // as video share.
                    case "ImageFragment":
                        ArrayList<String> arrayListImage = new ArrayList<>();
                        SparseBooleanArray selectedIconsImage = imageAdapter.getSelectedItems();
                        Intent share_intent_image = new Intent();
                        share_intent_image.setAction(Intent.ACTION_SEND_MULTIPLE);
                        share_intent_image.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));
                        share_intent_image.setType("image/jpeg");
                        ArrayList<Uri> sharingItems = new ArrayList();
                        // keyAt maps each entry to an adapter position, and only entries whose
                        // value is true are shared.
                        for (int i = selectedIconsImage.size() - 1; i >= 0; i--) {
                            if (selectedIconsImage.valueAt(i)) {
                                for (i = selectedIconsImage.size() - 1; i >= 0; i--) {
                                    if (selectedIconsImage.valueAt(i)) {
                                        arrayListImage.add(imageAdapter.getItem(selectedIconsImage.keyAt(i)).getPath());
                                    }
                                }
                            }
                        }

                        if (arrayListImage.size() < 30) {
                            ShareHelper.shareFiles((AppCompatActivity) context, arrayListImage);
                        } else {
                            Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                        }
                        mode.c();
                        return true;
                    // The saved list shares through the same path collection and the same 30-path
                    // limit.
                    case "SavedFragment":
                        ArrayList<String> list = new ArrayList<>();
                        SparseBooleanArray selectedIcon = savedAdapter.getSelectedItems();
                        Intent share_intent = new Intent();
                        share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        share_intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));
                        share_intent.setType("image/jpeg");

                        ArrayList<Uri> sharingItems1 = new ArrayList();
                        // valueAt screens out deselected entries, and keyAt gives the adapter
                        // position each path is read from.
                        for (int i = selectedIcon.size() - 1; i >= 0; i--) {
                            if (selectedIcon.valueAt(i)) {
                                for (i = selectedIcon.size() - 1; i >= 0; i--) {
                                    if (selectedIcon.valueAt(i)) {
                                        list.add(savedAdapter.getItem(selectedIcon.keyAt(i)).getPath());
                                    }
                                }
                            }
                        }

                        if (list.size() < 30) {
                            ShareHelper.shareFiles((AppCompatActivity) context, list);
                        } else {
                            Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                        }
                        mode.c();
                        return true;
                    default:
                        return false;
                }
            case R.id.action_select_all:
                switch (fragmentClassName) {
                    case "VideoFragment":
                        videoAdapter.getSelectedItems();
                        // The fragment performs the select-all, and the flag is then set from the
                        // adapter's count: a count of 0 gives false and any positive count gives
                        // true, so the flag tells whether anything is selected, not whether every
                        // item is.
                        videoFragment.onAllListItemSelected();
                        if (videoAdapter.getSelectedCount() <= 0) {
                            videoFragment.isAllSelected = false;
                        } else {
                            videoFragment.isAllSelected = true;
                        }
                        return true;
                    case "ImageFragment":
                        imageAdapter.getSelectedItems();
                        // Same ordering as the video branch: the fragment acts first and
                        // isAllSelected then mirrors the adapter's count.
                        imageFragment.onAllListItemSelected();
                        if (imageAdapter.getSelectedCount() <= 0) {
                            imageFragment.isAllSelected = false;
                        } else {
                            imageFragment.isAllSelected = true;
                        }
                        return true;
                    case "SavedFragment":
                        savedAdapter.getSelectedItems();
                        // The saved list follows the same order: the fragment selects first and
                        // the count then sets isAllSelected.
                        savedFragment.onAllListItemSelected();
                        if (savedAdapter.getSelectedCount() <= 0) {
                            savedFragment.isAllSelected = false;
                        } else {
                            savedFragment.isAllSelected = true;
                        }
                        return true;
                    default:
                        return false;
                }

            case R.id.action_save:
                switch (fragmentClassName) {
                    case "VideoFragment":
                        // Save copies each selected file through FileUtils, walking the sparse
                        // array from its last index down.
                        SparseBooleanArray selected = videoAdapter.getSelectedItems();
                        Log.d("TAG", "VideoFragment : " + selected.size());
                        // For example, a selection {2:true, 5:false, 7:true} saves position 7 and
                        // then position 2, while 5 is skipped.
                        for (int i = selected.size() - 1; i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                FileUtils.saveFile(new File(videoAdapter.getItem(selected.keyAt(i)).getPath()));
                            }
                        }
                        // The toast is shown after the loop whatever the count, including when
                        // nothing was selected.
                        Toast.makeText(context, context.getString(R.string.vdo_down_msg), Toast.LENGTH_SHORT).show();
                        break;
                    case "ImageFragment":
                        SparseBooleanArray selectedImage = imageAdapter.getSelectedItems();
                        // The size logged counts every stored entry, including ones whose value is
                        // false.
                        Log.d("TAG", "ImageFragment : " + selectedImage.size());
                        for (int i = selectedImage.size() - 1; i >= 0; i--) {
                            if (selectedImage.valueAt(i)) {
                                FileUtils.saveFile(new File(imageAdapter.getItem(selectedImage.keyAt(i)).getPath()));
                            }
                        }
                        Toast.makeText(context, context.getString(R.string.img_down_msg), Toast.LENGTH_SHORT).show();
                        break;
                    // In the saved list the save item deletes instead, and only after the user
                    // confirms in a dialog.
                    case "SavedFragment":
                        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppAlertDialogWa);
                        alert.a(R.string.deletetitle);
                        alert.b(context.getResources().getString(R.string.deleteAll));

                        // The selection is read once before the dialog is built, and the delete
                        // listener works on this same array object when pressed.
                        SparseBooleanArray selectedIcon = savedAdapter.getSelectedItems();
                        alert.a(context.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each deleted file triggers its own refresh, and a failure on one
                                // file is caught by the inner catch-all so the loop goes on to the
                                // remaining entries.
                                for (int i = selectedIcon.size() - 1; i >= 0; i--) {
                                    if (selectedIcon.valueAt(i)) {
                                        try {
                                            try {
                                                new File(savedAdapter.getItem(selectedIcon.keyAt(i)).getPath()).delete();
                                                savedFragment.refresh();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Resources.NotFoundException e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                        alert.b(context.getString(R.string.cancel_btn), null);
                        alert.c();
                        savedFragment.refresh();
                        break;
                    default:
                        return false;
                }
                // Reached only by the three matched branches, which break here; unmatched names
                // have already returned false.
                mode.c();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs whenever the action mode ends, however it ended.
        Log.e("TAG", "onDestroyActionMode");
        // There is no default, so an unmatched fragment name leaves all state untouched.
        switch (fragmentClassName) {
            case "VideoFragment":
                Log.e("TAG", "WAonDestroyActionMode");
                // The selection is cleared before isAllSelected is recomputed below, so the flag
                // reflects the count after clearing.
                videoAdapter.clearSelection();
                // The context must be a FragmentActivity for this lookup; a fragment found under
                // that id has its own action-mode reference cleared.
                Fragment video = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_wa_image);
                if (video != null)
                    ((VideoFragment) video).setNullToActionMode();
                // The static reference on the class is cleared as well, even when the lookup found
                // no fragment.
                VideoFragment.mActionMode = null;
                if (videoAdapter.getSelectedCount() <= 0) {
                    videoFragment.isAllSelected = false;
                } else {
                    videoFragment.isAllSelected = true;
                }
                break;
            case "ImageFragment":
                Log.e("TAG", "WAonDestroyActionMode");
                // Same teardown as the video branch: clear the selection, clear the fragment's
                // action-mode reference, then recompute the flag.
                imageAdapter.clearSelection();
                Fragment image = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_wa_image);
                if (image != null)
                    ((ImageFragment) image).setNullToActionMode();
                ImageFragment.mActionMode = null;
                if (imageAdapter.getSelectedCount() <= 0) {
                    imageFragment.isAllSelected = false;
                } else {
                    imageFragment.isAllSelected = true;
                }
                break;
            case "SavedFragment":
                Log.e("TAG", "WAonDestroyActionMode");
                // The saved list tears down the same way, looking its fragment up under a
                // different container id.
                savedAdapter.clearSelection();
                Fragment saved = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_wa_video);
                if (saved != null)
                    ((SavedFragment) saved).setNullToActionMode();
                savedFragment.mActionMode = null;
                // As in the other branches, the flag is derived from the adapter's count once
                // clearSelection has run.
                if (savedAdapter.getSelectedCount() <= 0) {
                    savedFragment.isAllSelected = false;
                } else {
                    savedFragment.isAllSelected = true;
                }
                break;
        }
    }
}
