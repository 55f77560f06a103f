/*
 * Drives the SettingsActivity rows: the notification switch, the app language dialog, the feedback
 * form and restore purchase. tap() clicks a view, drains the main looper so posted work runs, and
 * returns any activity that was started, so each test can follow navigation. Stored choices are
 * read back through PrefsStore.forSlideshow and SubscriptionPrefs, and feedback through
 * FirebaseDatabase, so every test checks what was saved and not only what is shown.
 */
package com.example.mbitinternationalnew.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.example.mbitinternationalnew.model.UserFeedBackModel;
import com.fogg.photovideomaker.R;
import com.google.firebase.database.FirebaseDatabase;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.dialog.LanguageDialog;
import app.util2.PrefsStore;
import subscription.SubscriptionPrefs;
import testing.ServerRule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started nothing. It consumes the started intent, so a later
        // call sees only newer starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    static SettingsActivity settings() {
        // Each call builds a new SettingsActivity, which is how the tests check what a fresh
        // screen reads from storage.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static String pref(Activity activity, String key) {
        // Null means the key was never stored.
        return PrefsStore.forSlideshow(activity).getString(key, null);
    }

    /** Home's settings icon opens Settings; the notification row flips the switch, stores the choice, and the screen shows it again when the user comes back. */
    @Test
    public void notificationSwitchIsStoredAndShownAgain() {
        Intent open = tap(HomeActivityTest.openHome(), R.id.imgSetting);
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, open).setup();
        SettingsActivity settings = controller.get();
        Switch notifications = settings.findViewById(R.id.swNotification);
        assertTrue(notifications.isChecked());

        tap(settings, R.id.llNotification);
        assertFalse(notifications.isChecked());
        assertEquals("0", pref(settings, "pref_is_notification_active"));
        // Pausing and resuming must keep the switch off along with the stored "0".
        controller.pause().resume();
        assertFalse(notifications.isChecked());
        assertEquals("0", pref(settings, "pref_is_notification_active"));

        tap(settings, R.id.llNotification);
        assertEquals("1", pref(settings, "pref_is_notification_active"));
        // A brand-new Settings screen shows the switch on, so the switch is set from the stored
        // "1" when the screen is created.
        assertTrue(settings().notificationSwitch.isChecked());
    }

    /** App language: a row stores the language, sets the app's locale, tells Unity and restarts Settings in it. */
    @Test
    public void languageRowChangesTheAppLocale() {
        SettingsActivity settings = settings();
        tap(settings, R.id.llAppLanguage);
        LanguageDialog dialog = (LanguageDialog) settings.getSupportFragmentManager().findFragmentByTag("AppLanguageDialog");
        // English is checked before any choice is made.
        assertTrue(dialog.englishCheckbox.isChecked());

        dialog.getView().findViewById(R.id.language_hindi_layout).performClick();
        // Idling runs the dialog's posted work before the stored values are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hindi", pref(settings, "pref_key_selected_langugae"));
        assertEquals("hi", pref(settings, "pref_key_langugage_code"));
        // The locale is expected with country IN, both as the JVM default and in the application's
        // resources.
        assertEquals(new Locale("hi", "IN"), Locale.getDefault());
        assertEquals(new Locale("hi", "IN"), settings.getApplicationContext().getResources().getConfiguration().getLocales().get(0));
        List<String[]> sent = UnityPlayer.sentMessages;
        assertArrayEquals(new String[]{"SetLanguage", "ChangeLanguage", "Hindi"}, sent.get(sent.size() - 1));
        assertTrue(settings.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Feedback: an empty form is refused; a filled one is written, with the picked account, to the feedback database. */
    @Test
    public void feedbackIsStoredAndEmptyFormRefused() {
        SettingsActivity settings = settings();
        Intent open = tap(settings, R.id.llFeedback);
        FeedbackDetailedActivity feedback = Robolectric.buildActivity(FeedbackDetailedActivity.class, open).setup().get();
        feedback.findViewById(R.id.tvSubmitFeedback).performClick();
        assertEquals("Empty Feedback Not Allowed!", ShadowToast.getTextOfLatestToast());
        // The empty form starts no account picker, so nothing is sent.
        assertNull(shadowOf(feedback).getNextStartedActivity());

        RadioButton yes = feedback.findViewById(R.id.rbQOneOne);
        yes.performClick();
        ((EditText) feedback.findViewById(R.id.edtEleven)).setText("More love themes");
        feedback.findViewById(R.id.tvSubmitFeedback).performClick();
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The account picker's result is delivered by hand with an account name, which lets the
        // submit go on.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        shadowOf(Looper.getMainLooper()).idle();

        // getResult is read directly, so the get task must already be complete when it returns.
        Map<?, ?> stored = (Map<?, ?>) FirebaseDatabase.getInstance().getReference("MBitUserFeedBackV97").get().getResult().getValue();
        // One entry means the refused empty submit wrote nothing.
        assertEquals(1, stored.size());
        UserFeedBackModel entry = (UserFeedBackModel) stored.values().iterator().next();
        assertEquals("user@example.com", entry.getEmail());
        assertEquals(yes.getText().toString(), entry.getQ1a());
        assertEquals("More love themes", entry.getQ4a());
        assertEquals("1.0", entry.getVersion());
        // The picked account name is also kept in preferences.
        assertEquals("user@example.com", pref(feedback, "pref_key_email_id"));
        assertTrue(feedback.isFinishing());
    }

    /** Restore purchase: with nothing bought the user is told so and stays unpaid; a renewing subscription Play reports unlocks pro. */
    @Test
    public void restorePurchaseFollowsWhatPlayReports() throws Exception {
        SettingsActivity settings = settings();
        tap(settings, R.id.item_restore_sub);
        // With no purchases reported, restore shows this toast and leaves the flag at its default
        // "0".
        assertEquals("you are not pro user!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", SubscriptionPrefs.getInstance(settings).getString("tag_beely_sub_active", "0"));

        BillingClient.setPurchasesForTest(Arrays.asList(new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"mbit_music_yearly_sub\",\"purchaseToken\":\"t1\",\"autoRenewing\":true}", "")));
        try {
            tap(settings, R.id.item_restore_sub);
        } finally {
            BillingClient.setPurchasesForTest(null);
        }
        assertEquals("You are already vip user", ShadowToast.getTextOfLatestToast());
        assertEquals("1", SubscriptionPrefs.getInstance(settings).getString("tag_beely_sub_active", "0"));
        // The stored token is the purchaseToken from the purchase JSON.
        assertEquals("t1", SubscriptionPrefs.getInstance(settings).getString("tag_beely_sub_active_pur_token", ""));
    }
}
