/*
 * Shows a series of frequency or speed values as a line chart, with mean, minimum, maximum and
 * unweighted wow and flutter figures. When that option is set it adds DIN 45507 weighted peak and
 * 2σ figures. The data comes from an intent extra, from a measurement file picked through
 * FilePicker, or from a bundled demo, and two static fields keep the last data for later instances
 * in this process. setupChartView recomputes the figures, runs the biquad filters over the
 * relative deviation and rebuilds the chart after onCreate and after each load. save writes the
 * XML layout that readChartData parses back.
 */
package ch.lormevio.PlatterSpeed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** displays the recorded, loaded or demo measurement as line chart with its figures */
public class FrequencyChart extends SherlockFragmentActivity
{ private static FreqChartData lastChartData; // the data shown last in this process
  /**
   * Being static, it outlasts the activity, and hasChartData reports it; it is set both for an
   * extra and for a loaded file.
   */
  private static boolean measuredData = false;  // lastChartData was measured, not demo
  /**
   * Request code that onActivityResult matches to recognise the FilePicker answer.
   */
  private final int loadRequest = 1;
  // the DIN 45507 weighting filter needs more than this many values a second
  private final float minWeightingRate = 8;
  
  /**
   * The chart currently in the graph layout, or null when setupChartView found too few values; it
   * is kept so a redraw can remove it first.
   */
  private GraphicalView chartView;
  /**
   * After onCreate and after each load this is the same object as lastChartData.
   */
  private FreqChartData chartData;
  /**
   * These four flags are read once from the intent extras in onCreate and stay false when there
   * are no extras.
   */
  private boolean useDin45507;
  private boolean useNotch;
  private boolean showWeightedGraph;
  private boolean allowHistogram;
  /**
   * Stays true unless the extras set DoWakeLock to false; onResume and onPause acquire and release
   * the lock only when it is set.
   */
  private boolean keepAwake = true;
  private WakeLock wakeLock;

  /** true if the chart holds measured data in this process */
  static boolean hasChartData()
  { return measuredData;
  }

  /** true if no measurement is saved yet, so the chart has only its demo to show */
  static boolean isDemoOnly(Context context)
  { File[] files = new File(getFilePath("")).listFiles();
    // listFiles gives null when the folder can't be listed, and that case counts as demo-only just
    // like a folder without .xml files.
    if (files != null)
      for (File f : files)
        if (f.getName().endsWith(".xml"))
          return false;
    return true;
  }

  /** the path of the named file in the measurement folder, which is made if missing */
  static String getFilePath(String name)
  { File folder = new File(Environment.getExternalStorageDirectory() + "/PlatterSpeed");
    // Runs on every lookup, so writers and listings find the folder; a folder that already exists
    // is left as it is.
    folder.mkdirs();
    // An empty name yields the folder's own path, which is what isDemoOnly lists.
    return new File(folder, name).getPath();
  }

  /** parses a measurement, null if it is no well-formed XML */
  static FreqChartData readChartData(InputStream in)
  { ChartXmlHandler handler = new ChartXmlHandler();
    // A parse or I/O failure, such as an unfinished document, ends as null; data the handler
    // rejects after a complete parse still comes back, possibly empty, so callers check its size
    // too.
    try
    { SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.newSAXParser().parse(in, handler);
      in.close();
    }
    catch (Exception e)
    { return null;
    }
    return handler.getChartData();
  }

  /** second-order filter section, coefficients normalised to a0 = 1 */
  private static double[] biquad(double[] in, double b0, double b1, double b2, double a1, double a2)
  { double[] out = new double[in.length];
    // Direct form I: inputs and outputs before index 0 count as zero, so the filter starts from
    // rest and its early outputs carry a settling transient.
    for (int i = 0; i < in.length; ++i)
      out[i] = b0*in[i] + b1*(i > 0 ? in[i-1] : 0) + b2*(i > 1 ? in[i-2] : 0)
               - a1*(i > 0 ? out[i-1] : 0) - a2*(i > 1 ? out[i-2] : 0);
    return out;
  }

  /** band-pass centred at f0 (notch = false) or notch at f0, for the given rate */
  private static double[] filter(double[] in, double f0, double q, double rate, boolean notch)
  { double w0 = 2*Math.PI*f0/rate;
    // w0 is the centre frequency as an angle per sample, so 4 Hz at 20 values a second gives
    // 2π·4/20 ≈ 1.257 rad; alpha sets the bandwidth from q.
    double alpha = Math.sin(w0)/(2*q), a0 = 1 + alpha, cos = Math.cos(w0);
    // The notch puts zeros on the unit circle at w0, removing a settled sine at f0. The band-pass
    // has gain exactly 1 at f0 and zeros at DC and at half the rate.
    if (notch)
      return biquad(in, 1/a0, -2*cos/a0, 1/a0, -2*cos/a0, (1 - alpha)/a0);
    return biquad(in, alpha/a0, 0, -alpha/a0, -2*cos/a0, (1 - alpha)/a0);
  }

  /**
   * Twice the population standard deviation, dividing by n rather than n-1, with the mean summed
   * as v/n term by term; a sine of amplitude 0.002 over whole periods gives about 0.00283.
   */
  private static double twoSigma(double[] values)
  { double mean = 0, square = 0;
    for (double v : values)
      mean += v/values.length;
    for (double v : values)
      square += (v - mean)*(v - mean)/values.length;
    return 2*Math.sqrt(square);
  }

  private void showMessage(int title, int message, android.content.DialogInterface.OnClickListener listener)
  { new AlertDialog.Builder(this)
      .setTitle(getString(title))
      .setMessage(getString(message))
      .setIcon(android.R.drawable.ic_dialog_alert)
      .setPositiveButton(getString(R.string.dlg_button_ok), listener)
      .show();
  }

  private void setupChartView()
  { final int count = chartData.size();
    // The base value is the sample rate in values a second; it sets both the x axis in seconds and
    // the filter frequencies.
    final float rate = chartData.getBaseValue();
    // Channel 1 is a speed series in rpm; any other channel is a frequency series in Hz.
    final boolean isSpeedChart = chartData.getChannel() == 1;
    LinearLayout layout = (LinearLayout) findViewById(R.id.graph);
    
    if (chartView != null)
      layout.removeView(chartView);
    chartView = null;
    
    // With one value or none there is no line and no deviation; closing the error dialog ends the
    // chart through the exit listener.
    if (count < 2)
    { showMessage(R.string.dlg_title_error, R.string.err_chart_no_data, new FrequencyChartExitListener(this));
      return;
    }
    
    float[] values = new float[count];
    for (int i = 0; i < count; ++i)
      values[i] = chartData.valueAt(i);
    StatsRingBuffer statistics = new StatsRingBuffer(values);
    float[] extrema = statistics.minMax();
    double mean = statistics.mean();
    // Relative deviation from the mean: 3160 with a mean of 3150 gives +0.00317. Filtering these
    // values instead of the raw ones makes the figures independent of the tone's pitch.
    double[] deviation = new double[count];
    for (int i = 0; i < count; ++i)
      deviation[i] = values[i]/mean - 1;
    
    // Unweighted wow and flutter is half the peak-to-peak span over the mean, in percent: min
    // 3140, max 3160 and mean 3150 give 20/6300·100 ≈ 0.317.
    String figures = String.format(getString(R.string.figures_fmt), mean, extrema[0], extrema[1],
      getString(isSpeedChart ? R.string.unit_rpm : R.string.unit_hz),
      (extrema[1] - extrema[0])/(2*mean)*100);
    
    double[] weighted = null;
    // At 8 values a second or fewer, the 4 Hz centre lies at or beyond half the rate, and rate 8
    // makes tan(π·4/rate) equal tan(π/2); a note replaces the weighted figures.
    if (useDin45507 && rate <= minWeightingRate)
      figures += getString(R.string.figures_din45507_na);
    else if (useDin45507)
    { // DIN 45507 / IEC 386 weighting: band-pass at 4 Hz, -4 dB at 2 Hz and at 8 Hz where the rate
      // allows; Q is taken from the rate so that 2 Hz keeps its -4 dB
      double x = Math.tan(Math.PI*2/rate)/Math.tan(Math.PI*4/rate), g = Math.pow(10, -4/20d);
      // At 20 values a second: x = tan(0.314)/tan(0.628) ≈ 0.447 and g ≈ 0.631, so Q ≈
      // 0.447·0.776/(0.631·0.8) ≈ 0.69.
      weighted = filter(deviation, 4, x*Math.sqrt(1 - g*g)/(g*(1 - x*x)), rate, false);
      // The peak is the largest absolute weighted deviation, start-up transient included.
      double peak = 0;
      for (double w : weighted)
        peak = Math.max(peak, Math.abs(w));
      // Only the 2σ figure can be notched; the peak and the drawn weighted graph always use the
      // unnotched series.
      double[] sigmaInput = weighted;
      if (useNotch)
      { // the rotation frequency, from the rpm as SpeedFragment computes it
        // A frequency chart maps its mean to rpm: 3150 Hz gives 400/12·3150/3150 ≈ 33.33 rpm, a
        // rotation of 0.556 Hz, while a mean below 2000 is divided by 1000 instead.
        double rpm = isSpeedChart ? mean : 400/12d*mean/((mean < 2000) ? 1000 : 3150);
        // Notch with Q 1 at the rotation frequency, so the once-per-revolution component leaves
        // the 2σ input.
        sigmaInput = filter(weighted, rpm/60, 1, rate, true);
      }
      // Both relative values are multiplied by 100 to give percent.
      figures += String.format(getString(R.string.figures_din45507_fmt), peak*100, twoSigma(sigmaInput)*100);
    }
    ((TextView) findViewById(R.id.figures)).setText(figures);
    
    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    XYMultipleSeriesRenderer chartRenderer = new XYMultipleSeriesRenderer();
    String title = getString(isSpeedChart ? R.string.speedseries_title : R.string.freqseries_title);
    XYSeries series = new XYSeries(title);
    // x is in seconds, i/rate, so index 3 at 10 values a second sits at 0.3.
    for (int i = 0; i < count; ++i)
      series.add(i/rate, values[i]);
    XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
    seriesRenderer.setColor(Color.BLUE);
    dataset.addSeries(series);
    chartRenderer.addSeriesRenderer(seriesRenderer);
    // Drawn only when weighting actually ran and the weighted graph option is set.
    if ((weighted != null) && showWeightedGraph)
    { XYSeries weightedSeries = new XYSeries(getString(R.string.weightedseries_title));
      // Mapped back to the value scale as mean·(1+w), so the red line overlays the blue one around
      // the same mean.
      for (int i = 0; i < count; ++i)
        weightedSeries.add(i/rate, mean*(1 + weighted[i]));
      XYSeriesRenderer weightedRenderer = new XYSeriesRenderer();
      weightedRenderer.setColor(Color.RED);
      dataset.addSeries(weightedSeries);
      chartRenderer.addSeriesRenderer(weightedRenderer);
    }
    
    chartRenderer.setApplyBackgroundColor(true);
    chartRenderer.setShowGrid(true);
    chartRenderer.setBackgroundColor(Color.WHITE);
    chartRenderer.setAxesColor(Color.LTGRAY);
    chartRenderer.setLabelsColor(Color.GRAY);
    chartRenderer.setMargins(new int[] { 0, 35, 30, 0 });
    chartRenderer.setYLabelsAlign(Paint.Align.RIGHT);
    chartRenderer.setChartTitle(title);
    chartView = ChartFactory.getLineChartView(this, dataset, chartRenderer);
    layout.addView(chartView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
  }

  /** writes the shown data as XML into the measurement folder */
  boolean save(String name)
  { String chart = chartData.getChannel() == 1 ? "speed_chart" : "frequency_chart";
    // The root tag records the channel, speed_chart for channel 1 and frequency_chart otherwise,
    // and the parser maps it back.
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + chart + ">\n");
    xml.append("  <sample_rate>").append(chartData.getBaseValue()).append("</sample_rate>\n");
    xml.append("  <timestamp>").append(chartData.getTimestamp()).append("</timestamp>\n");
    // count comes before the values; a parsed file whose count disagrees with its values ends up
    // empty.
    xml.append("  <data>\n    <count>").append(chartData.size()).append("</count>\n");
    for (int i = 0; i < chartData.size(); ++i)
      xml.append("    <value>").append(chartData.valueAt(i)).append("</value>\n");
    xml.append("  </data>\n</" + chart + ">\n");
    // The name is used as given, with no extension added; an empty name points at the folder
    // itself, so FileWriter throws and save returns false.
    try
    { FileWriter writer = new FileWriter(getFilePath(name));
      writer.write(xml.toString());
      writer.close();
    }
    catch (IOException e)
    { return false;
    }
    return true;
  }

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  { super.onCreate(savedInstanceState);
    setContentView(R.layout.frequency_chart);
    
    // Only a data extra replaces lastChartData; without one, the chart reopens with whatever the
    // last instance in this process showed.
    Bundle extras = getIntent().getExtras();
    if ((extras != null) && extras.containsKey("ch.lormevio.FreqChartData"))
    { lastChartData = (FreqChartData)extras.getParcelable("ch.lormevio.FreqChartData");
      measuredData = true;
    }
    if (extras != null)
    { useDin45507 = extras.getBoolean("UseDin45507");
      useNotch = extras.getBoolean("UseNotchOnIec386_2s");
      showWeightedGraph = extras.getBoolean("ShowWeightedGraphIec386");
      allowHistogram = extras.getBoolean("AllowHistogram");
      // DoWakeLock keeps the default of true when absent.
      keepAwake = extras.getBoolean("DoWakeLock", keepAwake);
    }
    // without data of its own the chart shows its demo
    if (lastChartData == null)
      lastChartData = readChartData(getResources().openRawResource(R.raw.demo_chart));
    chartData = lastChartData;
    
    PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
    // The lock is only created here; while keepAwake is set, onResume and onPause hold it so the
    // screen stays bright whenever the chart is in front.
    wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE|PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WakeLock");
    
    // Runs last because it reads the option flags set above.
    setupChartView();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  { super.onActivityResult(requestCode, resultCode, data);
    // Results of any other request are left to the base class.
    if (requestCode != loadRequest)
      return;
    
    // RESULT_OK carries the chosen path, RESULT_FIRST_USER is what the picker returns for an empty
    // folder, and any other result does nothing.
    if (resultCode == RESULT_OK)
    { FreqChartData loaded = null;
      try
      { loaded = readChartData(new FileInputStream(data.getStringExtra("ch.lormevio.FilePicker.resFilePath")));
      }
      catch (IOException e)
      {}
      // A file that parses but whose count or values were rejected comes back empty, so it also
      // fails, and the current chart stays.
      if ((loaded == null) || (loaded.size() == 0))
        showMessage(R.string.dlg_title_error, R.string.err_chart_load_failed, new FrequencyChartDismissListener(this));
      else
      { chartData = lastChartData = loaded;
        measuredData = true;
        setupChartView();
      }
    }
    else if (resultCode == RESULT_FIRST_USER)
      showMessage(R.string.mnu_load, R.string.info_no_saved_charts, new FrequencyChartInfoDismissListener(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  { getSupportMenuInflater().inflate(R.menu.menu_frequency_chart, menu);
    // The histogram entry is removed unless the AllowHistogram extra was set.
    if (!allowHistogram)
      menu.removeItem(R.id.mnu_histogram);
    boolean result = super.onCreateOptionsMenu(menu);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    return result;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  { boolean result = true;
  
    switch (item.getItemId())
    { case android.R.id.home:
        finish();
        break;
      case R.id.mnu_save:
      { EditText text = new EditText(this);
        // The EditText is passed, together with this activity, to the OK listener of the save
        // dialog.
        new AlertDialog.Builder(this)
          .setTitle(getString(R.string.dlg_chart_save_title))
          .setView(text)
          .setPositiveButton(getString(R.string.dlg_button_ok), new FrequencyChartSaveListener(this, text, this))
          .setNegativeButton(getString(R.string.dlg_button_cancel), new FrequencyChartCancelListener(this))
          .show();
        break;
      }
      case R.id.mnu_load:
        // The answer returns through onActivityResult under loadRequest.
        startActivityForResult(new Intent(this, FilePicker.class), loadRequest);
        break;
      case R.id.mnu_histogram:
        // The histogram gets the current data and the same wake-lock choice.
        startActivity(new Intent(this, HistogramChart.class)
          .putExtra("ch.lormevio.FreqChartData", chartData)
          .putExtra("DoWakeLock", keepAwake));
        break;
      default:
        // Returning false for unknown items lets the framework handle them.
        result = false;
        break;
    }
    
    return result;
  }

  @Override
  public void onPause()
  { super.onPause();
    // Acquire and release stay paired because keepAwake doesn't change after onCreate.
    if (keepAwake)
      wakeLock.release();
  }

  @Override
  public void onResume()
  { super.onResume();
    if (keepAwake)
      wakeLock.acquire();
  }
}
