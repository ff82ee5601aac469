package ch.lormevio.PlatterSpeed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Provides a list of measurement data files for a list view.
 * @see ch.lormevio.PlatterSpeed.FilePicker
 */
public class FilePickerAdapter extends BaseAdapter {
    /**
     * Entries are Map<String,String> objects with "name" and "info"; the list is shared, not
     * copied, so changes elsewhere show up here after notifyDataSetChanged.
     */
    private final List<Map<String, String>> items;
    /**
     * Taken once from the activity and reused for every row.
     */
    private LayoutInflater inflater;

    /**
     * Constructor
     * @param activity The activity providing the layout inflater.
     * @param items A list of key value pairs, containing the file name.
     */
    public FilePickerAdapter(Activity activity, List<Map<String, String>> items) {

        // The list is held by reference.
        this.items = items;
        // Cached so getView does not fetch it again for every row.
        inflater = activity.getLayoutInflater();
    }


    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    /**
     * Returns the number of files in the list.
     */
    @Override
    public int getCount() {

        // Follows the shared list, so removals there change the row count.
        return items.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    /**
     * Returns an item from the list as a map containing 
     * the file name as string value.
     */
    @Override
    public Object getItem(int index) { 

        // Returns the row's map as an Object; callers cast it.
        return items.get(index);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    /**
     * Required override, works like an array index 
     * for the adapter list.
     */
    @Override
    public long getItemId(int pos) {

        // The position doubles as the id, so ids are not stable across deletions.
        return pos;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    /**
     * Returns a view into the layout for the named saved 
     * measurement entry.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // Recycled rows are reused; only new rows are inflated.
        if (convertView == null) {

            // Inflate the row layout
            convertView = inflater.inflate(R.layout.file_picker_row, null);
        }

        // Both text views are updated on every call, so recycled rows never show stale text.
        TextView name = (TextView)convertView.findViewById(R.id.TextViewFileName);
        // The info line of the row.
        TextView info = (TextView)convertView.findViewById(R.id.TextViewFileInfo);

        // Sets the name and info text of the item
        name.setText(items.get(pos).get("name"));
        // A missing "info" key gives null, which shows an empty line.
        info.setText(items.get(pos).get("info"));
        // Returns the row, whether new or reused.
        return convertView;
    }

}
