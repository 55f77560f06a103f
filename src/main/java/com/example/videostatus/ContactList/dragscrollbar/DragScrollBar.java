/*
 * Scroll bar whose handle follows touch: setupTouchListener installs a listener that sends each
 * event to handleTouch, and a drag starts only when the press lands on the handle. On that press
 * two offsets are stored, measured from the touch point, and getHandleOffset and
 * getIndicatorOffset return them unless offsetsDisabled is set. Move events during a drag
 * reposition the handle; any other event ends the drag through onHandleReleased and
 * onTouchFinished.
 */
package com.example.videostatus.ContactList.dragscrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DragScrollBar extends BaseScrollBar<DragScrollBar> {

    /**
     * Both offsets are recomputed on each press inside the handle and keep their last values after
     * release.
     */
    float handleOffset = 0, indicatorOffset = 0;
    /**
     * True from a press inside the handle until an event that is neither a move nor a down.
     */
    boolean dragging = false;

    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int getMode() {
        return 0;
    }

    @Override
    void onScrollStart() {

    }

    @Override
    void onScrollEnd() {

    }

    @Override
    void setupTouchListener() {
        ScrollHandleView handle = handleView;
        // The handle is held in a local, so the listener keeps using the handle present when this
        // runs.
        setOnTouchListener((view, event) -> handleTouch(handle, view, event));
    }

    @Override
    float getHandleOffset() {
        return offsetsDisabled ? 0 : handleOffset;
    }

    @Override
    boolean getHide() {
        return true;
    }

    @Override
    float getHideRatio() {
        return 0.4f;
    }

    @Override
    float getIndicatorOffset() {
        return offsetsDisabled ? 0 : indicatorOffset;
    }

    private boolean handleTouch(ScrollHandleView handle, View view, MotionEvent event) {
        if (touchDisabled) {
            return false;
        }

        boolean inHandle = isTouchInHandle(event);


        // Returning false for a press outside the handle leaves the gesture unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !inHandle) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && inHandle) {
            dragging = true;
            // Distance of the touch from the handle's centre, with the half height in integer
            // division: handle top 400, height 100 and touch at 480 give 480 - 400 - 50 = 30.
            indicatorOffset = event.getY() - handle.getY() - (handle.getLayoutParams().height / 2);
            float offsetFromHandle = event.getY()-handle.getY();
            // Continuing the example with screen height 2000, the ratio is 400 / 2000 = 0.2, so
            // handleOffset = 80 * 0.2 + 30 * 0.8 = 40.
            float handlePosInScreen = handle.getY()/ScreenUtils.getScreenHeight();
            // Blend the raw touch offset and the centred offset by the handle's position
            handleOffset = (offsetFromHandle*handlePosInScreen) + indicatorOffset *(1-handlePosInScreen);
        }

        // An up or cancel ends the drag, and so does a move that arrives with no drag in progress.
        if ((event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_DOWN) || !dragging) {
            onHandleReleased();
            dragging = false;
            onTouchFinished();
        } else {
            updateHandlePosition(event);
            onHandleDragged();
        }


        performClick();
        return true;
    }




}
