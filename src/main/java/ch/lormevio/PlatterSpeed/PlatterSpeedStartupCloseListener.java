package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to a button pressed in a dialog that unfreezes the speed view.
 * @see android.content.DialogInterface.OnClickListener
 */
class PlatterSpeedStartupCloseListener implements DialogInterface.OnClickListener {

    /**
     * The activity whose speed fragment is unfrozen.
     */
    final PlatterSpeed speed;

    /**
     * Constructor
     * @param speed The PlatterSpeed instance to be updated in the listener.
     */
    PlatterSpeedStartupCloseListener(PlatterSpeed speed) {

        // The activity is kept rather than its fragment, because speedFragment is read at click
        // time.
        this.speed = speed;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * Button pressed, unfreeze the speed fragment if present.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The fragment may not exist yet or may already be gone, so the null check guards the
        // call.
        if(speed.speedFragment != null) {

            // Only unfreezing is done here; unlike the teaser listener, this one opens no chart.
            speed.speedFragment.setFrozen(false);
        }
    }
}
