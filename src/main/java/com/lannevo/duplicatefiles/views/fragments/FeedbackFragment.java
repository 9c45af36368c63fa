package com.lannevo.duplicatefiles.views.fragments;

import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class FeedbackFragment extends Fragment {


    /**
     * The framework needs this public no-argument constructor to recreate the fragment.
     */
    public FeedbackFragment() {
        // Required empty public constructor
    }

}
