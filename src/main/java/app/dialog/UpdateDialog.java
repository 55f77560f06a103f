/*
 * Shows a non-cancelable update prompt whose notes and mode come from the "pref_key_description"
 * preference. The stored string is split on '?': the first part picks the mode and each later part
 * becomes a bulleted line. In mode "0" the second button reads "Not Now" and only closes the
 * prompt. In any other mode it reads "Exit" and closes the app's activities. The update button
 * always opens the Play Store page for this app's own package through openStore.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import app.util2.PrefsStore;

public class UpdateDialog extends androidx.appcompat.app.AlertDialog {
    public Context context;
    public ImageView closeButton;

    /**
     * appUrl is accepted but not stored; openStore builds the store link from the package name.
     */
    public UpdateDialog(Context context, String appUrl) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        // A transparent window background lets the layout's own shape show, with no default dialog
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back and outside taps do not close the prompt; it closes only through the close icon or
        // the buttons.
        setCancelable(false);
        Button btn_update = (Button) findViewById(R.id.btnUpdate);
        Button btn_exit = (Button) findViewById(R.id.btnExit);
        TextView tv_description = (TextView) findViewById(R.id.tvNew);
        closeButton = (ImageView) findViewById(R.id.imgClose);
        // bringToFront keeps the close icon drawn over any overlapping views in the layout.
        closeButton.bringToFront();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                dismiss();
            }
        });
        PrefsStore prefs = PrefsStore.forSlideshow(context);
        String description = prefs.getString("pref_key_description", "");
        // With an empty description the notes text is left as set in the layout, and neither
        // button gets a listener. Only the close icon then works.
        if (!description.equals("")) {
            // First part is the update mode ("0" = optional), the rest are change notes
            String[] arrText = description.split("\\?");
            // Example: "0?Bug fixes?New themes" splits to ["0","Bug fixes","New themes"]. This
            // shows "* Bug fixes\n* New themes\n" in optional mode. Java's split drops trailing
            // empty parts, so "1?" yields just ["1"] and no bullets.
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < arrText.length; i++) {
                sb.append("* ").append(arrText[i]).append("\n");
            }
            tv_description.setText(sb);
            if (arrText[0].equals("0")) {
                btn_exit.setText("Not Now");
                btn_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                        dismiss();
                        openStore(context);
                    }
                });
                btn_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                        dismiss();
                    }
                });
            } else {
                btn_exit.setText("Exit");
                btn_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                        dismiss();
                        openStore(context);
                    }
                });
                // In forced mode, exit calls finishAffinity on the context, so the dialog must be
                // built with an Activity or the cast throws.
                btn_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                        dismiss();
                        ((Activity) context).finishAffinity();
                    }
                });
            }
        }
    }

    public static void openStore(Context context) {
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets the intent start from a non-activity context. CLEAR_TASK clears the target
        // task before the store page opens.
        appStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(appStoreIntent);
        } catch (ActivityNotFoundException ae) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
