/*
 * Robolectric tests of the DIN 45507 option on the preferences screen: whether its dependent boxes
 * follow it, what happens when an unpaid user checks it, and whether a purchase record keeps it
 * checked. Each test sets the stored UseDin45507 preference and the BoughtDIN45507 extra before
 * the activity is built.
 */
package ch.lormevio.PlatterSpeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditPreferencesTest {

    /**
     * commit writes synchronously, so the preference is in place before setup runs onCreate.
     */
    private static EditPreferences open(boolean useDin45507, boolean bought) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("UseDin45507", useDin45507).commit();
        Intent intent = new Intent(context, EditPreferences.class).putExtra("BoughtDIN45507", bought);
        return Robolectric.buildActivity(EditPreferences.class, intent).setup().get();
    }

    private static CheckBoxPreference box(EditPreferences preferences, String key) {
        return (CheckBoxPreference) preferences.findPreference(key);
    }

    @Test
    public void dinOptionsAreEnabledOnlyWithUseDin45507() {
        EditPreferences preferences = open(true, true);
        assertTrue(box(preferences, "UseDin45507").isChecked());
        assertTrue(box(preferences, "UseNotchForIec386").isEnabled());
        assertTrue(box(preferences, "ShowWeightedGraphIec386").isEnabled());

        // performClick turns the checked box off, which must disable both dependent boxes.
        box(preferences, "UseDin45507").performClick(preferences.getPreferenceScreen());
        assertFalse(box(preferences, "UseNotchForIec386").isEnabled());
        assertFalse(box(preferences, "ShowWeightedGraphIec386").isEnabled());
    }

    @Test
    public void buyingIsAskedAndAnsweredUnpaid() {
        EditPreferences preferences = open(false, false);
        // Without a purchase, checking the box opens the buy question instead of checking it.
        box(preferences, "UseDin45507").performClick(preferences.getPreferenceScreen());
        assertEquals(preferences.getString(R.string.ask_purchase_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(box(preferences, "UseDin45507").isChecked());

        // Confirming the question leaves the option off, and the list returned by e.a is expected
        // to be empty.
        TestSupport.click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(box(preferences, "UseDin45507").isChecked());
        assertFalse(box(preferences, "UseNotchForIec386").isEnabled());
        assertTrue(net.robotmedia.billing.a.e.a(preferences).isEmpty());
    }

    @Test
    public void storedPurchaseKeepsTheOption() {
        // A record filled through c's fields: order id, product DIN_45507, state PURCHASED, time
        // 1000 and a payload; the test expects e.a to read back the payload and time as written.
        net.robotmedia.billing.a.c purchase = new net.robotmedia.billing.a.c();
        purchase.c = "order-1";
        purchase.e = "DIN_45507";
        purchase.f = net.robotmedia.billing.a.d.PURCHASED;
        purchase.g = 1000;
        purchase.a = "payload";
        net.robotmedia.billing.a.e.a(RuntimeEnvironment.getApplication(), purchase);
        net.robotmedia.billing.a.c stored = (net.robotmedia.billing.a.c)
                net.robotmedia.billing.a.e.a(RuntimeEnvironment.getApplication()).get(0);
        assertEquals("payload", stored.a);
        assertEquals(1000, stored.g);

        // BoughtDIN45507 is false here, so only the stored purchase can keep the option checked
        // and the notch box enabled.
        EditPreferences preferences = open(true, false);
        assertTrue(box(preferences, "UseDin45507").isChecked());
        assertTrue(box(preferences, "UseNotchForIec386").isEnabled());
    }
}
