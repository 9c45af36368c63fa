/*
 * Robolectric tests of the tutorial: MainActivity opens it only on the first start, and
 * TutorialActivity's pager shows four pages, each with a header, a detail text and a picture. The
 * page helper finds each page by the "position" argument of its TutorialFragment, which exists
 * only once the pager has created it.
 */
package com.lannevo.duplicatefiles.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.views.fragments.TutorialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tutorial, opened from the start on the first run.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void theFirstStartAloneOpensTheTutorial() {
        // Granted up front so the start does not go through the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(TutorialActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // A second start in the same test sees the first run already recorded and opens nothing.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void theFourPagesShowTheirHeadersTextsAndPictures() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Each entry pairs the expected header and detail strings of one page, in pager order.
        int[][] pages = {{R.string.header1, R.string.select_content_you_want_to_scan}, {R.string.header2, R.string.wait_for_scanning},
                {R.string.header3, R.string.view_scanned_results}, {R.string.header4, R.string.delete_selected_duplicates}};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i);
            // Lets the pager create the fragment for the page it just selected.
            shadowOf(Looper.getMainLooper()).idle();
            // Fragment positions start at 1, so pager item i is position i + 1.
            View page = page(activity, i + 1);
            assertEquals(activity.getString(pages[i][0]), ((TextView) page.findViewById(R.id.tutorialHeader)).getText().toString());
            assertEquals(activity.getString(pages[i][1]), ((TextView) page.findViewById(R.id.tutorialDetail)).getText().toString());
            assertNotNull(((ImageView) page.findViewById(R.id.tutorial)).getDrawable());
        }
    }

    /**
     * Searches the fragments the manager holds and fails the test if no page with that position
     * has been created yet.
     */
    private static View page(TutorialActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TutorialFragment && fragment.getArguments().getInt("position") == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }
}
