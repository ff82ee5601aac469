package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to a quit button pressed in a dialog.
 * @see android.content.DialogInterface.OnClickListener
 */
class PlatterSpeedQuitListener implements DialogInterface.OnClickListener {

    /**
     * The activity that is finished.
     */
    final PlatterSpeed speed;

    /**
     * Constructor
     * @param speed The PlatterSpeed instance to be finished.
     */
    PlatterSpeedQuitListener(PlatterSpeed speed) {

        this.speed = speed;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * Quit button pressed, close the application.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Closes the activity rather than just the dialog.
        speed.finish();
    }

}
