/*
 * Dialog fragment that shows the dialog_ads_waiting layout and cannot be closed by a back press or
 * an outside touch, only by the caller.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.fogg.photovideomaker.R;

/**
 * The short "loading ad" wait shown before an interstitial. Callers show it, then dismiss it
 * after a fixed delay and go on; it cannot be cancelled by the user.
 */
public class AdsWaitingDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog exists, so it applies to that dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ads_waiting, container, false);
    }
}
