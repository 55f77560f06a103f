/*
 * Handles a tap on a saved item's delete button by showing a confirmation dialog. The adapter and
 * the bind-time position are kept in public final fields. The SavedDeleteConfirmListener it hands
 * to the positive button reads those fields, so it acts on the same list entry when the user
 * confirms.
 */
package app.media;

import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.io.File;

public class SavedDeleteClickListener implements View.OnClickListener {
    public final SavedVideoAdapter adapter;
    public final int position;

    public SavedDeleteClickListener(SavedVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Shared tap counter on the application singleton, raised on every tap before anything
        // else.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        // File name is whatever follows the last slash, e.g. "/x/y/clip.mp4" gives "clip.mp4". A
        // path without a slash yields -1 here, and substring(0) keeps it whole.
        int pos = adapter.items.get(position).getPath().lastIndexOf("/");
        String fileName = adapter.items.get(position).getPath().substring(pos + 1);
        String filePath = Environment.getExternalStorageDirectory().toString() + "/Acme Clips/Acme Clips Saver" + File.separator + fileName;
        File file = new File(filePath);
        // AlertDialog needs a context that can show windows, so the adapter's context must be an
        // activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(adapter.context, R.style.AppAlertDialogWa);

        alertDialog.setTitle(R.string.deletetitle);

        if (adapter.items.get(position).isVideo()) {
            alertDialog.setMessage(adapter.context.getResources().getString(R.string.deleteMessage_vdo));
        } else {
            alertDialog.setMessage(adapter.context.getResources().getString(R.string.deleteMessage_vdo));
        }

        alertDialog.setPositiveButton(adapter.context.getString(R.string.delete_btn), new SavedDeleteConfirmListener(this));
        // A null listener means Cancel only dismisses the dialog.
        alertDialog.setNegativeButton(adapter.context.getString(R.string.cancel_btn), null);

        alertDialog.show();
    }
}
