/*
 * Lists collage categories as thumbnails and, on tap, opens the image selection screen sized by
 * the category's JSON data. Each bind loads the item's image through Glide over a randomly chosen
 * solid-colour placeholder. It also installs a click listener that stores the item's raw JSON in
 * the shared application object before parsing it. The number of images to pick comes from the
 * JSON's piece_size value and travels to ImageSelectionActivity as a string extra, together with a
 * flag marking the collage flow.
 */
package app.collage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.Random;

import com.bumptech.glide.request.RequestOptions;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.DebugLog;
import com.example.mbitinternationalnew.model.CategoryItem;

public class PhotoCollageAdapter extends RecyclerView.Adapter<PhotoCollageAdapter.ThumbViewHolder> {

    public Context context;

    /**
     * The list is kept by reference and read directly by getItemCount and onBindViewHolder, so
     * changes made by the caller need a matching notify call.
     */
    public ArrayList<CategoryItem> items;
    /**
     * Eight placeholder colours. randomPlaceholder picks one per bind, so a row may change colour
     * each time it is rebound.
     */
    public ColorDrawable[] placeholderColors = {new ColorDrawable(Color.parseColor("#9ACCCD")), new ColorDrawable(Color.parseColor("#8FD8A0")), new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")), new ColorDrawable(Color.parseColor("#D9A790")), new ColorDrawable(Color.parseColor("#D18FD9")), new ColorDrawable(Color.parseColor("#FF6772")), new ColorDrawable(Color.parseColor("#DDFB5C"))};

    public PhotoCollageAdapter(ArrayList<CategoryItem> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoCollageAdapter.ThumbViewHolder holder, int position) {
        final CategoryItem item = items.get(position);
        com.bumptech.glide.Glide.with(context).load(item.getImageUrl()).apply(new RequestOptions().placeholder(randomPlaceholder())).into(holder.thumbnail);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counted before the drawable check, so ignored clicks still raise clickCount.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                final int pieces;
                // Ignore clicks until the thumbnail has loaded
                if (holder.thumbnail.getDrawable() == null) {
                    return;
                }
                // Stored before parsing, so a malformed JSON string still replaces pendingAdKey
                // even though no screen opens.
                MyApplication.getInstance().pendingAdKey = item.getJsonData();
                try {
                    JSONObject storySong = new JSONObject(item.getJsonData());
                    DebugLog.logError("JSON", "adapter" + storySong.toString());
                    // getInt throws JSONException when piece_size is absent or not numeric, which
                    // skips both the event log and the launch.
                    pieces = storySong.getInt("piece_size");
                    MyApplication.getInstance().logEvent("Photo_collage_click", new Bundle());
                    // For example, a piece_size of 4 is sent under NoOfImages as the string "4",
                    // not as an int.
                    context.startActivity(new Intent(context, ImageSelectionActivity.class).putExtra("NoOfImages", String.valueOf(pieces)).putExtra("isPhotoCollage", true));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
        }
    }

    /**
     * Builds a new Random on each call. nextInt(8) yields 0 to 7, covering every entry of
     * placeholderColors. The same ColorDrawable instances are shared by all rows.
     */
    public ColorDrawable randomPlaceholder() {
        Random r = new Random();
        int index = r.nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    @NonNull
    @Override
    public PhotoCollageAdapter.ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.photo_collage_row_item, viewGroup, false);

        return new PhotoCollageAdapter.ThumbViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
