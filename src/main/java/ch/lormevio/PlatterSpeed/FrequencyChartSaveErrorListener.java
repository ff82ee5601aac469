package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Closes the error dialog shown when a file could not be saved. 
 * Does nothing on the callback.
 * @see ch.lormevio.PlatterSpeed.FrequencyChartSaveListener
 */
class FrequencyChartSaveErrorListener implements DialogInterface.OnClickListener {

    /**
     * Kept for the owner's use; onClick never reads it.
     */
    final FrequencyChartSaveListener parent;

    /**
     * Constructor
     * @param parent The parent object.
     */
    FrequencyChartSaveErrorListener(FrequencyChartSaveListener parent) {

        // Closing the error dialog changes nothing.
        this.parent = parent;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * The error dialog was closed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Nothing to do here
    }

}
