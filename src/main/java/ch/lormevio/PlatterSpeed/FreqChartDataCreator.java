package ch.lormevio.PlatterSpeed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator to unparcel frequency change data objects.
 * @see ch.lormevio.PlatterSpeed.FreqChartData
 */
class FreqChartDataCreator implements Parcelable.Creator{

    /**
     * Creates a frequency change data object from a parcel.
     * @param in The parcel to read from.
     * @return The data object read from the parcel.
     * @see ch.lormevio.PlatterSpeed.FreqChartData
     */
    public FreqChartData readChart(Parcel in) {
        // Reads through FreqChartData's parcel constructor, which must read fields in the order
        // they were written.
        return new FreqChartData(in);
    }

    /**
     * Creates an array of frequency change data.
     * @param size The desired size of the array.
     * @return The empty array of the requested size.
     * @see ch.lormevio.PlatterSpeed.FreqChartData
     */
    public FreqChartData[] newChartArray(int size) {
        // All elements start as null.
        return new FreqChartData[size];
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    /**
     * Calls the method to create a frequency chart data 
     * object from the parcel.
     * @param in The parcel to read from.
     * @return The data object read from the parcel.
     * @see ch.lormevio.PlatterSpeed.FreqChartData
     */
    @Override
    public Object createFromParcel(Parcel in) {

        // The raw Creator is not generic, so the result is returned as Object.
        return readChart(in);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    /**
     * Creates an array of frequency change data.
     * @param size The desired size of the array.
     * @return FreqChartData. The empty array of the requested size.
     * @see ch.lormevio.PlatterSpeed.FreqChartData
     */
    @Override
    public Object[] newArray(int size) {

        // Returns a typed FreqChartData array through the raw Object[] signature.
        return newChartArray(size);
    }

}
