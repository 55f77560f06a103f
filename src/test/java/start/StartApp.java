package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the program under Robolectric, its host here, with the real
 * manifest and Application class. It starts the content server stand-in, launches the launcher
 * (or -Dscreen=<activity class>, with -Dextras=key=value,...), prints the texts and controls of the
 * screen that shows, clicks the controls named in -Dclick=label,label,... as a user would, and
 * follows each activity the app starts next (at most -Dsteps, default 4). Surefire runs it only
 * when named: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        ContentServer server = ContentServer.start(0, new File("stubs/contentserver/data"));
        System.setProperty("content.server", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The user allows what the app asks for.
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            Intent intent = firstIntent(app);
            String[] clicks = System.getProperty("click", "").isEmpty() ? new String[0] : System.getProperty("click").split(",");
            int steps = Integer.getInteger("steps", 4);
            int clicked = 0;
            for (int step = 0; intent != null && step < steps; step++) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                Activity activity = controller.get();
                idle();
                System.out.println("\n=== " + activity.getClass().getName());
                print(activity.getWindow().getDecorView(), "  ");
                Dialog dialog = printDialog(null);
                Intent next = shadowOf(activity).getNextStartedActivity();
                while (next == null && clicked < clicks.length) {
                    String label = clicks[clicked++].trim();
                    View target = find(activity.getWindow().getDecorView(), label);
                    if (target == null && dialog != null) {
                        target = find(dialog.getWindow().getDecorView(), label);
                    }
                    System.out.println(target == null ? "(no control \"" + label + "\")" : "(click \"" + label + "\")");
                    if (target != null) {
                        target.performClick();
                        idle();
                        dialog = printDialog(dialog);
                        next = shadowOf(activity).getNextStartedActivity();
                    }
                }
                if (next == null) {
                    next = shadowOf(app).getNextStartedActivity();
                }
                while (next != null && (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName()))) {
                    System.out.println("(starts " + next + ")");
                    next = shadowOf(app).getNextStartedActivity();
                }
                intent = next;
            }
        } finally {
            server.stop();
        }
    }

    private static Intent firstIntent(Application app) {
        String screen = System.getProperty("screen");
        Intent intent;
        if (screen == null || screen.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            intent = main.setClassName(app, found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(app, screen);
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /**
     * Lets the main thread run what is due within the next two seconds (short delays, such as a
     * splash wait), giving background loads (the content server's answers) real time to arrive.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Prints a dialog the screen shows on top of itself, once. */
    private static Dialog printDialog(Dialog shown) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shown && dialog.isShowing()) {
            System.out.println("  --- dialog");
            print(dialog.getWindow().getDecorView(), "    ");
            return dialog;
        }
        return shown;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = describe(view);
        if (line != null) {
            System.out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static String describe(View view) {
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof EditText) {
            return "[field " + id + "] " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")";
        }
        if (view instanceof CompoundButton) {
            return "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText();
        }
        if (view instanceof Button || (view instanceof TextView && view.isClickable())) {
            return "[button] " + ((TextView) view).getText();
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? null : text.toString();
        }
        if (view instanceof ImageView && view.isClickable()) {
            return "[button " + id + "]";
        }
        return null;
    }

    /** The visible control whose text, id name or content description is the label. */
    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean named = view instanceof TextView && label.equalsIgnoreCase(((TextView) view).getText().toString().trim());
        named |= view.getId() > 0 && (view.getId() >>> 24) == 0x7f && label.equals(view.getResources().getResourceEntryName(view.getId()));
        named |= view.getContentDescription() != null && label.equalsIgnoreCase(view.getContentDescription().toString());
        if (named) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
