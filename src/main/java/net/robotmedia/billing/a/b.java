/*
 * SQLite helper for the purchase store: opens purchases.db at schema version 1 and creates the
 * purchases table on first open.
 */
package net.robotmedia.billing.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the purchase store's database and creates its "purchases" table.
 */
class b extends SQLiteOpenHelper {
    final a store;

    b(a store, Context context) {
        super(context, "purchases.db", null, 1);
        this.store = store;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns match a c record: id, product id, the state's ordinal as d is stored, time
        // and payload.
        db.execSQL("CREATE TABLE purchases (_id TEXT PRIMARY KEY, productId TEXT, state INTEGER, "
                + "purchaseTime INTEGER, developerPayload TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
