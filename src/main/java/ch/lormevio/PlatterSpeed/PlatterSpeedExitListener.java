package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to an exit button pressed in a dialog.
 * @see android.content.DialogInterface.OnClickListener
 */
class PlatterSpeedExitListener implements DialogInterface.OnClickListener {

    /**
     * The activity that is closed when the button is pressed.
     */
    final PlatterSpeed speed;

    /**
     * Constructor
     * @param speed The PlatterSpeed instance to be updated in the listener.
     */
    PlatterSpeedExitListener(PlatterSpeed speed) {

        this.speed = speed;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * Exit button pressed, close the application.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Finishes the activity itself; the dialog has no part in closing the app.
        speed.finish();
    }
}
