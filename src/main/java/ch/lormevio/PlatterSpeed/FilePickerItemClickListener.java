package ch.lormevio.PlatterSpeed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listens for a selection of saved measurement files. 
 * Passes the selected position to the parent activity.
 * @see ch.lormevio.PlatterSpeed.FilePicker
 */
class FilePickerItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The activity that receives the tapped position.
     */
    final FilePicker picker;
    /**
     * Constructor.
     * @param picker The parent file picker activity that 
     * is to be updated.
     */
    FilePickerItemClickListener(FilePicker picker) {

        // Stores the picker that receives the selection.
        this.picker = picker;
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView$OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    /**
     * The user has tapped the item in the list view. Returns 
     * the selected position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos,
            long id) {

        // Passes the adapter position, not id; the two are equal because getItemId returns the
        // position.
        picker.returnSelected(pos);
    }

}
