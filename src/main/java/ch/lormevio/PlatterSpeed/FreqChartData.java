package ch.lormevio.PlatterSpeed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * holds data of a chart's series
 */
public class FreqChartData implements Parcelable {

    private int channel; // channel index
    private float baseValue; // base value
    /**
     * Null only after reading a parcel whose count was -1. In that case addValue and clear skip
     * the list, and valueAt returns 0.
     */
    private List<Float> values; // containing floats with data
    private long timestamp; // timestamp of the data

    // create an empty container
    public FreqChartData() {
    
        values = new ArrayList<Float>();
        
    }

    // create a container holding the data of the parcel
    public FreqChartData(Parcel source) {

        readFromParcel(source);
        
    }

    // initialize from parcelable container
    private void readFromParcel(Parcel in) {

        // The read order must match writeToParcel exactly: base value, timestamp, channel, count,
        // then values.
        baseValue = in.readFloat();
        timestamp = in.readLong();
        channel = in.readInt();

        int s = in.readInt();
        if (s >= 0) {
          values = new ArrayList<Float>();

          for (int i = 0; i < s; i++) {
              values.add(in.readFloat());
          }       

        } else {  
          values = null;
        }
        
    }

    // return value at given index
    public float valueAt(int index) {

        // A null list or an out-of-range index yields 0.0f instead of throwing.
        if ((values == null) || (index < 0) || (index >= values.size())) {
            return 0.0f;
        }

        return values.get(index);

    }

    // clear container
    public void clear() {
        // The list object is kept and emptied, not replaced.
        baseValue = 0.0f;
        timestamp = 0;
        if (values != null) values.clear();
        channel = 0;
    }

    // add value to the container
    public void addValue(float v) {
        if (values != null) values.add(v);
    }

    // set timestamp of the data
    public void setTimestamp(long t) {
        timestamp = t;
    }

    // count of contained values
    public int size() {
        return (values!=null)?values.size():0;
    }

    // set base value
    public void setBaseValue(float value) {
        baseValue = value;
    }

    // set channel index
    public void setChannel(int ch) {
        channel = ch;
    }

    // return base value
    public float getBaseValue() {
        return baseValue;
    }

    // return timestamp of the data
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // return channel index
    public int getChannel() {
        return channel;
    }

    // write to parcelable container
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeFloat(baseValue);
        dest.writeLong(timestamp);
        dest.writeInt(channel);

        // A count of -1 marks a null list, so it stays distinct from an empty list, which writes
        // 0.
        if (values != null) {

            // write size of container
            dest.writeInt(values.size());

            for (float f : values) {
                dest.writeFloat(f);
            }

        } else {
            // write size marker
            dest.writeInt(-1);
        }

    }
    /**
     * Android looks this field up by the name CREATOR when recreating objects from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new FreqChartDataCreator();

}
