package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

class FrequencyChartDismissListener2 implements DialogInterface.OnClickListener {
    final FrequencyChart frequencyChart;

    /**
     * Dismissing does nothing beyond closing the dialog; the chart reference is unused.
     */
    FrequencyChartDismissListener2(FrequencyChart frequencychart) {
        frequencyChart = frequencychart;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
