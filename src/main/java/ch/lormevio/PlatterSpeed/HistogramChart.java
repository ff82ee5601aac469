/*
 * Shows the samples of a FreqChartData, passed in the intent extras, as a 100-bin histogram in an
 * AChartEngine bar chart. onCreate reads the extras and calls initCharts, which builds an empty
 * series, dataset and renderers and drops any old chart view. onResume calls setupChartView, which
 * recomputes the histogram from chartData into the shared histogramSeries and then creates the
 * view or re-attaches it. The chart objects and the speed flag go through the instance state
 * bundle, and a screen wake lock is held from onResume to onPause when keepAwake is set.
 */
package ch.lormevio.PlatterSpeed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;

/** displays the recorded or demo samples as histogram */
public class HistogramChart extends SherlockFragmentActivity
{ private GraphicalView chartView;
  /**
   * The one series in dataset; computeHistogram clears and refills it each time setupChartView
   * runs.
   */
  private org.achartengine.model.XYSeries histogramSeries;
  private org.achartengine.renderer.XYSeriesRenderer histogramRenderer;
  
  /**
   * Holds histogramSeries, so the bar chart view built on it shows whatever computeHistogram last
   * wrote.
   */
  private org.achartengine.model.XYMultipleSeriesDataset dataset;
  private org.achartengine.renderer.XYMultipleSeriesRenderer chartRenderer;

  /**
   * Rebuilt from chartData by each computeHistogram call, sized to the sample count.
   */
  private StatsRingBuffer sampleStatistics;
  private FreqChartData chartData;
  /**
   * Number of equal-width bins between the smallest and largest sample.
   */
  private final int binCount = 100;
  
  /**
   * True when the chart data comes from channel 1; it picks the speed or frequency chart title.
   */
  private boolean isSpeedChart;
  private PowerManager powerManager;
  private WakeLock wakeLock;
  /**
   * Defaults to true when the launching intent has no DoWakeLock extra.
   */
  private boolean keepAwake = true;
  
  /**
   * The histogram is computed first, so the bar view is built over filled data. Styling is applied
   * only when a new view is created, that is after initCharts has set chartView to null. An
   * existing view only gets re-attached if it has left the layout.
   */
  private void setupChartView()
  { final int speedFontSize = 20;
    
    computeHistogram();
    
    LinearLayout layout = (LinearLayout) findViewById(R.id.graph);
    if (chartView == null)
    { chartView = ChartFactory.getBarChartView(this, dataset, chartRenderer, BarChart.Type.DEFAULT);
      if (layout.indexOfChild(chartView) < 0)
        layout.addView(chartView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

      chartRenderer.setApplyBackgroundColor(true);
      chartRenderer.setShowGrid(true);
  
      chartRenderer.setBackgroundColor(Color.WHITE);
      chartRenderer.setAxesColor(Color.LTGRAY);
  
      chartRenderer.setLabelsColor(Color.GRAY);
  
      // Zoom and pan act on the x axis (the sample values) only, never on the bar counts.
      chartRenderer.setZoomEnabled(true, false);
      chartRenderer.setPanEnabled(true, false);

      // AChartEngine margin order is top, left, bottom, right; the left margin leaves room for the
      // right-aligned y labels.
      int[] margins = { 0, 35, 30, 0 };
      chartRenderer.setMargins(margins);
  
      // Right-align the labels
      chartRenderer.setYLabelsAlign(Paint.Align.RIGHT);

      chartRenderer.setAxisTitleTextSize(15f);
      // With speedFontSize 20 the labels are 15, the same as the axis titles.
      chartRenderer.setLabelsTextSize(speedFontSize*0.75f);

      // Configure the chart
      chartRenderer.setChartTitle(getString(isSpeedChart ? R.string.speedseries_title : R.string.freqseries_title));
      chartRenderer.setShowChartTitle(false); 
      histogramRenderer.setColor(Color.YELLOW);
    }
    else if (layout.indexOfChild(chartView) < 0)
      layout.addView(chartView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    
    chartView.repaint();
  }

  /**
   * Bins each sample by (sample - min) / width and clamps the index into 0..99. Example: min 33.0
   * and max 34.0 give a width of 0.01; the sample 33.505 lands in bin 50, and the maximum gives
   * index 100, which is clamped into bin 99. If every sample is equal, the width is 0 and 0/0 is
   * NaN, which casts to 0, so all samples count in bin 0. With no chartData the series stays
   * empty.
   */
  private void computeHistogram()
  { int s;
    
    // compute the histogram
    histogramSeries.clear();
    
    if (chartData == null)
      return;
    
    final int sampleCount = chartData.size(); 
    float sample;

    if (sampleStatistics != null)
      sampleStatistics.clear();
    sampleStatistics = new StatsRingBuffer(sampleCount);
    
    for(s = 0; s < sampleCount; ++s)
      sampleStatistics.add(chartData.valueAt(s));

    float[] extrema = sampleStatistics.minMax();
    float histminHz = extrema[0];
    float binwidthHz = (extrema[1]-histminHz)/binCount;
    
    float vbinmin = histminHz;
    float vbinhalfwidth = binwidthHz/2;
    
    int histogram[] = new int[binCount];
    int idx;
    
    for(s = 0; s < sampleStatistics.size(); ++s)
    { sample = sampleStatistics.getSample(s);
      idx = (int)((sample-vbinmin)/binwidthHz);
      idx = Math.max(0, Math.min(binCount-1, idx));
      ++histogram[idx];
    }
    
    // Each bar sits at the centre of its bin, so bin 0 in the example above is plotted at 33.005.
    for(idx = 0; idx < histogram.length; ++idx)
      histogramSeries.add( (histminHz+(idx*binwidthHz))+vbinhalfwidth, histogram[idx] );
  }

  /**
   * The old view is bound to the replaced dataset, so it is removed and nulled. setupChartView
   * then builds a fresh view over the new objects.
   */
  protected void initCharts()
  { // Create an empty histogram.
    histogramSeries = new org.achartengine.model.XYSeries(getString(R.string.histseries_title));
    dataset = new org.achartengine.model.XYMultipleSeriesDataset();
    chartRenderer = new org.achartengine.renderer.XYMultipleSeriesRenderer();
    histogramRenderer = new org.achartengine.renderer.XYSeriesRenderer();
    // attach series to dataset
    dataset.addSeries(histogramSeries);
    // attach the series renderer to the chart renderer
    chartRenderer.addSeriesRenderer(histogramRenderer);
      
    if (chartView != null)
    { LinearLayout layout = (LinearLayout) findViewById(R.id.graph);
      if (layout.indexOfChild(chartView) >= 0)
        layout.removeView(chartView);
      chartView = null;
    }
  }

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  { super.onCreate(savedInstanceState);
    setContentView(R.layout.histogram_chart);

    // chartData.getChannel() == 1 can override this below. Without chart data the flag stays
    // false.
    isSpeedChart = false;
    
    Bundle extras = getIntent().getExtras();
    if ((extras != null) && extras.containsKey("ch.lormevio.FreqChartData"))
      chartData = (FreqChartData)extras.getParcelable("ch.lormevio.FreqChartData");
    
    // A DoWakeLock extra overrides the default, so the launcher decides whether this screen keeps
    // the display on.
    if ((extras != null) && extras.containsKey("DoWakeLock"))
      keepAwake = extras.getBoolean("DoWakeLock");
    
    if (chartData != null)
    { isSpeedChart = chartData.getChannel() == 1;
      setTitle(R.string.histchart_title);
    }
  
    // create the empty chart objects
    initCharts();

    powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
    // The flags turn the screen on bright when the lock is acquired and keep it on for a while
    // after release.
    wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE|PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WakeLock");
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  { boolean result = super.onCreateOptionsMenu(menu);
    // Shows the up arrow; onOptionsItemSelected maps it to finish.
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
      default:
        // Items other than home return false, so the framework keeps looking for a handler.
        result = false;
        break;
    }
    
    return result;
  }

  @Override
  public void onPause()
  { super.onPause();

    // Pairs with the acquire in onResume, under the same flag.
    if (keepAwake)
      wakeLock.release();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  { super.onRestoreInstanceState(savedInstanceState);
    // Runs after onCreate and before onResume, so these saved objects replace the empty ones from
    // initCharts before setupChartView builds the view.
    dataset = (org.achartengine.model.XYMultipleSeriesDataset)savedInstanceState.getSerializable("histchart_dataset");
    chartRenderer = (org.achartengine.renderer.XYMultipleSeriesRenderer)savedInstanceState.getSerializable("histchart_renderer");
    histogramSeries = (org.achartengine.model.XYSeries)savedInstanceState.getSerializable("histchart_frequency_series");
    histogramRenderer = (org.achartengine.renderer.XYSeriesRenderer)savedInstanceState.getSerializable("histchart_frequency_renderer");
    isSpeedChart = savedInstanceState.getBoolean("histchart_is_speed_chart");
  }

  @Override
  public void onResume()
  { super.onResume();

    // This method needs to get called here, e.g. when rotating the screen: the histogram is rebuilt
    // from the chart data.
    setupChartView();
    
    if (keepAwake)
      wakeLock.acquire();
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState)
  { super.onSaveInstanceState(savedInstanceState);
    // The keys must match those read in onRestoreInstanceState.
    savedInstanceState.putSerializable("histchart_dataset", dataset);
    savedInstanceState.putSerializable("histchart_renderer", chartRenderer);
    savedInstanceState.putSerializable("histchart_frequency_series", histogramSeries);
    savedInstanceState.putSerializable("histchart_frequency_renderer", histogramRenderer);
    savedInstanceState.putBoolean("histchart_is_speed_chart", isSpeedChart);
  }
}
