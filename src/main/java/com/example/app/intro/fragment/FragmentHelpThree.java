/*
 * Supplies one help page: onCreateView inflates the fragment_help_three layout, leaves attaching
 * it to the host, keeps it in the view field and returns it.
 */
package com.example.app.intro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fogg.photovideomaker.R;

public class FragmentHelpThree extends Fragment {
    View view;

    public FragmentHelpThree() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help_three, container, false);
        return view;
    }
}
