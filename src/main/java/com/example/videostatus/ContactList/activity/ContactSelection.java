/*
 * Callback contract through which the contact list hands row taps to its screen.
 */
package com.example.videostatus.ContactList.activity;

import android.view.View;

/**
 * What the contact list reports to its screen.
 */
public interface ContactSelection {

    /**
     * A contact row was tapped; view is the row, contactNumber the number it shows.
     */
    interface ContactCheckListener {
        void onContactChecked(View view, String contactNumber);
    }
}
