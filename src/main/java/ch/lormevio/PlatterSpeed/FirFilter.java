package ch.lormevio.PlatterSpeed;

/**
 * A FIR filter that processes one sample at a time.
 */
class FirFilter extends SignalFilter {

    // Pre-calculated FIR coefficients for filtering the data
    private float coefficients[] = {
            -0.0017327263F,  -0.001987483F, -0.0024215325F, -0.0026711342F,  -0.002119254F,            0F,
            0.004438057F,   0.01174226F,   0.02208155F,   0.03512892F,   0.050032474F,   0.065489404F,
            0.079915844F,  0.09168444F,  0.09938617F,   0.10206601F,   0.09938617F,  0.09168444F,
            0.079915844F,   0.065489404F,   0.050032474F,   0.03512892F,   0.02208155F,   0.01174226F,
            0.004438057F,            0F,  -0.002119254F, -0.0026711342F, -0.0024215325F,  -0.001987483F,
            -0.0017327263F
    };

    // Past input data values (x[n-k]) 
    private float history[] = new float[coefficients.length]; 
    /**
     * Slot where the next sample is written; it moves forward one step per call.
     */
    private int index = 0;

    /**
     * Processes a single data sample.
     * @param currentSample The nth data input value. Normally 
     * declared as x[n] and the oldest as x[0]
     * @return Returns the filtered y[n] value.
     */
    @Override
    public float filter(float currentSample) {

        // Insert the current sample in the data history.
        // History values x[n-k] are weighted with a operator h[k].
        // Instead of shifting the data values back, we rather 
        // shift the index backward here and keep the data in place.
        history[index] = currentSample;

        // The history has the same length as the coefficient list, 31.
        final int order = coefficients.length;
        // Starts at the newest sample and walks back in time.
        int i = index;
        // Running sum of weighted samples.
        float y = 0.0F;

        // The output value y[n] is the sum over k of the weighted 
        // input values x[n-k]
        for(float coeff : coefficients) {

            // Get the next input value from the buffer
            float x = history[i];

            // The coefficients are symmetric, so pairing them newest-first or oldest-first gives
            // the same result.
            y += coeff * x;    

            // Advance the index backwards in time for the next sample
            i--; if(i < 0) { i = order-1; }
        }
        // Moves on to the oldest slot, which the next sample overwrites.
        this.index++; if(this.index >= order) { this.index = 0; }

        // The first 30 outputs use zero-filled history, so they rise gently from 0.
        return y;
    }

}
