package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to a 'Yes' or 'Delete' button pressed in a dialog.
 * @see android.content.DialogInterface.OnClickListener
 */
class FilePickerPositiveListener implements DialogInterface.OnClickListener {

    /**
     * The picker whose selected entry is deleted.
     */
    final FilePicker picker;

    /**
     * Constructor
     * @param picker The FilePicker instance to be updated in the listener.
     */
    FilePickerPositiveListener(FilePicker picker) {

        // Stores the picker that performs the delete.
        this.picker = picker;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * Delete button pressed. Removes the selected measurement.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Deletes the entry at the picker's current selection, so the selection must already be
        // set.
        picker.deleteSelected();
    }

}
