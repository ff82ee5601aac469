/*
 * Dialog button listener with an empty click handler, so clicking the button triggers nothing of
 * its own.
 */
package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

class PlatterSpeedNoOpListener implements DialogInterface.OnClickListener {
    final PlatterSpeed speedActivity;

    PlatterSpeedNoOpListener(PlatterSpeed speedActivity) {
        this.speedActivity = speedActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
