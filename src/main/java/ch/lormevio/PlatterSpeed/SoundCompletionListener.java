package ch.lormevio.PlatterSpeed;

import android.media.MediaPlayer;

/**
 * Listens for the end of a sound played by the PlatterSpeed app. 
 * @see ch.lormevio.PlatterSpeed.PlatterSpeed
 */
class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

    /**
     * The activity whose demo is stopped once playback has finished.
     */
    final PlatterSpeed speed;

    /**
     * Constructor.
     * @param speed The PlatterSpeed instance to update in the listener callback.
     */
    SoundCompletionListener(PlatterSpeed speed) {

        this.speed = speed;
    }

    /* (non-Javadoc)
     * @see android.media.MediaPlayer$OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    /**
     * A sound has completed playback.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        // Ends the demo as soon as the sound has finished, so the demo never outlasts its sound.
        speed.stopDemo();
    }

}
