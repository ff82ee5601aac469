/*
 * Main activity that hosts the speed fragment, and the info fragment where the layout has one.
 * Through the SpeedChartListener callbacks it keeps the latest FreqChartData and opens
 * FrequencyChart with it, together with flags taken from the preferences. It also plays the demo
 * tone, and shows startup, teaser, demo and error dialogs whose one-time behaviour is kept in
 * fields and in private preferences. In onCreate it sets up billing, and checkDin45507Purchase
 * sets boughtDin45507, which onResume then requires for the DIN 45507 options. A screen wake lock
 * is held between onStart and onStop.
 */
package ch.lormevio.PlatterSpeed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import net.robotmedia.billing.BillingController;

public class PlatterSpeed extends SherlockFragmentActivity implements SpeedChartListener
{
  SpeedFragment speedFragment;
  private InfoFragment infoFragment;
  private PowerManager powerManager;
  private WakeLock wakeLock;
  private TextView copyrightView;
  private MediaPlayer player;
  private FreqChartData chartData;
  /**
   * Private preference keys; the values persist across app starts.
   */
  private final String prefKeyShowStartupDialog = "ShowStartupDialog1";
  private final String prefKeyDemoChartOnly = "DemoChartOnly";
  private final String prefKeyShowDin45507Teaser = "ShowDin45507Teaser";
  private boolean acquireWakeLockOnStart = true;
  private boolean demoChartOnly;
  private boolean freqChartAvailable = true;
  private boolean allowHistogram = false;
  
  /**
   * Kept so stopMeasurement can dismiss the new-measurement question if it is still open.
   */
  AlertDialog confirmDialog;
  
  private boolean useDin45507 = false;
  private boolean useNotchIec386 = false;
  private boolean showWeightedGraph = false;
  private boolean doWakeLock = false;
  private boolean isDebuggable;
  /**
   * Set only by checkDin45507Purchase and never reset to false; it gates the three DIN and IEC
   * flags in onResume.
   */
  private boolean boughtDin45507 = false;
  private net.robotmedia.billing.helper.b billingHelper;
  private boolean showStartupDialog = true;
  private boolean showDin45507Teaser = true;
  private boolean assertionDisabled = false;

  /**
   * A true value is always written, but false is written only when true is stored. Example: stored
   * false and value false means no commit. The field itself is updated in every case.
   */
  @SuppressLint("CommitPrefEdits")
  private void saveDemoChartOnly(boolean value)
  { demoChartOnly = value;
    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    boolean oldState = prefs.getBoolean(prefKeyDemoChartOnly, false);
    if (value || (!value && oldState))
    { SharedPreferences.Editor prefsEditor = prefs.edit();
      prefsEditor.putBoolean(prefKeyDemoChartOnly, value);
      prefsEditor.commit();
    }
  }

  /**
   * The speed fragment is frozen while the dialog is open. The dialog does not show at all once
   * the ShowStartupDialog1 preference is false.
   */
  private void showStartupDialog()
  { SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    boolean on = prefs.getBoolean(prefKeyShowStartupDialog, true);
    
    if (on)
    { if (speedFragment != null)
        speedFragment.setFrozen(true);
      
       AlertDialog.Builder alertBox = new AlertDialog.Builder(this)
        .setTitle(getString(R.string.info_startup_title))
         .setMessage(getString(R.string.info_startup_msg))
         .setIcon(android.R.drawable.ic_dialog_info)
         .setPositiveButton(getString(R.string.dlg_button_close), new PlatterSpeedStartupCloseListener(this))
         .setNegativeButton(getString(R.string.info_startup_neg_button), new PlatterSpeedStartupDismissListener(this));
       alertBox.show();
    }
  }

  /**
   * Returns true when the teaser dialog is shown, so the caller skips opening the chart. It shows
   * at most once per activity instance, and never after the purchase or once the
   * ShowDin45507Teaser preference is false.
   */
  private boolean showDin45507TeaserIfNeeded()
  { boolean result = false;
    
    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    boolean on = showDin45507Teaser && !boughtDin45507 && prefs.getBoolean(prefKeyShowDin45507Teaser, true);
    
    if (on)
    { showDin45507Teaser = false; // no more nagging
      
      if (speedFragment != null)
        speedFragment.setFrozen(true);

       AlertDialog.Builder alertBox = new AlertDialog.Builder(this)
        .setTitle(getString(R.string.info_startup_title))
         .setMessage(getString(R.string.info_din45507_teaser_msg))
         .setIcon(android.R.drawable.ic_dialog_info)
         .setPositiveButton(getString(R.string.dlg_button_ok), new PlatterSpeedTeaserCloseListener(this))
         .setNegativeButton(getString(R.string.info_startup_neg_button), new PlatterSpeedTeaserDismissListener(this));
       alertBox.show();
       
       result = true;
    }
    
    return result;
  }

  /**
   * Recording is stopped before launching, so the chart gets a finished data set. Empty chart data
   * is not attached at all.
   */
  final void openFrequencyChart()
  { if (!freqChartAvailable)
    { 
      new AlertDialog.Builder(this)
      .setTitle(getString(R.string.info_freqdetails_title))
      .setMessage(getString(R.string.info_freqdetails_msg))
      .setIcon(android.R.drawable.ic_dialog_info)
      .setNeutralButton(getString(R.string.info_freqdetails_button), new PlatterSpeedNoOpListener(this))
       .show();
    }
    else
    { 
      if (speedFragment != null)
        speedFragment.stopRecording();
      // The chart data is passed to the FrequencyChart Activity through the intent extras.
      Intent launchIntent = new Intent(this, FrequencyChart.class);
      // If there is no FreqChartData, we assume the FrequencyChart displays demo data...
      if ((chartData != null) && (chartData.size() > 0))
        launchIntent.putExtra("ch.lormevio.FreqChartData", chartData);
  
      // The extra keys must match those read by the launched activity; HistogramChart, for one,
      // reads the FreqChartData and DoWakeLock keys.
      launchIntent.putExtra("UseDin45507", useDin45507);
      launchIntent.putExtra("UseNotchOnIec386_2s", useNotchIec386);
      launchIntent.putExtra("ShowWeightedGraphIec386", showWeightedGraph);
      launchIntent.putExtra("DoWakeLock", doWakeLock);
      launchIntent.putExtra("AllowHistogram", allowHistogram);
      
      // The demo notice appears at most once per instance, and not after a measurement is recorded
      // or loaded; the launch is deferred to the dialog's button.
      if (demoChartOnly)
      { demoChartOnly = false; // no more nagging
        new AlertDialog.Builder(this)
          .setTitle(getString(R.string.info_demo_chart_title))
          .setMessage(getString(R.string.info_demo_chart_msg) )
          .setIcon(android.R.drawable.ic_dialog_info)
          .setNeutralButton(getString(R.string.info_freqdetails_button), new PlatterSpeedStartIntentListener(this, launchIntent))
          .show();
      }
      else
        startActivity(launchIntent);
    }
  }

  private boolean isDemoPlaying()
  { return player != null && player.isPlaying();
  }
   
  /**
   * stop() is called only while playing, and an IllegalStateException from it is ignored. The
   * player is always released and nulled, so isDemoPlaying turns false and startDemo can create a
   * new one.
   */
  final void stopDemo()
  {
    if (player != null)
    { if (player.isPlaying())
        try { player.stop(); } catch(IllegalStateException ise) {}
      player.release();
    }
    player = null;
  }

  /**
   * Does nothing while a player exists. MediaPlayer.create returns null when the resource cannot
   * be prepared; that case, or a failed start, shows an error dialog.
   */
  final void startDemo()
  { if (player == null)
    { boolean success = true;

      player = MediaPlayer.create(this, R.raw.demo3150hz);
      if (player != null)
      { player.setOnCompletionListener(new SoundCompletionListener(this));
        try { player.start(); } catch(IllegalStateException ise) { success = false; }
      }
      else
        success = false;
      
      if (!success)
      { new AlertDialog.Builder(this)
        .setTitle(R.string.dlg_title_error)
        .setMessage(getString(R.string.err_start_demo_failed))
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setPositiveButton(getString(R.string.dlg_button_ok), new PlatterSpeedDismissListener(this))
        .show();
      }
    }
  }

  private void restoreTransactions()
  { // Only restore the transactions if this has not been done yet
    if (!billingHelper.b())
    { BillingController.c(this);
      Toast.makeText(this, R.string.toast_restoring_transactions, Toast.LENGTH_LONG).show();
    }
  }
  
  /**
   * Scans the list from BillingController.b for an entry whose f is PURCHASED and whose e equals
   * din_45507, ignoring case. A match sets the flag; an absence never clears it.
   */
  private void checkDin45507Purchase()
  { // Look through the stored transactions for a purchased DIN 45507 item
    for (net.robotmedia.billing.a.c purchase : (List<net.robotmedia.billing.a.c>) BillingController.b(this))
    { if ((purchase.f == net.robotmedia.billing.a.d.PURCHASED) && (purchase.e.equalsIgnoreCase("din_45507")))
      { boughtDin45507 = true;
      }
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  { super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onPause()
  { stopDemo();
    super.onPause();
  }

  /**
   * Pairs with the release in onStop, under the same flag.
   */
  @Override
  public void onStart()
  { if (acquireWakeLockOnStart)
      wakeLock.acquire();
    
    super.onStart();
    
  }
  
  /**
   * The demo tone is stopped here as well as in onPause.
   */
  @Override
  public void onStop()
  { stopDemo();
    
    if (acquireWakeLockOnStart)
      wakeLock.release();
 
    super.onStop();
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState)
  { super.onSaveInstanceState(savedInstanceState);
  }

  /**
   * The DIN 45507, notch and weighted-graph options need both the preference and the purchase. A
   * non-boolean value stored under one of these keys throws ClassCastException. All default
   * preferences are then wiped, and the fields keep their earlier values.
   */
  @Override
  public void onResume()
  { super.onResume();
  
    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    // Pay attention not to throw ClassCastException!
    // Corrupt preferences are cleared.
    try
    { useDin45507 = defaultPrefs.getBoolean("UseDin45507", false) && boughtDin45507;
      useNotchIec386 = defaultPrefs.getBoolean("UseNotchForIec386", false) && boughtDin45507;
      showWeightedGraph = defaultPrefs.getBoolean("ShowWeightedGraphIec386", false) && boughtDin45507;
      doWakeLock = defaultPrefs.getBoolean("DoFreqChartWakeLock", false);
    }
    catch(ClassCastException cce)
    { SharedPreferences.Editor defaultPrefsEditor = defaultPrefs.edit();
      defaultPrefsEditor.clear();
      defaultPrefsEditor.commit();
    }
  }

  public String getAppVersion()
  { String result = "";
    try
    {
      result = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      
    }
    return result;
  }

  /**
   * When the layout already shows the info fragment, the menu entry that opens the Info activity
   * would be redundant and is removed.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  { getSupportMenuInflater().inflate(R.menu.menu, menu);
    if (hasInfoFragment())
      menu.removeItem(R.id.mnu_info);
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public void onDestroy()
  { 
    // Hands billingHelper, which onCreate passed to BillingController.a, to BillingController.b
    // before teardown.
    BillingController.b(billingHelper);
    
    super.onDestroy();
  }

  /** Handle action bar actions */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  { boolean handleActionFlag = true;

    // Chart opens the teaser first if it is due, otherwise the chart itself. Demo asks before
    // starting, or stops a playing demo at once. Prefs passes the purchase state to
    // EditPreferences.
    switch (item.getItemId())
    { case R.id.mnu_chart:
      { if (!showDin45507TeaserIfNeeded())
          openFrequencyChart();
        break;
      }
      case R.id.mnu_info:
      { startActivity(new Intent(this, Info.class));
        break;
      }
      case R.id.mnu_demo:
      { if (!isDemoPlaying())
      	{ new AlertDialog.Builder(this)
          .setTitle(getString(R.string.info_demo_title))
          .setMessage(getString(R.string.info_demo_msg) )
          .setIcon(android.R.drawable.ic_dialog_info)
          .setPositiveButton(getString(R.string.dlg_button_start), new PlatterSpeedConfirmListener(this))
          .setNeutralButton(getString(R.string.dlg_button_cancel), null)
          .show();
        }
        else
          stopDemo();
        break;
      }
      case R.id.mnu_prefs:
      { Intent intent = new Intent(this, EditPreferences.class);
        intent.putExtra("BoughtDIN45507", boughtDin45507);
        startActivity(intent);
        break;
      }
      case R.id.mnu_exit:
      { finish();
        break;
      }
      default:
      { handleActionFlag = false;
        break;
      }
    }
    return handleActionFlag;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  { super.onCreate(savedInstanceState);

    isDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    billingHelper = new BillingHelperAdapter(this, this);

    setContentView(R.layout.main);

    // When FrequencyChart has no data and reports demo-only, this is stored. The stored value is
    // then read back, so a true from an earlier run also counts.
    if (!FrequencyChart.hasChartData())
    { if (FrequencyChart.isDemoOnly(this))
        saveDemoChartOnly(true);
    }
    demoChartOnly = getPreferences(MODE_PRIVATE).getBoolean(prefKeyDemoChartOnly, false);
    
    speedFragment = (SpeedFragment)getSupportFragmentManager().findFragmentById(R.id.speed_fragment);
    infoFragment = (InfoFragment)getSupportFragmentManager().findFragmentById(R.id.info_fragment);
    
    copyrightView = (TextView)findViewById(R.id.copyright);
    powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
    wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE|PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WakeLock");
    
    { String copyright = getString(R.string.copyright_fmt);
      copyrightView.setText(String.format(copyright, getAppVersion()));
    }
    
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // With an infoFragment the background is made transparent, otherwise the layout is locked to portrait
    if (infoFragment != null)
      infoFragment.setBackgroundColor(Color.TRANSPARENT);
    else
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // In a non-debuggable build an error dialog is shown instead of the usual startup if either
    // flag is already set at this point.
    if (!isDebuggable && !assertionDisabled && (boughtDin45507 || allowHistogram))
    { new AlertDialog.Builder(this)
          .setTitle("Error")
          .setMessage("Release Startup Assertion!")
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setPositiveButton(getString(R.string.dlg_button_ok), new PlatterSpeedExitListener(this))
          .show();
    }
    else
    { if ((infoFragment == null) && showStartupDialog || (infoFragment != null) && (savedInstanceState == null))
      { showStartupDialog = false;
        showStartupDialog();
      }
  
      BillingController.a(billingHelper);
      BillingController.a(this);
      // Runs after billing setup and before onResume, which reads boughtDin45507.
      checkDin45507Purchase();
    }
  }

  /**
   * While the demo plays, back only stops it; a second press leaves as usual.
   */
  @Override
  public void onBackPressed()
  { if (isDemoPlaying())
      stopDemo();
    else
      super.onBackPressed();
  }
  
  /**
   * Asks only when a speed fragment exists. The listeners receive this activity to act on the
   * answer.
   */
  @Override
  public void startMeasurement()
  { if (speedFragment != null)
    { confirmDialog = new AlertDialog.Builder(this)
      .setTitle(getString(R.string.ask_start_new_msr_title))
      .setMessage(getString(R.string.ask_start_new_msr))
      .setIcon(android.R.drawable.ic_dialog_info)
      .setPositiveButton(getString(R.string.dlg_button_yes), new PlatterSpeedPositiveActionListener(this))
      .setNegativeButton(getString(R.string.dlg_button_no), new PlatterSpeedNegativeActionListener(this))
      .show();
    }
  }

  /**
   * Closes an open start question, so a later stop leaves no dialog behind.
   */
  @Override
  public void stopMeasurement()
  { if (confirmDialog != null)
    { confirmDialog.dismiss();
      confirmDialog = null;
    }
  }

  @Override
  public void resetMeasurement()
  {
  }

  @Override
  public void showNoRecordingError()
  { 
    new AlertDialog.Builder(this)
    .setTitle(getString(R.string.err_norec_title))
    .setMessage(getString(R.string.err_norec_msg))
    .setIcon(android.R.drawable.ic_dialog_alert)
    .setNeutralButton(getString(R.string.dlg_button_close), new PlatterSpeedQuitListener(this))
    .show();
  }

  /** Used to decide whether to hide the INFO menu item or not */
  public boolean hasInfoFragment()
  { return (infoFragment != null);
  }

  public void onBillingEvent(String itemId, net.robotmedia.billing.i response)
  {
  }

  /**
   * Transactions are restored only when billing is supported; otherwise a warning is shown.
   */
  public void onBillingSupportChecked(boolean supported)
  { if (supported)
      restoreTransactions();
    else
      new AlertDialog.Builder(this)
      .setTitle(getString(R.string.info_billing_not_supported_title))
      .setMessage(getString(R.string.info_billing_not_supported))
      .setIcon(android.R.drawable.stat_sys_warning)
      .setNeutralButton(getString(R.string.dlg_button_close), null)
      .show();
  }

  /**
   * The purchase check runs again, so a completed purchase sets boughtDin45507; onResume applies
   * it.
   */
  public void onPurchaseStateChanged2(String itemId, net.robotmedia.billing.a.d state)
  { Log.i("PlatterSpeed", "onPurchaseStateChanged() itemId: " + itemId);
    checkDin45507Purchase();
  }

  /**
   * Real data was loaded, so the demo-only notice is turned off and stored as off.
   */
  @Override
  public void loadChartData(FreqChartData freqChartData)
  { saveDemoChartOnly(false);
    chartData = freqChartData;  
  }

  /**
   * Like loadChartData, but the frequency chart is opened straight after storing.
   */
  @Override
  public void storeChartData(FreqChartData freqChartData)
  { saveDemoChartOnly(false);
    chartData = freqChartData;
    
    openFrequencyChart();
  }
}
