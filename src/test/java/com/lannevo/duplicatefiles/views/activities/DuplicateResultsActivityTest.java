/*
 * Robolectric tests that drive the results screen the way a user would. start stores a
 * DuplicateResults in the shared manager and launches the activity with a selectedItems extra.
 * tab, row and box find a category's fragment, lay out its list and reach a row's checkbox.
 * AsyncTask work is captured in backgroundTasks instead of running, so a test can act first, as
 * the cancel test does, and then run it with runBackgroundTasks. Files are real files under
 * Robolectric's external storage, so deletion is checked with exists().
 */
package com.lannevo.duplicatefiles.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.helpers.AppConstants;
import com.lannevo.duplicatefiles.managers.DuplicateResultsManager;
import com.lannevo.duplicatefiles.models.DuplicateResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The results screen, started as ScanningFragment.openResults starts it, over files written into
 * external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class DuplicateResultsActivityTest {
    private DuplicateResultsActivity activity;
    /**
     * Filled by the overridden executor in setUp; each entry is a task that has not run yet.
     */
    private final List<Runnable> backgroundTasks = new ArrayList<>();

    @Before
    public void setUp() {
        // The start sets this; DeleteAsyntask reads it.
        AppConstants.context = RuntimeEnvironment.getApplication();
        // Tasks are queued, not executed, until runBackgroundTasks takes them in order.
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks::add);
    }

    @After
    public void tearDown() {
        // Lets ButterKnife's debounced clicks be taken again in the next test.
        idle();
        // The manager is a singleton, so the results would otherwise carry over into the next
        // test.
        DuplicateResultsManager.getInstance().setDuplicateResults(null);
    }

    /**
     * UTF-8 bytes fix the sizes used below: "%PDF-x" is 6 bytes and "hello" is 5.
     */
    static File write(String name, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates subfolders such as docs so the write can succeed.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * All files must share the first file's length, since they all go under that one key.
     */
    private static HashMap<Long, ArrayList<File>> group(File... files) {
        HashMap<Long, ArrayList<File>> map = new HashMap<>();
        map.put(files[0].length(), new ArrayList<>(Arrays.asList(files)));
        return map;
    }

    /**
     * Results go into the manager before the activity is built, mirroring the hand-off from the
     * scanning page.
     */
    private void start(DuplicateResults results, Integer... selected) {
        DuplicateResultsManager.getInstance().setDuplicateResults(results);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuplicateResultsActivity.class);
        intent.putIntegerArrayListExtra("selectedItems", new ArrayList<>(Arrays.asList(selected)));
        // setup() runs the create, start and resume steps; idle then flushes anything they posted
        // to the main looper.
        activity = Robolectric.buildActivity(DuplicateResultsActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runBackgroundTasks() {
        // Checks the queue again after each run, so a task queued while another runs, or during
        // the idle that follows, also runs.
        while (!backgroundTasks.isEmpty()) {
            backgroundTasks.remove(0).run();
            // Lets whatever the task posted to the main thread, such as dialogs, take effect
            // before the next task.
            idle();
        }
    }

    private View tab(String category) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Tabs are matched by their fragment's category argument, not by position.
            if (category.equals(fragment.getArguments().getString("category"))) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + category);
    }

    private static View row(View tab, int position) {
        RecyclerView recyclerView = tab.findViewById(R.id.recyclerView);
        // A fixed 480 by 2000 layout makes the list bind its rows. A position not laid out within
        // it gives a null holder and a NullPointerException.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static CheckBox box(View row) {
        return row.findViewById(R.id.checked);
    }

    /** Documents with a pdf and a txt group, listed in that order: a, b (pdf) and c, d (txt). */
    private File[] startWithDocuments() throws IOException {
        // Each pair has the same content and so the same length: 6 bytes for the pdfs and 5 for
        // the txts.
        File[] files = {write("docs/a.pdf", "%PDF-x"), write("docs/b.pdf", "%PDF-x"),
                write("docs/c.txt", "hello"), write("docs/d.txt", "hello")};
        DuplicateResults results = new DuplicateResults();
        results.setPdf(group(files[0], files[1]));
        results.setTxt(group(files[2], files[3]));
        start(results, 0);
        return files;
    }

    private void clickDeleteNowAndOk(View tab) {
        tab.findViewById(R.id.deleteNow).performClick();
        // The latest dialog is the delete confirmation that deleteNow just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        idle();
    }

    private Intent pickFolder(View tab, String treeUri) {
        clickDeleteNowAndOk(tab);
        // Goes through the dialog asking for the SD card, then answers the folder picker it
        // launches with RESULT_OK and the given tree URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_sd).performClick();
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse(treeUri)));
        return request;
    }

    @Test
    public void listsEachGroupUnderItsHeaderWithTheFirstFileUnchecked() throws IOException {
        File[] files = startWithDocuments();
        View documents = tab("Documents");

        // The pdf and txt groups are numbered on from each other, not both "Group 1".
        assertEquals("Group 1", text(row(documents, 0), R.id.groupNumber));
        // Row 0 is the pdf header, rows 1 and 2 its files, row 3 the txt header, and rows 4 and 5
        // its files.
        assertEquals(files[0].getName(), text(row(documents, 1), R.id.name));
        assertEquals(files[0].getPath(), text(row(documents, 1), R.id.path));
        assertEquals("6 B", text(row(documents, 1), R.id.size));
        // The first file of each group starts unchecked, so one copy survives a delete.
        assertFalse(box(row(documents, 1)).isChecked());
        assertTrue(box(row(documents, 2)).isChecked());
        assertEquals("Group 2", text(row(documents, 3), R.id.groupNumber));
        assertFalse(box(row(documents, 4)).isChecked());
        assertTrue(box(row(documents, 5)).isChecked());
        // Totals count only checked files: b (6 B) and d (5 B) make 2 files and 11 B.
        assertEquals("(2 File(s), 11 B size)", text(documents, R.id.fileCountAndSize));

        View audios = tab("Audios");
        // No audio results were set, so the Audios tab shows its empty layout and hides the delete
        // button.
        assertEquals(View.VISIBLE, audios.findViewById(R.id.noDuplicatesLayout).getVisibility());
        assertEquals(View.GONE, audios.findViewById(R.id.deleteNowLayout).getVisibility());
    }

    @Test
    public void changingTabRecoloursTheStatusBarAndTheUpArrowLeavesWithOk() throws IOException {
        startWithDocuments();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 is the Videos tab, and the status bar takes its colour.
        assertEquals(ContextCompat.getColor(activity, R.color.colorStatusBarVideos), activity.getWindow().getStatusBarColor());

        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Duplicate Files", text(activity.getWindow().getDecorView(), R.id.toolbarText));
        // Child 1 of the toolbar is the up arrow here; clicking it finishes with RESULT_OK.
        toolbar.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void uncheckingAFileUpdatesTheSelectionTotals() throws IOException {
        startWithDocuments();
        View documents = tab("Documents");

        // Unchecking b leaves only d: 1 file of 5 bytes.
        box(row(documents, 2)).performClick();

        assertEquals("(1 File(s), 5 B size)", text(documents, R.id.fileCountAndSize));
    }

    /**
     * One test for the three, since FileProvider keeps the first root it resolves for the process,
     * and each test here has an external storage of its own.
     */
    @Test
    public void tappingAnAudioVideoOrImageOffersViewersForItsProviderUri() throws IOException {
        DuplicateResults results = new DuplicateResults();
        results.setMp3(group(write("music/a.mp3", "mp3!"), write("music/b.mp3", "mp3!")));
        results.setMp4(group(write("movies/a.mp4", "mp4!"), write("movies/b.mp4", "mp4!")));
        results.setPng(group(write("pics/a.png", "png!"), write("pics/b.png", "png!")));
        start(results, 2);

        // Row 1 is the first file under the group header; clicking it opens a chooser for that
        // file.
        row(tab("Audios"), 1).performClick();
        assertTrue(offeredPath("audio/*").endsWith("/music/a.mp3"));
        row(tab("Videos"), 1).performClick();
        assertTrue(offeredPath("video/*").endsWith("/movies/a.mp4"));
        row(tab("Images"), 1).performClick();
        // Images are offered with no MIME type, so null is expected.
        assertTrue(offeredPath(null).endsWith("/pics/a.png"));
    }

    /**
     * The path of the file that the chooser just offered, as a content URI of the app's provider
     * that viewers may read.
     */
    private String offeredPath(String type) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser that wraps the actual view intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.lannevo.duplicatefiles.provider", view.getData().getAuthority());
        // Without the read grant, a viewer could not open the provider's content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return view.getData().getPath();
    }

    @Test
    public void deleteNowWithNothingCheckedRefuses() throws IOException {
        startWithDocuments();
        View documents = tab("Documents");
        // With b and d unchecked and a and c unchecked from the start, no file is left checked.
        box(row(documents, 2)).performClick();
        box(row(documents, 5)).performClick();

        documents.findViewById(R.id.deleteNow).performClick();

        assertEquals("Cannot delete, all items are unchecked", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog opens, and none opened earlier in this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deletingRemovesTheCheckedFilesAndReportsTheCount() throws IOException {
        File[] files = startWithDocuments();
        View documents = tab("Documents");

        clickDeleteNowAndOk(documents);
        // Runs the queued delete task now that the user has confirmed.
        runBackgroundTasks();

        // The unchecked first copies survive; only b and d are gone.
        assertTrue(files[0].exists());
        assertFalse(files[1].exists());
        assertTrue(files[2].exists());
        assertFalse(files[3].exists());
        RecyclerView recyclerView = documents.findViewById(R.id.recyclerView);
        // Six rows minus the two deleted files leave the two headers plus a and c.
        assertEquals(4, recyclerView.getAdapter().getItemCount());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("2\n File Removed", text(done.getWindow().getDecorView(), R.id.freeSpace));

        done.findViewById(R.id.okButton).performClick();
        // OK on the done dialog leaves the screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cancellingTheProgressStopsBeforeTheNextFile() throws IOException {
        File[] files = startWithDocuments();

        clickDeleteNowAndOk(tab("Documents"));
        // Cancel is pressed before the task runs, so the task finds the flag set before its first
        // file.
        ShadowDialog.getLatestDialog().findViewById(R.id.progressCancel).performClick();
        runBackgroundTasks();

        assertTrue(files[1].exists());
        assertTrue(files[3].exists());
        // Nothing was deleted, so the done dialog reports zero.
        assertEquals("0\n File Removed", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.freeSpace));
    }

    /** A device with a second storage volume beside the primary one. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ShadowTwoVolumes extends ShadowContextImpl {
        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // The second volume's app folder lies under sdcard1 in the cache directory; the tests
            // put card files at that sdcard1 root.
            File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard1/Android/data/com.lannevo.duplicatefiles/files");
            // A non-null type is appended as a subfolder, as it is for the first volume's folder.
            return new File[]{getExternalFilesDir(type), type == null ? second : new File(second, type)};
        }
    }

    @Test
    @Config(shadows = ShadowTwoVolumes.class)
    public void aSecondVolumeAsksForItsRootAndRefusesAnotherFolder() throws IOException {
        startWithDocuments();
        View documents = tab("Documents");

        // A primary-storage tree is not the card's root, so it is refused.
        Intent request = pickFolder(documents, "content://com.android.externalstorage.documents/tree/primary%3A");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        assertEquals("Please Select Right SD Card.", ShadowToast.getTextOfLatestToast());
        // After the refusal the saved tree is empty rather than absent, and no delete task is
        // queued.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("sdCardUri", null));
        assertTrue(backgroundTasks.isEmpty());

        String sdRoot = "content://com.android.externalstorage.documents/tree/1234-ABCD%3A";
        // Picking the card's root tree saves it and queues exactly one delete task.
        pickFolder(documents, sdRoot);
        assertEquals(sdRoot, PreferenceManager.getDefaultSharedPreferences(activity).getString("sdCardUri", null));
        assertEquals(1, backgroundTasks.size());
    }

    @Test
    @Config(shadows = ShadowTwoVolumes.class)
    public void aFileThatTheSdCardTreeFailsToDeleteStaysListedAndIsNotCounted() throws IOException {
        // The granted tree has no documents provider behind it in this host, so its delete fails.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sdCardUri", "content://com.android.externalstorage.documents/tree/1234-ABCD%3A").commit();
        // The file sits at the second volume's root, so its delete goes through the saved tree.
        File onSdCard = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard1/b.pdf");
        onSdCard.getParentFile().mkdirs();
        Files.write(onSdCard.toPath(), "%PDF-x".getBytes(StandardCharsets.UTF_8));
        DuplicateResults results = new DuplicateResults();
        // a.pdf is first in the group and so unchecked; only the card file is chosen for deletion.
        results.setPdf(group(write("docs/a.pdf", "%PDF-x"), onSdCard));
        start(results, 0);

        clickDeleteNowAndOk(tab("Documents"));
        runBackgroundTasks();

        assertTrue(onSdCard.exists());
        // A failed delete leaves the file in the same list that the results object holds.
        assertTrue(results.getPdf().get(onSdCard.length()).contains(onSdCard));
        assertEquals("0\n File Removed", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.freeSpace));
    }
}
