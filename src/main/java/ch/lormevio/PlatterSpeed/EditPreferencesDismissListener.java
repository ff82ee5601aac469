package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to a button pressed in a dialog that does not 
 * require any action, just closes the dialog.
 * @see android.content.DialogInterface.OnClickListener
 */
class EditPreferencesDismissListener implements DialogInterface.OnClickListener {

    /**
     * Kept for the owner's use; onClick never reads it.
     */
    final EditPreferences preferences;

    /**
     * Constructor
     * @param preferences The EditPreferences instance to be updated in the listener.
     */
    EditPreferencesDismissListener(EditPreferences preferences) {

        // The dialog closes by itself; no state changes.
        this.preferences = preferences;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * Dialog must be closed, no action to be taken.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
