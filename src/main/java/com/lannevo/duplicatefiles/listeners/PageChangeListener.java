package com.lannevo.duplicatefiles.listeners;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implemented by the start screen: moves its pager, owns the toolbar and finds the duplicates.
 */
public interface PageChangeListener {
    void onPageChanged(int index, ArrayList<Integer> selectedItems);

    void hideToolbar(boolean hide);

    Toolbar getToolbar();

    TextView getToolbarText();

    ArrayList<Integer> getSelectedItems();

    HashMap<Long, ArrayList<File>> getDuplicates(String name);
}
