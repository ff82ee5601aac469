package ch.lormevio.PlatterSpeed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Listens to a buttons pressed in the DIN45507 introduction dialog.
 * @see android.content.DialogInterface.OnClickListener
 */
class PlatterSpeedTeaserDismissListener implements DialogInterface.OnClickListener {

    /**
     * The activity that owns the preferences, the fragment and the chart.
     */
    final PlatterSpeed speed;

    /**
     * Constructor
     * @param speed The PlatterSpeed instance to be updated in the listener.
     */
    PlatterSpeedTeaserDismissListener(PlatterSpeed speed) {

        this.speed = speed;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * OK button pressed, close dialog and disable the teaser.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Do not show this dialog in future
        final SharedPreferences preferences = speed.getPreferences(Activity.MODE_PRIVATE);
        // The preference is stored before the chart opens, so the teaser stays hidden on the next
        // visit.
        final SharedPreferences.Editor editor = preferences.edit();
        // This key has to match the one checked before the teaser is shown.
        editor.putBoolean("ShowDin45507Teaser", false);
        editor.commit();

        // A missing fragment skips the unfreeze only; the chart still opens.
        if(speed.speedFragment != null) {

            speed.speedFragment.setFrozen(false);
        }
        speed.openFrequencyChart();
    }
}
