/*
 * Unit tests for FrequencyChart.readChartData on XML built in memory. A well-formed file yields
 * its channel, rate, timestamp and values. A count that disagrees or a number that won't parse
 * leaves the data empty, and an unfinished document gives null.
 */
package ch.lormevio.PlatterSpeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartXmlHandlerTest {

    private static FreqChartData parse(String chart, String count, String... values) {
        // Builds the layout that save writes, with rate 20 and timestamp 1234 fixed; count and
        // values go in as raw text so they can be malformed.
        StringBuilder xml = new StringBuilder("<" + chart + "><sample_rate>20</sample_rate>"
                + "<timestamp>1234</timestamp><data><count>" + count + "</count>");
        for (String v : values) {
            xml.append("<value>").append(v).append("</value>");
        }
        xml.append("</data></").append(chart).append(">");
        return FrequencyChart.readChartData(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void goodFileGivesItsData() {
        // The second value has whitespace around it and must still parse as 33.4.
        FreqChartData data = parse("speed_chart", "2", "33.3", " 33.4\n");
        assertEquals(1, data.getChannel());
        assertEquals(20, data.getBaseValue(), 0);
        assertEquals(1234, data.getTimestamp());
        assertEquals(2, data.size());
        assertEquals(33.4, data.valueAt(1), 1e-5);
        assertEquals(0, parse("frequency_chart", "1", "3150").getChannel());
    }

    @Test
    public void countThatDoesNotMatchEmptiesTheData() {
        assertEquals(0, parse("frequency_chart", "3", "3150", "3151").size());
    }

    @Test
    public void badNumberEmptiesTheData() {
        // A bad value and a bad count both empty the data rather than giving null.
        assertEquals(0, parse("frequency_chart", "2", "3150", "3l51").size());
        assertEquals(0, parse("frequency_chart", "two", "3150", "3151").size());
        assertNull(FrequencyChart.readChartData(new ByteArrayInputStream("<frequency_chart>".getBytes())));
    }
}
