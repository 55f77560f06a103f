/*
 * Drives the contextual action bar shown while items are selected in one of three status list
 * screens. It inflates the menu, turns the save action into delete on the saved-items screen, and
 * sends save, share and select-all clicks to the fragment and adapter pair chosen by the
 * constructor. Every callback switches on the same class-name string, so only the fields for the
 * matching screen are set and the rest stay null. The selection map is copied into the shared
 * selectedItems field, which the background copy task and the delete routine read later. Video
 * saving runs on the thread pool behind a progress dialog, image saving runs inline, and deletion
 * falls back to a system confirmation when a direct delete is refused.
 */
package com.example.mbitinternationalnew.whtsapp.recycler;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import app.media.ImageFragmentAdapter;
import app.media.SavedVideoAdapter;
import app.media.StatusAdapter;
import app.media.ValueHolder;
import app.media.saver.MediaFileSaver;
import app.media.saver.Wrapper;
import app.permission.AppUtils;
import app.util2.MediaDeleteRequests;
import app.util2.RecoverableActionExtractor;
import app.util2.RemoteActionExtractor;

import com.example.mbitinternationalnew.model.MediaItem;

import com.example.mbitinternationalnew.view.CustomProgressBarView;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappStatusMainActivity;
import com.example.mbitinternationalnew.whtsapp.fragments.FragmentWhtsappSaved;
import com.example.mbitinternationalnew.whtsapp.fragments.FragmentWhtsappVideo;
import com.example.mbitinternationalnew.whtsapp.fragments.WhtsappImageFragment;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class WaToolbarActionModeCallback implements ActionMode.Callback {
    /**
     * Request code passed to startIntentSenderForResult for delete confirmations, so the hosting
     * activity can recognise the returned result.
     */
    public static int REQUEST_CODE = 502;

    public Context context;
    public ImageFragmentAdapter imageAdapter;
    public WhtsappImageFragment imageFragment;
    public FragmentWhtsappVideo videoFragment;
    public StatusAdapter statusAdapter;
    public SavedVideoAdapter savedVideoAdapter;
    public FragmentWhtsappSaved savedFragment;
    /**
     * Set only for the saved-items screen; onPrepareActionMode compares it to decide whether the
     * save action becomes delete. It starts as an empty string, so that comparison never sees
     * null.
     */
    public String fragmentName="";
    /**
     * Simple class name of the wrapped fragment, or "NA" when the wrapper holds null. Every switch
     * in this class branches on it, and "NA" or any other name matches no case.
     */
    public String fragmentClassName="";
    /**
     * Shared by the action handlers, DownloadVideosTask and deleteSelectedItems. It is the
     * adapter's selection map taken when an action is clicked: keys are adapter positions, and
     * values say whether that position is checked.
     */
    public SparseBooleanArray selectedItems;
    public ArrayList<MediaItem> items;

    /**
     * The valueHolder's value must be the adapter that matches the wrapped fragment's type, or the
     * cast in the matching case throws ClassCastException. For example, a wrapped
     * FragmentWhtsappVideo must come with a StatusAdapter, and a FragmentWhtsappSaved with a
     * SavedVideoAdapter.
     */
    public WaToolbarActionModeCallback(Context context, ValueHolder<?> valueHolder, ArrayList<MediaItem> items, Wrapper<?> wrapper) {
        this.context = context;
        savedVideoAdapter=savedVideoAdapter;
        this.items=items;

        // The wrapper itself must be non-null; only the value it holds may be null, which leads to
        // the "NA" branch.
        if (wrapper.getValue() != null) {
            fragmentClassName=wrapper.getValue().getClass().getSimpleName();

        }else
        {
            fragmentClassName="NA";

        }

        switch (fragmentClassName)
        {
            case "FragmentWhtsappVideo":
                videoFragment= (FragmentWhtsappVideo) wrapper.getValue();
                statusAdapter= (StatusAdapter) valueHolder.getValue();
                break;
            case "WhtsappImageFragment":
                imageFragment= (WhtsappImageFragment) wrapper.getValue();
                imageAdapter= (ImageFragmentAdapter) valueHolder.getValue();
                break;
            case "FragmentWhtsappSaved":
                fragmentName="FragmentWhtsappSaved";
                savedFragment= (FragmentWhtsappSaved) wrapper.getValue();
                savedVideoAdapter= (SavedVideoAdapter) valueHolder.getValue();
                break;
        }

    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start with the inflated menu.
        mode.getMenuInflater().inflate(R.menu.action_mode_menu, menu);
        return true;
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        menu.findItem(R.id.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Only the saved-items screen turns the save item into delete, with a new icon and title.
        // The other screens keep save and pin it to the bar.
        if (fragmentName.equalsIgnoreCase("FragmentWhtsappSaved"))
        {
            menu.findItem(R.id.action_save).setIcon(R.drawable.ic_delete_action);
            menu.findItem(R.id.action_save).setTitle("Delete");
        }else {
            menu.findItem(R.id.action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        menu.findItem(R.id.action_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return false;
    }
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                String className=fragmentClassName;
                switch (className) {
                    case "FragmentWhtsappVideo": {
                        // The video copy is queued on the thread pool, and mode.finish() runs
                        // straight away. The progress dialog and the copying therefore carry on
                        // after the action bar has closed.
                        selectedItems = statusAdapter.getSelectedItems();
                        Log.d("TAG", "VideoFragment : " + selectedItems.size());

                        new DownloadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        mode.finish();
                        return true;
                    }
                    case "WhtsappImageFragment": {
                        selectedItems = imageAdapter.getSelectedItems();
                        Log.d("TAG", "ImageFragment : " + selectedItems.size());
                        // Walks the map from the last entry down and skips entries whose value is
                        // false, that is, positions that were recorded but are no longer checked.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            boolean isVideo = false;
                            if (selectedItems.valueAt(i)) {
                                if (selectedItems.valueAt(i)) {

                                    // The lowercased path ending decides whether the saver treats
                                    // the file as video. For example, "status.MP4" becomes
                                    // "status.mp4" and sets isVideo, while "photo.jpg" leaves it
                                    // false. A "gif" ending is counted as video here.
                                    if (imageAdapter.getItem(selectedItems.keyAt(i)).getPath().toLowerCase().endsWith("mp4") || imageAdapter.getItem(selectedItems.keyAt(i)).getPath().toLowerCase().endsWith("mkv") || imageAdapter.getItem(selectedItems.keyAt(i)).getPath().toLowerCase().endsWith("mov") || imageAdapter.getItem(selectedItems.keyAt(i)).getPath().toLowerCase().endsWith("gif") || imageAdapter.getItem(selectedItems.keyAt(i)).getPath().toLowerCase().endsWith("3gp") || imageAdapter.getItem(selectedItems.keyAt(i)).getPath().toLowerCase().endsWith("avi") || imageAdapter.getItem(selectedItems.keyAt(i)).getPath().toLowerCase().endsWith("flv")) {
                                        isVideo = true;
                                    }
                                    // Only items whose exists() returns false are copied. Either
                                    // way, the item is then marked saved and the list is redrawn.
                                    boolean isExist = imageAdapter.getItem(selectedItems.keyAt(i)).exists();
                                    Log.e("CHECK", " > exist" + isExist);
                                    if (isExist == false) {
                                        MediaFileSaver mediaFileSaver = new MediaFileSaver(context);

                                        // The same path is passed both as a File and as a parsed
                                        // Uri, together with the item's MIME type.
                                        mediaFileSaver.saveAndScan(new File(imageAdapter.getItem(selectedItems.keyAt(i)).getPath()), isVideo, Uri.parse(imageAdapter.getItem(selectedItems.keyAt(i)).getPath()), imageAdapter.getItem(selectedItems.keyAt(i)).getMimeType());

                                    }

                                    imageAdapter.getItem(selectedItems.keyAt(i)).setSaved(true);
                                    imageAdapter.notifyDataSetChanged();

                                }
                            }


                        }
                        // The toast is shown after the loop no matter how many items were copied,
                        // including none.
                        Toast.makeText(context, context.getString(R.string.img_down_msg), Toast.LENGTH_SHORT).show();
                        mode.finish();
                        return true;
                    }
                    case "FragmentWhtsappSaved":
                        // The positive button calls deleteSelectedItems, which reads the
                        // selectedItems captured below. show() does not block, so refresh and
                        // mode.finish() run as soon as the dialog appears, before the user
                        // answers.
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder( context,R.style.AppAlertDialogWa);
                        builder.setTitle(R.string.deletetitle);
                        builder.setMessage( context.getResources().getString(R.string.deleteAll));
                        selectedItems = savedVideoAdapter.getSelectedItems();
                        Log.e("TagSelected", "" + selectedItems.size());

                        builder.setPositiveButton(context.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                deleteSelectedItems( context);
                            }
                        });
                        builder.setNegativeButton(context.getString(R.string.cancel_btn), null);
                        builder.show();
                        savedFragment.refresh();
                        mode.finish();
                        return true;

                }

                // Reached when the class name matches none of the three screens, so the click is
                // reported as not handled.
                return false;

            case R.id.action_share:

                className=fragmentClassName;
                switch (className)
                {
                    case "FragmentWhtsappVideo": {
                        // Builds a list of the content URIs of the checked items and hands it to
                        // AppUtils.shareImages. That call needs context to be an
                        // AppCompatActivity.
                        ArrayList<Uri> imgUris = new ArrayList<>();
                        selectedItems = statusAdapter.getSelectedItems();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));
                        intent.setType("video/mp4");

                        for (int i = selectedItems.size() - 1; i >= 0; i--)
                        {
                            if (selectedItems.valueAt(i))
                                for (i = selectedItems.size() - 1; i >= 0; i--)
                                    if (selectedItems.valueAt(i))
                                        imgUris.add(statusAdapter.getItem(selectedItems.keyAt(i)).getUri());
                        }
                        // Fewer than 30 URIs are shared; 30 or more show a toast instead. For
                        // example, 29 selected items are shared, while 30 are refused.
                        if (imgUris.size() < 30)
                            AppUtils.shareImages((androidx.appcompat.app.AppCompatActivity) context, imgUris, false);
                        else
                            Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();


                        mode.finish();
                        return true;
                    }

                    case "WhtsappImageFragment": {
                        ArrayList<Uri> imgUris = new ArrayList<>();
                        selectedItems = imageAdapter.getSelectedItems();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));
                        intent.setType("image/jpeg");
                        imgUris = new ArrayList<>();

                        for (int i = selectedItems.size() - 1; i >= 0; i--)
                        {
                            if (selectedItems.valueAt(i))
                                for (i = selectedItems.size() - 1; i >= 0; i--)
                                    if (selectedItems.valueAt(i))
                                        imgUris.add(imageAdapter.getItem(selectedItems.keyAt(i)).getUri());
                        }
                        if (imgUris.size() < 30)
                            AppUtils.shareImages((androidx.appcompat.app.AppCompatActivity) context, imgUris, false);
                        else
                            Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();

                        mode.finish();
                        return true;
                    }

                    // Same flow as the other two share branches, except that this screen passes
                    // true as the last argument to shareImages where the other two pass false.
                    case "FragmentWhtsappSaved": {
                        ArrayList<Uri> imgUris=new ArrayList<>();
                        selectedItems = savedVideoAdapter.getSelectedItems();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra(Intent.EXTRA_SUBJECT,context.getString(R.string.share_to_msg));
                        intent.setType("image/jpeg");
                        imgUris=new ArrayList<>();

                        for (int i=selectedItems.size()-1;i>=0;i--) {
                            if (selectedItems.valueAt(i))
                                for (i = selectedItems.size() - 1; i >= 0; i--)
                                    if (selectedItems.valueAt(i))
                                        imgUris.add(savedVideoAdapter.getItem(selectedItems.keyAt(i)).getUri());
                        }
                        if (imgUris.size() < 30)
                            AppUtils.shareImages((androidx.appcompat.app.AppCompatActivity) context, imgUris, true);
                        else
                            Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();

                        mode.finish();
                        return true;
                    }
                }
                return false;

            // Select-all lets the fragment toggle the selection, then reads the adapter's count
            // back. A count of zero restores the plain icon and clears isAllSelected. Any other
            // count sets the white icon, sets the flag and retitles the mode, for example "12
            // selected" using the selected string resource. Only the saved fragment is passed the
            // menu item.
            case R.id.action_select_all:
                Log.e("TAGGAGGAGGAGA","clic");
                className=fragmentClassName;
                switch (className)
                {
                    case "FragmentWhtsappSaved":
                        selectedItems = savedVideoAdapter.getSelectedItems();

                        savedFragment.onAllListItemSelected(item);

                        if (savedVideoAdapter.getSelectedCount() <= 0) {
                            item.setIcon(R.drawable.wa__action_all_select);
                            savedFragment.isAllSelected = false;
                        } else {
                            // Relies on the fragment's static mActionMode being non-null while the
                            // action mode is open.
                            FragmentWhtsappSaved.mActionMode.setTitle(savedVideoAdapter.getSelectedCount() + " " + context.getString(R.string.selected));
                            item.setIcon(R.drawable.wa__action_all_select_white);
                            savedFragment.isAllSelected = true;
                        }
                        return true;
                    case "WhtsappImageFragment":
                        ArrayList<MediaItem> selectedImages = new ArrayList<>();
                        selectedItems = imageAdapter.getSelectedItems();

                        imageFragment.onAllListItemSelected();

                        if (imageAdapter.getSelectedCount() <= 0) {
                            item.setIcon(R.drawable.wa__action_all_select);
                            imageFragment.isAllSelected = false;
                        } else {
                            WhtsappImageFragment.mActionMode.setTitle(imageAdapter.getSelectedCount() + " " + context.getString(R.string.selected));
                            item.setIcon(R.drawable.wa__action_all_select_white);
                            imageFragment.isAllSelected = true;
                        }
                        return true;
                    case "FragmentWhtsappVideo":
                        Log.e("TAGGAGGAGGAGA","clic vdo");
                        selectedItems = statusAdapter.getSelectedItems();
                        videoFragment.onAllListItemSelected();

                        if (statusAdapter.getSelectedCount() <= 0) {
                            item.setIcon(R.drawable.wa__action_all_select);
                            videoFragment.isAllSelected = false;
                        } else {
                            item.setIcon(R.drawable.wa__action_all_select_white);
                            FragmentWhtsappVideo.mActionMode.setTitle(statusAdapter.getSelectedCount() + " " + context.getString(R.string.selected));
                            videoFragment.isAllSelected = true;
                        }
                        return true;
                }
            // A select-all click whose class name matches no case falls through to here and
            // returns false.
            default:
                return false;
        }
    }
    /**
     * For each screen this clears the adapter's selection, tells the fragment to drop its
     * action-mode reference, and nulls the static mActionMode so a later selection can open a new
     * one. isAllSelected is then recomputed from the adapter's count after the clear.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {

        Log.e("TAG", "onDestroyActionMode");
        String className=fragmentClassName;
        switch (className)
        {
            case "FragmentWhtsappSaved":
                Log.e("TAG", "WAonDestroyActionMode");
                savedVideoAdapter.clearSelection();
                FragmentActivity activity=((FragmentActivity) context);
                // The saved and image screens find their fragment by container id through the
                // support fragment manager, which needs context to be a FragmentActivity. The
                // video screen uses the stored videoFragment instead.
                FragmentWhtsappSaved fragment = (FragmentWhtsappSaved) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_wa_video);
                if (fragment != null)
                    fragment.setNullToActionMode();
                FragmentWhtsappSaved.mActionMode = null;
                if (savedVideoAdapter.getSelectedCount() <= 0) {
                    savedFragment.isAllSelected = false;
                } else {
                    savedFragment.isAllSelected = true;
                }
                break;




            case "WhtsappImageFragment":
                Log.e("TAG", "WAonDestroyActionMode");
                imageAdapter.clearSelection();
                FragmentActivity activity2=((FragmentActivity) context);
                WhtsappImageFragment fragment2 = (WhtsappImageFragment) activity2.getSupportFragmentManager().findFragmentById(R.id.fragment_wa_image);
                if (fragment2 != null)
                    fragment2.setNullToActionMode();
                WhtsappImageFragment.mActionMode = null;
                if (imageAdapter.getSelectedCount() <= 0) {
                    imageFragment.isAllSelected = false;
                } else {
                    imageFragment.isAllSelected = true;
                }
                break;




            case "FragmentWhtsappVideo":
                Log.e("TAG", "WAonDestroyActionMode");
                statusAdapter.clearSelection();
                if (videoFragment != null)
                    videoFragment.setNullToActionMode();
                FragmentWhtsappVideo.mActionMode = null;
                if (statusAdapter.getSelectedCount() <= 0) {
                    videoFragment.isAllSelected = false;
                } else {
                    videoFragment.isAllSelected = true;
                }
                break;





        }

    }
    /**
     * An inner class, so it reads context, selectedItems, statusAdapter and savedFragment from the
     * enclosing callback. The progress dialog is shown in onPreExecute on the main thread, the
     * copying runs in doInBackground, and onPostExecute dismisses the dialog and refreshes the
     * lists.
     */
    public class DownloadVideosTask extends AsyncTask<Void, Void, Void> {

        public CustomProgressBarView progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // The cast requires the host to be WhtsappStatusMainActivity. If it fails, the
                // catch prints the error and the copy still runs without a dialog.
                progressDialog=new CustomProgressBarView((WhtsappStatusMainActivity) context);
                progressDialog.setCancelable(false);
                if ( progressDialog != null && ! progressDialog.isShowing())
                    progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            Log.d("TAG", "VideoFragmentSCCCCC : " + selectedItems.size());
            // Walks the captured map from the end, copying only entries still marked true.
            for (int i=selectedItems.size()-1;i>=0;i--) {
                if (selectedItems.valueAt(i)) {
                    // Only items reporting that they do not exist are copied and marked saved.
                    // Each copy has its own try block, so one failure does not stop the rest.
                    // Every item is passed to the saver as video.
                    if (statusAdapter.getItem(selectedItems.keyAt(i)).exists() == false) {
                        try {

                            MediaFileSaver mediaFileSaver = new MediaFileSaver(context);

                            mediaFileSaver.saveAndScan(new File(statusAdapter.getItem(selectedItems.keyAt(i)).getPath()), true, Uri.parse(statusAdapter.getItem(selectedItems.keyAt(i)).getPath()), statusAdapter.getItem(selectedItems.keyAt(i)).getMimeType());
                            statusAdapter.getItem(selectedItems.keyAt(i)).setSaved(true);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissal, toast and both refreshes share one try block. An exception at any step is
            // printed, and the steps after it are skipped.
            try {

                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();

                }

               Toast.makeText(context, context.getString(R.string.vdo_down_msg), Toast.LENGTH_SHORT).show();
                statusAdapter.notifyDataSetChanged();
                savedFragment.refresh();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Works in two phases: first it gathers the URIs of checked positions from savedVideoAdapter,
     * then it deletes each one through the content resolver. If every delete succeeds, both the
     * saved list and the main activity's status list are refreshed. A SecurityException stops the
     * loop, and the user is asked to confirm instead. Below Android 10 (Q), nothing further
     * happens after that exception.
     */
    public final void deleteSelectedItems(Context context) {

        ArrayList<Uri> uris = new ArrayList<>();
        try {

            // An error getting one item's URI skips only that item. The outer try covers errors
            // while reading the map itself.
            for (int i=0;i<selectedItems.size();i++) {
                if (!selectedItems.valueAt(i)) continue;
                Log.e("TagDelPath", savedVideoAdapter.getItem(selectedItems.keyAt(i)).getPath());
                try {
                    uris.add(savedVideoAdapter.getItem(selectedItems.keyAt(i)).getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        PendingIntent deletePendingIntent=null;


        ContentResolver contentResolver = context.getContentResolver();

        try {
            for (int i = 0; i < uris.size(); i++) {
                Uri uri = uris.get(i);
                contentResolver.delete(uri, null, null);
            }

            // Only refresh the lists when every item was deleted directly
            try {
                savedFragment.refresh();
                ((WhtsappStatusMainActivity) context).refreshStatusList();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (SecurityException e) {



            // Scoped storage: the user has to confirm deleting media this app does not own
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android 11 (R) and later, one bulk request covers every gathered URI,
                // including any the loop above had already deleted.
                deletePendingIntent = MediaDeleteRequests.createDeleteRequest(contentResolver, uris);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // On Android 10 (Q), the remaining URIs are retried from the start. The first
                    // RecoverableSecurityException ends the retry and launches that item's consent
                    // prompt.
                    for (Uri uri : uris) {
                        contentResolver.delete(uri, null, null);
                    }
                } catch (RecoverableSecurityException exception) {
                    // The exception carries a user action whose intent sender opens the system
                    // consent screen. The two extractor helpers unwrap it step by step.
                    IntentSender senderUP = RemoteActionExtractor.extractActionIntent(RecoverableActionExtractor.extractUserAction(exception)).getIntentSender();

                    try {
                        ((androidx.appcompat.app.AppCompatActivity) context).startIntentSenderForResult(senderUP, REQUEST_CODE, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // The pending intent is only set in the Android 11 (R) branch; on Android 10 (Q) the
            // prompt has already been launched above. The activity receives the outcome under
            // REQUEST_CODE.
            if (deletePendingIntent != null) {
                try {
                    ((androidx.appcompat.app.AppCompatActivity) context).startIntentSenderForResult(deletePendingIntent.getIntentSender(), REQUEST_CODE, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e1) {
                    e1.printStackTrace();
                }
            }

        }
    }
}
