/*
 * Shows a fixed list of four help entries in a vertical RecyclerView and offers a menu action that
 * launches an external app by its package name. onCreateView inflates the layout, buildview looks
 * up the list view, and init then fills an ArrayList of HelpItem objects and hands it to
 * HelpAdapter. The static mActionMode fields of this fragment and three sibling fragments are
 * shared state: when this fragment becomes visible, any contextual action mode still open on those
 * screens is finished and cleared.
 */
package com.example.mbitinternationalnew.whtsapp.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.HelpAdapter;

import com.fogg.photovideomaker.R;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import com.example.mbitinternationalnew.model.HelpItem;

public class FragmentHelpWhtsapp extends Fragment  {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
 /**
  * Static so that the sibling fragments and setUserVisibleHint can reach it; it is set back to
  * null after being finished.
  */
 public   static  ActionMode mActionMode;

    RecyclerView rv_helps;

    ArrayList<HelpItem> arrayList;
    Context context;

    HelpAdapter adapterWhtsappHelps;


    public FragmentHelpWhtsapp() {
        // Required empty public constructor
    }

    /**
     * Must run before init, which dereferences rv_helps.
     */
    private void buildview(View view) {
        rv_helps = (RecyclerView) view.findViewById(R.id.rv_helps);
    }

    private void init() {
        // Without this, the host never calls this fragment's onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        arrayList = new ArrayList<>();
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // layout pass.
        rv_helps.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this.context);
        rv_helps.setLayoutManager(manager);

        // set tutorial list
        arrayList.add(new HelpItem().setDetails(getString(R.string.whtsapp_help_details1)).setImageResource(R.drawable.whtsapp_img_info_one).setTitle(getString(R.string.whtsapp_help1)));
        // Each setter returns the same HelpItem, so one chain builds one entry, and entries are
        // shown in the order they are added.
        arrayList.add(new HelpItem().setDetails(getString(R.string.whtsapp_help_details2)).setImageResource(R.drawable.whtsapp_img_info_two).setTitle(getString(R.string.whtsapp_help2)));
        arrayList.add(new HelpItem().setDetails(getString(R.string.whtsapp_help_details3)).setImageResource(R.drawable.whtsapp_img_info_three).setTitle(getString(R.string.whtsapp_help3)));
        arrayList.add(new HelpItem().setDetails(getString(R.string.whtsapp_help_details4)).setImageResource(R.drawable.whtsapp_img_info_four).setTitle(getString(R.string.whtsapp_help4)));
        // The list is rebuilt on every onCreateView, so a recreated view still holds exactly four
        // entries.
        adapterWhtsappHelps = new HelpAdapter(arrayList);

        rv_helps.setAdapter(adapterWhtsappHelps);

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentHelpWhtsapp.
     */
    public static FragmentHelpWhtsapp newInstance(String param1, String param2) {
        // The values go into the arguments Bundle so they survive the system recreating the
        // fragment through the empty constructor.
        FragmentHelpWhtsapp fragment = new FragmentHelpWhtsapp();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Supplies the menu whose action_whtsapp item onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_saved, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(  R.layout.fragment_help_whtsapp, container, false);
        // buildview must come before init, because init configures the RecyclerView found here.
        buildview(view);
        init();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On API levels below 24 the item is ignored here and only the superclass handling runs.
        if (item.getItemId() == R.id.action_whtsapp && Build.VERSION.SDK_INT >= 24) {
            try {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, so a toast is shown instead of starting anything.
                    if (intent == null) {
                        Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(intent);
                    }

            } catch (ActivityNotFoundException e) {
                // startActivity can still fail to find the activity, and that case shows the same
                // toast.
                Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
            }
        }

        // Reached on every path, so the superclass result is returned even after a launch.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On becoming visible, the static action mode of each of the four fragments is finished
        // and nulled, so a selection bar opened on another page does not stay over this one; the
        // null checks make each step do nothing when no mode is open.
        if (isVisibleToUser) {
            if (FragmentWhtsappVideo.mActionMode != null) {
                FragmentWhtsappVideo.mActionMode.finish();
                FragmentWhtsappVideo.mActionMode = null;
            }

            if (WhtsappImageFragment.mActionMode != null) {
                WhtsappImageFragment.mActionMode.finish();
                WhtsappImageFragment.mActionMode = null;
            }
            if (FragmentWhtsappSaved.mActionMode != null) {
                FragmentWhtsappSaved.mActionMode.finish();
                FragmentWhtsappSaved.mActionMode = null;
            }
            if (FragmentHelpWhtsapp.mActionMode != null) {
                FragmentHelpWhtsapp.mActionMode.finish();
                FragmentHelpWhtsapp.mActionMode = null;
            }
        }
    }
}
