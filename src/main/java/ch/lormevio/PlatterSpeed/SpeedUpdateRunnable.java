package ch.lormevio.PlatterSpeed;

/**
 * Runs the speed display update in the UI thread.
 * @see ch.lormevio.PlatterSpeed.SpeedFragment
 */
class SpeedUpdateRunnable implements Runnable {
    /**
     * Gives access to the fragment through the task.
     */
    final SpeedUpdateTask task;

    /**
     * Assigns a task from the SpeedFragment to run in the UI thread.
     * @param task The shared information task that holds the parent 
     * fragment object.
     * @see ch.lormevio.PlatterSpeed.SpeedUpdateTask
     */
    SpeedUpdateRunnable(SpeedUpdateTask task) {

        // Holds the task rather than the fragment; the fragment is reached through task.fragment.
        this.task = task;
    }

    /**
     * Refreshes the display in the current view.
     */
    @Override
    public void run() {

        // Runs on the UI thread, where views may be changed.
        task.fragment.updateDisplay();
    }
}
