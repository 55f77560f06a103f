/*
 * Registers a clipboard listener when the service is created and removes it when the service is
 * destroyed. On each primary-clip change, the listener reads the first item's text. If that text
 * is a post link other than the last one handled, it starts the saver activity in a new task with
 * from_service set. lastLink lasts only as long as this service instance, so after a restart the
 * same link can open the saver again.
 */
package com.example.mbitinternationalnew.insatgram.util;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

import com.example.mbitinternationalnew.insatgram.activity.MainActivitySaverInstagram;

/**
 * Auto download: while it runs, an Instagram post link copied to the clipboard opens the saver
 * with "from_service", which fetches that post at once.
 */
public class AutoDownloadService extends Service {
    public ClipboardManager clipboard;
    public String lastLink = "";
    public final ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboard.getPrimaryClip();
            // Returns quietly on an empty clip or a first item with no text, such as a copied URI.
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return;
            String link = clip.getItemAt(0).getText().toString().trim();
            // matches must cover the whole string, so text before the URL fails, while the
            // trailing (.*) accepts any path or query. Comparing with lastLink keeps a repeat copy
            // of the same link from reopening the saver.
            if (link.matches("https://www.instagram.com/p/(.*)") && !link.equals(lastLink)) {
                lastLink = link;
                startActivity(new Intent(AutoDownloadService.this, MainActivitySaverInstagram.class)
                        .putExtra("from_service", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(listener);
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(listener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, since the service is only started and offers no binding.
        return null;
    }
}
