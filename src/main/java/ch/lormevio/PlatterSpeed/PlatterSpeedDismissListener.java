package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to a buttons pressed in a dialog that does not 
 * require any action, let's just call it 'Dismiss'.
 * @see android.content.DialogInterface.OnClickListener
 */
class PlatterSpeedDismissListener implements DialogInterface.OnClickListener {

    /**
     * Kept for the owner's use; onClick never reads it.
     */
    final PlatterSpeed speed;

    /**
     * Constructor
     * @param speed The PlatterSpeed instance to be updated in the listener.
     */
    PlatterSpeedDismissListener(PlatterSpeed speed) {

        // Only stores the reference; no dialog state is touched here.
        this.speed = speed;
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
