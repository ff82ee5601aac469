package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to a confirmation button pressed in a dialog.
 * @see android.content.DialogInterface.OnClickListener
 */
class PlatterSpeedConfirmListener implements DialogInterface.OnClickListener {

    /**
     * The activity whose demo is started when the user confirms.
     */
    final PlatterSpeed speed;

    /**
     * Constructor
     * @param speed The PlatterSpeed instance to be updated in the listener.
     */
    PlatterSpeedConfirmListener(PlatterSpeed speed) {

        this.speed = speed;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * Confirmation button pressed, start the demo.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        // Confirming the dialog is the only trigger in this class that starts the demo.
        speed.startDemo();
    }
}
