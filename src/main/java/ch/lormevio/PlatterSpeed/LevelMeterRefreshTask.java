package ch.lormevio.PlatterSpeed;

import java.util.TimerTask;

/**
 * Updates the level display of the SpeedFragment. 
 * Repeatedly run from the SpeedFragment timer.
 * @see ch.lormevio.PlatterSpeed.SpeedFragment
 */
class LevelMeterRefreshTask extends TimerTask {

    /**
     * The fragment whose level meter is refreshed.
     */
    final SpeedFragment fragment;

    /**
     * Constructor
     * @param fragment The parent object that is to be updated. Holds 
     * all data to be displayed.
     */
    LevelMeterRefreshTask(SpeedFragment fragment) {

        // Stores the fragment that each run reads.
        this.fragment = fragment;
    }

    /**
     * Calls the current refresh to be run in the 
     * UI thread.
     * @see ch.lormevio.PlatterSpeed.SpeedFragment
     * @see ch.lormevio.PlatterSpeed.LevelMeterRefreshRunnable
     */ 
    @Override
    public void run() {
        // Posted to the UI thread because views cannot be changed from the timer thread;
        // getActivity() is null once the fragment is detached.
        fragment.getActivity().runOnUiThread(new LevelMeterRefreshRunnable(this));
    }
}
