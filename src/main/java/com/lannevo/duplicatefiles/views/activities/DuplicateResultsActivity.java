/*
 * Shows the duplicate-file scan results held by DuplicateResultsManager in a tabbed ViewPager, and
 * deletes the files the user picks. Callers reach it through DuplicateResultsListener:
 * getDuplicateResults turns one category's size-keyed maps into a flat list of group numbers and
 * Duplicate entries, and deleteDuplicateFile starts a DeleteAsyntask. The task finds each file's
 * extension map and size group, deletes it with File.delete or through a saved document tree on
 * removable storage, and removes it from that shared map. Afterwards a summary dialog leads back
 * out with RESULT_OK. The shared DuplicateResults maps are changed by the background task, and
 * cancellation is read from the ProgressDialogManager singleton.
 */
package com.lannevo.duplicatefiles.views.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.helpers.AppConstants;
import com.lannevo.duplicatefiles.helpers.LogHelper;
import com.lannevo.duplicatefiles.listeners.DuplicateResultsListener;
import com.lannevo.duplicatefiles.managers.ActivityManager;
import com.lannevo.duplicatefiles.managers.DuplicateResultsManager;
import com.lannevo.duplicatefiles.managers.ProgressDialogManager;
import com.lannevo.duplicatefiles.models.Duplicate;
import com.lannevo.duplicatefiles.models.DuplicateResults;
import com.lannevo.duplicatefiles.views.adapters.DuplicateResultsPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that is both the results listener for the pager's pages and its page-change listener;
 * selecting a page swaps the animated background and the status bar colour.
 */
public class DuplicateResultsActivity extends AppCompatActivity implements DuplicateResultsListener, ViewPager.OnPageChangeListener {
    /**
     * The view fields are filled by ButterKnife.bind in onCreate and released by unbinder in
     * onDestroy, so they are only usable between those two calls.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    /**
     * Holds the per-page background drawable and runs the endless zoom animation started in
     * onCreate.
     */
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.toolbarText)
    public TextView toolbarText;

    /**
     * Result object shared through DuplicateResultsManager; the delete task removes entries from
     * its lists, so later list builds reflect deletions. When it is null the pager gets no adapter
     * and getDuplicateResults returns empty lists.
     */
    private DuplicateResults duplicateResults;
    private Unbinder unbinder;

    private final String TAG = DuplicateResultsActivity.class.getSimpleName();
    /**
     * Page indexes passed in the intent; only the first element is read, as the page to open on.
     */
    private ArrayList<Integer> selectedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_results);
        // Binding has to follow setContentView, because the bound views only exist once the layout
        // is inflated.
        unbinder = ButterKnife.bind(this);
        // The built-in title is blanked so that only toolbarText shows the heading.
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        toolbarText.setText(R.string.duplicateFiles);
        // Same colour that onPageSelected uses for position 0, so the first page starts with a
        // matching status bar.
        setStatusBarColor(R.color.colorStatusBarApk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up navigation and the back button both report RESULT_OK, so the caller sees the
                // same result however the screen is left.
                setResult(RESULT_OK);
                finish();
            }
        });
        // Safe to dereference here because setSupportActionBar was called just above with a
        // non-null toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        duplicateResults = DuplicateResultsManager.getInstance().getDuplicateResults();
        if (duplicateResults != null) {
            // The pager, tabs and page listener are only set up when results exist; with null
            // results the tabs stay empty.
            viewPager.setAdapter(new DuplicateResultsPagerAdapter(this, getSupportFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(this);
            // Scales from 1x to 1.25x on both axes around the default top-left pivot; with 10 000
            // ms per leg and REVERSE mode the image zooms in for 10 seconds, then out for 10
            // seconds, forever.
            ScaleAnimation animation=new ScaleAnimation(1f,1.25f,1f,1.25f);
            animation.setDuration(10000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            background.startAnimation(animation);
        }


        // The extra's key is the string resource text, so sender and receiver must use the same
        // resource.
        if(getIntent().hasExtra(getString(R.string.selectedItems))){
            selectedItems = getIntent().getIntegerArrayListExtra(getString(R.string.selectedItems));
        }

        if (selectedItems != null && selectedItems.size() > 0) {
            // For example an extra of [2, 0] opens the third tab; an empty or absent list leaves
            // the pager on page 0.
            viewPager.setCurrentItem(selectedItems.get(0));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the current one with the ActivityManager singleton each time
        // it comes to the foreground.
        ActivityManager.getInstance().setCurrentActivity(this);
    }
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after the activity is destroyed releases the view references taken in
        // onCreate.
        unbinder.unbind();
    }

    /**
     * Builds the list for one category label by converting each extension map of that category
     * with mapHashMapToList and appending them in a fixed order; apk, zip and vcf use a single map
     * directly. The category must equal one of the string resources exactly, and must not be null
     * while results exist, since equals is called on it. An unmatched label or missing results
     * give an empty list.
     */
    @Override
    public ArrayList<Object> getDuplicateResults(String category) {

        ArrayList<Object> duplicateResultsList = new ArrayList<>();
        ArrayList<Object> helperList = new ArrayList<>();

        if (duplicateResults != null) {
            // Labels are compared with localized resource text, so the pager must pass the same
            // strings.
            if (category.equals(getString(R.string.apk))) {
                duplicateResultsList = mapHashMapToList(duplicateResults.getApk());
            } else if (category.equals(getString(R.string.zip))) {
                duplicateResultsList = mapHashMapToList(duplicateResults.getZip());
            } else if (category.equals(getString(R.string.vcf))) {
                duplicateResultsList = mapHashMapToList(duplicateResults.getVcf());
            } else if (category.equals(getString(R.string.audios))) {
                // Audio merges mp3, aac, amr, m4a, ogg, wav and flac in that order; every group
                // keeps its files together, only the group numbers change in the loop below.
                helperList = mapHashMapToList(duplicateResults.getMp3());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getAac());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getAmr());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getM4a());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getOgg());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getWav());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getFlac());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }
            } else if (category.equals(getString(R.string.videos))) {
                // Video merges 3gp, mp4, mkv and webm in that order.
                helperList = mapHashMapToList(duplicateResults.get_3gp());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getMp4());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getMkv());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getWebm());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }
            } else if (category.equals(getString(R.string.images))) {
                // Image merges jpg, jpeg, png, bmp and gif; .jpg and .jpeg stay separate maps, so
                // identical files with those two endings are never grouped together.
                helperList = mapHashMapToList(duplicateResults.getJpg());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getJpeg());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getPng());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getBmp());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getGif());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }
            } else if (category.equals(getString(R.string.documents))) {
                // Documents merge doc, docx, html, pdf, txt, xml and xlsx in that order.
                helperList = mapHashMapToList(duplicateResults.getDoc());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getDocx());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getHtml());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getPdf());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getTxt());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getXml());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getXlsx());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }
            } else if (category.equals(getString(R.string.others))) {
                // The others category merges js, css, dat, cache, nomedia and emptyshow in that
                // order.
                helperList = mapHashMapToList(duplicateResults.getJs());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getCss());
                Log.i(TAG, "getDuplicateResults: " + helperList.size());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getDat());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getCache());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getNomedia());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }

                helperList = mapHashMapToList(duplicateResults.getEmptyshow());
                if (helperList.size() > 0) {
                    duplicateResultsList.addAll(helperList);
                }
            }
        }

        // Renumber the group headers across all merged extensions
        int groupNo= 1;
        // Each mapHashMapToList call numbers its own groups from 1, so merged lists repeat
        // numbers. Example: mp3 with two groups and aac with one give headers 1, 2, 1; this loop
        // rewrites them to 1, 2, 3. Duplicate entries are not Integer and are left untouched.
        for (int i = 0; i < duplicateResultsList.size(); i++) {
            if (duplicateResultsList.get(i) instanceof Integer) {
                duplicateResultsList.set(i, groupNo);
                groupNo++;
            }
        }

        return duplicateResultsList;
    }

    @Override
    public void deleteDuplicateFile(String category, ArrayList<File> filesToDelete, ArrayList<File> filesToRemove) {
        // Returns at once; deletion, progress and the summary dialog all happen on the task. Each
        // call starts its own task, and every task uses the same ProgressDialogManager singleton.
        new DeleteAsyntask(category, filesToDelete, filesToRemove).execute();
    }

    /**
     * Shows a non-cancelable summary dialog styled for the category; its OK button dismisses it
     * and goes through onBackPressed, which sets RESULT_OK and finishes this activity.
     */
    private void afterdelete( int deletedcount, String category) {
        android.app.AlertDialog.Builder builder= new android.app.AlertDialog.Builder(this);
        LayoutInflater li = LayoutInflater.from(this);
        View dialogV = li.inflate(R.layout.after_delete_dialog, null);
        builder.setView(dialogV);
        builder.setCancelable(false);
        Button button = dialogV.findViewById(R.id.okButton);
        TextView freeSpace = dialogV.findViewById(R.id.freeSpace);
        LinearLayout linearLayout = dialogV.findViewById(R.id.backgroundlayout);
        // Calls this class's getDrawable(String) overload, not Context.getDrawable(int); a null
        // return leaves the layout without a background.
        linearLayout.setBackground(getDrawable(category));
        // deletedcount is the number of files that were really deleted.
        freeSpace.setText(deletedcount+"\n File Removed");
        android.app.AlertDialog mDialog = builder.create();
        // Requested before show, as window features have to be set before the dialog's content is
        // created.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets only the inflated layout's own background and shape
        // show.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onBackPressed();
            }
        });
    }


    /**
     * Deletes the chosen files off the UI thread: onPreExecute shows a progress dialog,
     * doInBackground deletes and counts, and onPostExecute hides the dialog and shows the summary.
     * filesToDelete is read while the task runs, so the caller's list must not be changed
     * meanwhile.
     */
    public class DeleteAsyntask extends AsyncTask<Void, Void, Integer> {
        String category;
        ArrayList<File> filesToDelete;
        ArrayList<File> filesToRemove;
        /**
         * Checked in onPostExecute, so the result UI is only touched while the activity is still
         * alive.
         */
        private final WeakReference<DuplicateResultsActivity> activityWeakReference;


        public DeleteAsyntask(String category, ArrayList<File> filesToDelete, ArrayList<File> filesToRemove) {
            this.category = category;
            this.filesToDelete = filesToDelete;
            this.filesToRemove = filesToRemove;
            activityWeakReference = new WeakReference<>(DuplicateResultsActivity.this);

        }

        @Override
        protected void onPreExecute() {
            // A failure while showing the dialog is only printed; the deletion in doInBackground
            // still runs.
            try {
                // The manager instance is reset before the dialog is shown. The cancellation
                // polled in doInBackground is then read from this fresh instance.
                ProgressDialogManager.getInstance().setInstanceNull();
                // The bar's maximum is the number of files requested, with header and colour
                // chosen by category.
                ProgressDialogManager.getInstance().showProgressDialog(DuplicateResultsActivity.this, getString(R.string.deleting_duplicates), false, filesToDelete.size(),
                           getProgressHeaderDrawable(category), getColor(category));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Works through filesToDelete in order, posting progress to the UI thread before each
         * file's deletion.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
        // The counter starts at 1 and goes up once per file visited; it drives the progress bar.
        // The task returns removed, the number of files really deleted. If the loop stops early,
        // both cover only the files reached.
        int counter=1;
        int removed=0;

            // A null category or missing results skips all work and returns 0.
            if (category != null && duplicateResults != null) {

                for (final File file : filesToDelete) {
                    // When the progress dialog is cancelled, the loop stops before the next file
                    // and the returned count reflects only the files already visited.
                    if(ProgressDialogManager.getInstance().isCancelled()){
                            break;
                    }

                    // The map is picked from the file name's extension, not from the category
                    // argument; a file with an unknown ending gets null, nothing is deleted for
                    // it, and the counter still moves on.
                    HashMap<Long, ArrayList<File>> allFilesMap = getAllFilesOfGivenCategory(category, file);
                    // Progress posted is counter - 1, so with five files the bar receives 0, 1, 2,
                    // 3 and 4 in turn, each before that file is handled.
                    final int finalProgress = counter-1;
                    // The dialog belongs to the UI thread, so its progress is set through
                    // runOnUiThread instead of from this worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogManager.getInstance().setProgress(finalProgress);
                        }
                    });

                    if (allFilesMap != null) {

                        // The lookup key is the file's current length in bytes, autoboxed to Long
                        // to match the map's keys. A file that changed size, or no longer exists
                        // and so reports 0, finds no group and is skipped.
                        ArrayList<File> allFiles = allFilesMap.get(file.length());
                        // Only the size group that contains the file is searched, entry by entry.
                        if (allFiles != null && allFiles.size() > 0) {
                            for (int i = 0; i < allFiles.size(); i++) {
                                // This break leaves only the inner loop; the check at the top of
                                // the outer loop then stops before the next file.
                                if(ProgressDialogManager.getInstance().isCancelled()){
                                    break;
                                }
                                // Files match by exact path string, so the same file written with
                                // a different path form is not found and not deleted.
                                if (allFiles.get(i).getPath().equals(file.getPath())) {
                                    File fileTemp = allFiles.get(i);
                                    Log.i(TAG, "deleteDuplicateFile: " + fileTemp.getAbsolutePath());

                                    // On Lollipop and above, files under a removable volume are
                                    // deleted through the document tree saved under "sdCardUri"
                                    // rather than through File.delete.
                                    boolean deleted = false;
                                    // On a removable volume on Lollipop or newer, deletion goes
                                    // through the document tree; otherwise File.delete is used.
                                    // Detection uses AppConstants.context while the document
                                    // lookup uses this activity.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnExtSdCard(fileTemp, AppConstants.context)) {
                                        // Lollipop and above, file on the external SD card
                                        try {
                                            // getDocumentFile may return null; the resulting
                                            // exception is caught and leaves deleted false, so the
                                            // file stays listed.
                                            deleted = getDocumentFile(category, fileTemp, false, DuplicateResultsActivity.this).delete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            deleted = fileTemp.delete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Only a file that was really deleted leaves the group list and
                                    // is counted; one that stays on disk stays listed.
                                    if (deleted) {
                                        // This changes the list inside the shared DuplicateResults
                                        // map, from the worker thread. Example: deleting index 1
                                        // of [a, b, c] shifts c to index 1; the decrement below
                                        // makes the loop look at index 1 again.
                                        allFiles.remove(i);
                                        removed++;
                                        // Stay on the same index after removal
                                        i--;
                                    }

                                }
                            }
                        }
                    }

                    // Advances for every file visited, including skipped ones, so progress tracks
                    // position in filesToDelete rather than deletions.
                    counter++;
                }
            }


            // Can be smaller than filesToDelete.size() when files were skipped, not deleted, or
            // the run was cancelled.
            return removed;
        }

        @Override
        protected void onPostExecute(Integer removed) {
            Log.i(TAG, "onPostExecute: " + removed);

            // If the activity is gone or finishing, neither the progress dialog is hidden nor the
            // summary shown.
            if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
                ProgressDialogManager.getInstance().hideProgressDialog();
                afterdelete( removed,category);


            }

        }

    }
    /**
     * Background for the summary dialog. Only audio, video and image have their own drawables;
     * apk, zip, vcf, documents and any other label share doc_remove_dialog_bg. Any exception,
     * including one from a null category, yields null.
     */
    public Drawable getDrawable(String category) {
        if (getApplicationContext() == null) {
            return null;
        }

        Drawable drawable = null;
        try {
            if (category.equals(getString(R.string.apk))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (category.equals(getString(R.string.zip))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);

            } else if (category.equals(getString(R.string.vcf))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (category.equals(getString(R.string.audios))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.audio_remove_dialog_bg);
            } else if (category.equals(getString(R.string.videos))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.video_remove_dialog_bg);
            } else if (category.equals(getString(R.string.images))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.image_remove_dialog_bg);
            } else if (category.equals(getString(R.string.documents))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            }
        } catch (Exception e) {
            drawable = null;
        }

        return drawable;
    }


    /**
     * Status bar colour for the progress dialog by category, or opaque white on failure. Documents
     * share the apk colour.
     */
    private int getColor(String category) {
        if (getApplicationContext() == null) {
            return Color.WHITE;
        }

        int color = Color.WHITE;
        // Labels that match no branch get colorStatusBarOthers; a null category throws inside the
        // try, is logged and returns white.
        try {
            if (category.equals(getString(R.string.apk))) {
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarApk);
            } else if (category.equals(getString(R.string.zip))) {
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarZip);
            } else if (category.equals(getString(R.string.vcf))) {
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarVcf);
            } else if (category.equals(getString(R.string.audios))) {
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarAudios);
            } else if (category.equals(getString(R.string.videos))) {
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarVideos);
            } else if (category.equals(getString(R.string.images))) {
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarImages);
            } else if (category.equals(getString(R.string.documents))) {
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarApk);
            } else {
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarOthers);
            }
        } catch (Exception e) {
            color = Color.WHITE;
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
        }

        return color;
    }

    /**
     * Gets the header drawable of the delete progress dialog, on the basis of category.
     *
     * @param category the category of the files being deleted
     * @return Drawable
     */
    public Drawable getProgressHeaderDrawable(String category) {
        if (getApplicationContext() == null) {
            return null;
        }

        Drawable drawable = null;
        // apk and documents share doc_dialog_header_back, while labels that match no branch get
        // apk_gradient; any exception, including a null category, is logged and gives null.
        try {

            if (category.equals(getString(R.string.apk))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_dialog_header_back);
            } else if (category.equals(getString(R.string.zip))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.zip_gradient);
            } else if (category.equals(getString(R.string.vcf))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.vcf_background);
            } else if (category.equals(getString(R.string.audios))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.audio_dialog_header_back);
            } else if (category.equals(getString(R.string.videos))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.video_dialog_header_back);
            } else if (category.equals(getString(R.string.images))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.image_dialog_header_back);
            } else if (category.equals(getString(R.string.documents))) {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_dialog_header_back);
            } else {
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.apk_gradient);
            }
        } catch (Exception e) {
            drawable = null;
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
        }

        return drawable;
    }

    /**
     * Finds the DocumentFile for a path on a removable volume inside the tree URI saved under the
     * preference "sdCardUri". Returns null when the file is on no known removable root, its
     * canonical path cannot be read, or no URI is saved. Missing folders on the way are created,
     * and so is the last entry, as a file or as a directory depending on isDirectory.
     */
    @Nullable
    private DocumentFile getDocumentFile(String category, final File file, boolean isDirectory, Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String sdCardUriString = preferences.getString("sdCardUri","");

        Log.i(TAG, "getDocumentFile: "+sdCardUriString);
        // The returned root is the string prefix that the file's relative path is cut from below.
        String baseFolder = getExtSdCardFolder(file, context);
        boolean originalDirectory = false;
        if (baseFolder == null) {
            return null;
        }

        String relativePath = null;
        try {
            String fullPath = file.getCanonicalPath();
            // The + 1 skips the separator after the root. Example: root /storage/card and file
            // /storage/card/Music/a.mp3 give Music/a.mp3.
            if (!baseFolder.equals(fullPath))
                relativePath = fullPath.substring(baseFolder.length() + 1);
            else originalDirectory = true;
        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            // Any other failure falls back to the tree root, the same as when the file is the root
            // itself.
            originalDirectory = true;
        }
        Uri sdCardUri = null;
        // The empty default means no tree has been saved, which returns null below.
        if (sdCardUriString != null && !sdCardUriString.equals(""))
            sdCardUri = Uri.parse(sdCardUriString);
        if (sdCardUri == null) {
            return null;
        }



        // The walk assumes that the tree root saved in preferences is the same folder as
        // baseFolder.
        DocumentFile document = DocumentFile.fromTreeUri(context, sdCardUri);

        // The file is the volume root itself, so the tree root is the answer.
        if (originalDirectory) {
            return document;
        }
        // Walk down the tree from the SD card root, creating missing entries
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            // Each path segment is looked up by display name in the current folder. Example:
            // Music/a.mp3 gives the parts Music and a.mp3, searched one level at a time.
            DocumentFile nextDocument = document.findFile(parts[i]);


            if (nextDocument == null) {
                // Every segment but the last is always a folder; the last is one only when
                // isDirectory is true. The delete path passes false.
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    String uri = Uri.fromFile(file).toString();
                    // The MIME type comes from the file's extension; when none is known, a bare
                    // top-level type is used for audio, image, video or documents, and for other
                    // categories nothing is created, so the method returns null.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(uri);

                    Log.i(TAG, "getDocumentFile: " + extension);
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mime != null && !TextUtils.isEmpty(mime)) {
                        nextDocument = document.createFile(mime, parts[i]);
                    } else {
                        if (category.equals(context.getString(R.string.audios))) {
                            nextDocument = document.createFile("audio", parts[i]);
                        }
                        if (category.equals(context.getString(R.string.images))) {
                            nextDocument = document.createFile("image", parts[i]);

                        }
                        if (category.equals(context.getString(R.string.videos))) {
                            nextDocument = document.createFile("video", parts[i]);

                        }
                        if (category.equals(context.getString(R.string.documents))) {
                            nextDocument = document.createFile("application", parts[i]);
                        }
                    }
                }
            }
            // Moves one level down; after the last segment this is the entry for the file itself.
            document = nextDocument;
        }

        return document;
    }

    /**
     * Returns the first removable root that the file's canonical path starts with, or null when
     * none matches or the canonical path cannot be read.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getExtSdCardFolder(final File file, Context context) {
        String[] extSdPaths = getExtSdCardPaths(context);
        try {
            // getExtSdCardPaths always returns at least one entry because of its fallback, so this
            // loop checks at least one root.
            for (int i = 0; i < extSdPaths.length; i++) {
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Derives removable volume roots from the app's per-volume external files folders. The primary
     * folder is skipped, and each other path is cut just before /Android/data. Example:
     * /storage/card/Android/data/<package>/files/external becomes /storage/card.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    static String[] getExtSdCardPaths(Context context) {
        List<String> paths = new ArrayList<>();
        for (File file : context.getExternalFilesDirs("external")) {
            // getExternalFilesDirs can hold null entries for volumes that are not available, so
            // those are skipped.
            if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("log", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    // The canonical form is kept where possible, matching the canonical file paths
                    // compared in getExtSdCardFolder.
                    paths.add(path);
                }
            }
        }
        // With no secondary volume found, a fixed path is used, so a file under that path still
        // counts as on the card.
        if (paths.isEmpty()) paths.add("/storage/sdcard1");
        return paths.toArray(new String[0]);
    }



    /**
     * True when some removable root is a prefix of the file's canonical path; this decides whether
     * deletion goes through the document tree.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOnExtSdCard(final File file, Context context) {
        return getExtSdCardFolder(file, context) != null;
    }

    /**
     * Picks the result map by the file name's ending, checked case-sensitively, so PHOTO.JPG
     * matches nothing and gives null. A matching map that is null or empty also gives null, and
     * the category argument is not read.
     */
    private HashMap<Long, ArrayList<File>> getAllFilesOfGivenCategory(String category, File fileToDelete) {
        String path = fileToDelete.getName();

        if (path.endsWith(".apk")) {
            if (duplicateResults.getApk() != null && duplicateResults.getApk().keySet().size() > 0) {
                return duplicateResults.getApk();
            }
        } else if (path.endsWith(".zip")) {
            if (duplicateResults.getZip() != null && duplicateResults.getZip().keySet().size() > 0) {
                return duplicateResults.getZip();
            }
        } else if (path.endsWith(".vcf")) {
            if (duplicateResults.getVcf() != null && duplicateResults.getVcf().keySet().size() > 0) {
                return duplicateResults.getVcf();
            }
        } else if (path.endsWith(".mp3")) {

            if (duplicateResults.getMp3() != null && duplicateResults.getMp3().keySet().size() > 0) {
                return duplicateResults.getMp3();
            }
        } else if (path.endsWith(".aac")) {

            if (duplicateResults.getAac() != null && duplicateResults.getAac().keySet().size() > 0) {
                return duplicateResults.getAac();
            }
        } else if (path.endsWith(".amr")) {

            if (duplicateResults.getAmr() != null && duplicateResults.getAmr().keySet().size() > 0) {
                return duplicateResults.getAmr();
            }
        } else if (path.endsWith(".m4a")) {

            if (duplicateResults.getM4a() != null && duplicateResults.getM4a().keySet().size() > 0) {
                return duplicateResults.getM4a();
            }
        } else if (path.endsWith(".ogg")) {

            if (duplicateResults.getOgg() != null && duplicateResults.getOgg().keySet().size() > 0) {
                return duplicateResults.getOgg();
            }
        } else if (path.endsWith(".wav")) {

            if (duplicateResults.getWav() != null && duplicateResults.getWav().keySet().size() > 0) {
                return duplicateResults.getWav();
            }
        } else if (path.endsWith(".flac")) {

            if (duplicateResults.getFlac() != null && duplicateResults.getFlac().keySet().size() > 0) {
                return duplicateResults.getFlac();
            }
        } else if (path.endsWith(".3gp")) {

            if (duplicateResults.get_3gp() != null && duplicateResults.get_3gp().keySet().size() > 0) {
                return duplicateResults.get_3gp();
            }
        } else if (path.endsWith(".mp4")) {

            if (duplicateResults.getMp4() != null && duplicateResults.getMp4().keySet().size() > 0) {
                return duplicateResults.getMp4();
            }
        } else if (path.endsWith(".mkv")) {

            if (duplicateResults.getMkv() != null && duplicateResults.getMkv().keySet().size() > 0) {
                return duplicateResults.getMkv();
            }
        } else if (path.endsWith(".webm")) {

            if (duplicateResults.getWebm() != null && duplicateResults.getWebm().keySet().size() > 0) {
                return duplicateResults.getWebm();
            }
        } else if (path.endsWith(".jpg")) {

            if (duplicateResults.getJpg() != null && duplicateResults.getJpg().keySet().size() > 0) {
                return duplicateResults.getJpg();
            }
        } else if (path.endsWith(".jpeg")) {

            if (duplicateResults.getJpeg() != null && duplicateResults.getJpeg().keySet().size() > 0) {
                return duplicateResults.getJpeg();
            }
        } else if (path.endsWith(".png")) {

            if (duplicateResults.getPng() != null && duplicateResults.getPng().keySet().size() > 0) {
                return duplicateResults.getPng();
            }
        } else if (path.endsWith(".bmp")) {

            if (duplicateResults.getBmp() != null && duplicateResults.getBmp().keySet().size() > 0) {
                return duplicateResults.getBmp();
            }
        } else if (path.endsWith(".gif")) {

            if (duplicateResults.getGif() != null && duplicateResults.getGif().keySet().size() > 0) {
                return duplicateResults.getGif();
            }
        } else if (path.endsWith(".doc")) {

            if (duplicateResults.getDoc() != null && duplicateResults.getDoc().keySet().size() > 0) {
                return duplicateResults.getDoc();
            }
        } else if (path.endsWith(".docx")) {

            if (duplicateResults.getDocx() != null && duplicateResults.getDocx().keySet().size() > 0) {
                return duplicateResults.getDocx();
            }
        } else if (path.endsWith(".html")) {

            if (duplicateResults.getHtml() != null && duplicateResults.getHtml().keySet().size() > 0) {
                return duplicateResults.getHtml();
            }
        } else if (path.endsWith(".pdf")) {

            if (duplicateResults.getPdf() != null && duplicateResults.getPdf().keySet().size() > 0) {
                return duplicateResults.getPdf();
            }
        } else if (path.endsWith(".txt")) {

            if (duplicateResults.getTxt() != null && duplicateResults.getTxt().keySet().size() > 0) {
                return duplicateResults.getTxt();
            }
        } else if (path.endsWith(".xml")) {

            if (duplicateResults.getXml() != null && duplicateResults.getXml().keySet().size() > 0) {
                return duplicateResults.getXml();
            }
        } else if (path.endsWith(".xlsx")) {

            if (duplicateResults.getXlsx() != null && duplicateResults.getXlsx().keySet().size() > 0) {
                return duplicateResults.getXlsx();
            }
        } else if (path.endsWith(".js")) {

            if (duplicateResults.getJs() != null && duplicateResults.getJs().keySet().size() > 0) {
                return duplicateResults.getJs();
            }
        } else if (path.endsWith(".css")) {

            if (duplicateResults.getCss() != null && duplicateResults.getCss().keySet().size() > 0) {
                return duplicateResults.getCss();
            }
        } else if (path.endsWith(".dat")) {

            if (duplicateResults.getDat() != null && duplicateResults.getDat().keySet().size() > 0) {
                return duplicateResults.getDat();
            }
        } else if (path.endsWith(".cache")) {

            if (duplicateResults.getCache() != null && duplicateResults.getCache().keySet().size() > 0) {
                return duplicateResults.getCache();
            }
        } else if (path.endsWith(".nomedia")) {

            if (duplicateResults.getNomedia() != null && duplicateResults.getNomedia().keySet().size() > 0) {
                return duplicateResults.getNomedia();
            }
        } else if (path.endsWith(".emptyshow")) {
            if (duplicateResults.getEmptyshow() != null && duplicateResults.getEmptyshow().keySet().size() > 0) {
                return duplicateResults.getEmptyshow();
            }
        }

        return null;
    }

    /**
     * Flattens a size-keyed map into one list: an Integer group number followed by one Duplicate
     * per file. Example: {100: [a, b], 200: [c, d, e]} becomes [1, a, b, 2, c, d, e]. Group order
     * follows HashMap iteration, not file size.
     */
    private ArrayList<Object> mapHashMapToList(HashMap<Long, ArrayList<File>> map) {
        ArrayList<Object> listToReturn = new ArrayList<>();

        if (map != null && map.size() > 0) {
            ArrayList<Long> keys = new ArrayList<>(map.keySet());
            int groupNo = 1;
            for (long key :
                    keys) {
                // Null or empty lists, such as ones emptied by the delete task, are skipped
                // without taking a group number; a group left with a single file is still listed.
                ArrayList<File> files = map.get(key);

                if (files != null && files.size() > 0) {
                    listToReturn.add(groupNo);

                    for (int i = 0; i < files.size(); i++) {
                        Duplicate duplicateFile = new Duplicate();
                        duplicateFile.setFile(files.get(i));

                        // Only the first file of each group is explicitly unchecked; the others
                        // keep Duplicate's initial checked state.
                        if (i == 0) {
                            duplicateFile.setChecked(false);
                        }

                        listToReturn.add(duplicateFile);
                    }
                    groupNo++;
                }
            }
        }
        return listToReturn;
    }

    /**
     * Required by ViewPager.OnPageChangeListener; only onPageSelected does any work.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    /**
     * Maps the selected page to a background drawable and a status-bar colour resource. Page 0
     * keeps the apk colour with doc_pager, and every page from 4 up uses apk_pager with the apk
     * colour.
     */
    @Override
    public void onPageSelected(int position) {
        Drawable drawable =null;
        int color =R.color.colorStatusBarApk;
        switch (position) {
            case 0:
                drawable=ContextCompat.getDrawable(DuplicateResultsActivity.this,R.drawable.doc_pager);

                break;
            case 1:
                drawable=ContextCompat.getDrawable(DuplicateResultsActivity.this,R.drawable.audio_pager);
                color =R.color.colorStatusBarAudios;
                break;
            case 2:
                drawable=ContextCompat.getDrawable(DuplicateResultsActivity.this,R.drawable.video_pager);
                color =R.color.colorStatusBarVideos;
                break;
            case 3:
                color =R.color.colorStatusBarImages;
                drawable=ContextCompat.getDrawable(DuplicateResultsActivity.this,R.drawable.images_pager);
                break;
            default:
                drawable=ContextCompat.getDrawable(DuplicateResultsActivity.this,R.drawable.apk_pager);
                break;
        }
        background.setImageDrawable(drawable);
        setStatusBarColor(color);

    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it itself; below Lollipop it
     * does nothing.
     */
    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(DuplicateResultsActivity.this,color));
        }
    }
}
