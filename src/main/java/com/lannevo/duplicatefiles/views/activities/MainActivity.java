/*
 * Runs the start screen and the scan behind it. onCreate wires the toolbar and a pager of fixed
 * pages, and opens the tutorial on the first run only. collectRequiredData walks storage on a
 * worker thread, sorts files into one list per extension name, and hands the lists to the
 * dashboard on the UI thread. getDuplicates then waits for that thread, groups one name's files by
 * length, and hashes each shared length with SHA-256. Pages call back through the two listener
 * interfaces to move the pager and to show or hide the toolbar.
 */
package com.lannevo.duplicatefiles.views.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.helpers.AppConstants;
import com.lannevo.duplicatefiles.helpers.LogHelper;
import com.lannevo.duplicatefiles.listeners.CollectRequiredDataListener;
import com.lannevo.duplicatefiles.listeners.PageChangeListener;
import com.lannevo.duplicatefiles.views.adapters.FixedViewPagerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: a toolbar over the dashboard and scanning pages. It collects the files of the
 * device's storage and finds the duplicates among them for the scanning page.
 */
public class MainActivity extends AppCompatActivity implements PageChangeListener, CollectRequiredDataListener {
    private final String TAG = MainActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextView toolbarText;
    private ViewPager viewPager;
    private FixedViewPagerAdapter adapter;
    private ArrayList<Integer> selectedItems;
    /**
     * The thread that collects the files; null until the storage permission lets it start.
     */
    private volatile Thread collector;
    private HashMap<String, ArrayList<File>> requiredContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any page is built, so later readers of AppConstants.context find it filled.
        AppConstants.context = getApplicationContext();
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        toolbarText = findViewById(R.id.toolbarText);
        viewPager = findViewById(R.id.viewpager);
        // An empty title, not the activity's label: the scanning page reads it.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbarText.setText(R.string.app_name);
        adapter = new FixedViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!preferences.getBoolean("tutorialShown", false)) {
            // The flag is saved before the tutorial starts, so it shows only once even if the user
            // backs out of it at once.
            preferences.edit().putBoolean("tutorialShown", true).apply();
            startActivity(new Intent(this, TutorialActivity.class));
        }
    }

    @Override
    public void onPageChanged(int index, ArrayList<Integer> selectedItems) {
        // A null list keeps the previous selection, so a page can switch pages without changing
        // it.
        if (selectedItems != null) {
            this.selectedItems = selectedItems;
        }
        viewPager.setCurrentItem(index);
    }

    @Override
    public void hideToolbar(boolean hide) {
        if (hide) {
            toolbar.setVisibility(View.GONE);
        } else {
            // Showing the toolbar again also restores the app name and drops any navigation icon a
            // page set.
            toolbar.setVisibility(View.VISIBLE);
            toolbarText.setText(R.string.app_name);
            toolbar.setNavigationIcon(null);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public TextView getToolbarText() {
        return toolbarText;
    }

    @Override
    public ArrayList<Integer> getSelectedItems() {
        // Null until a page passes a list to onPageChanged.
        return selectedItems;
    }

    /**
     * The extension of each name that the scanning page asks getDuplicates for.
     */
    private HashMap<String, String> getExtensionsByName() {
        HashMap<String, String> extensions = new HashMap<>();
        // These three map a display name to a fixed extension. For the rest, the string's text is
        // both name and extension, so editing such a string changes which files match.
        extensions.put(getString(R.string.apk), "apk");
        extensions.put(getString(R.string.zip), "zip");
        extensions.put(getString(R.string.vcf), "vcf");
        int[] names = {R.string.mp3, R.string.aac, R.string.amr, R.string.m4a, R.string.ogg, R.string.wav,
                R.string.flac, R.string._3gp, R.string.mp4, R.string.mkv, R.string.webm, R.string.jpg,
                R.string.jpeg, R.string.png, R.string.bmp, R.string.gif, R.string.doc, R.string.docx,
                R.string.html, R.string.pdf, R.string.txt, R.string.xml, R.string.xlsx, R.string.js,
                R.string.css, R.string.dat, R.string.cache, R.string.nomedia, R.string.emptyshow};
        for (int name : names) {
            extensions.put(getString(name), getString(name));
        }
        return extensions;
    }

    /**
     * Walks the primary storage and the root of each further volume on a background thread, and
     * hands the files found, by name, to the dashboard.
     */
    @Override
    public void collectRequiredData() {
        final HashMap<String, String> extensions = getExtensionsByName();
        final ArrayList<File> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Volume paths are looked up on the worker thread, so this method returns before
                // any storage is touched.
                for (String volume : DuplicateResultsActivity.getExtSdCardPaths(MainActivity.this)) {
                    roots.add(new File(volume));
                }
                final HashMap<String, ArrayList<File>> content = new HashMap<>();
                // Every name gets an empty list first, so collectFiles can add without a null
                // check and names with no files still appear.
                for (String name : extensions.keySet()) {
                    content.put(name, new ArrayList<File>());
                }
                for (File root : roots) {
                    collectFiles(root, extensions, content);
                }
                // Written before the UI hand-off. getDuplicates reads it only after joining this
                // thread, which makes the write visible to it.
                requiredContent = content;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.getDashboardFragment().updateDashboardContent(content);
                    }
                });
            }
        });
        // Published before start, so a getDuplicates call made right after finds a thread to wait
        // on. A second call replaces it with a new scan.
        collector = thread;
        thread.start();
    }

    private void collectFiles(File folder, HashMap<String, String> extensions, HashMap<String, ArrayList<File>> content) {
        File[] files = folder.listFiles();
        // A folder that can't be listed is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recurses depth first, using one stack frame per folder level.
                collectFiles(file, extensions, content);
            } else {
                for (Map.Entry<String, String> extension : extensions.entrySet()) {
                    // endsWith is case-sensitive, so "A.PDF" is not listed under pdf. A name is
                    // added to every entry whose extension it ends with.
                    if (file.getName().endsWith("." + extension.getValue())) {
                        content.get(extension.getKey()).add(file);
                    }
                }
            }
        }
    }

    /**
     * Waits for the collection, then returns, keyed by length, the files of that name that have
     * another file of the same length with the same contents.
     */
    @Override
    public HashMap<Long, ArrayList<File>> getDuplicates(String name) {
        HashMap<Long, ArrayList<File>> duplicates = new HashMap<>();
        Thread thread = collector;
        // Null means collectRequiredData never ran, so there is nothing to compare.
        if (thread == null) {
            return duplicates;
        }
        try {
            // Blocks the calling thread until the whole walk has ended.
            thread.join();
        } catch (InterruptedException e) {
            // The scan was stopped.
            return duplicates;
        }
        HashMap<Long, ArrayList<File>> filesBySize = new HashMap<>();
        // name must be a key from getExtensionsByName; any other name gives null here and the loop
        // throws.
        for (File file : requiredContent.get(name)) {
            if (!filesBySize.containsKey(file.length())) {
                filesBySize.put(file.length(), new ArrayList<File>());
            }
            filesBySize.get(file.length()).add(file);
        }
        for (Map.Entry<Long, ArrayList<File>> sameSize : filesBySize.entrySet()) {
            // Only a length shared by two or more files can hold a copy, so single files are never
            // read.
            if (sameSize.getValue().size() < 2) {
                continue;
            }
            HashMap<String, ArrayList<File>> filesByContents = new HashMap<>();
            for (File file : sameSize.getValue()) {
                String digest = getDigest(file);
                // Unreadable files drop out here instead of failing the scan.
                if (digest != null) {
                    if (!filesByContents.containsKey(digest)) {
                        filesByContents.put(digest, new ArrayList<File>());
                    }
                    filesByContents.get(digest).add(file);
                }
            }
            // Copies of different contents but the same length share one list. Take 6-byte files
            // where a and b share one content, c and d another, and e stands alone: key 6 maps to
            // a, b, c and d in digest-map order, and e is left out.
            ArrayList<File> copies = new ArrayList<>();
            for (ArrayList<File> sameContents : filesByContents.values()) {
                if (sameContents.size() > 1) {
                    copies.addAll(sameContents);
                }
            }
            // Lengths with no shared digest are left out, so every key holds at least two
            // identical files.
            if (copies.size() > 0) {
                duplicates.put(sameSize.getKey(), copies);
            }
        }
        return duplicates;
    }

    /**
     * The SHA-256 of the file's contents, or null when it can't be read.
     */
    private String getDigest(File file) {
        try (InputStream input = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Reads in 8 KB chunks, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Signum 1 keeps the number positive. Leading zero digits are dropped, but
            // equal-length digests still give distinct strings, and these strings are only
            // compared with each other.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (IOException | NoSuchAlgorithmException e) {
            // Read or algorithm failures are logged, and the caller then skips the file.
            LogHelper.logE(TAG, "Failed to read " + file.getPath() + ": " + e.getLocalizedMessage());
            return null;
        }
    }
}
