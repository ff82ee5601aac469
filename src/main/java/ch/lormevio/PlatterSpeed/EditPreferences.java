package ch.lormevio.PlatterSpeed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import net.robotmedia.billing.BillingController;

/**
 *
 * Activity to handle the edit preferences dialog
 *
 */
public class EditPreferences extends SherlockPreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private net.robotmedia.billing.helper.b billingHelper; // billing helper class
    /**
     * Set from the intent extra in onCreate and raised by checkPurchases; nothing in this class
     * lowers it back to false.
     */
    private boolean boughtDin45507 = false; // does the user bough the DIN 45507 option?

    // start restoring transactions unless the billing helper
    //  indicates that this is not needed
    private void restoreTransactions () {
        if (!billingHelper.b()) {
            BillingController.c(this);
            Toast.makeText(this, R.string.toast_restoring_transactions, Toast.LENGTH_LONG).show();   
        }
    }

    // check purchases the user has already bought
    private void checkPurchases() {

        List<net.robotmedia.billing.a.c> transactions;
        transactions = BillingController.b(this);

        // Any transaction for "din_45507" in the purchased state sets the flag. The id is matched
        // case-insensitively, and the flag is only ever raised here.
        for (net.robotmedia.billing.a.c t : transactions) {
          if (t.f == net.robotmedia.billing.a.d.PURCHASED) {
            if (t.e.equalsIgnoreCase("din_45507")) boughtDin45507 = true;
          }
        }
    }
  
    // update preference items dependent on others
    private void updateDependentPreferences() {

        CheckBoxPreference cb, cbi, cbw;
        SharedPreferences p;

        cb = (CheckBoxPreference)getPreferenceManager().findPreference("UseDin45507");
        cbi = (CheckBoxPreference)getPreferenceManager().findPreference("UseNotchForIec386");
        cbw = (CheckBoxPreference)getPreferenceManager().findPreference("ShowWeightedGraphIec386");
        // Returns early when the DIN 45507 or notch checkbox is missing from the preference
        // screen.
        if ((cb == null) || (cbi == null)) return;

        p = PreferenceManager.getDefaultSharedPreferences(this);

        // The stored value is read rather than the checkbox, so both dependents follow whatever
        // UseDin45507 currently holds in the shared preferences.
        cbi.setEnabled(p.getBoolean("UseDin45507", false));
        cbw.setEnabled(p.getBoolean("UseDin45507", false));
        
    }
  
    // start the in-app purchase procedure
    protected void purchaseDin45507() {

        // This item id must match the one checkPurchases looks for, or a completed purchase is
        // never recognised.
        BillingController.a(EditPreferences.this, "din_45507", true);
  
    }  

    // the purchase state of an item has changed
    public void handlePurchaseState(String itemId, net.robotmedia.billing.a.d purchaseState){
        
        // refresh list of purchased items
        Log.i("EditPreferences", "onPurchaseStateChanged() itemId: " + itemId);
        // The flag is recomputed before the checkbox is touched, so a purchase that just completed
        // is seen here.
        checkPurchases();

        // if the DIN 45507 option has been added, enable this option in the GUI
        if (boughtDin45507) {
            CheckBoxPreference cb = (CheckBoxPreference)getPreferenceManager().findPreference("UseDin45507");
            if (cb != null) cb.setChecked(true);
        }

        // update dependent preferences
        updateDependentPreferences();
    
    }
    
    /**
     * Unknown item states leave the purchase flag and the preferences unchanged.
     */
    public void onItemStateUnknown(String itemId, net.robotmedia.billing.i status){}
    
    // callback for check if in-app billing is supported on this device
    public void onBillingSupportChecked(boolean supported) {

        // was billing support not detected?
        if (!supported) {
            // show an error message
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.info_billing_not_supported_title))
                    .setMessage(getString(R.string.info_billing_not_supported))
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setNeutralButton(getString(R.string.dlg_button_close), null)
                .show();
        } else {
            restoreTransactions();
        }
        
    }

    // called on activity creation
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The preference screen must be loaded before any findPreference call below, or those
        // lookups return null.
        addPreferencesFromResource(R.xml.prefs);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra can only pre-set the flag; checkPurchases below can still raise it but
            // never clears it.
            if (extras.containsKey("BoughtDIN45507")) this.boughtDin45507 = extras.getBoolean("BoughtDIN45507");
        }

        billingHelper = new EditPreferencesBillingHelper(this, EditPreferences.this);

        PreferenceManager.getDefaultSharedPreferences(this)
          .registerOnSharedPreferenceChangeListener(this);

        findPreference("UseDin45507").setOnPreferenceClickListener(this);
  
        BillingController.a(billingHelper);
        BillingController.a(EditPreferences.this);
        checkPurchases();

        updateDependentPreferences();

        // When the option is not owned, a checked UseDin45507 left in storage is cleared each time
        // the screen opens.
        if (!this.boughtDin45507) {
            CheckBoxPreference cb = (CheckBoxPreference)getPreferenceManager().findPreference("UseDin45507");
            if (cb != null) cb.setChecked(false);
        }

    }

    // called if the options (ActionBar) menu should be created
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean res;
        ActionBar bar;
        
        res = super.onCreateOptionsMenu(menu);
        bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        return res;
    }

    @Override
    public void onDestroy() {
      
        BillingController.b(billingHelper);
        super.onDestroy();

    }

    // called if an item in the options (ActionBar) menu has been selected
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

        // False hands unhandled items back to the framework.
        return processed;
    }

    // one of the preferences has been changed
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    // one of the preferences has been clicked
    @Override
    public boolean onPreferenceClick(Preference preference) {

        SharedPreferences p;
        p = preference.getSharedPreferences();

        // The key is compared ignoring case.
        if (preference.getKey().compareToIgnoreCase("UseDin45507") == 0) {
            // A checkbox has already toggled and stored its new value when this listener runs, so
            // true means the user just ticked it.
            if (p.getBoolean(preference.getKey(), false)) {
            
                CheckBoxPreference cb = (CheckBoxPreference)getPreferenceManager().findPreference("UseDin45507");

                if ((cb != null) && !boughtDin45507) {
                    // ask whether user wants to buy DIN 45507 function
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.ask_purchase_title))
                            .setMessage(getString(R.string.ask_purchase_din45507))
                            .setPositiveButton(getString(R.string.ask_purchase_button_yes),
                                    new EditPreferencesPositiveListener(this))
                            .setNegativeButton(getString(R.string.ask_purchase_button_no),
                                    new EditPreferencesDismissListener(this))
                        .show();

                    // The box is unticked at once. A successful purchase ticks it again through
                    // handlePurchaseState.
                    cb.setChecked(false);

                }

            }

            updateDependentPreferences();
        }

        return false;

    }
}
