/*
 * Stand-in for the billing library's observer base (net.robotmedia.billing.helper), which no
 * registry serves.
 */
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.BillingController;

public abstract class b {
    protected final Activity activity;

    public b(Activity activity) {
        this.activity = activity;
    }

    /** True once the transactions were restored. */
    public boolean b() {
        return BillingController.isTransactionsRestored();
    }

    /** The purchase state of an item changed. */
    public abstract void a(String itemId, net.robotmedia.billing.a.d state);

    /** A request about an item was answered with this response. */
    public abstract void a(String itemId, net.robotmedia.billing.i response);

    /** Whether billing is supported. */
    public abstract void a(boolean supported);
}
