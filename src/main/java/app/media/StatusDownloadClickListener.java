/*
 * On each tap, reads the drawable id stored in the row button's tag to decide between delete and
 * save. For delete, it checks that the saved copy still exists, then opens a dialog whose Delete
 * button runs StatusDeleteConfirmListener with this listener's adapter, holder and position. For
 * save, it copies the original through MediaFileSaver.saveAndScan and keeps the returned Uri as
 * the item's saved Uri. It then sets isSaved and swaps the icon and tag to delete.
 */
package app.media;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.holder.ImageListItemHolder;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.io.File;

import app.media.saver.MediaFileSaver;

public class StatusDownloadClickListener implements View.OnClickListener {
    public final StatusAdapter adapter;
    public final ImageListItemHolder holder;
    /**
     * Bind-time index into adapter.items, also read by StatusDeleteConfirmListener.
     */
    public final int position;

    public StatusDownloadClickListener(StatusAdapter adapter, ImageListItemHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Shared tap counter on the application singleton, raised on every tap.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        // The tag holds the Integer drawable id set by StatusAdapter on bind, or by the last save
        // or delete, so comparing it with ic_delete tells whether a copy is saved.
        if (holder.downloadButton.getTag().equals(R.drawable.ic_delete)) {
            int pos = adapter.items.get(position).getPath().lastIndexOf("/");
            String fileName = adapter.items.get(position).getPath().substring(pos + 1);
            String filePath = adapter.items.get(position).getSavedPath();
            File file = new File(filePath);
            // The check uses the saved copy's path. If that copy is gone, only a toast appears,
            // and the icon and flag stay as they were.
            if (!file.exists()) {
                Toast.makeText(adapter.context, R.string.no_video_available, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder alertDialog;

                alertDialog = new AlertDialog.Builder(adapter.context, R.style.AppAlertDialogWa);

                alertDialog.setTitle(R.string.deletetitle);
                alertDialog.setMessage(adapter.context.getResources().getString(R.string.deleteMessage_vdo));
                alertDialog.setPositiveButton(adapter.context.getString(R.string.delete_btn), new StatusDeleteConfirmListener(this));
                // Cancel only dismisses the dialog.
                alertDialog.setNegativeButton(adapter.context.getString(R.string.cancel_btn), null);
                alertDialog.show();

            }
        } else {
            File srcFile = new File(adapter.items.get(position).getPath());

            MediaFileSaver mediaFileSaver = new MediaFileSaver(adapter.context);
            // The source path is passed both as a File and as a Uri parsed from the raw path
            // string. The new copy's Uri is kept for a later delete.
            adapter.items.get(position).setSavedUri(mediaFileSaver.saveAndScan(new File(adapter.items.get(position).getPath()), true, Uri.parse(adapter.items.get(position).getPath()), adapter.items.get(position).getName()));

            // Runs only after saveAndScan returns. If it throws, no flag, icon or tag changes, and
            // the exception leaves onClick.
            Toast.makeText(adapter.context, R.string.download_success, Toast.LENGTH_SHORT).show();
            adapter.items.get(position).setSaved(true);
            holder.downloadButton.setImageResource(R.drawable.ic_delete);
            holder.downloadButton.setTag(R.drawable.ic_delete);
            // The rebind redraws the row from isSaved, which matches the icon and tag set just
            // above.
            adapter.notifyItemChanged(position);
        }
    }
}
