package ch.lormevio.PlatterSpeed;

import android.view.View;

/**
 * Exports the gyro data on a tap.
 * @see ch.lormevio.PlatterSpeed.SpeedFragment
 * @see ch.lormevio.PlatterSpeed.SpeedFragmentGyroExportClickListener
 */
class SpeedFragmentExportClickListener implements View.OnClickListener {

    /**
     * The fragment whose gyro data is exported.
     */
    final SpeedFragment fragment;

    /**
     * Constructor
     * @param fragment The parent object that is to be updated on a tap.
     */
    SpeedFragmentExportClickListener(SpeedFragment fragment) {

        // Unlike the gyro export listener, this one exports on every tap whatever the mode.
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.view.View$OnClickListener#onClick(android.view.View)
     */
    /**
     * Handles a tap on the view. Exports the gyro data.
     */
    @Override
    public void onClick(View view) {

        // Exports without checking gyroMode.
        fragment.exportGyroData();
    }

}
