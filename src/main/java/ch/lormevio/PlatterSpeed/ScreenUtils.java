package ch.lormevio.PlatterSpeed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Helper methods that allow to determine the device screen size.
 */
public class ScreenUtils {

    /**
     * Checks whether the device screen is larger than the large size class.
     * @param context The application context.
     * @return Returns true if the screen size class is above large, otherwise false.
     */
    public static boolean isLargeScreen(Context context)
    {
        // The screen size class is read from the current resource configuration.
        Configuration configuration = context.getResources().getConfiguration();
        // The check is strictly greater than large, so only the xlarge class returns true and
        // large itself gives false.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
