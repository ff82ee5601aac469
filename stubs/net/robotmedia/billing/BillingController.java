/*
 * Stand-in for the billing service's controller (net.robotmedia.billing), which is not rebuilt:
 * billing is always supported, there are no transactions to restore, and every purchase request
 * is answered unpaid. Only a purchase record written to the store (net.robotmedia.billing.a.e)
 * makes an item bought.
 */
package net.robotmedia.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.robotmedia.billing.helper.b;

public class BillingController {
    private static final List<b> observers = new ArrayList<b>();
    private static c_2 configuration;
    private static boolean debug;
    private static boolean transactionsRestored;

    /** Sets the debug flag. */
    public static void b(boolean value) {
        debug = value;
    }

    /** Keeps the configuration. */
    public static void a(c_2 value) {
        configuration = value;
    }

    /** Registers an observer. */
    public static void a(b observer) {
        observers.add(observer);
    }

    /** Unregisters an observer. */
    public static void b(b observer) {
        observers.remove(observer);
    }

    /** Checks whether billing is supported and tells each observer. */
    public static void a(Context context) {
        for (b observer : new ArrayList<b>(observers)) {
            observer.a(true);
        }
    }

    /** Restores the transactions: there are none, so no purchase is found. */
    public static void c(Context context) {
        transactionsRestored = true;
    }

    /** The purchases in the store. */
    public static List b(Context context) {
        return net.robotmedia.billing.a.e.a(context);
    }

    /** Requests a purchase; the answer is unpaid, and nothing is stored. */
    public static void a(Context context, String itemId, boolean confirm) {
        for (b observer : new ArrayList<b>(observers)) {
            observer.a(itemId, i.RESULT_USER_CANCELED);
            observer.a(itemId, net.robotmedia.billing.a.d.CANCELLED);
        }
    }

    public static boolean isTransactionsRestored() {
        return transactionsRestored;
    }
}
