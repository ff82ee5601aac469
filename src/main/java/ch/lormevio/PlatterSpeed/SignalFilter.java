package ch.lormevio.PlatterSpeed;

/**
 * Defines a filter that processes one sample at a time.
 */
abstract class SignalFilter {

    /**
     * Takes one input sample and returns one output sample; implementations may keep state between
     * calls.
     */
    abstract public float filter(float currentSample);

}
