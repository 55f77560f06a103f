/*
 * Feeds a RecyclerView picker of collage backgrounds; each of the three constructors fills the
 * list with either solid colours, gradient drawable resources or caller-supplied Drawables.
 * onBindViewHolder decides how to paint each ColorItem from its isColor flag and drawable field,
 * then frames the row at selectedPosition with a border drawable. A tap in ColorViewHolder stores
 * the new selectedPosition, hands the tapped ColorItem to OnColorSelectedListener and refreshes
 * every row so only one border is drawn. The border step reads bannerSizeType from the shared
 * MyApplication instance, so that instance must be ready before rows are bound.
 */
package app.collage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.whtsapp.view.WaRoundedImageView;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.List;

import colors.ColorList;

public class CollageBackgroundAdapter extends RecyclerView.Adapter<CollageBackgroundAdapter.ColorViewHolder> {
    /**
     * Holds the swatches in display order; an adapter position is an index into this list.
     */
    public List<ColorItem> items = new ArrayList();
    public Context context;
    /**
     * Starts at 0, so the first swatch is framed before any tap.
     */
    public int selectedPosition = 0;
    public int savedPosition = 0;
    public String typeName = "Color";
    public MyApplication app;
    public OnColorSelectedListener listener;

    public CollageBackgroundAdapter(Context context, OnColorSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // White is parsed to an ARGB int and flagged isColor, so bind fills it with
        // setBackgroundColor.
        this.items.add(new ColorItem(Color.parseColor("#ffffff"), "White", true));
        // Black is stored as a colour resource id with isColor false, so bind takes the resource
        // branch and calls setBackgroundResource with it.
        this.items.add(new ColorItem(R.color.black, "Black"));

        List<String> colorCode = ColorList.getColors();

        // Stops two short of the end, so the last two codes are never added; with 20 codes,
        // indexes 0 to 17 are used and the list ends up with 20 swatches. A list of two or fewer
        // codes adds nothing.
        for (int i = 0; i < colorCode.size() - 2; i++) {
            this.items.add(new ColorItem(Color.parseColor(colorCode.get(i)), "", true));
        }
        this.app = MyApplication.getInstance();
    }

    /**
     * The boolean only picks this overload and is not read; every gradient has isColor false and
     * no drawable, so bind paints it through setBackgroundResource.
     */
    public CollageBackgroundAdapter(Context context, OnColorSelectedListener listener, boolean param) {
        this.context = context;
        this.listener = listener;
        this.items.add(new ColorItem(R.drawable.gradient_1, "G1"));
        this.items.add(new ColorItem(R.drawable.gradient_2, "G2"));
        this.items.add(new ColorItem(R.drawable.gradient_3, "G3"));
        this.items.add(new ColorItem(R.drawable.gradient_4, "G4"));
        this.items.add(new ColorItem(R.drawable.gradient_5, "G5"));
        this.items.add(new ColorItem(R.drawable.gradient_6, "G6"));
        this.items.add(new ColorItem(R.drawable.gradient_7, "G7"));
        this.items.add(new ColorItem(R.drawable.gradient_8, "G8"));
        this.items.add(new ColorItem(R.drawable.gradient_9, "G9"));
        this.items.add(new ColorItem(R.drawable.gradient_10, "G10"));
        this.items.add(new ColorItem(R.drawable.gradient_11, "G11"));
        this.items.add(new ColorItem(R.drawable.gradient_12, "G12"));
        this.items.add(new ColorItem(R.drawable.gradient_13, "G13"));
        this.items.add(new ColorItem(R.drawable.gradient_14, "G14"));
        this.items.add(new ColorItem(R.drawable.gradient_15, "G15"));
        this.items.add(new ColorItem(R.drawable.gradient_16, "G16"));
        this.items.add(new ColorItem(R.drawable.gradient_17, "G17"));
        this.items.add(new ColorItem(R.drawable.gradient_18, "G18"));
        this.items.add(new ColorItem(R.drawable.gradient_19, "G19"));
        this.items.add(new ColorItem(R.drawable.gradient_20, "G20"));
        this.items.add(new ColorItem(R.drawable.gradient_21, "G21"));
        this.items.add(new ColorItem(R.drawable.gradient_22, "G22"));
        this.items.add(new ColorItem(R.drawable.gradient_23, "G23"));
        this.items.add(new ColorItem(R.drawable.gradient_24, "G24"));
        this.items.add(new ColorItem(R.drawable.gradient_25, "G25"));
        this.items.add(new ColorItem(R.drawable.gradient_26, "G26"));
        this.items.add(new ColorItem(R.drawable.gradient_27, "G27"));
        this.items.add(new ColorItem(R.drawable.gradient_28, "G28"));
        this.items.add(new ColorItem(R.drawable.gradient_29, "G29"));
        this.items.add(new ColorItem(R.drawable.gradient_30, "G30"));
        this.items.add(new ColorItem(R.drawable.gradient_31, "G31"));
        this.items.add(new ColorItem(R.drawable.gradient_32, "G32"));
        this.items.add(new ColorItem(R.drawable.gradient_33, "G33"));
        this.items.add(new ColorItem(R.drawable.gradient_34, "G34"));
        this.items.add(new ColorItem(R.drawable.gradient_35, "G35"));
        this.items.add(new ColorItem(R.drawable.gradient_36, "G36"));
        this.items.add(new ColorItem(R.drawable.gradient_37, "G37"));
        this.items.add(new ColorItem(R.drawable.gradient_38, "G38"));
        this.items.add(new ColorItem(R.drawable.gradient_39, "G39"));
        this.items.add(new ColorItem(R.drawable.gradient_40, "G40"));
        this.items.add(new ColorItem(R.drawable.gradient_41, "G41"));
        this.items.add(new ColorItem(R.drawable.gradient_42, "G42"));
        this.items.add(new ColorItem(R.drawable.gradient_43, "G43"));
        this.items.add(new ColorItem(R.drawable.gradient_44, "G44"));
        this.items.add(new ColorItem(R.drawable.gradient_45, "G45"));
        this.items.add(new ColorItem(R.drawable.gradient_46, "G46"));
        this.items.add(new ColorItem(R.drawable.gradient_47, "G47"));
        this.items.add(new ColorItem(R.drawable.gradient_48, "G48"));
        this.items.add(new ColorItem(R.drawable.gradient_49, "G49"));
        this.items.add(new ColorItem(R.drawable.gradient_50, "G50"));
        this.app = MyApplication.getInstance();
    }

    /**
     * Each Drawable goes into the five-argument ColorItem with isBlur set, so bind takes the
     * drawable branch and the color value of 1 is never drawn.
     */
    public CollageBackgroundAdapter(Context context, OnColorSelectedListener listener, List<Drawable> backgrounds) {
        this.context = context;
        this.listener = listener;

        for (Drawable res : backgrounds) {
            this.items.add(new ColorItem(1, "", false, true, res));
        }

        this.app = MyApplication.getInstance();
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_collage_row_puzzle_background_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        // Three painting paths: colour items fill the rounded view, items with a Drawable show it
        // in imageView instead, and the rest treat color as a resource id.
        ColorItem item = this.items.get(position);
        if (item.isColor) {
            if (item.label.equalsIgnoreCase("White")) {
                holder.noneView.setVisibility(View.GONE);
                holder.roundedImage.setVisibility(View.VISIBLE);
                holder.roundedImage.setBackgroundColor(item.color);
            } else {
                holder.noneView.setVisibility(View.GONE);
                holder.roundedImage.setVisibility(View.VISIBLE);
                holder.roundedImage.setBackgroundColor(item.color);
            }
        } else if (item.drawable != null) {
            holder.roundedImage.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageDrawable(item.drawable);
        } else {
            holder.roundedImage.setBackgroundResource(item.color);
        }

        // Whatever the background type, the selected row gets the visible border and the others
        // the transparent one; if bannerSizeType matches none of the three values, the row keeps
        // its earlier background.
        if (app.bannerSizeType == BackgroundType.COLOR) {
            if (this.selectedPosition == position)
                holder.wrapper.setBackground(this.context.getDrawable(R.drawable.photo_collage_border_view));
            else
                holder.wrapper.setBackground(this.context.getDrawable(R.drawable.photo_collage_border_transparent_view));
        } else if (app.bannerSizeType == BackgroundType.GRADIENT) {
            if (this.selectedPosition == position)
                holder.wrapper.setBackground(this.context.getDrawable(R.drawable.photo_collage_border_view));
            else
                holder.wrapper.setBackground(this.context.getDrawable(R.drawable.photo_collage_border_transparent_view));
        } else if (app.bannerSizeType == BackgroundType.BLUR) {
            if (this.selectedPosition == position)
                holder.wrapper.setBackground(this.context.getDrawable(R.drawable.photo_collage_border_view));
            else
                holder.wrapper.setBackground(this.context.getDrawable(R.drawable.photo_collage_border_transparent_view));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Called from a row tap with the ColorItem just chosen.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(ColorItem item);
    }

    public enum BackgroundType {
        COLOR,
        GRADIENT,
        BLUR;

        BackgroundType() {
        }

        /**
         * Returns a fresh array in declaration order, the same order as values().
         */
        public static BackgroundType[] allTypes() {
            return new BackgroundType[]{
                    BackgroundType.COLOR,
                    BackgroundType.GRADIENT,
                    BackgroundType.BLUR
            };
        }
    }

    /**
     * The meaning of color depends on the flags: an ARGB int when isColor is true, otherwise a
     * resource id, unless drawable is set, in which case bind ignores color.
     */
    public static class ColorItem {
        public int color;
        public String label;
        public boolean isColor;
        public boolean isBlur;
        public Drawable drawable;

        /**
         * Leaves isColor false and drawable null, so bind treats color as a resource id.
         */
        public ColorItem(int color, String label) {
            this.color = color;
            this.label = label;
        }

        public ColorItem(int color, String label, boolean isColor) {
            this.color = color;
            this.label = label;
            this.isColor = isColor;
        }

        public ColorItem(int color, String label, boolean isColor, boolean isDrawable, Drawable drawable) {
            this.color = color;
            this.label = label;
            this.isColor = isColor;
            this.drawable = drawable;
            // isBlur takes the isDrawable argument.
            this.isBlur = isDrawable;
        }
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public WaRoundedImageView roundedImage;
        public ImageView noneView;
        public ImageView imageView;
        public ConstraintLayout wrapper;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            roundedImage = itemView.findViewById(R.id.squareView);
            wrapper = itemView.findViewById(R.id.wrapSquareView);
            imageView = itemView.findViewById(R.id.imgView);
            // Hidden by default so only drawable-backed items, which set it visible in bind, show
            // it.
            imageView.setVisibility(View.GONE);
            noneView = itemView.findViewById(R.id.ivNone);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Bumps the app-wide click counter on every tap, even if the selection is then
            // rejected.
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
            try {
                // The bound check uses the old selection before it is replaced by the tapped row's
                // position.
                if (items.size() > selectedPosition) {
                    // The new position is stored before the callback and the full refresh, so the
                    // rebind moves the border to the tapped row.
                    selectedPosition = getAdapterPosition();
                    listener.onColorSelected(items.get(selectedPosition));
                    notifyDataSetChanged();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
