package ch.lormevio.PlatterSpeed;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * allows selecting a measurement (XML file) from local folder
 * 
 */
public class FilePicker extends SherlockFragmentActivity {

    private String folderPath; // path to folder having the measurements
    private String ignoreFileName; // do not show the file with this file name
    private TextView infoText; // info text at top of window showing the folder path
    ArrayList<Map<String, String>> measurements; // hash array of measurements having 'name', 'info' and 'path' elements
    /**
     * -1 means no selection. It is set from the context menu before rename or delete runs.
     */
    int selectedIndex = -1; // index of selected measurement
    ListView fileList; // list of files
    String extension; // extension of files to search for

    // request to delete selected item
    final boolean deleteSelected() {

        // delete the measurement file
        if ((selectedIndex >= 0) && (selectedIndex < measurements.size())) {

            File delFile;

            delFile = new File( measurements.get(selectedIndex).get("path") );
            // If the file cannot be deleted, the list keeps the entry and the caller gets false.
            if (!delFile.delete()) {

                new AlertDialog.Builder(this)
                    .setTitle(R.string.dlg_title_error)
                    .setMessage(getString(R.string.err_delete_msr_failed))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(getString(R.string.dlg_button_ok),
                        new FilePickerDismissListener(this))
                .show();

                return false;
            }

            // The entry is removed only after the file is gone, then the adapter is told to
            // redraw.
            measurements.remove(selectedIndex);
            ((FilePickerAdapter)fileList.getAdapter()).notifyDataSetChanged();

            return true;
        }

        return false;

    }

    // request to rename selected item
    private void renameSelected() {

        if ((selectedIndex >= 0) && (selectedIndex < measurements.size())) {

            EditText text = new EditText(this);
            text.setText(measurements.get(selectedIndex).get("name"));

            // ask for chart name
            new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dlg_chart_rename_title))
                .setView(text)
                .setPositiveButton(getString(R.string.dlg_button_ok),
                    new FileRenameListener(this, text, this))
                .setNeutralButton(getString(R.string.dlg_button_cancel), null)
            .show();
        }

    }

    // return a formatted string being the byte length
    public String formatFileSize(long bytes) {
        
        int i;
        String[] s = {"B", "KB", "MB", "GB", "TB"};
        String res;

        // Zero or negative sizes return "0" with no unit, since log10 is undefined at 0.
        if (bytes <= 0) return "0";
        
        // i is the power of 1024 below bytes. For 1536 bytes, log10(1536)/log10(1024) is about
        // 1.06, so i is 1 and the text is "1.5 KB". 1023 bytes gives i = 0 and "1,023 B".
        i = (int)(Math.log10(bytes) / Math.log10(1024));
        // The pattern gives at most one decimal and a grouping separator.
        res = (new DecimalFormat("#,##0.#")).format(bytes / Math.pow(1024, i));

        res = res + " " + s[i];
        return res;

    }

    // caller has selected an item
    public void returnSelected(int index) {

        Intent intent = new Intent();
        intent.putExtra("ch.lormevio.FilePicker.resFileName", measurements.get(index).get("name"));
        intent.putExtra("ch.lormevio.FilePicker.resFilePath", measurements.get(index).get("path"));
        // The result must be set before finish(), or the caller does not receive the name and
        // path.
        setResult(RESULT_OK, intent);

        finish();

    }

    // an item in the context menu has been selected
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // The adapter item id is taken as the index into measurements. Ids outside the list go to
        // the default handling below.
        selectedIndex = (int)(info.id);

        if ((selectedIndex < 0) || (selectedIndex >= measurements.size()))
            return super.onContextItemSelected(item);

        // handle the menu item accordingly
        switch (item.getItemId()) {
            case R.id.mnu_rename:

                renameSelected();
                    return true;

            case R.id.mnu_delete:
                // ask for deletion
                new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.ask_delete_measurement)
                        + "\n\n" + measurements.get(selectedIndex).get("name"))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(getString(R.string.dlg_button_yes),
                        new FilePickerPositiveListener(this))
                    .setNeutralButton(getString(R.string.dlg_button_no), null)
                .show();
                return true;

            default:
                return super.onContextItemSelected(item);

        }

    }

    // is called when initializing the file picker
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_picker);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
          if (extras.containsKey("ch.lormevio.FilePicker.folder")) {

            // Without this extra, the folder defaults to PlatterSpeed on external storage, and the
            // extension defaults to ".xml".
            this.folderPath = extras.getString("ch.lormevio.FilePicker.folder");

          } else {
            // set the folder explicitly
            folderPath = Environment.getExternalStorageDirectory() + "/PlatterSpeed";
          }
        } else {
            folderPath = Environment.getExternalStorageDirectory() + "/PlatterSpeed";
        }

        if (extras != null) {
          if (extras.containsKey("ch.lormevio.FilePicker.extension")) {

            this.extension = extras.getString("ch.lormevio.FilePicker.extension");

          } else {
            // set extension explicitly
            extension = ".xml";
          }
        } else {
            extension = ".xml";
        }

        if (extras != null) {
          if (extras.containsKey("ch.lormevio.FilePicker.ignore")) {

            this.ignoreFileName = extras.getString("ch.lormevio.FilePicker.ignore");

          }
        }

        // get reference to the handle of the info text
        infoText = (TextView)FilePicker.this.findViewById(R.id.infotext);
        if (infoText != null) {
          infoText.setText(this.folderPath);
        }

        // get the list of files
        File[] files = (new File(this.folderPath)).listFiles();
        // the folder may not exist
        if (files == null) files = new File[0];

        // build a list of items having name, info and path
        measurements = new ArrayList<Map<String, String>>();

        for (File f : files) {

            // The extension suffix is matched case-sensitively.
            if (f.getName().endsWith(extension) == false) continue;

            // get the file name without the extension
            String s = f.getName();
            // lastIndexOf strips only the trailing extension. For example, "a.xml.xml" is shown as
            // "a.xml".
            int i = s.lastIndexOf(extension);

            // the file name to ignore?
            if ((ignoreFileName != null) && (ignoreFileName.length() > 0)) {
                // The ignored name is compared against the full file name, including its
                // extension, and case matters.
                if (f.getName().equals(ignoreFileName)) continue;
            }

            // add information to the hash
            Map<String, String> item = new HashMap<String, String>();

            // add title and file info to the array
            SimpleDateFormat sdf = new SimpleDateFormat();
            if (i >= 0) s = s.substring(0, i);
            item.put("name", s);
            // SimpleDateFormat without a pattern uses the default locale's short date and time
            // style.
            item.put("info", formatFileSize(f.length()) + ", " + sdf.format(f.lastModified()));
            item.put("path", f.getAbsolutePath());

            measurements.add(item);
        }

        // folder is empty
        if (measurements.size() <= 0) {
            // RESULT_FIRST_USER tells the caller there were no measurements. finish() does not
            // return, so the rest of onCreate still runs on the empty list.
            setResult(RESULT_FIRST_USER);
            finish();
        }

        // set handler for procedure to call when item is clicked
        fileList = (ListView)findViewById(R.id.filelist);
        if (fileList != null) {

            fileList.setOnItemClickListener(new FilePickerItemClickListener(this));

            // create the adapter
            FilePickerAdapter adapter = new FilePickerAdapter(this, measurements);

            // set the adapter
            fileList.setAdapter(adapter);

            // register the context menu for the list
            registerForContextMenu(fileList);
        }

    }

    // handle building a custom context menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // Entries are added only for the file list; other views get just the default handling.
        if (v.getId() == R.id.filelist) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_context_file_picker, menu);
            menu.setHeaderTitle(R.string.filepicker_ctxt_menu_title);
        }

        super.onCreateContextMenu(menu, v, menuInfo);

    }

    // called for creating the options (ActionBar) menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean res;
        ActionBar bar;
        
        res = super.onCreateOptionsMenu(menu);
        bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        return res;
    }

    // if an item in the options (ActionBar) menu has been selected
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

        boolean processed = true;

        switch (item.getItemId()) {

            case android.R.id.home:
              // return to the main activity
              finish();
              break;

          default:
                processed = false;

        }

        return processed;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
