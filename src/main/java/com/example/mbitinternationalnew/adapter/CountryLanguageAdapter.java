/*
 * Shows a checkable list of languages with flag images and writes each row's checkbox state back
 * into the LanguageItem objects of the list passed in. While binding, the flag is loaded through
 * Glide, and the region's default language row is locked by disabling both the row and its
 * checkbox. That language is Hindi when the app-wide country code is IN, PK, NP or LK, and English
 * otherwise. A row click toggles the checkbox, and the checkbox listener then stores the new state
 * on the item, so the caller reads selections from its own list.
 */
package com.example.mbitinternationalnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

import com.example.mbitinternationalnew.model.LanguageItemContainer;
import app.util2.DebugLog;

public class CountryLanguageAdapter extends RecyclerView.Adapter<CountryLanguageAdapter.CountryLanguageViewHolder> {

    public Context context;
    public ArrayList<LanguageItemContainer.LanguageItem> items;

    public CountryLanguageAdapter(Context context, ArrayList<LanguageItemContainer.LanguageItem> items1) {
        this.context = context;
        this.items = items1;
    }

    @Override
    public CountryLanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View countryRowView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.select_country_language_item, parent, false);
        return new CountryLanguageViewHolder(countryRowView);
    }

    @Override
    public void onBindViewHolder(final CountryLanguageAdapter.CountryLanguageViewHolder viewHolder, int position) {

        DebugLog.logError("LanguageAdapter", "onBindViewHolder");
        // The item is captured as final so that the listeners created below act on the item this
        // holder is bound to now, not on whatever the holder showed before recycling.
        final LanguageItemContainer.LanguageItem item = items.get(position);

        if (item.getImageUrl() != null) {

            // No image is requested when the URL is null, so a recycled holder keeps the flag
            // drawable of its previous row.
            Glide.with(context).load(item.getImageUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .placeholder(R.drawable.icon_defualt)).into(viewHolder.flagView);
        }

        // Holders are reused across rows, so these flags are reset to enabled first; otherwise a
        // holder that last showed the locked language would stay disabled for an ordinary row.
        viewHolder.itemView.setEnabled(true);
        viewHolder.itemView.setClickable(true);
        viewHolder.checkBox.setClickable(true);
        viewHolder.checkBox.setEnabled(true);

        // The region's default language (Hindi or English) is locked and cannot be toggled
        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") ||
                MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") ||
                MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {

            if (item.getName().equalsIgnoreCase("Hindi")) {
                viewHolder.itemView.setEnabled(false);
                viewHolder.itemView.setClickable(false);
                viewHolder.checkBox.setClickable(false);
                viewHolder.checkBox.setEnabled(false);
            }
        } else {
            // The match ignores case, so "english" or "ENGLISH" is locked as well; any other name
            // stays toggleable.
            if (item.getName().equalsIgnoreCase("English")) {
                viewHolder.itemView.setEnabled(false);
                viewHolder.itemView.setClickable(false);
                viewHolder.checkBox.setClickable(false);
                viewHolder.checkBox.setEnabled(false);

            }

        }


        viewHolder.nameView.setText(item.getName());


        // Clicking the whole row, not just the checkbox, toggles selection; the name check inside
        // skips the toggle for the locked language.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared click counter on the application object goes up on every row click,
                // including clicks on the locked row.
                MyApplication.getInstance().clickCount += 1;

                if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") ||
                        MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") ||
                        MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {

                    if (!item.getName().equalsIgnoreCase("Hindi")) {
                        viewHolder.checkBox.toggle();
                    }
                } else {
                    if (!item.getName().equalsIgnoreCase("English")) {
                        viewHolder.checkBox.toggle();
                    }
                }

            }
        });

        // The listener is replaced before setChecked below runs, so restoring this row's state can
        // never fire the previous item's listener and overwrite that item's stored state.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") ||
                        MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") ||
                        MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                    if (!item.getName().equalsIgnoreCase("Hindi")) {

                        // The locked language is never written here, so its checked value stays
                        // whatever the list held when it arrived.
                        item.setChecked(isChecked);
                    }
                } else {
                    if (!item.getName().equalsIgnoreCase("English")) {
                        item.setChecked(isChecked);
                    }
                }

            }
        });

        // This call also fires the listener attached just above, but that only writes the item's
        // current value back to it, so nothing changes.
        viewHolder.checkBox.setChecked(item.isChecked());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CountryLanguageViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public ImageView flagView;

        public CountryLanguageViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            checkBox = (CheckBox) itemLayoutView.findViewById(R.id.cbLanguage);
            nameView = (TextView) itemLayoutView.findViewById(R.id.tvName);
            flagView = (ImageView) itemLayoutView.findViewById(R.id.ivImage);
        }

    }
}
