package ch.lormevio.PlatterSpeed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML file containing frequency change data.
 */
class ChartXmlHandler extends DefaultHandler {

    /**
     * A new object is created in startDocument, so the field is null only before any parsing.
     */
    private FreqChartData chartData;

    /**
     * Set between an opening and closing chart element; the sample_rate and timestamp fields count
     * only while it is set.
     */
    private boolean inChart;
    /**
     * Set inside the data element; value and count elements are read only while it is set.
     */
    private boolean inData;
    /**
     * Once set, endDocument empties the result.
     */
    private boolean parseError;

    /**
     * Collects the text between tags; characters() may be called several times for one element.
     */
    private String text;
    /**
     * Counts parsed value elements; it is not reset in startDocument.
     */
    int valueCount;

    /**
     * The count element sets it; a missing count leaves 0, so any values then count as an error.
     */
    private int expectedCount;

    /**
     * Returns the data set that has been parsed or NULL if 
     * no parsing has been performed.
     * @return The frequency data object that was loaded from 
     * XML or NULL if no file had been loaded.
     */
    public FreqChartData getChartData() {

        // Returns the parsed data; it may be empty after a parse error.
        return chartData;
    }

    /**
     * Called when handling text in between XML tags.
     * @param ch An array of character data or text.
     * @param start The start index to the piece of text to be parsed.
     * @param length The number of characters to copy for text parsing.
     */
    @Override
    public void characters(char[] ch, int start, int length) {

        // Appends each piece because SAX may split one text run across calls.
        text = text + new String(ch, start, length);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endDocument()
     */
    /**
     * Document parsing has finished, clear the data object 
     * in case of a parsing error that has occurred.
     */
    @Override
    public void endDocument() {

        // Clear the data set if errors occurred during parsing
        if(parseError && chartData != null) {

            // The data are cleared instead of discarded, so the caller gets an empty object and
            // never null.
            chartData.clear();
        }
    }

    /**
     * Handles the closing tag of an XML element. Stores 
     * values in the internal data structure.
     * 
     * @param uri The URI of the associated namespace for this tag.
     * @param name The name of this tag without prefix.
     * @param qName The name of this tag as qualified name.
     */
    @Override
    public void endElement(String uri, String name, String qName) {

        // Only NumberFormatException is caught; the buffer is reset after the block in every case.
        try {

            // Remove newline and space characters
            text = text.trim();

            // Matching uses the local name, so namespace prefixes are ignored.
            if(name.equals("frequency_chart")) {

                // Chart end reached
                inChart = false;
            }
            else if(name.equals("speed_chart")) {

                // Chart end reached
                inChart = false;
            }
            else if(name.equals("data")) {

                // Data section end reached
                inData = false;

                // Validate numeric data
                if(chartData.size() != expectedCount) {

                    // A size that differs from the declared count makes the whole file invalid.
                    parseError = true;
                }
            }
            else if(inChart && name.equals("sample_rate")) {

                // Sample rate
                chartData.setBaseValue(Float.parseFloat(text));
            }
            else if(inChart && name.equals("timestamp")) {

                // Timestamp of the recording
                chartData.setTimestamp(Long.parseLong(text));
            }
            else if(inData && name.equals("value")) {

                // Value for the current sample
                ++valueCount;
                // A badly formed value throws before it is added, so the size check then fails as
                // well.
                chartData.addValue(Float.parseFloat(text));
            }
            else if(inData && name.equals("count")) {

                // Expected data count for the current recording
                expectedCount = Integer.parseInt(text);
            }

        }
        catch (NumberFormatException e) {

            // We got a formatting error
            parseError = true;
        }

        // Clear the temporary character buffer
        text = "";
    }

    /**
     * Callback at the start of the document. Creates a new data 
     * object and resets the parser state.
     */
    @Override
    public void startDocument() {

        // A new object for each document means a handler can be reused for another parse.
        chartData = new FreqChartData();
        // inChart and inData are not reset here; a well-formed document closes them.
        parseError = false;
        // Stays 0 if the file declares no count.
        expectedCount = 0;
        // text must not be null, or the first append in characters() would give "null".
        text = "";
    }

    /**
     * Callback for opening tags in the XML file. Mark the start of 
     * a data block.
     * 
     * @param uri The URI of the associated namespace for this tag.
     * @param name The name of this tag without prefix.
     * @param qName The name of this tag as qualified name.
     * @param attr The attributes attached to this tag.
     */
    @Override
    public void startElement(String uri, String name, String qName, Attributes attr) {

        // The element name decides the channel: frequency_chart is 0 and speed_chart is 1.
        if(name.equals("frequency_chart")) {

            // Chart start reached
            inChart = true;
            // Channel 0 is set for frequency_chart.
            chartData.setChannel(0);
        }
        else if(name.equals("speed_chart")) {

            // Chart start reached
            inChart = true;
            // Channel 1 is set for speed_chart.
            chartData.setChannel(1);
        }
        else if(inChart && name.equals("data")) {

            // Data section start reached
            inData = true;
        }
    }
}
