/*
 * Shows a list of help entries in a RecyclerView, one row per item, each with a Glide-loaded
 * image, a title and a description. The adapter keeps the caller's list by reference, reads its
 * size for the count and its element at each bound position, and inflates every row from a single
 * layout.
 */
package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

import app.util2.Logger;
import com.example.mbitinternationalnew.model.HelpItem;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder>
{
    public ArrayList<HelpItem> items;

    public HelpAdapter(ArrayList<HelpItem> items)
    {
        this.items=items;
        // The size is read at once, so a null list throws here.
        Logger.log("WhtsappHelp","init : "+this.items.size());
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_instagram_help,parent,false);
        return new HelpViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position)
    {
        Logger.log("WhtsappHelp",""+position);
        HelpItem h=items.get(position);
        // Loading with the application context ties the request to the app's lifecycle rather than
        // to the current screen.
        Glide.with(MyApplication.getAppContext()).load(h.getImage()).into(holder.thumbnail);
        holder.title.setText(h.getTitle());
        holder.description.setText(h.getDescription());
    }

    @Override
    public int getItemCount()
    {
        // The RecyclerView asks for the count often, so this logs on every such call.
        Logger.log("WhtsappHelp","Size : "+items.size());
        return items.size();
    }

    public class HelpViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumbnail;
        public TextView title,description;

        /**
         * Each id must exist in the inflated layout, or findViewById returns null and binding
         * throws.
         */
        public HelpViewHolder(View itemView) 
        {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.ivHelp);
            title=itemView.findViewById(R.id.tvHelp);
            description=itemView.findViewById(R.id.txthelpdetails);

        }
    }
}
