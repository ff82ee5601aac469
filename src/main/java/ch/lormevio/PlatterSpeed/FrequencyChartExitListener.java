/*
 * Dialog button listener that calls finish() on the FrequencyChart it was given when the button is
 * clicked.
 */
package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

class FrequencyChartExitListener implements DialogInterface.OnClickListener {
    final FrequencyChart frequencyChart;

    FrequencyChartExitListener(FrequencyChart frequencyChart) {
        this.frequencyChart = frequencyChart;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        frequencyChart.finish();
    }
}
