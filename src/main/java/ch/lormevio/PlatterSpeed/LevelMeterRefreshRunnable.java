package ch.lormevio.PlatterSpeed;

/**
 * Runs the level display update in the UI thread.
 * @see ch.lormevio.PlatterSpeed.SpeedFragment
 */
class LevelMeterRefreshRunnable implements Runnable {

    /**
     * Gives access to the fragment through the task.
     */
    final LevelMeterRefreshTask task;

    /**
     * Assigns a task from the SpeedFragment to run in the UI thread.
     * @param task The shared information task that holds the parent 
     * fragment object.
     * @see ch.lormevio.PlatterSpeed.SpeedFragment
     */
    LevelMeterRefreshRunnable(LevelMeterRefreshTask task) {

        // Holds the task rather than the fragment; the fragment is reached through task.fragment.
        this.task = task;
    }

    /**
     * Refreshes the level meter in the current view.
     */
    @Override
    public void run() {

        // Runs on the UI thread, where views may be changed.
        task.fragment.updateLevelMeter();
    }
}
