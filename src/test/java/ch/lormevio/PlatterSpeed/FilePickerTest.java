/*
 * Robolectric tests of FilePicker over a temporary folder passed as an extra. The picker lists
 * only the .xml files, by name without extension, and renames and deletes through its context menu
 * and confirm dialogs. It returns the picked file's absolute path with RESULT_OK, and finishes at
 * once with RESULT_FIRST_USER when the folder holds nothing.
 */
package ch.lormevio.PlatterSpeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    /** Picks the context menu item for the list's row at the position, as a long press does. */
    private static void contextItem(FilePicker picker, int itemId, int position) {
        // Position and id are both the row; an overridden getMenuInfo returns them, so
        // onContextItemSelected sees what a long press on that row would report.
        ListView list = (ListView) picker.findViewById(R.id.filelist);
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list, position, position);
        RoboMenuItem item = new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
        picker.onContextItemSelected(item);
    }

    private static String name(FilePicker picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.filelist);
        // Reads the displayed name from the row view the adapter builds for that position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.TextViewFileName))
                .getText().toString();
    }

    private static void rename(FilePicker picker, int position, String newName) {
        // Opens the rename dialog, types the new name into its view, which is an EditText, and
        // presses OK.
        contextItem(picker, R.id.mnu_rename, position);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(newName);
        TestSupport.click(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void listsRenamesDeletesAndPicksMeasurements() throws IOException {
        File folder = Files.createTempDirectory("measurements").toFile();
        for (String name : new String[] { "a.xml", "b.xml", "notes.txt" }) {
            new File(folder, name).createNewFile();
        }
        Intent intent = new Intent().putExtra("ch.lormevio.FilePicker.folder", folder.getPath());
        FilePicker picker = Robolectric.buildActivity(FilePicker.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.filelist);
        assertEquals(2, list.getAdapter().getCount());
        // The listing order isn't assumed: a is whichever row shows "a", and 1 - a is the other.
        int a = name(picker, 0).equals("a") ? 0 : 1;

        // Renaming a to b collides with the existing b.xml, so an error shows and a.xml stays.
        rename(picker, a, "b");
        assertEquals(picker.getString(R.string.err_rename_msr_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(new File(folder, "a.xml").exists());

        // A free name renames the file on disk and updates the row in place.
        rename(picker, a, "c");
        assertEquals("c", name(picker, a));
        assertTrue(new File(folder, "c.xml").exists());
        assertFalse(new File(folder, "a.xml").exists());

        // Deleting the other row after confirming removes b.xml and leaves one row.
        contextItem(picker, R.id.mnu_delete, 1 - a);
        TestSupport.click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "b.xml").exists());
        assertEquals(1, list.getAdapter().getCount());

        // Tapping the remaining row returns it as the picker's result.
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(new File(folder, "c.xml").getAbsolutePath(),
                shadowOf(picker).getResultIntent().getStringExtra("ch.lormevio.FilePicker.resFilePath"));
    }

    @Test
    public void emptyFolderFinishesAtOnce() throws IOException {
        File folder = Files.createTempDirectory("empty").toFile();
        Intent intent = new Intent().putExtra("ch.lormevio.FilePicker.folder", folder.getPath());
        // Only create runs, since the picker is expected to finish inside onCreate; FrequencyChart
        // answers RESULT_FIRST_USER with its no-saved-charts message.
        FilePicker picker = Robolectric.buildActivity(FilePicker.class, intent).create().get();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }
}
