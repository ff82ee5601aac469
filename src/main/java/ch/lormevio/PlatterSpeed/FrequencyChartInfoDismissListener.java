/*
 * Dialog button listener with an empty click handler, so the button runs no action of its own.
 */
package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

class FrequencyChartInfoDismissListener implements DialogInterface.OnClickListener {
    final FrequencyChart frequencyChart;

    FrequencyChartInfoDismissListener(FrequencyChart frequencyChart) {
        this.frequencyChart = frequencyChart;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
