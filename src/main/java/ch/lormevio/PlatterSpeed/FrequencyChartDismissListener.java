package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to a button pressed in a dialog that does not 
 * require any action, let's just call it 'Dismiss'.
 * @see android.content.DialogInterface.OnClickListener
 */
class FrequencyChartDismissListener implements DialogInterface.OnClickListener {

    /**
     * Kept for the owner's use; onClick never reads it.
     */
    final FrequencyChart chart;

    /**
     * Constructor
     * @param chart The FrequencyChart instance to be updated in the listener.
     */
    FrequencyChartDismissListener(FrequencyChart chart) {

        // Closing the dialog needs no handling.
        this.chart = chart;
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
