/*
 * Delays work until the fragment both has a view and is visible to the user. onFirstVisible runs
 * once per create cycle, and onVisibilityChanged reports visibility. Whichever of onViewCreated or
 * setUserVisibleHint first finds a stored rootView together with a true visibility hint makes the
 * first call. resetState, run in onCreate and onDestroy, re-arms these flags.
 */
package com.example.mbitinternationalnew.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

// Calls onFirstVisible once the view exists and the fragment is visible to the user
public abstract class BaseLazyFragment extends Fragment {
    public boolean visibleState;
    public boolean reuseView;
    public boolean firstVisible;
    public View rootView;
    public Context context;

    /**
     * Leaves rootView null so the next onViewCreated stores its view and can make the first
     * visible call.
     */
    public final void resetState() {
        firstVisible = true;
        visibleState = false;
        rootView = null;
        reuseView = true;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is cleared only by resetState, so a view recreated after onDestroyView alone
        // skips this block.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (firstVisible) {
                    onFirstVisible();
                    firstVisible = false;
                }
                onVisibilityChanged(true);
                visibleState = true;
            }
        }
        super.onViewCreated(reuseView ? rootView : view, savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null) {
            if (firstVisible && isVisibleToUser) {
                onFirstVisible();
                firstVisible = false;
            }
            if (isVisibleToUser) {
                onVisibilityChanged(true);
                visibleState = true;
            } else if (visibleState) {
                visibleState = false;
                onVisibilityChanged(false);
            }
        }
    }

    public void onFirstVisible() {
    }

    public void onVisibilityChanged(boolean visible) {
    }
}
