/*
 * Checks the read marks DBOperate keeps. saveWarns stores documents by ID under a type, markAsRead
 * marks one id, and queryUnreadWarns returns a cursor over the unread rows of one type among the
 * given ids. The first test shows that marks survive a resave, that duplicates are stored once,
 * that types are counted apart and that an empty id list counts nothing. The second test wraps
 * queryByFid to check that saveWarns closes the lookup cursor it opens for each document.
 */
package net.synero.fjoceaninfo.oceanwarn.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The read marks behind the main screen's badges. */
@RunWith(RobolectricTestRunner.class)
public class DBOperateTest {

    /**
     * Built on the Robolectric application context.
     */
    private final DBOperate db = new DBOperate(RuntimeEnvironment.getApplication());

    /**
     * Builds the smallest documents these tests need: objects carrying only an ID.
     */
    private static JSONArray docs(String... ids) throws Exception {
        JSONArray array = new JSONArray();
        for (String id : ids) {
            array.put(new JSONObject().put("ID", id));
        }
        return array;
    }

    /**
     * Counts rows of the type among ids still unread; the cursor is closed even if getCount
     * throws.
     */
    private int unread(String type, String... ids) {
        Cursor cursor = db.queryUnreadWarns(type, ids);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void readMarksSurviveANewListAndTypesAndIdsAreCountedApart() throws Exception {
        db.saveWarns(docs("1", "2"), DBOperate.WARN_TYPE);
        db.saveWarns(docs("7"), DBOperate.DECISION_TYPE);
        // Only id 1 is marked, before the list is saved again.
        db.markAsRead("1");
        // the next fetch: 1 stays read, 3 is new (listed twice, stored once)
        db.saveWarns(docs("1", "2", "3", "3"), DBOperate.WARN_TYPE);

        // Id 1 is read, 2 and 3 are unread; the duplicate 3 counts once, giving two.
        assertEquals(2, unread(DBOperate.WARN_TYPE, "1", "2", "3"));
        // Id 9 was never saved, so only 2 counts.
        assertEquals(1, unread(DBOperate.WARN_TYPE, "2", "9"));
        // WARN ids looked up as DECISION_TYPE count nothing.
        assertEquals(0, unread(DBOperate.DECISION_TYPE, "2", "3"));
        // Id 7 was saved only under DECISION_TYPE, and it is still unread.
        assertEquals(1, unread(DBOperate.DECISION_TYPE, "7"));
        // an empty list from the server counts nothing
        assertEquals(0, unread(DBOperate.WARN_TYPE));
    }

    @Test
    public void savingAListClosesTheCursorOfEachLookup() throws Exception {
        final List<Cursor> opened = new ArrayList<>();
        // The anonymous subclass records every cursor that saveWarns obtains through queryByFid.
        DBOperate counting = new DBOperate(RuntimeEnvironment.getApplication()) {
            @Override
            public Cursor queryByFid(SQLiteDatabase database, String fid) {
                Cursor cursor = super.queryByFid(database, fid);
                opened.add(cursor);
                return cursor;
            }
        };
        counting.saveWarns(docs("4", "5", "6"), DBOperate.WARN_TYPE);
        // Three documents lead to three lookups.
        assertEquals(3, opened.size());
        for (Cursor cursor : opened) {
            // Every lookup cursor must be closed by the time saveWarns returns.
            assertTrue(cursor.isClosed());
        }
    }
}
