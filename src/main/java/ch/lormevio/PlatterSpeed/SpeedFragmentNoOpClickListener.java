package ch.lormevio.PlatterSpeed;

import android.view.View;

/**
 * Consumes a tap on a view of the SpeedFragment without any action.
 * @see ch.lormevio.PlatterSpeed.SpeedFragment
 */
class SpeedFragmentNoOpClickListener implements View.OnClickListener {

    /**
     * Kept for the owner's use; onClick never reads it.
     */
    final SpeedFragment fragment;

    /**
     * Constructor
     * @param fragment The parent object.
     */
    SpeedFragmentNoOpClickListener(SpeedFragment fragment) {

        // Registering this listener makes a view take taps without reacting to them.
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.view.View$OnClickListener#onClick(android.view.View)
     */
    /**
     * Handles a tap on the view. No action.
     */
    @Override
    public void onClick(View view) {

    }

}
