/*
 * newInstance stores the category id and tab index as arguments, and the getters read them back.
 * onCreateView builds a vertical list backed by a GartaLioAdapter that gets this fragment and the
 * host activity.
 */
package app.gartalio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.mp3cutter.activity.AudioListActivity;
import com.fogg.photovideomaker.R;

import app.gartalio.list.GartaLioAdapter;

/**
 * One folder tab of the MP3 cutter: the folder's songs (AudioListActivity.musicMap under the
 * category id), each with its own cut controls.
 */
public class AudioFragment extends Fragment {
    /**
     * Set in onCreateView; null before the view is created.
     */
    public GartaLioAdapter adapter;

    /**
     * Arguments survive fragment recreation, unlike constructor fields.
     */
    public static AudioFragment newInstance(int categoryId, int tabIndex) {
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        args.putInt("tabIndex", tabIndex);
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getCategoryId() {
        return getArguments().getInt("categoryId");
    }

    public int getTabIndex() {
        return getArguments().getInt("tabIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView for this cast.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_audio_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host must be an AudioListActivity, or the cast throws.
        adapter = new GartaLioAdapter(this, (AudioListActivity) getActivity(), getActivity());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
