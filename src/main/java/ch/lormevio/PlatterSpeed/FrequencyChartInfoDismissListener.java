package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

class FrequencyChartInfoDismissListener implements DialogInterface.OnClickListener {
    final FrequencyChart frequencyChart;

    /**
     * Dismissing does nothing beyond closing the dialog; the chart reference is unused.
     */
    FrequencyChartInfoDismissListener(FrequencyChart frequencychart) {
        frequencyChart = frequencychart;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
