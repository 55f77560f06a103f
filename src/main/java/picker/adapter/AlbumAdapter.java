/*
 * Shows each key of the application's album map as a row in a RecyclerView. Keys are sorted
 * case-insensitively, then the pinned albums are moved to the front. The constructor builds and
 * orders the list once and sets its first entry as the application's base path. Binding uses each
 * album's first image for the row title and highlights the row whose name equals
 * app.getCachedBasePath(). A tap stores the tapped album as the base path, passes its first image
 * to the listener and rebinds every row, so the highlight moves.
 */
package picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.util2.DebugLog;

import model.SelectedImage;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    public Context context;
    public MyApplication app;
    public ArrayList<String> albumNames;
    public OnItemClickListener<Object> listener;
    public LayoutInflater inflater;

    public AlbumAdapter(Context context) {
        app = MyApplication.getInstance();
        // A copy of the map's keys taken once, so albums added to the map later appear only in a
        // new adapter.
        albumNames = new ArrayList(app.getAlbumMap().keySet());
        this.context = context;

        // A null name compares equal to anything, and an exception thrown by the comparison is
        // printed and also treated as equal.
        Collections.sort(albumNames, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                if(lhs == null || rhs == null) {
                    return 0;
                }
                try {
                    return lhs.compareToIgnoreCase(rhs);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });

        // Pinning runs after the alphabetical sort, so the pinned albums end up ahead of the
        // sorted rest.
        sortPinnedAlbums();

        // Requires at least one album. After pinning, the first entry becomes the base path, which
        // is the first pinned entry if any is present.
        app.setBasePath(albumNames.get(0));
        inflater = LayoutInflater.from(context);
    }

    public final String getAlbumName(int i) {
        return albumNames.get(i);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.cat_items_dark_theme, parent, false);
        return new AlbumViewHolder(root);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        final String name = getAlbumName(position);
        // The album's first image supplies the title and is what a tap hands on. It stays null for
        // an album with no images.
        SelectedImage clicked = null;
        if(app.getAlbumImages(name).size() > 0)
            clicked = (SelectedImage) app.getAlbumImages(name).get(0);

        DebugLog.logDebug("AlbumAdpter", "Size : " + app.getAlbumImages(name).size());

        holder.title.setSelected(true);

        if(clicked != null) {
            holder.title.setText(clicked.folderName);
        } else {
            holder.title.setText("Unknown");
        }

        // Only the row matching the cached base path shows the selected state on its title, layout
        // and indicator. Every other row is reset, because holders are recycled between albums.
        if(name != null) {
            if (name.equals(app.getCachedBasePath())) {
                holder.title.setSelected(true);
                holder.mainLayout.setSelected(true);
                holder.indicator.setSelected(true);
            } else {
                holder.title.setSelected(false);
                holder.mainLayout.setSelected(false);
                holder.indicator.setSelected(false);
            }
        }

        final SelectedImage finalClicked = clicked;
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is counted even when the album turns out to be empty.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount+1;
                // For an empty album the tap only shows a toast. The base path and the listener
                // are left untouched.
                if (finalClicked == null) {
                    Toast.makeText(context, "Data not found !", Toast.LENGTH_SHORT).show();
                    return;
                }
                app.setBasePath(name);
                if(listener != null) {
                    listener.onItemClick(view, finalClicked);
                }
                // Rebinds all rows so the highlight moves from the previous base path to this
                // album.
                notifyDataSetChanged();
            }
        });

    }

    public void setListener(OnItemClickListener<Object> l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return albumNames.size();
    }

    // Moves the special albums to the front in a fixed order, followed by "-1".
    public void sortPinnedAlbums() {

        // The next insertion index, which advances only for non-null ids, so an absent id leaves
        // no gap. Example: with only recentAlbumId and whatsappAlbumId set, they land at 0 and 1,
        // and "-1" lands at 2.
        int counter = 0;

        if (MyApplication.recentAlbumId != null) {
            // Removing first avoids a duplicate. A non-null id is still inserted even when the map
            // had no such key.
            albumNames.remove(MyApplication.recentAlbumId);
            albumNames.add(counter, MyApplication.recentAlbumId);
            counter++;
        }

        if (MyApplication.cameraAlbumId != null) {
            albumNames.remove(MyApplication.cameraAlbumId);
            albumNames.add(counter, MyApplication.cameraAlbumId);
            counter++;
        }

        if (MyApplication.whatsappAlbumId != null) {
            albumNames.remove(MyApplication.whatsappAlbumId);
            albumNames.add(counter, MyApplication.whatsappAlbumId);
            counter++;
        }

        if (MyApplication.xenderAlbumId != null) {
            albumNames.remove(MyApplication.xenderAlbumId);
            albumNames.add(counter, MyApplication.xenderAlbumId);
            counter++;
        }

        if (MyApplication.screenshotAlbumId != null) {
            albumNames.remove(MyApplication.screenshotAlbumId);
            albumNames.add(counter, MyApplication.screenshotAlbumId);
            counter++;
        }

        if (MyApplication.statusSaverAlbumId != null) {
            albumNames.remove(MyApplication.statusSaverAlbumId);
            albumNames.add(counter, MyApplication.statusSaverAlbumId);
            counter++;
        }

        if (MyApplication.instaSaverAlbumId != null) {
            albumNames.remove(MyApplication.instaSaverAlbumId);
            albumNames.add(counter, MyApplication.instaSaverAlbumId);
            counter++;
        }

        // Unlike the ids above, "-1" is moved only when present, and it does not advance the
        // counter.
        if (albumNames.contains("-1")) {
            albumNames.remove("-1");
            albumNames.add(counter, "-1");
        }
    }

    /**
     * Holds the title, main layout and indicator views found by id in cat_items_dark_theme.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView title;
        public LinearLayout mainLayout;
        public LinearLayout indicator;
        public AlbumViewHolder(View v) {
            super(v);
            rootView = v;
            title = (TextView) v.findViewById(R.id.textView1);
            mainLayout = (LinearLayout)v.findViewById(R.id.llMain);
            indicator = (LinearLayout)v.findViewById(R.id.indictor);
        }
    }
}
