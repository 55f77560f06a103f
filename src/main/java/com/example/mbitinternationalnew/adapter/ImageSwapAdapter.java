/*
 * Shows the cropped images of an ImageSwapActivity as numbered thumbnails that can be reordered.
 * The adapter holds no list of its own: the count, the item lookup and the swaps all read the
 * activity's tempCropPaths on every call. That makes the activity's list the single source, and
 * the context passed in must be that activity or the casts fail. moveItem changes the order, and
 * binding shows each image with its 1-based position.
 */
package com.example.mbitinternationalnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.mbitinternationalnew.activity.ImageSwapActivity;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.Collections;

import model.CropItem;

public class ImageSwapAdapter extends RecyclerView.Adapter<ImageSwapAdapter.ImageSwapViewHolder>
{
    public Context context;
    public LayoutInflater inflater;
    public RequestManager requestManager;
    public final int viewTypeVisible = 0, viewTypeHidden = 1;

    public ImageSwapAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.requestManager = Glide.with(this.context);
    }

    public CropItem getItem(int position)
    {
        ArrayList<CropItem> tempCropPathArrayList = ((ImageSwapActivity)context).tempCropPaths;
        // A position past the end yields an empty CropItem instead of throwing, so a bind that
        // races a shrinking list loads a path-less item.
        if (tempCropPathArrayList.size() <= position)
        {
            return new CropItem();
        }else
        {
            return tempCropPathArrayList.get(position);
        }
    }

    @Override
    public void onBindViewHolder(ImageSwapViewHolder holder, int position)
    {
        holder.rootView.setVisibility(View.VISIBLE);
        CropItem item = getItem(position);

        requestManager.load(item.getPath()).into(ImageSwapViewHolder.getThumbnail(holder));
        // Numbers are 1-based, so the row at position 0 shows "1".
        holder.numberView.setText(String.valueOf(position+1));
    }

    @Override
    public ImageSwapViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = inflater.inflate(R.layout.row_image_swap, parent, false);
        ImageSwapViewHolder holder = new ImageSwapViewHolder(itemView);

        if(getItemViewType(viewType) == viewTypeHidden)
        {
            itemView.setVisibility(View.INVISIBLE);
        }else
        {
            itemView.setVisibility(View.VISIBLE);
        }

        return holder;
    }

    /**
     * Collections.swap exchanges just the two entries, so a call from 0 to 3 trades items 0 and 3
     * and leaves 1 and 2 in place; the adapter is then told the item moved.
     */
    public void moveItem(final int fromPosition, final int toPosition)
    {
        // The swap and the notification happen under the adapter's lock, so two moveItem calls
        // cannot interleave on the shared list.
        synchronized (this)
        {
            ArrayList<CropItem> tempCropPathArrayList = ((ImageSwapActivity)context).tempCropPaths;
            Collections.swap(tempCropPathArrayList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public int getItemCount()
    {
        return ((ImageSwapActivity)context).tempCropPaths.size();
    }

    public static class ImageSwapViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumbView;
        public TextView numberView;
        public View rootView;

        public ImageSwapViewHolder(View root)
        {
            super(root);
            rootView = root;
            thumbView = root.findViewById(R.id.ivThumb);
            numberView = root.findViewById(R.id.txtNumber);
        }

        public static ImageView getThumbnail(ImageSwapViewHolder holder)
        {
            return holder.thumbView;
        }
    }
}
