/*
 * Shows one tutorial page chosen by an integer position argument. Positions 1 to 4 each set a
 * header, a detail text and an image loaded through Glide, and any other value leaves the layout
 * as inflated. Views are bound when the view is created and unbound when it is destroyed. The
 * content is filled in onActivityCreated, after binding, so the bound fields are set by then.
 */
package com.lannevo.duplicatefiles.views.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lannevo.duplicatefiles.R;

public class TutorialFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.tutorialDetail) TextView detail;
    @BindView(R.id.tutorialHeader) TextView header;
    @BindView(R.id.tutorial) ImageView tutorial;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        // Passing null still makes the root clickable, so taps on empty areas stop here instead of
        // reaching views behind this page.
        view.findViewById(R.id.parentLayout).setOnClickListener(null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is set. A missing position key reads as 0, which matches no
        // branch either.
        if (getArguments() != null) {
            // The argument key is a string resource, so whoever builds the arguments must use the
            // same resource.
            int position = getArguments().getInt(getString(R.string.position));
            if (position == 1) {
                header.setText(R.string.header1);
                detail.setText(R.string.select_content_you_want_to_scan);
                // The drawable also serves as its own placeholder, so the image shows while
                // Glide's load is pending. The request is tied to this fragment's context.
                Glide.with(getContext())
                        .load(R.drawable.tutorial1)
                        .apply(new RequestOptions().placeholder(R.drawable.tutorial1))
                        .into(tutorial);
            } else if (position == 2) {
                header.setText(R.string.header2);
                detail.setText(R.string.wait_for_scanning);
                Glide.with(getContext())
                        .load(R.drawable.tutorial2)
                        .apply(new RequestOptions().placeholder(R.drawable.tutorial2))
                        .into(tutorial);
            } else if (position == 3) {
                header.setText(R.string.header3);
                detail.setText(R.string.view_scanned_results);
                Glide.with(getContext())
                        .load(R.drawable.tutorial3)
                        .apply(new RequestOptions().placeholder(R.drawable.tutorial3))
                        .into(tutorial);
            } else if (position == 4) {
                header.setText(R.string.header4);
                detail.setText(R.string.delete_selected_duplicates);
                Glide.with(getContext())
                        .load(R.drawable.tutorial4)
                        .apply(new RequestOptions().placeholder(R.drawable.tutorial4))
                        .into(tutorial);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding forbids a second unbind, so this runs once per created view.
        unbinder.unbind();
    }
}
