/*
 * newInstance packs a file path and an optional message into arguments. onViewCreated shows the
 * file name and the message. The set button either sets the ringtone at once or hands off to the
 * write-settings page.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mbitinternationalnew.activity.WriteSettingsHelper;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;

/**
 * Bottom sheet that offers to set an audio file as the phone's ringtone. Without write-settings
 * access it opens the system page with request code 111; the hosting screen's onActivityResult
 * then sets MyApplication.currentRingtonePath, which is recorded here first.
 */
public class InfoDialog extends BottomSheetDialogFragment {
    public static final String TAG = "InfoDialog";

    /**
     * Keys "path" and "info" must match the reads in onViewCreated.
     */
    public static InfoDialog newInstance(String path, String info) {
        InfoDialog dialog = new InfoDialog();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("info", info);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom-sheet style is applied here because setStyle takes effect only before the
        // dialog is created.
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ringtone_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments come from newInstance; path must be non-null, since new File(path) throws
        // on null.
        final String path = getArguments().getString("path");
        String info = getArguments().getString("info");
        ((TextView) view.findViewById(R.id.tvInfoTitle)).setText(new File(path).getName());
        TextView infoText = view.findViewById(R.id.tvInfoText);
        // A null or empty message hides the text view rather than showing a blank line.
        if (info != null && !info.isEmpty()) infoText.setText(info);
        else infoText.setVisibility(View.GONE);
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnSetRingtone).setOnClickListener(v -> {
            // Counted on every tap, whichever branch follows.
            MyApplication.getInstance().clickCount++;
            MyApplication.currentRingtonePath = path;
            // Below API 23 the write-settings permission is granted at install, so the check is
            // made only from 23 on.
            if (Build.VERSION.SDK_INT < 23 || WriteSettingsHelper.canWriteSettings(requireActivity())) {
                MyApplication.setRingtone(path, requireActivity());
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + requireActivity().getPackageName()));
                // Started from the activity, not this fragment, so code 111 arrives in the
                // activity's onActivityResult after this sheet is gone.
                requireActivity().startActivityForResult(intent, 111);
            }
            dismiss();
        });
    }
}
