/*
 * Timer task that, on every tick, has the RotationSpeedMonitor recompute its speed from the
 * current sample window.
 */
package ch.lormevio.PlatterSpeed;

import java.util.TimerTask;

class RotationSampleTask extends TimerTask {
    final RotationSpeedMonitor monitor;

    RotationSampleTask(RotationSpeedMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.updateSpeed();
    }
}
