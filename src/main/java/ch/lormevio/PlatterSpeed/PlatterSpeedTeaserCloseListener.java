package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to a close button pressed in a dialog box.
 * @see android.content.DialogInterface.OnClickListener
 */
class PlatterSpeedTeaserCloseListener implements DialogInterface.OnClickListener {

    /**
     * The activity whose fragment is unfrozen and whose chart is opened.
     */
    final PlatterSpeed speed;

    /**
     * Constructor
     * @param speed The PlatterSpeed instance to be updated in the listener.
     */
    PlatterSpeedTeaserCloseListener(PlatterSpeed speed) {

        // The activity is kept rather than its fragment, because speedFragment is read at click
        // time and may be null.
        this.speed = speed;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * Close button pressed, unfreeze the speed fragment and 
     * open the frequency chart.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The fragment is unfrozen only if it is present, but the chart opens in either case.
        if(speed.speedFragment != null) {

            // The same unfreeze as the startup listener; the chart then opens as well.
            speed.speedFragment.setFrozen(false);
        }
        // Runs even when speedFragment is null.
        speed.openFrequencyChart();
    }
}
