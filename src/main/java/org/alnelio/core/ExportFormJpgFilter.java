/*
 * Save-dialog filter that passes only file names ending in .jpg.
 */
package org.alnelio.core;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExportFormJpgFilter extends FileFilter {
    final ExportFormSaveAction owner;

    ExportFormJpgFilter(ExportFormSaveAction owner) {
        this.owner = owner;
    }

    public String getDescription() {
        return "JPEG Images (*.jpg)";
    }

    public boolean accept(File file) {
        // The name is lowercased first, so PHOTO.JPG matches.
        if (file.getName().toLowerCase().endsWith(".jpg"))
            return true;
        return false;
    }

}
