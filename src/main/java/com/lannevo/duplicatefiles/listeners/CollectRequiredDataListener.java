package com.lannevo.duplicatefiles.listeners;

/**
 * Implemented by the start screen: collects the files of the device's storage.
 */
public interface CollectRequiredDataListener {
    void collectRequiredData();
}
