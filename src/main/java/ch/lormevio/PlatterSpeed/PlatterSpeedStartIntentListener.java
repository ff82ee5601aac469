/*
 * Dialog button listener that, on click, asks the PlatterSpeed activity to start the Intent
 * supplied at construction.
 */
package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;
import android.content.Intent;

class PlatterSpeedStartIntentListener implements DialogInterface.OnClickListener {
    final PlatterSpeed speedActivity;
    private final Intent intent;

    PlatterSpeedStartIntentListener(PlatterSpeed speedActivity, Intent intent) {
        this.speedActivity = speedActivity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        speedActivity.startActivity(intent);
    }
}
