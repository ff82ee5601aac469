/*
 * Reads and writes purchase records in the SQLite table "purchases". The constructor opens a
 * writable database through field c. a(c) stores a record's five fields with replace, and b()
 * queries every row using the columns in array b. The static a(Cursor) maps the current row back
 * into a new c by those column indexes.
 */
package net.robotmedia.billing.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class a {
    SQLiteDatabase a;
    private b c;
    /**
     * This column order fixes the indexes 0 to 4 that a(Cursor) reads.
     */
    private static final String[] b = { "_id", "productId", "state",
            "purchaseTime", "developerPayload" };

    public a(Context context) {
        c = new b(this, context);
        a = c.getWritableDatabase();
    }

    protected static final c a(Cursor cursor) {
        c purchaserecord = new c();
        purchaserecord.c = cursor.getString(0);
        purchaserecord.e = cursor.getString(1);
        // The stored state ordinal is passed to d.a.
        purchaserecord.f = d.a(cursor.getInt(2));
        purchaserecord.g = cursor.getLong(3);
        purchaserecord.a = cursor.getString(4);
        return purchaserecord;
    }

    public void a() {
        c.close();
    }

    public void a(c purchaserecord) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_id", purchaserecord.c);
        contentvalues.put("productId", purchaserecord.e);
        // Stored as the ordinal of field f's enum, so reordering that enum's constants would
        // change what existing rows read back as.
        contentvalues.put("state", Integer.valueOf(purchaserecord.f
                .ordinal()));
        contentvalues.put("purchaseTime",
                Long.valueOf(purchaserecord.g));
        contentvalues.put("developerPayload", purchaserecord.a);
        // replace inserts the row, and on a conflict with a unique key it replaces the existing
        // row instead of failing.
        a.replace("purchases", null, contentvalues);
    }

    public Cursor b() {
        return a.query("purchases", b, null, null, null, null, null);
    }

}
