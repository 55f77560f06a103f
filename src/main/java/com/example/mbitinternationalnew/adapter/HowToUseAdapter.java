/*
 * Drives an accordion list of help questions, where each row has a question line and a hidden
 * panel filled with one justified text view per step. selectedPosition marks the single row meant
 * to be open, with -1 for none. Clicking the question or the expand icon animates an open panel
 * shut. Clicking a closed one records its position and rebinds every row, so that row expands and
 * all others collapse. The static expand and collapse methods animate a view's height and work on
 * any view inside a LinearLayout.
 */
package com.example.mbitinternationalnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.view.JustifiedTextView;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

import app.util2.Logger;
import com.example.mbitinternationalnew.model.HowToUseItem;

public class HowToUseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<HowToUseItem> items;
    public int selectedPosition=-1;// no selection

    public HowToUseAdapter(Context context, ArrayList<HowToUseItem> items1) {
        this.context=context;
        this.items=items1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View selectCountryRowView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.how_to_use_items, parent, false);
        return new HowToUseViewHolder(selectCountryRowView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1111, final int position) {

        final HowToUseViewHolder viewHolder = (HowToUseViewHolder) holder1111;

        final HowToUseItem item = items.get(position);

        // Holders are marked non-recyclable, so each bind runs on a freshly inflated row and its
        // steps layout starts empty before the loop below adds to it.
        viewHolder.setIsRecyclable(false);

        // Each step string gets its own inflated JustifiedTextView appended in list order; an
        // empty steps list leaves the panel with no children.
        for (String s : item.getSteps()) {

            JustifiedTextView justifiedTextView = (JustifiedTextView) LayoutInflater.from(context).inflate(R.layout.justified_textview, viewHolder.stepsLayout, false);
            justifiedTextView.setText(s);
            viewHolder.stepsLayout.addView(justifiedTextView);
        }

        // A full rebind after a click runs this for every visible row, which is how opening one
        // row closes the others.
        if (selectedPosition == position) {
            Logger.log("sadda", ">>>ex");
            expand(viewHolder.expandedView);
        }
        else {
            Logger.log("sadda", ">>>cl");
            collapse(viewHolder.expandedView);
        }

        viewHolder.questionView.setText(item.getQuestion());

        viewHolder.questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An open panel is collapsed in place without any rebind, and selectedPosition
                // keeps its old value.
                if (viewHolder.expandedView.getVisibility() == View.VISIBLE){
                    collapse(viewHolder.expandedView);
                }
                else {
                    // The captured position is the one current at bind time, which stays valid
                    // because the list is never reordered.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

        viewHolder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewHolder.expandedView.getVisibility() == View.VISIBLE){
                    collapse(viewHolder.expandedView);
                }
                else {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

        viewHolder.watchVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HowToUseViewHolder extends RecyclerView.ViewHolder {

        public TextView questionView;
        public LinearLayout expandedView, stepsLayout;
        public ImageView expandIcon, watchVideoIcon;

        public boolean expanded = false;

        public HowToUseViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            stepsLayout = (LinearLayout) itemLayoutView.findViewById(R.id.llSteps);
            questionView = (TextView) itemLayoutView.findViewById(R.id.tvQueOne);
            expandedView = (LinearLayout) itemLayoutView.findViewById(R.id.expandedView);
            expandIcon = (ImageView) itemLayoutView.findViewById(R.id.ivExpand);
            watchVideoIcon = (ImageView) itemLayoutView.findViewById(R.id.ivWatchVideo);

        }

    }

    /**
     * The view is measured at its content height, set to 1px and made visible, and the animation
     * then grows its height to the measured target.
     */
    public static void expand(final View v) {
        v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {

                // At the final frame the height switches to WRAP_CONTENT instead of the fixed
                // target, so the panel can still follow later content changes.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // The starting height comes from the last measure, so the view should already be laid out;
        // a view measured as 0 gets a 0ms animation.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    // On the last frame the view is hidden with GONE rather than left at height 0,
                    // so it takes no space and reads as not visible to the click handlers above.
                    v.setVisibility(View.GONE);
                }else{
                    // The height shrinks linearly; for example, with initialHeight 200 at
                    // interpolatedTime 0.25 it becomes 200 - 50 = 150.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
}
