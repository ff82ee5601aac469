package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

class FrequencyChartCancelListener implements DialogInterface.OnClickListener {
    final FrequencyChart frequencyChart;

    /**
     * Held only for its constructor argument; choosing this button leaves the chart open.
     */
    FrequencyChartCancelListener(FrequencyChart frequencychart) {
        frequencyChart = frequencychart;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
