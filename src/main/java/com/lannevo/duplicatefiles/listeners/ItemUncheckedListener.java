package com.lannevo.duplicatefiles.listeners;

/**
 * Told when the user checks or unchecks a duplicate file.
 */
public interface ItemUncheckedListener {
    void onItemUnchecked();
}
