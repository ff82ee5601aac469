package ch.lormevio.PlatterSpeed;

import java.util.TimerTask;

/**
 * Updates the speed view of the SpeedFragment. 
 * Repeatedly run from the SpeedFragment timer.
 * @see ch.lormevio.PlatterSpeed.SpeedFragment
 */
class SpeedUpdateTask extends TimerTask {

    /**
     * The fragment whose display is refreshed.
     */
    final SpeedFragment fragment;

    /**
     * Constructor
     * @param fragment The parent object that is to be updated. Holds 
     * all data to be displayed.
     */
    SpeedUpdateTask(SpeedFragment fragment) {

        // The same task instance is handed to every runnable it posts.
        this.fragment = fragment;
    }

    /**
     * Calls the current display update to be run in the 
     * UI thread.
     * @see ch.lormevio.PlatterSpeed.SpeedUpdateRunnable
     */ 
    @Override
    public void run() {
        // The timer thread must not touch views, so the update is posted to the UI thread;
        // getActivity() is null once the fragment is detached.
        fragment.getActivity().runOnUiThread(new SpeedUpdateRunnable(this));
    }

}
