/*
 * Drives one launch of the app: run builds each screen with show and lets it run with settle,
 * which steps the main looper through idle, hands out surfaces and answers permission requests.
 * The screen is printed with texts and describe, then the next -Dclick entries are worked through
 * find, tap, drag or callUnity until a new screen starts or the entries run out. run keeps the
 * screens as a stack: a started intent is pushed after the top is paused and stopped, and finished
 * screens are dropped so the one beneath restarts. The static dialog, surfaced and
 * told/toasts/logged fields outlive each screen, so each dialog, surface and message is handled or
 * printed once. addMedia and duration read real files with ffprobe, so MediaStore rows and media
 * players report true lengths.
 */
package start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util2.DebugLog;
import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;

import contentserver.ContentServer;
import testing.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the program under Robolectric, its host here, with the real
 * manifest and Application class. It starts the content server stand-in, launches the launcher
 * (or -Dscreen=<activity class>, with -Dextras=key=value,...), prints the texts and controls of the
 * screen that shows, works the controls named in -Dclick=label,label,... as a user would (a tap on
 * the label, name=text types into a field, from>to drags one control onto another, back presses the
 * back key, home leaves the app and comes back; an entry unity:Method(arg|arg) makes Unity's call
 * into AndroidPluginClass instead; -Dlog=tag prints the app's log lines of that tag), and follows each
 * activity the app starts next, or back to the one beneath (at most -Dsteps, default 4).
 * -Dmedia=<folder> puts the photos, videos and songs under that folder into the device's storage
 * and MediaStore first. It does the device's part: real graphics, the user's answer to permission
 * requests, media lengths, surfaces, OpenGL ES 2.0, drawn frames. Surefire runs it only when named:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ImagesMedia.class)
public class StartApp {

    /** The device's MediaStore decodes the photo itself; Robolectric's gives a blank 100x100 bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class ImagesMedia {
        /**
         * With native graphics the stream is decoded for real; BitmapFactory returns null if the
         * bytes are not an image.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    public void run() throws Exception {
        // Port 0 lets the server take any free port; its URL is put in the content.server system
        // property before any screen is built, so code that reads that property finds it from the
        // first screen on.
        ContentServer server = ContentServer.start(0, new File("stubs/contentserver/data"));
        System.setProperty("content.server", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The user allows what the app asks for.
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            // A device creates the manifest's content providers (Picasso's hands it the app); Robolectric doesn't.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // create(provider) passes the manifest's ProviderInfo, so the provider is
                // registered under its authority as on a device.
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            // The device has OpenGL ES 2.0, and its media player knows each file's length.
            ConfigurationInfo gl = new ConfigurationInfo();
            // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 reads as
            // 2.0.
            gl.reqGlEsVersion = 0x20000;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
            // The shadow's private dataSource field gives the path or URI, which duration turns
            // into milliseconds; the 0 is the preparation delay, so a prepare completes without
            // waiting.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) duration(ReflectionHelpers.getField(source, "dataSource")), 0));
            // The app's own log (DebugLog) is switched on when its lines of a tag are to be printed.
            DebugLog.enabled = System.getProperty("log") != null;
            Intent intent = firstIntent(app);
            ActivityController<? extends Activity> beneath = null;
            // Started on another screen, the launcher is built and settled first, and what it
            // started is cleared so the loop begins with the requested screen.
            if (!intent.getComponent().getClassName().equals(launcher(app))) {
                // Another screen runs above the launcher, the Unity host, as in the app.
                beneath = show(new Intent().setClassName(app, launcher(app)));
                settle(beneath.get());
                shadowOf(app).clearNextStartedActivities();
            }
            if (System.getProperty("media") != null) {
                addMedia(new File(System.getProperty("media")), "");
            }
            // The split respects parentheses, so "unity:Set(a,b),back" gives two entries, not
            // three.
            String[] clicks = split(System.getProperty("click", ""), ',');
            int steps = Integer.getInteger("steps", 4);
            // The click index is kept across screens, so labels left over after a screen change
            // act on the next screen.
            int clicked = 0;
            List<ActivityController<? extends Activity>> screens = new ArrayList<>();
            if (beneath != null) {
                screens.add(beneath);
            }
            // Each step shows one screen. The loop also ends when no screen is left, or when a
            // screen neither starts another nor finishes after its clicks.
            for (int step = 0; step < steps; step++) {
                ActivityController<? extends Activity> controller;
                // A non-null intent means a new screen; a null one means the shown screen
                // finished.
                if (intent != null) {
                    if (!screens.isEmpty()) {
                        // The screen left behind is paused and stopped, as on a device.
                        screens.get(screens.size() - 1).pause().stop();
                    }
                    controller = show(intent);
                    screens.add(controller);
                } else {
                    // The shown screen has finished: the one beneath it shows again.
                    screens.removeIf(screen -> screen.get().isFinishing());
                    if (screens.isEmpty()) {
                        break;
                    }
                    controller = screens.get(screens.size() - 1).restart().resume();
                }
                Activity activity = controller.get();
                System.out.println("\n=== " + activity.getClass().getName());
                Intent next = settle(activity);
                String shown = texts(activity.getWindow().getDecorView(), "  ");
                System.out.print(shown);
                // Cleared so the first printDialog prints any dialog still showing, and so taps
                // and back are not sent to a dialog of the previous screen.
                dialog = null;
                printDialog();
                // Clicks stop as soon as a new screen is started or this one finishes, which
                // leaves the remaining labels for the next screen.
                while (next == null && !activity.isFinishing() && clicked < clicks.length) {
                    String label = clicks[clicked++].trim();
                    if (label.startsWith("unity:")) {
                        // The six characters of "unity:" are dropped, leaving e.g. "Load(3|x)".
                        callUnity(label.substring(6), activity);
                    } else if (label.equals("home")) {
                        // The home key: the app goes to the background (its screen stopped), and the user comes back to it.
                        System.out.println("(home, and back to the app)");
                        // The same controller is stopped, idled for 20 × 100 ms and resumed, so
                        // the screen sees onPause, onStop, onRestart and onResume.
                        controller.pause().stop();
                        idle(20);
                        controller.restart().resume();
                    } else if (label.equals("back")) {
                        // The back key goes to the dialog on top, else to the screen.
                        System.out.println("(back)");
                        // A dialog is sent the back key only while it still shows; otherwise the
                        // screen handles it.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.onBackPressed();
                        } else {
                            activity.onBackPressed();
                        }
                    } else {
                        // name=text types the text into the field of that id name or hint;
                        // name@x:y taps at x% across and y% down the control instead of its middle;
                        // from>to drags the control onto the other.
                        String typed = label.indexOf('=') > 0 ? label.substring(label.indexOf('=') + 1) : null;
                        String onto = typed == null && label.indexOf('>') > 0 ? label.substring(label.indexOf('>') + 1) : null;
                        // For "Play@10:90", at is {"10","90"} and the name is "Play"; without the
                        // suffix, at stays {"50","50"}, the middle.
                        String[] at = typed == null && label.matches(".*@\\d+:\\d+") ? label.substring(label.lastIndexOf('@') + 1).split(":") : new String[]{"50", "50"};
                        String name = typed != null ? label.substring(0, label.indexOf('=')) : onto != null ? label.substring(0, label.indexOf('>'))
                                : label.replaceFirst("@\\d+:\\d+$", "");
                        // A shown dialog takes the taps, as on a device.
                        View target = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), name) : null;
                        if (target == null) {
                            target = find(activity.getWindow().getDecorView(), name);
                        }
                        // The drop target is looked for in the same window as the dragged control,
                        // dialog or screen.
                        View drop = onto != null && target != null ? find(target.getRootView(), onto) : null;
                        if (target == null || onto != null && drop == null) {
                            System.out.println("(no control \"" + (target == null ? name : onto) + "\")");
                            // A missing control is reported and the next label is tried without
                            // settling, so this screen stays.
                            continue;
                        } else if (typed != null) {
                            System.out.println("(type \"" + typed + "\" into \"" + name + "\")");
                            ((TextView) target).setText(typed);
                        } else if (drop != null) {
                            System.out.println("(drag \"" + name + "\" onto \"" + onto + "\")");
                            // The control is found by name, but drag presses the middle of its
                            // shown part, not a @x:y point.
                            drag(target, drop);
                        } else {
                            System.out.println("(click \"" + label + "\")");
                            // Percentages become fractions, so @10:90 taps 10% across and 90% down
                            // the shown part.
                            tap(target, Integer.parseInt(at[0]) / 100f, Integer.parseInt(at[1]) / 100f);
                        }
                    }
                    // Each action gets the same settle as a new screen, so a screen it starts or a
                    // permission it asks for is handled the same way.
                    next = settle(activity);
                    String now = texts(activity.getWindow().getDecorView(), "  ");
                    // The screen is printed again only when its text dump differs, and shown keeps
                    // the latest dump for the next comparison.
                    if (next == null && !activity.isFinishing() && !shown.equals(now)) {
                        // The screen changed (a list filtered, a field filled): it is printed again.
                        System.out.print("  --- now\n" + (shown = now));
                    }
                    printDialog();
                }
                // Clicks ran out and the screen is still up, so the run ends here.
                if (next == null && !activity.isFinishing()) {
                    break;
                }
                // A null next means this screen finished, and the next step restarts the one
                // beneath.
                intent = next;
            }
        } finally {
            // The server is stopped even when a screen throws.
            server.stop();
        }
    }

    /**
     * Starts and shows the screen as ActivityController.setup() does, but without running the main
     * looper until it is empty (which never happens for a task that reposts itself): idle steps it.
     */
    private static ActivityController<? extends Activity> show(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent()
                .getClassName()).asSubclass(Activity.class), intent).create().start().postCreate(null).resume();
        Activity activity = controller.get();
        // A base application window type is needed for the window to be added as an activity's
        // main window.
        activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        // mDecor is set before makeVisible, because makeVisible adds mDecor to the window manager.
        ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
        // Once the decor is added it is among WindowManagerGlobal's views, which idle draws and
        // tap dispatches to.
        ReflectionHelpers.callInstanceMethod(activity, "makeVisible");
        // The controller is marked as the top resumed activity, as a device does for the screen in
        // front.
        return controller.topActivityResumed(true);
    }

    /** Splits at the separator, but not inside parentheses (a Unity call's arguments). */
    private static String[] split(String list, char separator) {
        // Empty pieces between separators are kept, but a trailing separator adds nothing: "a,,b,"
        // gives "a", "", "b", and an empty list gives no entries.
        List<String> parts = new ArrayList<>();
        int depth = 0, from = 0;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            // A ")" without an opening one makes depth negative, and later separators are then not
            // split on.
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
        // Arguments run from the first "(" to the last ")": "Load(3|x)" gives "3|x".
        String inside = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'));
        // Limit -1 keeps trailing empty arguments, so "f(a|)" passes two arguments, "a" and "".
        String[] args = inside.isEmpty() ? new String[0] : inside.split("\\|", -1);
        System.out.println("(Unity calls " + name + ")");
        for (Method method : AndroidPluginClass.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean withContext = types.length > 0 && types[0] == Context.class;
            // The match is by name and argument count, a leading Context not counted; the first
            // match in getMethods() order is invoked.
            if (!method.getName().equals(name) || types.length != args.length + (withContext ? 1 : 0)) {
                continue;
            }
            Object[] values = new Object[types.length];
            int offset = withContext ? 1 : 0;
            if (withContext) {
                // The context is the activity the Unity player names, or else the screen shown
                // now.
                values[0] = UnityPlayer.currentActivity != null ? UnityPlayer.currentActivity : shown;
            }
            for (int i = 0; i < args.length; i++) {
                Class<?> type = types[i + offset];
                // float and int parameters are parsed from the text, and any other type gets the
                // string as is; a bad number throws NumberFormatException.
                values[i + offset] = type == float.class ? (Object) Float.parseFloat(args[i])
                        : type == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
            }
            // A null receiver means only static methods can be invoked.
            method.invoke(null, values);
            return;
        }
        // No method had that name and argument count.
        System.out.println("(no such Unity call " + name + ")");
    }

    /**
     * The device's own media: copies each file under the folder into the device's storage at the
     * same relative path (e.g. DCIM/Camera/a.jpg) and lists it in the MediaStore, as the device's
     * media scanner would, with its length from ffprobe.
     */
    private static void addMedia(File from, String relative) throws Exception {
        if (relative.isEmpty()) {
            // The provider is installed once, on the top-level call; recursive calls add to the
            // same one.
            MediaStoreProvider.install();
        }
        for (File file : from.listFiles()) {
            // Relative paths build up folder by folder: media/DCIM/Camera/a.jpg becomes
            // DCIM/Camera/a.jpg.
            String path = relative.isEmpty() ? file.getName() : relative + "/" + file.getName();
            if (file.isDirectory()) {
                addMedia(file, path);
                continue;
            }
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            // The type comes from the file name alone; files that are not image, video or audio
            // are not copied.
            if (mime == null || !mime.matches("(image|video|audio)/.*")) {
                continue;
            }
            File copy = new File(Environment.getExternalStorageDirectory(), path);
            copy.getParentFile().mkdirs();
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Photos have no length; videos and songs are measured on the copy with ffprobe.
            long duration = mime.startsWith("image") ? 0 : duration(copy.getPath());
            String kind = mime.startsWith("image") ? "images" : mime.startsWith("video") ? "video" : "audio";
            MediaStoreProvider.add(kind, copy.getPath(), mime, duration);
        }
    }

    /** A media file's length in ms, from ffprobe (a MediaStore row is read through its file). */
    private static long duration(String source) {
        if (source.startsWith("content:")) {
            // A content URI is read back through the resolver's _data column to get a file path.
            // If no row is found, the URI itself goes to ffprobe, which returns no number, so the
            // length is 0.
            try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(source), new String[]{"_data"}, null, null, null)) {
                source = row != null && row.moveToFirst() ? row.getString(0) : source;
            }
        }
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", source).start();
            String out = new String(probe.getInputStream().readAllBytes()).trim();
            // ffprobe prints seconds, e.g. "4.010000", which gives 4010 ms. Any output that is not
            // digits and dots, such as empty output, gives 0.
            return out.matches("[0-9.]+") ? (long) (Double.parseDouble(out) * 1000) : 0;
        } catch (IOException e) {
            // ffprobe could not be started, e.g. it is not installed, so the length is 0.
            return 0;
        }
    }

    private static String launcher(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // The first launcher activity the package manager resolves for this package is taken;
        // get(0) throws if the manifest has none.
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
        // For -Dextras=id=5,full=true, id is put as the string "5" and full as the boolean true. A
        // pair without "=" after its first character is skipped, and a value cannot hold a comma.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if (value.matches("true|false")) {
                    intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        return intent;
    }

    /**
     * Lets the main thread run what is due within the next steps times 100 ms (two seconds after a
     * start or an action: short delays, such as a splash wait), in bounded steps (a task that reposts
     * itself at once never lets the queue run dry), giving background loads (the content server's
     * answers) real time to arrive.
     */
    private static void idle(int steps) throws InterruptedException {
        // The main looper is assumed to be in paused mode.
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < steps; i++) {
            // The clock moves 100 ms per step, so idle(20) makes 2 s of delayed tasks due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            // At most 100 tasks per step, so a task that keeps reposting itself at once cannot
            // hold the loop.
            for (int task = 0; task < 100 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
            // A frame of each shown window is drawn, which moves scrolls and animations on.
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (window.isShown() && window.getWidth() > 0) {
                    // Only shown windows that have been laid out, width above 0, are drawn, each
                    // onto a throwaway ARGB bitmap of its size.
                    window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            // The 50 ms real sleep per step, 1 s for idle(20), gives background threads time to
            // post their results.
            Thread.sleep(50);
        }
    }

    /**
     * Lets the app run after a start or an action and does the device's part: a shown SurfaceView
     * gets its surface, and a permission request gets the user's answer (allowed). Returns the next
     * screen the app starts.
     */
    private static Intent settle(Activity activity) throws Exception {
        idle(20);
        // A newly given surface usually posts work such as a first frame, so the looper is idled
        // again.
        if (giveSurfaces(activity.getWindow().getDecorView())) {
            idle(20);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            System.out.println("(allowed: " + String.join(", ", names) + ")");
            // The results array starts at all zeros, which is PERMISSION_GRANTED, so every
            // requested permission is allowed.
            shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
            // After the answer the app may start a screen or ask again, so settling repeats until
            // a real next screen or none.
            return settle(activity);
        }
        // A start with no component, or for another package, is printed and dropped, and settling
        // goes on as if the user came back.
        if (next != null && (next.getComponent() == null || !activity.getPackageName().equals(next.getComponent().getPackageName()))) {
            // Another app opens; the user comes back.
            System.out.println("(starts " + next + ")");
            return settle(activity);
        }
        return next;
    }

    /**
     * Static, so each SurfaceView gets its callbacks once across all settles and screens.
     */
    private static final Set<SurfaceView> surfaced = new HashSet<>();

    private static boolean giveSurfaces(View view) {
        // add returns false for a view already surfaced, so repeated settles do not call
        // surfaceCreated twice.
        boolean given = view instanceof SurfaceView && view.isShown() && surfaced.add((SurfaceView) view);
        if (given) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                // The surface is reported at the view's laid-out size and in RGBA_8888.
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // The whole tree is searched, and the result is true if any view in it got a surface.
            given |= giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
        return given;
    }

    /**
     * A finger's tap on the control's shown part (at the fractions x, y of it): it lands on the
     * topmost view there. A control scrolled out of sight is clicked through the nearest clickable
     * view holding it.
     */
    private static void tap(View target, float x, float y) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when no part of the control is on screen, and the click
        // then goes to a clickable ancestor.
        if (target.getGlobalVisibleRect(shown)) {
            long now = SystemClock.uptimeMillis();
            // Fractions map into the shown part: left 100 and width 200 with x = 0.5 give 200.
            x = shown.left + shown.width() * x;
            y = shown.top + shown.height() * y;
            target.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // Both events go to the root, so whichever view is on top at that point gets them; the
            // up event is stamped 50 ms after the down.
            target.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            return;
        }
        // The walk stops at the root if nothing is clickable, and performClick is then called on
        // the root.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /**
     * A finger's drag: pressed on the middle of the control and held (a long press), moved in steps
     * a little past the middle of the other control, and let go there.
     */
    private static void drag(View from, View onto) throws InterruptedException {
        Rect start = new Rect(), end = new Rect();
        from.getGlobalVisibleRect(start);
        onto.getGlobalVisibleRect(end);
        View root = from.getRootView();
        long down = SystemClock.uptimeMillis();
        float x = start.exactCenterX(), y = start.exactCenterY();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Enough 100 ms idle steps to pass the long-press timeout: a 400 ms timeout gives 5 steps,
        // 500 ms.
        idle(ViewConfiguration.getLongPressTimeout() / 100 + 1);
        for (int i = 1; i <= 12; i++) {
            // The steps run to i = 12 over 10, so the finger ends 20% of the distance past the
            // target's middle: from 0 to a target at 100, the moves are 10, 20, … 120.
            x = start.exactCenterX() + (end.exactCenterX() - start.exactCenterX()) * i / 10;
            y = start.exactCenterY() + (end.exactCenterY() - start.exactCenterY()) * i / 10;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            idle(1);
        }
        // The up event is at the last move's point, past the target's middle.
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Counts of log lines, Unity messages and toasts already printed; they are static, so each
     * message is printed once for the whole run.
     */
    private static int told, toasts, logged;

    /** Prints what the app has told Unity, the toasts it has shown and its log lines of -Dlog's tag, since the last time. */
    private static void printMessages() {
        // Without -Dlog the tag is "", and DebugLog was left off.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(System.getProperty("log", ""));
        for (; logged < logs.size(); logged++) {
            System.out.println("  (log: " + logs.get(logged).msg + ")");
        }
        for (; told < UnityPlayer.sentMessages.size(); told++) {
            String[] message = UnityPlayer.sentMessages.get(told);
            System.out.println("  (to Unity: " + message[0] + "." + message[1] + "(" + message[2] + "))");
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // The toast's text is read from its shadow's text field.
            System.out.println("  (toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text") + ")");
        }
    }

    /**
     * The dialog printed last. run also uses it to send back presses and taps to a dialog while it
     * shows.
     */
    private static Dialog dialog;

    /** Prints a dialog the screen shows on top of itself, once. */
    private static void printDialog() {
        printMessages();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only a dialog that is new since the last print and still showing is printed; one
        // dismissed before it was seen is skipped.
        if (latest != null && latest != dialog && latest.isShowing()) {
            System.out.println("  --- dialog");
            print(latest.getWindow().getDecorView(), "    ");
            dialog = latest;
        }
    }

    private static void print(View view, String indent) {
        System.out.print(texts(view, indent));
    }

    private static String texts(View view, String indent) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String line = describe(view);
        // Every line gets the same indent, so the dump is flat and only views that describe
        // returns a line for appear.
        StringBuilder texts = new StringBuilder(line == null ? "" : indent + line + "\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(texts(group.getChildAt(i), indent));
            }
        }
        return texts.toString();
    }

    private static String describe(View view) {
        // Only ids in the 0x7f package, the app's own resources, are named; framework or unset ids
        // give "".
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        // EditText and CompoundButton are themselves TextViews, so they are tested before the
        // general TextView cases.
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
            // A TextView with empty text prints no line.
            return text.length() == 0 ? null : text.toString();
        }
        // A clickable image prints its id name, since it has no text.
        if (view instanceof ImageView && view.isClickable()) {
            return "[button " + id + "]";
        }
        return null;
    }

    /**
     * The visible control whose text, id name, content description or hint is the label; label#n is
     * the n-th such. Those in sight on the screen come first (not those on a pager's other pages).
     */
    private static View find(View view, String label) {
        int hash = label.lastIndexOf('#');
        // "OK#2" finds the second control named OK. A suffix that is not digits, as in "a#b", is
        // kept as part of the name.
        int n = hash > 0 && label.substring(hash + 1).matches("\\d+") ? Integer.parseInt(label.substring(hash + 1)) : 1;
        // "#1" is stripped too, so "OK#1" is the same as "OK".
        String name = n > 1 || label.endsWith("#1") ? label.substring(0, hash) : label;
        View found = find(view, name, new int[]{n}, true);
        // The first pass counts only controls in sight; if it finds too few, the search repeats
        // over every visible control, counting from n again.
        return found != null ? found : find(view, name, new int[]{n}, false);
    }

    private static View find(View view, String label, int[] count, boolean inSight) {
        // In the first pass, a view with no part on screen cuts off its subtree, including views
        // on a pager's off-screen pages.
        if (view.getVisibility() != View.VISIBLE || inSight && !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        // Text and hint are matched without regard to case, with the text trimmed, but an id name
        // must match exactly.
        boolean named = view instanceof TextView && label.equalsIgnoreCase(((TextView) view).getText().toString().trim());
        named |= view.getId() > 0 && (view.getId() >>> 24) == 0x7f && label.equals(view.getResources().getResourceEntryName(view.getId()));
        named |= view.getContentDescription() != null && label.equalsIgnoreCase(view.getContentDescription().toString());
        named |= view instanceof EditText && ((EditText) view).getHint() != null && label.equalsIgnoreCase(((EditText) view).getHint().toString());
        // The shared counter drops only on a match, in tree order from the root, so the n-th match
        // is returned.
        if (named && --count[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label, count, inSight);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
