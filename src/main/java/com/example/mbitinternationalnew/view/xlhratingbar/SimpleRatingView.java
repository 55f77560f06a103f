/*
 * Supplies each rating item as an inflated layout holding a star image and a text label.
 * getRatingView inflates the group and keeps it in mViewGroup, and setCurrentState later looks up
 * the child views inside that stored group, so it has to run after getRatingView on the same
 * instance. In setCurrentState, the rating value (0 to 4) picks both the star drawable and the
 * label text, while the state picks the unfilled set or the filled set.
 */
package com.example.mbitinternationalnew.view.xlhratingbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fogg.photovideomaker.R;

public class SimpleRatingView implements IRatingView {
    /**
     * Replaced on every getRatingView call, so setCurrentState always acts on the most recently
     * inflated group.
     */
    ViewGroup mViewGroup;


    @Override
    public ViewGroup getRatingView(Context context, int viewIndex, int currentRating) {
        mViewGroup = (ViewGroup) View.inflate(context, R.layout.rating, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // When the parent is a LinearLayout, weight 1 gives each item an equal share of the spare
        // space.
        layoutParams.weight = 1;
        mViewGroup.setLayoutParams(layoutParams);
        return mViewGroup;
    }

    @Override
    public void setCurrentState(int state, int currentRating, int ratingIndex) {
        // If getRatingView has not run on this instance, mViewGroup is null and this lookup throws
        // a NullPointerException.
        TextView tvState = (TextView) mViewGroup.findViewById(R.id.tv_state);
        ImageView starImage = (ImageView) mViewGroup.findViewById(R.id.iv_star);
        switch (state) {
            case STATE_NONE:

                // Set before the inner switch, so a rating outside 0 to 4 still shows the first
                // unfilled star while leaving the label unchanged.
                starImage.setImageResource(R.drawable.img_star_1unfill);
                switch (currentRating) {

                    case 0:
                        starImage.setImageResource(R.drawable.img_star_1unfill);
                        tvState.setText("Very Bad");
                        break;
                    case 1:
                        starImage.setImageResource(R.drawable.img_star_2unfill);
                        tvState.setText("Bad");
                        break;
                    case 2:
                        starImage.setImageResource(R.drawable.img_star_3unfill);
                        tvState.setText("Average");
                        break;
                    case 3:
                        starImage.setImageResource(R.drawable.img_star_4unfill);
                        tvState.setText("Good");
                        break;
                    case 4:
                        starImage.setImageResource(R.drawable.img_star_5unfill);
                        tvState.setText("Excellent");
                        break;
                }


                break;

            // The half state changes nothing, so the star and label keep whatever an earlier call
            // set.
            case STATE_HALF:

                break;

            case STATE_FULL:
                // No fallback drawable is set here, so a rating outside 0 to 4 leaves both image
                // and text as they were.
                switch (currentRating) {

                    case 0:
                        starImage.setImageResource(R.drawable.img_star_1);
                        tvState.setText("Very Bad");
                        break;
                    case 1:
                        starImage.setImageResource(R.drawable.img_star_2);
                        tvState.setText("Bad");
                        break;
                    case 2:
                        starImage.setImageResource(R.drawable.img_star_3);
                        tvState.setText("Average");
                        break;
                    case 3:
                        starImage.setImageResource(R.drawable.img_star_4);
                        tvState.setText("Good");
                        break;
                    case 4:
                        starImage.setImageResource(R.drawable.img_star_5);
                        tvState.setText("Excellent");
                        break;
                }

                break;

        }

    }


}
