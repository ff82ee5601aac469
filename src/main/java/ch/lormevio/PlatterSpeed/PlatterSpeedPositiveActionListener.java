package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to a 'Yes' or 'Delete' button pressed in a dialog.
 * @see android.content.DialogInterface.OnClickListener
 */
class PlatterSpeedPositiveActionListener implements DialogInterface.OnClickListener {

    /**
     * The activity that holds the fragment and the confirm dialog.
     */
    final PlatterSpeed speed;

    /**
     * Constructor
     * @param speed The PlatterSpeed instance to be updated in the listener.
     */
    PlatterSpeedPositiveActionListener(PlatterSpeed speed) {

        this.speed = speed;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * Positive button pressed, start the recording and 
     * forget the confirmation dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // speedFragment is not null-checked here, so it must exist while the dialog is shown.
        speed.speedFragment.startRecording();
        // Clearing the reference marks that no confirmation is pending any more.
        speed.confirmDialog = null;
    }

}
