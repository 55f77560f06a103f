/*
 * Runs when a saved-item delete is confirmed. It deletes the item's media through MediaDeleter,
 * using the hosting activity's deleteLauncher. It then drops the item from the adapter's list,
 * redraws the list, refreshes the fragment and tells the activity. Any exception is printed, and
 * the steps after it are skipped.
 */
package app.media;

import android.content.DialogInterface;
import android.widget.Toast;

import com.example.mbitinternationalnew.whtsapp.activity.WhtsappStatusMainActivity;
import com.fogg.photovideomaker.R;

import app.util2.MediaDeleter;

public class SavedDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final SavedDeleteClickListener listener;

    public SavedDeleteConfirmListener(SavedDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // The cast needs the adapter's context to be a WhtsappStatusMainActivity. Any other
            // context throws ClassCastException, which the catch below swallows before anything is
            // deleted.
            MediaDeleter.create()
                    .withContext(listener.adapter.context)
                    .deleteMedia(((WhtsappStatusMainActivity) listener.adapter.context).deleteLauncher, listener.adapter.items.get(listener.position).getUri());
            Toast.makeText(listener.adapter.context, R.string.delete_success, Toast.LENGTH_SHORT).show();
            // The flag is cleared on the object itself before removal, so any other reference to
            // the same MediaItem sees it as unsaved.
            listener.adapter.items.get(listener.position).setSaved(false);
            listener.adapter.items.remove(listener.position);
            listener.adapter.notifyItemChanged(listener.position);
            // A full refresh rebinds every row, so listeners created with the old positions are
            // replaced by ones using the shifted indices.
            listener.adapter.notifyDataSetChanged();

            listener.adapter.fragment.refresh();
            ((WhtsappStatusMainActivity) listener.adapter.context).onMediaDeleted();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
