/*
 * Runs when deletion of a saved status copy is confirmed. It deletes the item's saved Uri, not the
 * original, through MediaDeleter with the activity's deleteLauncher. It then clears isSaved and
 * restores the download icon and tag, so the next tap saves again. Any exception is printed, and
 * the steps after it are skipped.
 */
package app.media;

import android.content.DialogInterface;
import android.widget.Toast;

import com.example.mbitinternationalnew.whtsapp.activity.WhtsappStatusMainActivity;
import com.fogg.photovideomaker.R;

import app.util2.MediaDeleter;

public class StatusDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final StatusDownloadClickListener listener;

    public StatusDeleteConfirmListener(StatusDownloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // The cast needs the adapter's context to be a WhtsappStatusMainActivity; otherwise
            // the catch swallows the ClassCastException before anything is deleted.
            MediaDeleter.create()
                    .withContext(listener.adapter.context)
                    .deleteMedia(((WhtsappStatusMainActivity) listener.adapter.context).deleteLauncher, listener.adapter.items.get(listener.position).getSavedUri());
            Toast.makeText(listener.adapter.context, R.string.delete_success, Toast.LENGTH_SHORT).show();
            listener.adapter.items.get(listener.position).setSaved(false);
            listener.holder.downloadButton.setImageResource(R.drawable.whtsapp_download);
            // The tag must be reset along with the icon, because StatusDownloadClickListener picks
            // save or delete from the tag alone.
            listener.holder.downloadButton.setTag(R.drawable.whtsapp_download);
            // Rebinding the row redraws it from isSaved, which now matches the icon just set.
            listener.adapter.notifyItemChanged(listener.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
