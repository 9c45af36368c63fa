package com.lannevo.duplicatefiles.managers;

import com.lannevo.duplicatefiles.models.DuplicateResults;

/**
 * Holds the results of the last scan, which the scanning page hands to the results screen.
 */
public class DuplicateResultsManager {
    private static DuplicateResultsManager instance;
    private DuplicateResults duplicateResults;

    public static synchronized DuplicateResultsManager getInstance() {
        if (instance == null) {
            instance = new DuplicateResultsManager();
        }
        return instance;
    }

    public DuplicateResults getDuplicateResults() {
        return duplicateResults;
    }

    public void setDuplicateResults(DuplicateResults duplicateResults) {
        this.duplicateResults = duplicateResults;
    }
}
