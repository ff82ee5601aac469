package ch.lormevio.PlatterSpeed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;
import java.util.Map;

/**
 * Renames a measurement file if a new name was entered 
 * and the file does not exist yet.
 * @see ch.lormevio.PlatterSpeed.FilePicker
 */
class FileRenameListener implements DialogInterface.OnClickListener {

    /**
     * The picker whose list and selected entry are changed.
     */
    final FilePicker picker;
    /**
     * Holds the name the user typed, without the extension.
     */
    private final EditText nameInput;
    /**
     * Used to build the error dialog.
     */
    private final Context context;

    /**
     * Constructor.
     * @param picker The parent file picker activity that 
     * is to be updated.
     * @param text The edit box that contains the new file name.
     * @param context The context for the error dialog.
     */
    FileRenameListener(FilePicker picker, EditText text, Context context) {

        // Stores the picker whose selected entry is renamed.
        this.picker = picker;
        // Stores the edit box that holds the new name.
        this.nameInput = text;
        // Stores the context for the error dialog.
        this.context = context;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * The user has selected to rename the currently 
     * selected measurement file. Updates the list view 
     * with the new name.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Each entry is a map with the keys "name", "path" and "info".
        final Map<String, String> map = picker.measurements.get(picker.selectedIndex);
        // The displayed name, which is compared with the new one.
        final String old_name = map.get("name");
        // The new name is used as typed, with no trimming.
        final String new_name = nameInput.getText().toString();

        // Only rename if not empty and a new name was given
        if(new_name.length() > 0 && new_name.compareTo(old_name) != 0) {

            // The current file on disk.
            final File source = new File(map.get("path"));

            // Add the new name to the directory path of the measurement file
            final String abs_path = source.getAbsolutePath();
            // The rest of this method assumes "/" as the path separator, as on Android.
            final String directory = abs_path.substring(0, abs_path.lastIndexOf("/"));
            // The picker's extension is appended, so the user types only the base name.
            final File dest = new File(directory + "/" + new_name + picker.extension);

            // Rename only if the measurement does not exist, otherwise show an error message
            if(dest.exists() || !source.renameTo(dest)) {

                // Show an error message
                new AlertDialog.Builder(context)
                .setTitle(R.string.dlg_title_error)
                .setMessage(picker.getString(R.string.err_rename_msr_failed))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(
                        picker.getString(R.string.dlg_button_ok), 
                        new FileRenameErrorListener(this))
                        .show();
            }
            else {

                // Overwrite the old file name in the list view
                map.put("name", new_name);
                // Both name and path are updated, so later renames and deletes use the new file.
                map.put("path", dest.getAbsolutePath());
                ((FilePickerAdapter)picker.fileList.getAdapter()).notifyDataSetChanged();
            }
        }
    }

}
