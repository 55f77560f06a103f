/*
 * Checks the back-from-preview flow driven through the Unity bridge. With no crop made, the call
 * shows no dialog. Once a crop is listed and reported through onCropFinished, the same call shows
 * DiscardChangesDialog. Its back button starts HomeActivity, sends TemplateLoader.BackToHome() to
 * Unity, empties cropPathList and turns shouldShowBackDialog off.
 */
package app.dialog;

import android.os.Looper;

import com.evvario.bridge.AndroidPluginClass;
import com.example.mbitinternationalnew.activity.HomeActivity;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import model.CropItem;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.started;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscardChangesDialogTest {

    @Before
    public void setUp() {
        EditorFlow.reset();
    }

    @Test
    public void backFromTheEditorAsksFirstAndDiscardingGoesHome() {
        MainActivity host = EditorFlow.unityHost();
        // Nothing made yet: Unity's back goes without asking.
        AndroidPluginClass.mShowBackFromPreviewDailog(host);
        // Posted UI work runs first, so a null lookup really means no sheet was shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("BackFromPreview"));

        CropItem crop = new CropItem();
        crop.setPath("/c/a.jpg");
        MyApplication.cropPathList.add(crop);
        // The crop is both added to the list and reported through onCropFinished before back is
        // tried again; after that, the sheet appears.
        host.onCropFinished(host, 1, "/c/a.jpg");
        AndroidPluginClass.mShowBackFromPreviewDailog(host);
        shadowOf(Looper.getMainLooper()).idle();
        DiscardChangesDialog sheet = (DiscardChangesDialog) host.getSupportFragmentManager().findFragmentByTag("BackFromPreview");
        assertNotNull(sheet);
        // Earlier messages are cleared so only the message sent by the back button is asserted.
        UnityPlayer.sentMessages.clear();
        sheet.getView().findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(started(HomeActivity.class));
        assertEquals(Arrays.asList("TemplateLoader.BackToHome()"), unity());
        assertTrue(MyApplication.cropPathList.isEmpty());
        assertTrue(!host.shouldShowBackDialog());
    }
}
