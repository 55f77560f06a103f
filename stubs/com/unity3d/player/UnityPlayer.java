package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the Unity player (the engine is not rebuilt): a plain FrameLayout. Each
// UnitySendMessage(object, method, argument) is kept in sentMessages and logged, so a run can see
// what the app told Unity.
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sentMessages.add(new String[]{gameObject, methodName, message});
        Log.i("UnityPlayer", "UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
    }

    public void configurationChanged(Configuration configuration) {}

    public void windowFocusChanged(boolean hasFocus) {}

    public boolean injectEvent(InputEvent event) { return false; }

    public void resume() {}

    public void pause() {}

    public void quit() {}
}
