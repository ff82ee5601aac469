package ch.lormevio.PlatterSpeed;

/**
 * A simple ring buffer for float data with a configurable length. Includes 
 * some simple statistics functions to detect outliers and filter the data.
 */
public class StatsRingBuffer {

    /**
     * Circular storage; the sample at logical position i is at (head+i) % capacity.
     */
    float values[];
    /**
     * The fixed length of values; a capacity of 0 makes the modulo in getSample and add throw.
     */
    int capacity;
    /**
     * Array index of the oldest sample.
     */
    int head;
    /**
     * Number of valid samples, from 0 to capacity.
     */
    int count;

    /**
     * Constructor.
     * @param c The maximum size of the collection.
     */
    public StatsRingBuffer(int c) {
        // clear() only resets head and count, so it can run before the array exists.
        clear();

        // Capacity is set before the array is allocated because the allocation uses it.
        capacity = c;
        // The buffer is pre-sized to capacity and never grows.
        values = new float[capacity];
    }

    /**
     * Constructor.
     * @param v A float vector to initialize the ring buffer collection.
     */
    public StatsRingBuffer(float v[]) {
        // The buffer starts full, so the next add overwrites v[0], the oldest sample.
        count = capacity = v.length;
        // Gets its own array, so later changes to v do not affect the buffer.
        values = new float[capacity];

        // Copies in order with head at 0, so v[0] is the oldest sample.
        for(int i=0; i<count; i++) {

            // One sample is copied per index.
            values[i] = v[i];
        }
    }

    /**
     * Returns a value from a given position in the collection.
     * @param i The index to the data point. Range should be [0, size()-1].
     * @return Returns the data point requested or 0 if index is invalid.
     */
    public float getSample(int i) 
    {
        // Negative indexes are not checked and reach the array as a negative modulo.
        return i<count ? values[ (head+i) % capacity ] : 0.f;
    }

    /**
     * Returns the number of data points in the collection.
     * @return Returns the number of data entries in the ring buffer.
     */
    public int size() 
    {
        // Never larger than capacity.
        return count;
    }

    /**
     * Checks how many data points are outside the given bounds. Can be used to 
     * detect outliers.
     * @param high The upper bound.
     * @param low The lower bound.
     * @return Returns the number of samples outside the specified range.
     */
    public int countOutside(float high, float low)
    {
        // Samples lying exactly on a bound count as inside.
        int i;
        // Counts the samples outside the range.
        int out  = 0;
        // Walks the samples from oldest to newest.
        for(i=0; i<count; i++) {
            // Reads the sample through head so the order is the insertion order.
            float n = values[(head+i) % capacity];
            // If low is greater than high, every sample counts as outside.
            if(n>high || n<low) {
                // One more sample found outside the bounds.
                ++out;
            }
        }

        // An empty buffer returns 0.
        return out;
    }

    /**
     * Adds a data point to the ring buffer collection.
     * @param n The new data point to be added.
     */
    public void add(float n)
    {
        // When the buffer is full, head moves on so the oldest sample is overwritten.
        if(count>=capacity) {
            // For example, with capacity 3 and head 2 this wraps to 0.
            head = ++head % capacity;
            // count stays at capacity.
            count = capacity;
        }
        else {
            // When the buffer is not full, the sample goes into the next free slot.
            ++count;
        }

        // Writes just after the newest sample; with a full buffer this is the old head slot.
        values[(head+count-1) % capacity] = n;
    }

    /**
     * Removes all data points from the ring buffer collection.
     */
    public void clear() 
    {
        // The array is not cleared; old values stay but fall outside count.
        count   = 0;
        // Writing restarts at slot 0.
        head    = 0;
    }

    /**
     * Adds an offset value to all data points in the ring buffer.
     * @param delta The offset value to be added.
     */
    public void addToAll(float delta)
    {
        // Only the count valid samples are shifted.
        int i;
        // Walks the samples from oldest to newest.
        for(i=0; i<count; i++) {
            // Each sample is changed in place.
            values[(head+i) % capacity] += delta;
        }
    }

    /**
     * Calculates the mean value from all data points in the ring buffer collection.
     * @return Returns the simple average of all data points.
     */
    public float mean()
    {
        // The sum is kept as a float, so long buffers lose precision.
        int i;
        // Running sum of all samples.
        float mean = 0.f;
        // Adds every valid sample once.
        for(i=0; i<count; i++) {
            // Reads through head, the same way as getSample.
            mean += values[(head+i) % capacity];
        }

        // An empty buffer returns 0 instead of dividing by zero.
        return count>0 ? mean / count : 0.f;
    }

    /**
     * Calculates the median value from all data points in the ring buffer collection.
     * @return Returns the median from all data points in the ring buffer. Very slow due to internal sorting.
     */
    public float median()
    {
        // An empty buffer gives 0.
        if(count<1) {
            return 0.f;
        }

        // Just one value, return as median
        if(count<2) {
            // head is the slot of the single sample.
            return values[head];
        }

        // Get a sorted copy of the data in the ring buffer
        int i;
        // j is the insertion position for the current value.
        int j;
        // Set later to the middle value or the average of the two middle values.
        float m = 0.f;
        // The copy is sorted so the buffer's own order is not changed.
        float s[] = new float[count];

        // The oldest sample seeds the sorted copy.
        s[0] = values[head];
        // Each step inserts one more sample, which costs O(n²) in total.
        for(i=1; i<s.length; i++) {

            // Next value from the ring buffer
            float n = values[(head+i) % capacity];

            // Sort values using insertion sort
            for(j=i; j>0 && n < s[j-1]; j--) {
                // Larger values move up one place to make room; equal values keep their order.
                s[j] = s[j-1];
            }

            // The new value goes into the gap.
            s[j] = n;
        }

        // For example, count 4 gives mp 2 and the result is (s[1]+s[2])/2; count 5 gives s[2].
        int mp = count / 2;
        if(count % 2 > 0) {
            // Odd sample size
            m = s[mp];
        }
        else {
            // Even sample size
            m = (s[mp-1] + s[mp]) / 2.f;
        }

        // Returns the median; the buffer itself is unchanged.
        return m;
    }

    /**
     * Finds the smallest and largest value in the collection.
     * @return Returns the minimum and maximum values as a vector of the size two.
     */
    public float[] minMax()
    {
        // An empty buffer returns {0, 0}.
        float min_max[] = { 0.f, 0.f };
        // Returns early so values[head] is never read from an empty buffer.
        if(count<=0) {
            // The pair is {0, 0} here.
            return min_max;
        }

        // Loop index over the valid samples.
        int i;
        // Seeding with the oldest sample makes the result correct even when all values are
        // negative.
        min_max[0] = min_max[1] = values[head];
        // Starts at 0, so the oldest sample is compared with itself once, which is harmless.
        for(i=0; i<count; i++) {
            // Reads each sample in order.
            float n = values[(head+i) % capacity];
            // Index 0 holds the minimum.
            min_max[0] = Math.min(min_max[0], n);   // Min
            // Index 1 holds the maximum.
            min_max[1] = Math.max(min_max[1], n);   // Max
        }

        // A two-element array of {minimum, maximum}.
        return min_max;
    }

}
