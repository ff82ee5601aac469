package ch.lormevio.PlatterSpeed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Listens to a buttons pressed in the startup dialog.
 * @see android.content.DialogInterface.OnClickListener
 */
class PlatterSpeedStartupDismissListener implements DialogInterface.OnClickListener {

    /**
     * The activity that owns the preferences and the speed fragment.
     */
    final PlatterSpeed speed;

    /**
     * Constructor
     * @param speed The PlatterSpeed instance to be updated in the listener.
     */
    PlatterSpeedStartupDismissListener(PlatterSpeed speed) {

        this.speed = speed;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * OK button pressed, close dialog and unfreeze the speed fragment.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Do not show the startup dialog in future
        final SharedPreferences preferences = speed.getPreferences(Activity.MODE_PRIVATE);
        // The flag is written before the fragment is unfrozen, so the dialog is suppressed even if
        // the later step does nothing.
        final SharedPreferences.Editor editor = preferences.edit();
        // This key has to match the one read when deciding whether to show the startup dialog.
        editor.putBoolean("ShowStartupDialog1", false);
        // commit writes synchronously, so the flag is stored before the handler returns.
        editor.commit();

        // Skipped when there is no speed fragment.
        if(speed.speedFragment != null) {

            speed.speedFragment.setFrozen(false);
        }
    }
}
