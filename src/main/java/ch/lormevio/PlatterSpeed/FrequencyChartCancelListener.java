/*
 * Dialog button listener with an empty click handler, so the button runs no action of its own.
 */
package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

class FrequencyChartCancelListener implements DialogInterface.OnClickListener {
    final FrequencyChart frequencyChart;

    FrequencyChartCancelListener(FrequencyChart frequencyChart) {
        this.frequencyChart = frequencyChart;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
