/*
 * Animates a row of star ImageViews. startAnimation runs a sweep that pulses views 0 to 4 in turn;
 * each pulse's end listener selects that view, moves the shared position forward and starts the
 * next step. startSelect stops the sweep, selects every view up to a chosen index with a 1.2x
 * pulse, and deselects the rest. unSelectAllRating stops the sweep and clears all views, and it
 * works only once until startAnimation runs again. init must come first, because the sweep reads
 * indexes 0 to 4 of that list directly.
 */
package com.example.mbitinternationalnew.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class Ratingbar {

    private List<ImageView> imageViewList;
    private ObjectAnimator objectAnimator;
    /**
     * Index the sweep is on. Only the sweep's end listener moves it forward.
     */
    private int position = 0;
    /**
     * While this is true, unSelectAllRating does nothing. Only startAnimation clears it.
     */
    private boolean isUnselectRunning = false;
    /**
     * Gates the sweep. A cleared flag stops the chain at its next step.
     */
    private boolean isViewVisible = false;
    /**
     * Index chosen by startSelect. Each sweep step resets it to 4, the last index the sweep
     * reaches.
     */
    public int totalRatingStartSelect = 4;

    private void startSelectAnimation(final int position) {

        // Views that are already selected are skipped, so they neither pulse nor change.
        if (!imageViewList.get(position).isSelected()) {
            PropertyValuesHolder particleImageScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f);
            PropertyValuesHolder particleImageScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f);
            ObjectAnimator particleImageAnimator = ObjectAnimator.ofPropertyValuesHolder(imageViewList.get(position), particleImageScaleX, particleImageScaleY);
            // The single float value animates from the current scale to 1.2. REVERSE with one
            // repeat then brings it back, for 300 ms in all.
            particleImageAnimator.setRepeatCount(1);
            particleImageAnimator.setDuration(150);
            particleImageAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            particleImageAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        imageViewList.get(position).setSelected(true);
                        // startSelect has cleared isViewVisible, so this call does nothing unless
                        // startAnimation has run since.
                        startRatingAnimation();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

            });
            particleImageAnimator.start();

        }

    }


    public void init(List<ImageView> imageViewList) {
        this.imageViewList = imageViewList;
    }


    public void startAnimation() {
        isUnselectRunning = false;
        isViewVisible = true;
        position = 0;
        startRatingAnimation();

    }

    public void startRatingAnimation() {
        if (isViewVisible) {
            // Reaching 5 ends the sweep and clears the flag.
            if (position < 5) {
                totalRatingStartSelect = 4;
                isViewVisible = true;
                // A view already at scale 1 shows no size change, but the 300 ms still paces each
                // step. Five steps take about 1.5 s.
                PropertyValuesHolder particleImageScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
                PropertyValuesHolder particleImageScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imageViewList.get(position), particleImageScaleX, particleImageScaleY);
                objectAnimator.setRepeatCount(1);
                objectAnimator.setDuration(150);
                objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            imageViewList.get(position).setSelected(true);
                            position++;
                            startRatingAnimation();

                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }


                });
                objectAnimator.start();

            } else {
                isViewVisible = false;
            }
        }

    }


    public void startSelect(int position) {
        isViewVisible = false;
        // Cancelling also fires onAnimationEnd. Because the flag was cleared first, the listener's
        // startRatingAnimation call stops the chain.
        if (objectAnimator != null)
            objectAnimator.cancel();
        // For example, startSelect(2) on five views pulses and selects 0 to 2 and deselects 3 and
        // 4 at once.
        totalRatingStartSelect = position;
        for (int i = 0; i < imageViewList.size(); i++) {
            if (i <= position) {
                startSelectAnimation(i);
            } else {
                imageViewList.get(i).setSelected(false);
            }
        }

    }


    public void unSelectAllRating() {
        if (!isUnselectRunning) {
            if (imageViewList != null && imageViewList.size() > 0) {
                isViewVisible = false;
                if (objectAnimator != null)
                    objectAnimator.cancel();
                // This runs after cancel, whose end listener advances position, so the next sweep
                // still starts at 0.
                position = 0;
                isUnselectRunning = true;
                for (ImageView imageView : imageViewList) {
                    imageView.setSelected(false);
                }
            }
        }

    }


}
