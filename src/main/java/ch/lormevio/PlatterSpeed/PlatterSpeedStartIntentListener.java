package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Launches the given intent from the activity when the button is chosen; the intent is fixed at
 * construction.
 */
class PlatterSpeedStartIntentListener implements DialogInterface.OnClickListener {
    final PlatterSpeed speedActivity;
    private final Intent intent;

    PlatterSpeedStartIntentListener(PlatterSpeed platterspeed, Intent intent1) {
        speedActivity = platterspeed;
        intent = intent1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        speedActivity.startActivity(intent);
    }
}
