/*
 * Runs the export sheet once for each quality button. Each pass opens the sheet afresh through
 * EditorFlow.footer on the export button and taps one button. It then checks that Unity got
 * exactly one SettingController.OnSelectQuality message with that button's size, that the editor's
 * Android and top panels are hidden, and that the sheet is removed.
 */
package app.dialog;

import android.os.Looper;
import android.view.View;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The export sheet opens from the editor's footer on the Unity host. */
@RunWith(RobolectricTestRunner.class)
public class ExportQualityDialogTest {

    @Before
    public void setUp() {
        EditorFlow.reset();
    }

    @Test
    public void eachQualityButtonStartsTheExportAtItsSize() {
        // The two arrays pair by index: btnNormal gives 360, btnHd gives 480 and btnFullHd gives
        // 720.
        int[] buttons = {R.id.btnNormal, R.id.btnHd, R.id.btnFullHd};
        String[] sizes = {"360", "480", "720"};
        for (int i = 0; i < 3; i++) {
            // Cleared on every pass so the singleton check counts only this tap's message.
            UnityPlayer.sentMessages.clear();
            // Each pass gets a new host and sheet, so the hidden panels from the previous pass
            // cannot affect this one.
            MainActivity host = EditorFlow.footer(R.id.btnExport);
            ExportQualityDialog sheet = (ExportQualityDialog) host.getSupportFragmentManager().findFragmentByTag("ExportQualityDialog");
            sheet.dialogView.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Collections.singletonList("SettingController.OnSelectQuality(" + sizes[i] + ")"), unity());
            // The editor's panels make way for Unity's export view, and the sheet closes.
            assertEquals(View.GONE, host.androidLayout.getVisibility());
            assertEquals(View.GONE, host.topLayout.getVisibility());
            assertFalse(sheet.isAdded());
        }
    }
}
