/*
 * Shows the duplicate files of one category in a list, lets the user uncheck entries, and deletes
 * the checked ones once the user confirms. The hosting activity, as DuplicateResultsListener,
 * supplies the list and receives the files to delete. The adapter calls back through
 * ItemUncheckedListener so the count and size line is redrawn. When no tree URI is stored under
 * "sdCardUri" in default shared preferences and a second storage volume is present, the user must
 * first pick the SD card root in the document tree picker. Deletion then resumes from the picker
 * result.
 */
package com.lannevo.duplicatefiles.views.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.helpers.LogHelper;
import com.lannevo.duplicatefiles.listeners.DuplicateResultsListener;
import com.lannevo.duplicatefiles.listeners.ItemUncheckedListener;
import com.lannevo.duplicatefiles.models.Duplicate;
import com.lannevo.duplicatefiles.utils.Utility;
import com.lannevo.duplicatefiles.views.adapters.DuplicateItemAdapter;

import java.io.File;
import java.util.ArrayList;

/*
 * A Fragment that lists all duplicate files for a category
 */
public class DuplicateItemsFragment extends Fragment implements ItemUncheckedListener {

    /**
     * Category key read from the fragment arguments; it picks the colors and drawables below and
     * is passed back to the listener with the files to delete.
     */
    private String category;
    /**
     * List shown by the adapter; it may mix Duplicate entries with other objects, and only
     * Duplicate entries are counted, checked or removed.
     */
    private ArrayList<Object> duplicates;
    private Unbinder unbinder;
    private DuplicateResultsListener listener;
    private DuplicateItemAdapter adapter;
    private final String TAG = DuplicateItemsFragment.class.getSimpleName();
    private boolean nativeAdCalled = false;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.deleteNow)
    LinearLayout deleteNow;
    @BindView(R.id.native_ad_container)
    LinearLayout nativeAdContainer;
    @BindView(R.id.deleteNowLayout)
    LinearLayout deleteNowLayout;
    @BindView(R.id.deleteNowText)
    TextView deleteNowText;
    @BindView(R.id.fileCountAndSize)
    TextView fileCountAndSize;
    @BindView(R.id.noDuplicatesLayout)
    LinearLayout noDuplicatesLayout;
    @BindView(R.id.noDuplicates)
    TextView noDuplicates;
    /**
     * Assigned in onCreateView; the delete click and the picker result read and write the stored
     * SD card tree URI through it, so they must run after the view exists.
     */
    SharedPreferences sharedPreferences;

    private void showSdCardDialog() {
        // A ProgressDialog is used only as a plain dialog: the title feature is removed before
        // show, its content is replaced by the SD card layout afterwards, and only the OK button
        // closes it.
        final Dialog dialog = new ProgressDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(R.layout.sdcard_dialog);
        Button sd = dialog.findViewById(R.id.ok_sd);
        sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                // The dialog closes before the picker opens; deletion continues only in
                // onActivityResult, once a tree has been chosen.
                performFileSearch();
            }
        });
    }

    /**
     * Asks the user to pick a document tree; the result comes back in onActivityResult under
     * request code 100, which must match the check there.
     */
    public void performFileSearch() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Any other request code, or a cancelled picker, leaves preferences untouched and deletes
        // nothing.
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            boolean accepted = false;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (resultData != null) {
                Uri treeUri = resultData.getData();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getContext() != null) {
                    // The read and write grant is made persistent for whatever tree was chosen,
                    // before it is checked, so the grant survives restarts.
                    getContext().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // Accepted only for the root of a non-primary external storage volume; otherwise
                // the stored URI becomes an empty string, so the next delete asks again.
                if (checkIfSDCardRoot(treeUri)) {
                    accepted = true;
                    editor.putString("sdCardUri", treeUri.toString());
                    editor.putBoolean("storagePermission", true);
                } else {
                    accepted = false;
                    Toast.makeText(getActivity(), "Please Select Right SD Card.", Toast.LENGTH_SHORT).show();
                    editor.putBoolean("storagePermission", false);
                    editor.putString("sdCardUri", "");
                }
            } else {
                Toast.makeText(getActivity(), "Please Select Right SD Card.", Toast.LENGTH_SHORT).show();
                editor.putString("sdCardUri", "");
            }
            // Deletion continues only when the preferences were written and the pick was accepted.
            boolean commit = editor.commit();
            if (commit) {
                editor.apply();
                if (accepted) {
                    deleteSelectedDuplicateItems();
                }
            }
        }

    }

    /**
     * Example: a tree id of primary: passes the root test but counts as internal storage, so it
     * fails; an id with a folder after the colon fails the root test.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean checkIfSDCardRoot(Uri treeUri) {
        final boolean isExternal = isExternalStorageDocument(treeUri);
        final boolean isRootUri = isRootUri(treeUri);
        final boolean isSdCardRoot = !isInternalStorage(treeUri);
        return isExternal && isRootUri && isSdCardRoot;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static boolean isRootUri(Uri treeUri) {
        final String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        // A root tree id ends with the volume name and a colon, with no path after it.
        return documentId.endsWith(":");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isInternalStorage(Uri uri) {
        // Internal storage is recognised by the word primary inside the tree id of an external
        // storage provider URI.
        return isExternalStorageDocument(uri) && DocumentsContract.getTreeDocumentId(uri)
                .contains("primary");
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        // Authority of the platform's external storage documents provider.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * True only when getExternalFilesDirs reports at least two volumes and the first two are both
     * available; a null entry marks a volume that is not mounted. With no context it answers
     * false, and a delete then goes ahead without asking for the SD card.
     */
    public boolean SDCardCheck() {
        if (getContext() != null) {
            File[] storages = ContextCompat.getExternalFilesDirs(getContext(), null);
            return storages.length > 1 && storages[0] != null && storages[1] != null;
        } else {
            return false;
        }
    }

    /**
     * Save activity which implements the DuplicateResultsListener
     *
     * @param context Activity context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (DuplicateResultsListener) context;
        } catch (ClassCastException ce) {
            // If the cast fails, listener stays null: onActivityCreated shows no list and
            // deletions are reported to no one.
            LogHelper.logE(TAG, context.toString() + " must implement the DuplicateResultsListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_duplicate_items, container, false);
        // The preferences handle is only set here, so code that reads preferences depends on this
        // having run.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Makes the parent layout clickable so it consumes touches
        rootView.findViewById(R.id.parentLayout).setOnClickListener(null);
        // Binding must follow inflation and come before the RecyclerView is used, because the
        // bound fields are null until then.
        unbinder = ButterKnife.bind(this, rootView);
        // Assign the LayoutManager to the Recycler View
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return rootView;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without the category argument, or without a listener, nothing is shown and no adapter is
        // set.
        if (getArguments() != null && getArguments().containsKey(getString(R.string.category))) {

            // retreive the category info from Fragment arguments
            category = getArguments().getString(getString(R.string.category));
            if (listener != null) {
                // Get the list of duplicate files
                duplicates = listener.getDuplicateResults(category);

                // Check if duplicate list is empty or not
                if (duplicates.size() == 0) {
                    // An empty result shows the no-duplicates message in the category color and
                    // hides the delete bar; no adapter is created in that case.
                    noDuplicates.setTextColor(getColor());
                    noDuplicates.setVisibility(View.VISIBLE);
                    noDuplicatesLayout.setVisibility(View.VISIBLE);
                    deleteNowLayout.setVisibility(View.GONE);
                    if (duplicates != null && !nativeAdCalled) {
                        nativeAdCalled = true;
                    }
                    return;
                }
                // Initialize the adapter and assign it to the recycler View
                adapter = new DuplicateItemAdapter(getContext(), category, duplicates, this);
                // The adapter gets this fragment as its ItemUncheckedListener, which is how
                // unchecking an item refreshes the totals.
                recyclerView.setAdapter(adapter);
                // Retrieve the files count and its total size in bytes
                getFilesCountAndSize();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // After this the bound view fields are null, so count and color updates must not run once
        // the view is destroyed.
        super.onDestroyView();
        // clear the ButterKnife's member views
        unbinder.unbind();
    }

    @Override
    public void onItemUnchecked() {
        // Recomputes the totals from every checked flag rather than adjusting them by the one
        // changed item.
        getFilesCountAndSize();
    }

    @SuppressLint("WrongConstant")
    @OnClick(R.id.deleteNow)
    void onDeleteNowClicked() {
        // Also true for a list with no Duplicate entries, so the dialog never opens with nothing
        // to delete.
        if (isAllItemsUnChecked()) {
            Toast.makeText(getContext(), "Cannot delete, all items are unchecked", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View dialogLayout = inflater.inflate(R.layout.delete_dialog_layout, null);
        alertDialog.setView(dialogLayout);
        alertDialog.setCancelable(false);

        Button cancelButton = dialogLayout.findViewById(R.id.cancelButton);
        cancelButton.setTextColor(getColor());
        RelativeLayout headerDelete = dialogLayout.findViewById(R.id.header_delete);
        // The header drawable and both button colors follow the category; a null drawable leaves
        // the header without a background.
        headerDelete.setBackground(getDeleteDialogHeader(category));
        Button okButton = dialogLayout.findViewById(R.id.okButton);
        okButton.setTextColor(getColor());
        final AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An empty stored URI means no SD card tree has been granted. Without a second
                // volume the files are deleted at once; otherwise the user must pick the SD card
                // root first, and deletion continues from onActivityResult.
                if (sharedPreferences.getString("sdCardUri", "").equals("")) {
                    if (!SDCardCheck()) {
                        deleteSelectedDuplicateItems();
                    } else {
                        showSdCardDialog();
                    }
                } else {
                    deleteSelectedDuplicateItems();
                }
            }
        });


    }

    /**
     * Returns true for an empty list or for one holding no checked Duplicate.
     */
    private boolean isAllItemsUnChecked() {

        boolean allUnchecked = true;
        for (Object object : duplicates) {

            if (object instanceof Duplicate) {

                if (((Duplicate) object).isChecked()) {
                    allUnchecked = false;
                }
            }
        }
        return allUnchecked;
    }

    /**
     * Utility method that retrieves the files count and its total size in bytes
     */
    @SuppressLint("WrongConstant")
    public void getFilesCountAndSize() {

        // Also reached after deletions, so removing the last item switches the screen to the
        // no-duplicates state.
        if (duplicates.size() == 0) {
            noDuplicates.setTextColor(getColor());
            noDuplicates.setVisibility(View.VISIBLE);
            noDuplicatesLayout.setVisibility(View.VISIBLE);
            deleteNowLayout.setVisibility(View.GONE);


        } else {

            // initialize files count and total size in bytes from recycler view
            int count = 0;
            long size = 0;
            // iterate through the list of duplicate files in the recycler view
            for (Object object : duplicates) {
                // increment count & add file size in bytes if the file is selected by user
                if (object instanceof Duplicate) {
                    Duplicate currentDuplicate = (Duplicate) object;
                    // Files already gone from disk are skipped. Example: checked files of 1024 and
                    // 2048 bytes plus one unchecked file give count 2 and size 3072, and the text
                    // shows 2 files with the size from bytes2String.
                    if (currentDuplicate.isChecked() && currentDuplicate.getFile().exists()) {
                        count += 1;
                        size += currentDuplicate.getFile().length();
                    }
                }
            }
            // Update the text of TextView showing number of files and its total size to be deleted
            fileCountAndSize.setText("(" + count + " File(s), " + Utility.bytes2String(size) + " size)");
        }
        // Runs in both branches, so the delete bar is colored on first display as well as after
        // every update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setDeleteNowLayoutTextColor();
        } // set the text color of the "Delete Now" Layout

    }

    /**
     * Maps the category to its status bar color by comparing it with the string resources in
     * order. An unknown category gets the others color, and documents reuses the APK color. A
     * missing context, or any exception such as a null category, gives white.
     */
    private int getColor() {

        if (getContext() == null) {
            return Color.WHITE;
        }
        int color;
        try {
            if (category.equals(getString(R.string.apk))) {
                color = ContextCompat.getColor(getContext(), R.color.colorStatusBarApk);
            } else if (category.equals(getString(R.string.zip))) {
                color = ContextCompat.getColor(getContext(), R.color.colorStatusBarZip);
            } else if (category.equals(getString(R.string.vcf))) {
                color = ContextCompat.getColor(getContext(), R.color.colorStatusBarVcf);
            } else if (category.equals(getString(R.string.audios))) {
                color = ContextCompat.getColor(getContext(), R.color.colorStatusBarAudios);
            } else if (category.equals(getString(R.string.videos))) {
                color = ContextCompat.getColor(getContext(), R.color.colorStatusBarVideos);
            } else if (category.equals(getString(R.string.images))) {
                color = ContextCompat.getColor(getContext(), R.color.colorStatusBarImages);
            } else if (category.equals(getString(R.string.documents))) {
                color = ContextCompat.getColor(getContext(), R.color.colorStatusBarApk);
            } else {
                color = ContextCompat.getColor(getContext(), R.color.colorStatusBarOthers);
            }
        } catch (Exception e) {
            color = Color.WHITE;
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
        }

        return color;
    }
    /**
     * Chooses the delete dialog header for the given category in the same way, with some
     * categories sharing drawables; it returns null with no context or on any exception.
     */
    public Drawable getDeleteDialogHeader(String category) {

        if (getContext() == null) {
            return null;
        }
        Drawable drawable;
        try {
            if (category.equals(getString(R.string.apk))) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);
            } else if (category.equals(getString(R.string.zip))) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.zip_gradient);
            } else if (category.equals(getString(R.string.vcf))) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.vcf_background);
            } else if (category.equals(getString(R.string.audios))) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.audio_dialog_header_back);
            } else if (category.equals(getString(R.string.videos))) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.video_dialog_header_back);
            } else if (category.equals(getString(R.string.images))) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.image_dialog_header_back);
            } else if (category.equals(getString(R.string.documents))) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);
            } else {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.apk_gradient);
            }
        } catch (Exception e) {
            drawable = null;
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
        }

        return drawable;
    }
    /**
     * Delete bar background for the current category; for several categories a color resource is
     * loaded through getDrawable, which yields a plain color drawable. Null with no context or on
     * failure.
     */
    public Drawable getDeleteNowBackground() {

        if (getContext() == null) {
            return null;
        }
        Drawable drawable;
        try {
            if (category.equals(getString(R.string.apk))) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.apk_gradient);
            } else if (category.equals(getString(R.string.zip))) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.zip_gradient);
            } else if (category.equals(getString(R.string.vcf))) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.vcf_background);
            } else if (category.equals(getString(R.string.audios))) {
                drawable = ContextCompat.getDrawable(getContext(), R.color.audio_background);
            } else if (category.equals(getString(R.string.videos))) {
                drawable = ContextCompat.getDrawable(getContext(), R.color.video_background);
            } else if (category.equals(getString(R.string.images))) {
                drawable = ContextCompat.getDrawable(getContext(), R.color.image_background);
            } else if (category.equals(getString(R.string.documents))) {
                drawable = ContextCompat.getDrawable(getContext(), R.color.apk_gradient);
            } else {
                drawable = ContextCompat.getDrawable(getContext(), R.color.apk_gradient);
            }
        } catch (Exception e) {
            drawable = null;
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
        }

        return drawable;
    }
    /**
     * Text color for the delete bar. It returns a fully transparent color with no context or on
     * failure.
     */
    public int getDeleteNowTextColor() {

        if (getContext() == null) {
            return Color.TRANSPARENT;
        }
        int color;
        try {
            // APK, ZIP and VCF share one text color, and documents shares another with the
            // fallback case.
            if (category.equals(getString(R.string.apk))) {
                color = ContextCompat.getColor(getContext(), R.color.apk_gradient);
            } else if (category.equals(getString(R.string.zip))) {
                color = ContextCompat.getColor(getContext(), R.color.apk_gradient);
            } else if (category.equals(getString(R.string.vcf))) {
                color = ContextCompat.getColor(getContext(), R.color.apk_gradient);
            } else if (category.equals(getString(R.string.audios))) {
                color = ContextCompat.getColor(getContext(), R.color.audio_backgrounds);
            } else if (category.equals(getString(R.string.videos))) {
                color = ContextCompat.getColor(getContext(), R.color.video_backgrounds);
            } else if (category.equals(getString(R.string.images))) {
                color = ContextCompat.getColor(getContext(), R.color.image_backgrounds);
            } else if (category.equals(getString(R.string.documents))) {
                color = ContextCompat.getColor(getContext(), R.color.apk_gradients);
            } else {
                color = ContextCompat.getColor(getContext(), R.color.apk_gradients);
            }
        } catch (Exception e) {
            color = Color.TRANSPARENT;
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
        }

        return color;
    }

    /*
     * Utility method that set the text color for "Delete Now" Layout
     * Caution: setBackgroundDrawable has been replaced by setBackground method in API 16
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setDeleteNowLayoutTextColor() {

        // Background and text color are chosen from the same category, and both text views get the
        // same color, so the count line matches the button label.
        Drawable background = getDeleteNowBackground();
        int textColor = getDeleteNowTextColor();

        deleteNow.setBackground(background);
        deleteNowText.setTextColor(textColor);
        fileCountAndSize.setTextColor(textColor);
    }


    /**
     * Delete selected duplicate files
     */
    public void deleteSelectedDuplicateItems() {

        // Only checked files are collected; filesToRemove gets no entries here and reaches the
        // listener empty.
        ArrayList<File> deleteFilesList = new ArrayList<>();
        ArrayList<File> filesToRemove = new ArrayList<>();
        // Walking from the end keeps the not-yet-visited indices valid while removing. Example:
        // with checked items at indices 0 and 2 of three, index 2 is removed first, then index 0,
        // leaving the unchecked item.
        for (int index = duplicates.size() - 1; index >= 0; index--) {

            if (duplicates.get(index) instanceof Duplicate) {

                Duplicate currentDuplicate = (Duplicate) duplicates.get(index);
                if (currentDuplicate.isChecked()) {

                    try {
                        duplicates.remove(index);
                        deleteFilesList.add(currentDuplicate.getFile());
                    } catch (Exception e) {
                        LogHelper.logE(TAG, "deleteSelectedDuplicateItems --> failed to remove index " + index + " from duplicates list: " + e.getLocalizedMessage());
                    }
                }
            }
        }
        if (adapter != null) {
            // The adapter gets the shorter list before the totals are redrawn; with no adapter, as
            // when the list started empty, only the totals update.
            adapter.updateDataSet(duplicates);
        }
        getFilesCountAndSize();
        if (listener != null) {
            // The removed files are handed to the listener along with the category; what happens
            // to them on disk is decided there.
            listener.deleteDuplicateFile(category, deleteFilesList, filesToRemove);
        }
    }
}
