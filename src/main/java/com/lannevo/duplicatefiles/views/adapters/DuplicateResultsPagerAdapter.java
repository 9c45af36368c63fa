/*
 * Supplies four result tabs, for documents, audios, videos and images in that order. Each tab is a
 * new DuplicateItemsFragment that receives its category string in its arguments. getPageTitle
 * returns the same strings for the same positions, so tab titles and page content stay paired only
 * while both switches keep one order.
 */
package com.lannevo.duplicatefiles.views.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.views.fragments.DuplicateItemsFragment;

public class DuplicateResultsPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;

    public DuplicateResultsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for positions outside 0 to 3, which getCount of 4 keeps the pager from asking
        // for.
        String category = null;
        switch (position) {
            case 0: {
                category = context.getString(R.string.documents);
            }
            break;
            case 1: {
                category = context.getString(R.string.audios);
            }
            break;
            case 2: {
                category = context.getString(R.string.videos);
            }
            break;
            case 3: {
                category = context.getString(R.string.images);
            }
            break;
        }

        if (category == null) {
            return null;
        }

        DuplicateItemsFragment duplicateItemsFragment = new DuplicateItemsFragment();
        Bundle bundle = new Bundle();
        // The key is itself a string resource, so the fragment must read its argument with that
        // same resource.
        bundle.putString(context.getString(R.string.category), category);
        duplicateItemsFragment.setArguments(bundle);

        return duplicateItemsFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        switch (position) {
            case 0: {
                return context.getString(R.string.documents);
            }

            case 1: {
                return context.getString(R.string.audios);
            }

            case 2: {
                return context.getString(R.string.videos);
            }

            case 3: {
                return context.getString(R.string.images);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must match the number of cases handled in getItem and getPageTitle.
        return 4;
    }
}
