/*
 * Exercises the two text editors that Unity opens through AndroidPluginClass. The bridge call
 * posts its work to the main looper, which starts an editor with the template's JSON. The test
 * types into rows of the editor's RecyclerViews, and Done sends the edited JSON back as a
 * UnityPlayer message. EditorFlow's helpers give the host activity, the started intent and the
 * list of sent messages.
 */
package com.example.mbitinternationalnew.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.bridge.AndroidPluginClass;
import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import com.fogg.photovideomaker.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.row;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.started;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextEditorActivityTest {

    @Before
    public void setUp() {
        // Started activities and sent messages are static, so without this an earlier test's
        // records would be counted here.
        EditorFlow.reset();
    }

    /**
     * Sets the text of a row's single-line field as typing would, and Done reads the rows back.
     */
    static void type(RecyclerView rows, int position, String text) {
        EditText field = row(rows, position).itemView.findViewById(R.id.et_row_single);
        field.setText(text);
    }

    @Test
    public void unityAsksForTheTextsAndGetsTheEditedTextsAndDate() throws Exception {
        MainActivity host = EditorFlow.unityHost();
        // Unity's call: the template's texts and date.
        AndroidPluginClass.SetTextData(host, "{\"Bdate\":\"01\",\"Bmonth\":\"January\",\"data\":[\"Happy Birthday\",\"Love\"]}");
        // Idling runs the posted bridge work, and only then does the editor's start intent exist.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = started(TextEditorActivity.class);
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, opened).setup().get();
        // Bdate and Bmonth are joined with a hyphen for display.
        assertEquals("01-January", editor.dateInput.getText().toString());

        type(editor.groupRecycler, 0, "Happy Birthday Riya");
        editor.dateInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 2 and day 5 come back from Done as
        // Bmonth "March" and Bdate "05", with the day padded to two digits.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's listener updates the field through the looper.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.tvDone).performClick();

        // Exactly one message is sent, because the edited texts and the date go out together on
        // Done.
        assertEquals(1, unity().size());
        String[] sent = com.unity3d.player.UnityPlayer.sentMessages.get(0);
        assertEquals("VideoMakerData.EditText", sent[0] + "." + sent[1]);
        JSONObject json = new JSONObject(sent[2]);
        assertEquals("05", json.getString("Bdate"));
        assertEquals("March", json.getString("Bmonth"));
        // Only row 0 was edited, so the second text is unchanged and the array keeps the
        // template's order and length.
        assertEquals("[\"Happy Birthday Riya\",\"Love\"]", json.getJSONArray("data").toString());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void noTextsFromUnityClosesTheEditor() {
        // An empty json extra means there are no texts. The editor shows a toast, tells Unity
        // through GetNullSong and closes before showing any rows.
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, new Intent().putExtra("json", "")).setup().get();
        assertTrue(ShadowToast.showedToast("No Text Found!"));
        assertEquals(Collections.singletonList("SelectMusic.GetNullSong()"), unity());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void particleTextsAndTitlesGoBackToUnityTogether() throws Exception {
        MainActivity host = EditorFlow.unityHost();
        // EditInput carries two groups, each with a data array, and they fill separate recyclers.
        AndroidPluginClass.EditInput(host, "{\"_myTextData_particle\":{\"data\":[\"Ravi\",\"Riya\"]},\"_myTextData_Title\":{\"data\":[\"Wedding\"]}}");
        shadowOf(Looper.getMainLooper()).idle();
        TextEditorParticleActivity editor = Robolectric.buildActivity(TextEditorParticleActivity.class, started(TextEditorParticleActivity.class)).setup().get();
        type(editor.titleRecycler, 0, "Our Wedding");
        type(editor.groupRecycler, 1, "Riya Sharma");
        editor.findViewById(R.id.tvDone).performClick();

        String[] sent = com.unity3d.player.UnityPlayer.sentMessages.get(0);
        // This editor answers on SelectImage rather than VideoMakerData.
        assertEquals("SelectImage.EditText", sent[0] + "." + sent[1]);
        JSONObject json = new JSONObject(sent[2]);
        // Both groups return in one JSON, each changed only at its edited row: row 1 of the
        // particle group and row 0 of the titles.
        assertEquals("[\"Ravi\",\"Riya Sharma\"]", json.getJSONObject("_myTextData_particle").getJSONArray("data").toString());
        assertEquals("[\"Our Wedding\"]", json.getJSONObject("_myTextData_Title").getJSONArray("data").toString());
        assertTrue(editor.isFinishing());
    }
}
