package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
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
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;

import contentserver.ContentServer;
import testing.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the program under Robolectric, its host here, with the real
 * manifest and Application class. It starts the content server stand-in, launches the launcher
 * (or -Dscreen=<activity class>, with -Dextras=key=value,...), prints the texts and controls of the
 * screen that shows, clicks the controls named in -Dclick=label,label,... as a user would (an entry
 * unity:Method(arg|arg) makes Unity's call into AndroidPluginClass instead), and follows each
 * activity the app starts next (at most -Dsteps, default 4). -Dmedia=<folder> puts the photos,
 * videos and songs under that folder into the device's storage and MediaStore first. Surefire runs it only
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
            // A device creates the manifest's content providers (Picasso's hands it the app); Robolectric doesn't.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            Intent intent = firstIntent(app);
            if (!intent.getComponent().getClassName().equals(launcher(app))) {
                // Another screen runs above the launcher, the Unity host, as in the app.
                Robolectric.buildActivity(Class.forName(launcher(app)).asSubclass(Activity.class)).setup();
                idle();
                shadowOf(app).clearNextStartedActivities();
            }
            if (System.getProperty("media") != null) {
                addMedia(new File(System.getProperty("media")), "");
            }
            String[] clicks = split(System.getProperty("click", ""), ',');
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
                    if (label.startsWith("unity:")) {
                        callUnity(label.substring(6), activity);
                        idle();
                        dialog = printDialog(dialog);
                        next = shadowOf(activity).getNextStartedActivity();
                        continue;
                    }
                    View target = find(activity.getWindow().getDecorView(), label);
                    if (target == null && dialog != null) {
                        target = find(dialog.getWindow().getDecorView(), label);
                    }
                    System.out.println(target == null ? "(no control \"" + label + "\")" : "(click \"" + label + "\")");
                    // A tap on a label lands on the nearest clickable view holding it.
                    while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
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

    /** Splits at the separator, but not inside parentheses (a Unity call's arguments). */
    private static String[] split(String list, char separator) {
        List<String> parts = new ArrayList<>();
        int depth = 0, from = 0;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == separator && depth == 0) {
                parts.add(list.substring(from, i));
                from = i + 1;
            }
        }
        if (from < list.length()) {
            parts.add(list.substring(from));
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Unity's part: calls AndroidPluginClass.Method(arg|arg...) as the Unity player does, with the
     * Unity host activity as its context.
     */
    private static void callUnity(String call, Activity shown) throws Exception {
        String name = call.substring(0, call.indexOf('(')).trim();
        String inside = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'));
        String[] args = inside.isEmpty() ? new String[0] : inside.split("\\|", -1);
        System.out.println("(Unity calls " + name + ")");
        for (Method method : AndroidPluginClass.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean withContext = types.length > 0 && types[0] == Context.class;
            if (!method.getName().equals(name) || types.length != args.length + (withContext ? 1 : 0)) {
                continue;
            }
            Object[] values = new Object[types.length];
            int offset = withContext ? 1 : 0;
            if (withContext) {
                values[0] = UnityPlayer.currentActivity != null ? UnityPlayer.currentActivity : shown;
            }
            for (int i = 0; i < args.length; i++) {
                Class<?> type = types[i + offset];
                values[i + offset] = type == float.class ? (Object) Float.parseFloat(args[i])
                        : type == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
            }
            method.invoke(null, values);
            return;
        }
        System.out.println("(no such Unity call " + name + ")");
    }

    /**
     * The device's own media: copies each file under the folder into the device's storage at the
     * same relative path (e.g. DCIM/Camera/a.jpg) and lists it in the MediaStore, as the device's
     * media scanner would, with its length from ffprobe.
     */
    private static void addMedia(File from, String relative) throws Exception {
        if (relative.isEmpty()) {
            MediaStoreProvider.install();
        }
        for (File file : from.listFiles()) {
            String path = relative.isEmpty() ? file.getName() : relative + "/" + file.getName();
            if (file.isDirectory()) {
                addMedia(file, path);
                continue;
            }
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            if (mime == null || !mime.matches("(image|video|audio)/.*")) {
                continue;
            }
            File copy = new File(Environment.getExternalStorageDirectory(), path);
            copy.getParentFile().mkdirs();
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            long duration = 0;
            if (!mime.startsWith("image")) {
                Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                        "-of", "csv=p=0", copy.getPath()).start();
                String out = new String(probe.getInputStream().readAllBytes()).trim();
                duration = out.isEmpty() ? 0 : (long) (Double.parseDouble(out) * 1000);
            }
            String kind = mime.startsWith("image") ? "images" : mime.startsWith("video") ? "video" : "audio";
            MediaStoreProvider.add(kind, copy.getPath(), mime, duration);
        }
    }

    private static String launcher(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        return found.get(0).activityInfo.name;
    }

    private static Intent firstIntent(Application app) {
        String screen = System.getProperty("screen");
        Intent intent;
        if (screen == null || screen.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, launcher(app));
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

    private static int told;

    /** Prints what the app has told Unity since the last time. */
    private static void printUnity() {
        for (; told < UnityPlayer.sentMessages.size(); told++) {
            String[] message = UnityPlayer.sentMessages.get(told);
            System.out.println("  (to Unity: " + message[0] + "." + message[1] + "(" + message[2] + "))");
        }
    }

    /** Prints a dialog the screen shows on top of itself, once. */
    private static Dialog printDialog(Dialog shown) {
        printUnity();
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

    /** The visible control whose text, id name or content description is the label; label#n is the n-th such. */
    private static View find(View view, String label) {
        int hash = label.lastIndexOf('#');
        int[] count = {hash > 0 && label.substring(hash + 1).matches("\\d+") ? Integer.parseInt(label.substring(hash + 1)) : 1};
        return find(view, count[0] > 1 || label.endsWith("#1") ? label.substring(0, hash) : label, count);
    }

    private static View find(View view, String label, int[] count) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean named = view instanceof TextView && label.equalsIgnoreCase(((TextView) view).getText().toString().trim());
        named |= view.getId() > 0 && (view.getId() >>> 24) == 0x7f && label.equals(view.getResources().getResourceEntryName(view.getId()));
        named |= view.getContentDescription() != null && label.equalsIgnoreCase(view.getContentDescription().toString());
        if (named && --count[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label, count);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
