package com.lannevo.duplicatefiles.listeners;

import java.io.File;
import java.util.ArrayList;

/**
 * Implemented by the results screen: hands each tab its list and deletes the files it selects.
 */
public interface DuplicateResultsListener {
    ArrayList<Object> getDuplicateResults(String category);

    void deleteDuplicateFile(String category, ArrayList<File> filesToDelete, ArrayList<File> filesToRemove);
}
