/*
 * Pins down StatsRingBuffer's behaviour: overwriting when full, out-of-range reads, mean, median,
 * out-of-band counts and min/max, including empty buffers.
 */
package ch.lormevio.PlatterSpeed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatsRingBufferTest {

    @Test
    public void keepsTheNewestValuesWhenFull() {
        // With capacity 3, adding 1 to 5 leaves 3, 4 and 5, so the mean is 4 and an index past the
        // size reads 0.
        StatsRingBuffer buffer = new StatsRingBuffer(3);
        for (float v : new float[] { 1, 2, 3, 4, 5 }) {
            buffer.add(v);
        }
        assertEquals(3, buffer.size());
        assertEquals(3, buffer.getSample(0), 0);
        assertEquals(5, buffer.getSample(2), 0);
        assertEquals(0, buffer.getSample(3), 0);
        assertEquals(4, buffer.mean(), 0);
        // 3 lies below 3.5 and 5 above 4.5, while 4 lies between them, so 2 values are counted.
        assertEquals(2, buffer.countOutside(4.5f, 3.5f)); // 3 and 5
    }

    @Test
    public void medianOfOddAndEvenCounts() {
        // An even count averages the middle two of the sorted values: 1, 3, 5, 9 gives (3 + 5) / 2
        // = 4.
        assertEquals(4, new StatsRingBuffer(new float[] { 9, 1, 5, 3 }).median(), 0);
        StatsRingBuffer buffer = new StatsRingBuffer(new float[] { 9, 1, 5 });
        assertEquals(5, buffer.median(), 0);
        buffer.add(3); // drops the 9
        // The buffer now holds 1, 5 and 3, whose middle value is 3.
        assertEquals(3, buffer.median(), 0);
        assertEquals(0, new StatsRingBuffer(4).median(), 0);
    }

    @Test
    public void minMaxOfNegativeValuesAndOfNone() {
        StatsRingBuffer buffer = new StatsRingBuffer(new float[] { -3, -7, -5 });
        // minMax returns {min, max}, and an empty buffer gives {0, 0}.
        assertArrayEquals(new float[] { -7, -3 }, buffer.minMax(), 0);
        buffer.clear();
        assertArrayEquals(new float[] { 0, 0 }, buffer.minMax(), 0);
    }
}
