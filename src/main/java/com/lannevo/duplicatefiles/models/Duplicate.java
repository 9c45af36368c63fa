package com.lannevo.duplicatefiles.models;

import java.io.File;

/**
 * One duplicate file in a results list. It starts checked, that is selected for deletion.
 */
public class Duplicate {
    private File file;
    private boolean checked = true;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
