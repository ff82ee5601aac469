package ch.lormevio.PlatterSpeed;

import android.view.View;

/**
 * Allows the gyro data to be exported by tapping when in gyro mode.
 * Has no action otherwise.
 * @see ch.lormevio.PlatterSpeed.SpeedFragment
 * @see ch.lormevio.PlatterSpeed.SpeedFragmentExportClickListener
 */
class SpeedFragmentGyroExportClickListener implements View.OnClickListener {

    /**
     * The fragment whose gyroMode is checked.
     */
    final SpeedFragment fragment;

    /**
     * Constructor
     * @param fragment The parent object that is to be updated on a tap.
     */
    SpeedFragmentGyroExportClickListener(SpeedFragment fragment) {

        // Stores the fragment whose mode decides whether a tap acts.
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.view.View$OnClickListener#onClick(android.view.View)
     */
    /**
     * Handles a tap on the view. Exports the gyro data 
     * when in gyro mode.
     */
    @Override
    public void onClick(View view) {

        // Export the current data only in gyro mode
        if(fragment.gyroMode) {

            // Reached only when gyroMode is true; other taps do nothing.
            fragment.exportGyroData();
        }
    }

}
