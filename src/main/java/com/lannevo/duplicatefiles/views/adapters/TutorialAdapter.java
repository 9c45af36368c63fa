/*
 * Builds four tutorial pages, each a new TutorialFragment whose arguments carry its one-based page
 * number under a key taken from a string resource.
 */
package com.lannevo.duplicatefiles.views.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.views.fragments.TutorialFragment;

public class TutorialAdapter extends FragmentStatePagerAdapter {
    private Context context;

    public TutorialAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a fresh bundle and fragment, so no page shares its arguments with
        // another.
        Bundle bundle = new Bundle();
        TutorialFragment fragment = new TutorialFragment();
        switch (position) {
            case 0: {
                // The stored page number is the position plus one, so position 2 stores 3.
                bundle.putInt(context.getString(R.string.position), 1);
                fragment.setArguments(bundle);
                return fragment;
            }

            case 1: {
                bundle.putInt(context.getString(R.string.position), 2);
                fragment.setArguments(bundle);
                return fragment;
            }

            case 2: {
                bundle.putInt(context.getString(R.string.position), 3);
                fragment.setArguments(bundle);
                return fragment;
            }

            case 3: {
                bundle.putInt(context.getString(R.string.position), 4);
                fragment.setArguments(bundle);
                return fragment;
            }
        }
        // Only reached for positions past 3, which getCount of 4 keeps out of range.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
