package ch.lormevio.PlatterSpeed;

import android.view.View;

/**
 * Listens to a tap on a view of the SpeedFragment and 
 * toggles the recording.
 * @see ch.lormevio.PlatterSpeed.SpeedFragment
 */
class SpeedFragmentRecordingClickListener implements View.OnClickListener {

    /**
     * The fragment whose recording is toggled.
     */
    final SpeedFragment fragment;

    /**
     * Constructor
     * @param fragment The parent object that is to be updated on a tap.
     */
    SpeedFragmentRecordingClickListener(SpeedFragment fragment) {

        // A tap only forwards to the fragment; all state lives there.
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.view.View$OnClickListener#onClick(android.view.View)
     */
    /**
     * Handles a tap on the view. Toggles the recording.
     */
    @Override
    public void onClick(View view) {

        // Each tap flips the recording state, so two taps return to the start.
        fragment.toggleRecording();
    }

}
