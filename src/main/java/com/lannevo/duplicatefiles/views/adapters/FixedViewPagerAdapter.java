/*
 * Backs a two-page pager with the dashboard at position 0 and the scanning screen at position 1.
 * Both fragments are created once with the adapter and returned again on every getItem call.
 * setDashboardFragment swaps the instance that later getItem calls return for position 0.
 */
package com.lannevo.duplicatefiles.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lannevo.duplicatefiles.views.fragments.DashboardFragment;
import com.lannevo.duplicatefiles.views.fragments.ScanningFragment;

public class FixedViewPagerAdapter extends FragmentStatePagerAdapter {
    private DashboardFragment dashboardFragment = new DashboardFragment();
    private ScanningFragment scanningFragment = new ScanningFragment();

    public DashboardFragment getDashboardFragment() {
        return dashboardFragment;
    }

    public void setDashboardFragment(DashboardFragment dashboardFragment) {
        this.dashboardFragment = dashboardFragment;
    }

    public FixedViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return dashboardFragment;

            case 1:
                return scanningFragment;
        }
        // The pager does not reach this line while getCount returns 2.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
