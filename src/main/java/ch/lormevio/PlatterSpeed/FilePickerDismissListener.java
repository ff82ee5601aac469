package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to buttons pressed in a dialog that does not 
 * require any action, let's just call it 'Dismiss'.
 * @see android.content.DialogInterface.OnClickListener
 */
class FilePickerDismissListener implements DialogInterface.OnClickListener {

    /**
     * Kept for the owner's use; onClick never reads it.
     */
    final FilePicker picker;

    /**
     * Constructor
     * @param picker The FilePicker instance to be updated in the listener.
     */
    FilePickerDismissListener(FilePicker picker) {

        // Closing the dialog needs no handling.
        this.picker = picker;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * Dialog gets closed, no further action.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
