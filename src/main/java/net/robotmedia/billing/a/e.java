/*
 * Static helpers that each open a store, perform one operation and close it again. One returns
 * every stored purchase record as a list; the other saves a single record. Both public methods are
 * synchronized on the class, so they never run at the same time.
 */
package net.robotmedia.billing.a;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class e {
    public static synchronized List a(Context context) {
        a purchasestore;
        List list;
        purchasestore = new a(context);
        list = a(purchasestore.b());
        purchasestore.a();
        return list;
    }

    private static List a(Cursor cursor) {
        ArrayList arraylist = new ArrayList();
        // A null cursor yields an empty list; otherwise the cursor is closed once every row has
        // been read.
        if (cursor != null) {
            while (cursor.moveToNext())
                arraylist.add(a.a(cursor));
            cursor.close();
        }
        return arraylist;
    }

    public static synchronized void a(Context context,
            c purchaserecord) {
        a purchasestore = new a(context);
        purchasestore.a(purchaserecord);
        purchasestore.a();
    }
}
