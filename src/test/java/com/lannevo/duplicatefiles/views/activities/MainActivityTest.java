/*
 * Robolectric tests that drive MainActivity the way a user does, over files written into external
 * storage by DuplicateResultsActivityTest.write, and check the dashboard's collected content, the
 * permission request and settings flow, the duplicate rule, and tile scans that open
 * DuplicateResultsActivity or are stopped. Each test calls start first, which fills the activity
 * field that every helper reads. The answer helper needs a pending permission request. Scans
 * report through the DuplicateResultsManager singleton, which tearDown clears. Tests using
 * ShadowSlowVolumes share its static latch to hold a scan's background work until they release it.
 */
package com.lannevo.duplicatefiles.views.activities;

import static com.lannevo.duplicatefiles.views.activities.DuplicateResultsActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.managers.DuplicateResultsManager;
import com.lannevo.duplicatefiles.models.DuplicateResults;
import com.lannevo.duplicatefiles.views.fragments.DashboardFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The start, driven as a user drives it, over files written into external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Requested and answered together: answer reports one result for each, in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity activity;

    @After
    public void tearDown() {
        // Lets ButterKnife's debounced clicks be taken again in the next test.
        idle();
        // Clears the shared results so a later test's assertions, such as a category being null,
        // see only its own scan.
        DuplicateResultsManager.getInstance().setDuplicateResults(null);
    }

    /**
     * Permissions must be granted before the activity is built, because the start(false) tests
     * show the activity requesting them during setup.
     */
    private void start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The first start's tutorial
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * Runs the tasks already queued on the main looper, such as work posted back from a background
     * collection or scan.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition, idling the main looper between checks so background threads' posts can
     * land, and returns without failing once millis pass; with 1000 ms that is roughly 100 polls
     * of 10 ms. Tests also use it to wait out a period, then assert the condition stayed false.
     */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.viewpager);
    }

    private String toolbarText() {
        return ((TextView) activity.findViewById(R.id.toolbarText)).getText().toString();
    }

    /**
     * Flattens the groups, keyed by file length, into one set, dropping both the length and the
     * order.
     */
    private static HashSet<File> files(HashMap<Long, ArrayList<File>> groups) {
        HashSet<File> files = new HashSet<>();
        for (ArrayList<File> group : groups.values()) {
            files.addAll(group);
        }
        return files;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, ArrayList<File>> dashboardContent() throws Exception {
        java.lang.reflect.Field field = DashboardFragment.class.getDeclaredField("requiredContent");
        field.setAccessible(true);
        return (HashMap<String, ArrayList<File>>) field.get(((com.lannevo.duplicatefiles.views.adapters.FixedViewPagerAdapter) pager().getAdapter()).getDashboardFragment());
    }

    @Test
    public void startShowsTheDashboardUnderTheToolbar() {
        start(true);

        assertEquals(0, pager().getCurrentItem());
        assertTrue(activity.findViewById(R.id.rel4).isShown());
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertEquals("Duplicate Files", toolbarText());
    }

    @Test
    public void withThePermissionGrantedTheStorageIsCollectedForTheDashboard() throws Exception {
        File song = write("music/deep/a.mp3", "la");
        // Kept out of the "mp3" list, as the last assertion checks, so extension matching is
        // case-sensitive.
        File upperCase = write("music/b.MP3", "la");
        File apk = write("c.apk", "apk");

        start(true);
        // getDuplicates waits for the collection, which then hands its content to the dashboard.
        activity.getDuplicates("mp3");
        idle();

        HashMap<String, ArrayList<File>> content = dashboardContent();
        assertEquals(Arrays.asList(song), content.get("mp3"));
        assertEquals(Arrays.asList(apk), content.get("Apk Files"));
        assertEquals(new ArrayList<File>(), content.get("emptyshow"));
        assertFalse(content.get("mp3").contains(upperCase));
    }

    /** Answers the last permission request as the system does. */
    private void answer(int result, boolean rationale) {
        // The rationale flag tells a retryable denial (true) apart from a final one (false), which
        // the activity answers with the settings alert.
        for (String permission : STORAGE) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        }
        // The result array must match the two names, one result each.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        // Calls the framework's hidden dispatch with the last request code so the activity's
        // callback runs as if the system answered; it needs a request to have been made.
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, shadowOf(activity).getLastRequestedPermission().requestCode),
                ClassParameter.from(Intent.class, data));
    }

    @Test
    public void aDenialAsksAgainAndAFinalDenialOpensTheSettingsAlert() throws Exception {
        write("x.txt", "x");
        write("y.txt", "x");
        start(false);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(first.requestedPermissions));

        // A denial that may be explained again makes a fresh request and shows no alert.
        answer(PackageManager.PERMISSION_DENIED, true);
        assertTrue(shadowOf(activity).getLastRequestedPermission() != first);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The answer to the second request comes back to the dashboard, which then collects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(PackageManager.PERMISSION_GRANTED, false);
        assertEquals(2, files(activity.getDuplicates("txt")).size());

        // Taken back in settings: a tile only asks again, and a final denial shows the alert.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        ShadowActivity.PermissionsRequest granted = shadowOf(activity).getLastRequestedPermission();
        // With the permission taken back, the tile asks again instead of scanning, so the pager
        // stays on the dashboard.
        activity.findViewById(R.id.rel).performClick();
        assertEquals(0, pager().getCurrentItem());
        assertTrue(shadowOf(activity).getLastRequestedPermission() != granted);
        answer(PackageManager.PERMISSION_DENIED, false);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // Drops anything queued earlier so the next started activity read is the one the alert
        // button opens.
        shadowOf(activity).clearNextStartedActivities();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lannevo.duplicatefiles", settings.getDataString());
    }

    @Test
    public void theDuplicateRuleWantsTheSameContentsNotJustTheSameLength() throws Exception {
        // Four files: "abc" twice, "abd" of the same 3-byte length but different content, and
        // "abcd" of length 4. Only the two "abc" files form a group, keyed 3L, and no other group
        // exists.
        File first = write("notes/a.txt", "abc");
        File copy = write("notes/deeper/b.txt", "abc");
        write("notes/c.txt", "abd");
        write("notes/d.txt", "abcd");
        start(true);

        HashMap<Long, ArrayList<File>> duplicates = activity.getDuplicates("txt");

        assertEquals(new HashSet<>(Arrays.asList(first, copy)), new HashSet<>(duplicates.get(3L)));
        assertEquals(1, duplicates.size());
    }

    @Test
    public void withoutCollectionThereAreNoDuplicates() throws IOException {
        write("a.pdf", "same");
        write("b.pdf", "same");
        start(false);

        // Before any answer to the request nothing has been collected, so the lookup is empty.
        assertTrue(activity.getDuplicates("pdf").isEmpty());
        // A final denial shows the settings alert and still collects nothing.
        answer(PackageManager.PERMISSION_DENIED, false);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(activity.getDuplicates("pdf").isEmpty());
    }

    @Test
    public void aTileScansItsCategoryThenOpensTheResultsAndReturnsToTheDashboard() throws Exception {
        File image = write("pics/a.png", "png");
        File copy = write("pics/b.png", "png");
        write("docs/a.txt", "txt");
        write("docs/b.txt", "txt");
        start(true);

        // rel3 selects item 3, the images category, and moves to the scanning page.
        activity.findViewById(R.id.rel3).performClick();
        assertEquals(1, pager().getCurrentItem());
        assertEquals(Arrays.asList(3), activity.getSelectedItems());
        assertEquals("Scanning", toolbarText());

        // Waits up to 10 seconds for the background scan to open the results screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000);
        Intent results = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DuplicateResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(Arrays.asList(3), results.getIntegerArrayListExtra("selectedItems"));
        DuplicateResults found = DuplicateResultsManager.getInstance().getDuplicateResults();
        assertEquals(new HashSet<>(Arrays.asList(image, copy)), files(found.getPng()));
        assertTrue(found.getJpg().isEmpty());
        // A category that was not selected stays null, while a selected one with no matches, such
        // as jpg, is empty.
        assertNull(found.getTxt());
        assertEquals(0, pager().getCurrentItem());
        assertEquals("Duplicate Files", toolbarText());
    }

    /** Storage whose further volumes answer only when the test lets them: the scan is still running. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ShadowSlowVolumes extends ShadowContextImpl {
        /**
         * Shared by the tests that use this shadow; each sets a fresh latch before starting, since
         * a counted-down latch no longer blocks.
         */
        static CountDownLatch answer;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // Main-thread calls pass straight through so the activity's own setup is never held.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and falls through to the real answer.
                    Thread.currentThread().interrupt();
                }
            }
            return super.getExternalFilesDirs(type);
        }
    }

    private void assertStoppingReturnsToTheDashboardWithoutResults(Runnable stop) throws Exception {
        ShadowSlowVolumes.answer = new CountDownLatch(1);
        write("a.mp4", "mp4");
        write("b.mp4", "mp4");
        start(true);
        // rel4 starts a scan that the latch keeps waiting.
        activity.findViewById(R.id.rel4).performClick();
        assertEquals(1, pager().getCurrentItem());

        stop.run();
        assertEquals(0, pager().getCurrentItem());
        // Released only after stopping, so a stopped scan that still finished would now try to
        // open results.
        ShadowSlowVolumes.answer.countDown();
        // Waits a full second, expecting nothing to start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 1000);

        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertEquals(0, pager().getCurrentItem());
    }

    @Test
    @Config(shadows = ShadowSlowVolumes.class)
    public void theStopButtonEndsTheScan() throws Exception {
        assertStoppingReturnsToTheDashboardWithoutResults(() -> activity.findViewById(R.id.stopScanning).performClick());
    }

    @Test
    @Config(shadows = ShadowSlowVolumes.class)
    public void aTileTappedAgainDuringAScanOpensOnlyTheNewScansResults() throws Exception {
        ShadowSlowVolumes.answer = new CountDownLatch(1);
        write("pics/a.png", "png");
        write("pics/b.png", "png");
        File text = write("docs/a.txt", "txt");
        File copy = write("docs/b.txt", "txt");
        start(true);
        activity.findViewById(R.id.rel3).performClick();
        // Swiped back to the dashboard while the images scan still waits for the storage
        pager().setCurrentItem(0);
        // rel is item 0, the text category.
        activity.findViewById(R.id.rel).performClick();
        ShadowSlowVolumes.answer.countDown();

        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000);
        Intent results = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(0), results.getIntegerArrayListExtra("selectedItems"));
        DuplicateResults found = DuplicateResultsManager.getInstance().getDuplicateResults();
        assertEquals(new HashSet<>(Arrays.asList(text, copy)), files(found.getTxt()));
        // The held images scan's results never replaced the text results.
        assertNull(found.getPng());
        // A second wait confirms the first scan opens no results of its own later.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 1000);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    @Config(shadows = ShadowSlowVolumes.class)
    public void theToolbarBackArrowEndsTheScan() throws Exception {
        assertStoppingReturnsToTheDashboardWithoutResults(() -> {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // Takes the toolbar's last child as the back arrow, so this depends on the toolbar's
            // child order.
            toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        });
    }
}
