/*
 * Binds ContactItem rows into a RecyclerView, marking a row checked when its number is in the
 * shared selectedContacts list, and passes row taps to a ContactCheckListener. The full list stays
 * in allContacts while shownContacts holds what is displayed. getFilter swaps shownContacts for
 * the matching subset and redraws. getNameAt lets the drag scroll bar read names at the same
 * displayed positions, so its bubble follows the filtered list.
 */
package com.example.videostatus.ContactList.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.ContactList.activity.ContactSelection;
import com.example.videostatus.ContactList.dragscrollbar.DragScrollBarListener;
import com.example.videostatus.ContactList.model.ContactItem;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of contacts with a check mark for those in the selection; a tap is handed to the listener,
 * which toggles the selection. getFilter keeps the contacts whose name holds the query.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder>
        implements Filterable, DragScrollBarListener.NameSource {

    private final Activity activity;
    private final List<ContactItem> allContacts;
    private List<ContactItem> shownContacts;
    private final ArrayList<String> selectedContacts;
    private final ContactSelection.ContactCheckListener listener;

    /**
     * defaultRingtone and songPath describe the tone being given; the rows don't show them.
     */
    public ContactAdapter(Activity activity, Uri defaultRingtone, List<ContactItem> contacts,
                          ArrayList<String> selectedContacts, String songPath,
                          ContactSelection.ContactCheckListener listener) {
        this.activity = activity;
        this.allContacts = contacts;
        // Both start as the same list; filtering only replaces shownContacts, so allContacts keeps
        // every contact for later queries.
        this.shownContacts = contacts;
        this.selectedContacts = selectedContacts;
        this.listener = listener;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(activity).inflate(R.layout.contact_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ContactHolder holder, int position) {
        final ContactItem contact = shownContacts.get(position);
        holder.name.setText(contact.getName());
        holder.number.setText(contact.getNumber());
        // Matching is by number, so two contacts sharing a number are checked together. The mark
        // is set only at bind time, so a changed selection shows once the row is rebound.
        holder.check.setImageResource(selectedContacts.contains(contact.getNumber())
                ? R.drawable.icon_check : R.drawable.icon_uncheck);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the contact captured at bind time, so a recycled holder reports the
                // contact it was last bound to.
                listener.onContactChecked(holder.itemView, contact.getNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownContacts.size();
    }

    @Override
    public String getNameAt(int position) {
        return shownContacts.get(position).getName();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                List<ContactItem> found = new ArrayList<>();
                for (ContactItem contact : allContacts) {
                    // Case-insensitive substring match: "an" keeps "Anna" and "Dan". Contacts with
                    // a null name are never kept, and an empty query keeps every named contact.
                    if (contact.getName() != null && contact.getName().toLowerCase().contains(query.toString().toLowerCase())) {
                        found.add(contact);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // Runs on the main thread after performFiltering has built the subset; the whole
                // list is redrawn because positions change.
                shownContacts = (List<ContactItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class ContactHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView number;
        final ImageView check;

        ContactHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvContactName);
            number = itemView.findViewById(R.id.tvContactNumber);
            check = itemView.findViewById(R.id.checkContact);
        }
    }
}
