package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to a 'No' or 'Keep' button pressed in a dialog.
 * @see android.content.DialogInterface.OnClickListener
 */
class PlatterSpeedNegativeActionListener implements DialogInterface.OnClickListener {

    /**
     * The activity that holds the fragment and the confirm dialog.
     */
    final PlatterSpeed speed;

    /**
     * Constructor
     * @param speed The PlatterSpeed instance to be updated in the listener.
     */
    PlatterSpeedNegativeActionListener(PlatterSpeed speed) {

        this.speed = speed;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * Negative button pressed, stop the recording and 
     * forget the confirmation dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // speedFragment is not null-checked here, so it must exist while the dialog is shown.
        speed.speedFragment.stopRecording();
        // Both buttons clear the reference, so no answered dialog is kept.
        speed.confirmDialog = null;
    }

}
