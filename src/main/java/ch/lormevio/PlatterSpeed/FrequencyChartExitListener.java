package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

class FrequencyChartExitListener implements DialogInterface.OnClickListener {
    final FrequencyChart frequencyChart;

    /**
     * This listener's button is the one that closes the whole chart activity.
     */
    FrequencyChartExitListener(FrequencyChart frequencychart) {
        frequencyChart = frequencychart;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        frequencyChart.finish();
    }
}
