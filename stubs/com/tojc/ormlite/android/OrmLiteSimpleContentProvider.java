// Stand-in for the OrmLite content-provider library (com.tojc.ormlite.android), which no registry
// serves: a ContentProvider that answers the URIs of its MatcherController on the tables of its
// OrmLite helper's database and notifies the URI after each change.
package com.tojc.ormlite.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.tojc.ormlite.android.framework.MatcherController;
import com.tojc.ormlite.android.framework.MimeTypeVnd;

/**
 * Answers content URIs by looking each one up in the MatcherController passed to
 * setMatcherController, which must come before any other call, then runs the query, insert, update
 * or delete on the matched table of an OrmLite helper's database, fetched once and kept. For an
 * ITEM match, "_id = ?" is put ahead of the caller's selection and the URI's trailing id goes
 * first among the arguments. Each change then notifies the URI.
 */
public abstract class OrmLiteSimpleContentProvider<T extends OrmLiteSqliteOpenHelper> extends ContentProvider {
    private MatcherController matcherController;
    private T helper;

    public abstract Class<T> getHelperClass();

    protected final void setMatcherController(MatcherController matcherController) {
        this.matcherController = matcherController;
    }

    @SuppressWarnings("unchecked")
    protected synchronized T getHelper() {
        if (helper == null) {
            helper = (T) OpenHelperManager.getHelper(getContext(), getHelperClass());
        }
        return helper;
    }

    @Override
    public String getType(Uri uri) {
        return matcherController.match(uri).mimeType;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatcherController.Match match = matcherController.match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(match.table);
        Cursor cursor = builder.query(getHelper().getReadableDatabase(), projection,
                itemSelection(uri, match, selection), itemArgs(uri, match, selectionArgs),
                null, null, sortOrder == null ? match.sortOrder : sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        MatcherController.Match match = matcherController.match(uri);
        if (values.containsKey("_id") && values.getAsLong("_id") == 0) {
            values.remove("_id");
        }
        long id = getHelper().getWritableDatabase().insertOrThrow(match.table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        MatcherController.Match match = matcherController.match(uri);
        int count = getHelper().getWritableDatabase().update(match.table, values,
                itemSelection(uri, match, selection), itemArgs(uri, match, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        MatcherController.Match match = matcherController.match(uri);
        int count = getHelper().getWritableDatabase().delete(match.table,
                itemSelection(uri, match, selection), itemArgs(uri, match, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** An ITEM URI narrows the selection to its row. */
    private static String itemSelection(Uri uri, MatcherController.Match match, String selection) {
        if (match.subType != MimeTypeVnd.SubType.ITEM) {
            return selection;
        }
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] itemArgs(Uri uri, MatcherController.Match match, String[] selectionArgs) {
        if (match.subType != MimeTypeVnd.SubType.ITEM) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }
}
