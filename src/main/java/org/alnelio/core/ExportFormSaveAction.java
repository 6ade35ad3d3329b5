/*
 * Save-button handler for ExportForm. It opens a save dialog in the form's directory, filtered to
 * .jpg, and puts the chosen absolute path into the form's text field.
 */
package org.alnelio.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

final class ExportFormSaveAction implements ActionListener {
    final ExportForm form;

    ExportFormSaveAction(ExportForm form) {
        this.form = form;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser(form.dir);
        FileFilter ff=new ExportFormJpgFilter(this);
        String fn;

        fc.setFileFilter(ff);
        if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            fn=fc.getSelectedFile().getAbsolutePath();
            // Appends the extension only if it is missing: "out.JPG" is kept as is, and "out"
            // becomes "out.jpg".
            if (!fn.toLowerCase().endsWith(".jpg"))fn=fn+".jpg";
            form.jTextField.setText(fn);
        }
    }
}
