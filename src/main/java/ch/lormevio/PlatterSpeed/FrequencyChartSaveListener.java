package ch.lormevio.PlatterSpeed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Saves the current measurement as XML file under the entered name.
 * @see ch.lormevio.PlatterSpeed.FrequencyChart
 */
class FrequencyChartSaveListener implements DialogInterface.OnClickListener {

    /**
     * The chart that performs the save and supplies the strings.
     */
    final FrequencyChart chart;
    /**
     * Holds the file name the user typed.
     */
    private final EditText nameInput;
    /**
     * Used for the toast and the error dialog.
     */
    private final Context context;

    /**
     * Constructor
     * @param chart The parent object that saves the chart.
     * @param text The edit box that allows to give a new name.
     * @param context The parent context where new dialog boxes can be created.
     */
    FrequencyChartSaveListener(FrequencyChart chart, EditText text, Context context) {

        // Stores the chart that performs the save.
        this.chart = chart;
        // Stores the edit box with the name.
        this.nameInput = text;
        // Stores the context for the toast and dialog.
        this.context = context;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * A file save is to be performed. If this fails, an error 
     * message is displayed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Not trimmed, so a name of only spaces is accepted.
        String name = nameInput.getText().toString();
        // An empty name closes the dialog without saving or showing a message.
        if(name.length()>0) {

            // The check is case-sensitive, so "a.XML" becomes "a.XML.xml".
            if(!name.endsWith(".xml")) {

                // Add the file format suffix if needed
                name = name + ".xml";
            }

            // Create the XML file and save chart data
            if(chart.save(name)) {

                // A long toast confirms that the save worked.
                Toast toast = Toast.makeText(
                        context,
                        R.string.toast_chart_save_succeeded, 
                        Toast.LENGTH_LONG);
                // Shows the confirmation; no dialog is needed on success.
                toast.show();
            }
            else {

                // Save has failed
                new AlertDialog.Builder(context)
                .setTitle(R.string.dlg_title_error)
                .setMessage(chart.getString(R.string.err_chart_save_failed))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(
                        chart.getString(R.string.dlg_button_ok), 
                        new FrequencyChartSaveErrorListener(this))
                        .show();
            }

        }
    }
}
