package ch.lormevio.PlatterSpeed;

import android.view.View;

/**
 * Listens to a long tap on a view of the SpeedFragment and 
 * toggles the gyroscope.
 * @see ch.lormevio.PlatterSpeed.SpeedFragment
 */
class SpeedFragmentLongClickListener implements View.OnLongClickListener {

    /**
     * The fragment whose gyroscope is toggled.
     */
    final SpeedFragment fragment;

    /**
     * Constructor
     * @param fragment The parent object that is to be updated on a tap.
     */
    SpeedFragmentLongClickListener(SpeedFragment fragment) {

        // Stores the fragment that decides whether the long tap was handled.
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.view.View$OnLongClickListener#onLongClick(android.view.View)
     */
    /**
     * Handles a long tap on the view. Toggles the gyroscope.
     */
    @Override
    public boolean onLongClick(View view) {

        // The fragment's return value tells Android whether the long tap was consumed.
        return fragment.toggleGyroscope();
    }

}
