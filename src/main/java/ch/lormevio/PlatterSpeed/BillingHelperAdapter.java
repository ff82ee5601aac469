/*
 * Forwards the three callbacks it overrides from b to the PlatterSpeed activity it was built with.
 * That activity then handles purchase-state changes, billing events and the result of the
 * billing-support check.
 */
package ch.lormevio.PlatterSpeed;

import android.app.Activity;

import net.robotmedia.billing.a.d;
import net.robotmedia.billing.helper.b;
import net.robotmedia.billing.i;

class BillingHelperAdapter extends b {
    final PlatterSpeed speedActivity;

    BillingHelperAdapter(PlatterSpeed platterspeed, Activity activity) {
        super(activity);
        speedActivity = platterspeed;
    }

    @Override
    public void a(String s, d purchaseState) {
        speedActivity.onPurchaseStateChanged2(s, purchaseState);
    }

    @Override
    public void a(String s, i billingEvent) {
        speedActivity.onBillingEvent(s, billingEvent);
    }

    @Override
    public void a(boolean flag) {
        speedActivity.onBillingSupportChecked(flag);
    }
}
