package ch.lormevio.PlatterSpeed;

import android.app.Activity;

/**
 * In-app billing helper class that forwards billing callbacks 
 * to the preferences activity.
 * @see ch.lormevio.PlatterSpeed.EditPreferences
 */
class EditPreferencesBillingHelper extends net.robotmedia.billing.helper.b {

    /**
     * The activity that receives every forwarded callback.
     */
    final EditPreferences preferences;

    /**
     * Constructor
     * @param preferences The parent preferences activity that is to 
     * be notified.
     * @param activity The parent activity.
     */
    EditPreferencesBillingHelper(EditPreferences preferences, Activity activity) {

        // The activity is passed to the superclass as the library requires; preferences may be the
        // same object.
        super(activity);

        // Stored so the callbacks below can reach the preferences activity.
        this.preferences = preferences;
    }

    /* (non-Javadoc)
     * @see net.robotmedia.billing.helper.b#a(java.lang.String, net.robotmedia.billing.a.d)
     */
    /**
     * Forwards the purchase state of an item.
     * @param item The item as identification string.
     * @param purchaseState The purchase state.
     */
    @Override
    public void a(String item, net.robotmedia.billing.a.d purchaseState) {

        // Notify the parent activity
        preferences.handlePurchaseState(item, purchaseState);
    }

    /* (non-Javadoc)
     * @see net.robotmedia.billing.helper.b#a(java.lang.String, net.robotmedia.billing.i)
     */
    /**
     * Forwards an item state.
     */
    @Override
    public void a(String item, net.robotmedia.billing.i itemState) {

        // Notify the parent activity
        preferences.onItemStateUnknown(item, itemState);
    }

    /* (non-Javadoc)
     * @see net.robotmedia.billing.helper.b#a(boolean)
     */
    /**
     * Forwards the result of the billing support check.
     * @param supported If true, billing items can be bought.
     */
    @Override
    public void a(boolean supported) {

        // Notify the parent activity
        preferences.onBillingSupportChecked(supported);
    }

}
