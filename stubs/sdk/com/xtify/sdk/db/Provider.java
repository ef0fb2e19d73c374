// Stand-in for the Xtify push SDK's content provider ({package}.XTIFY_PROVIDER): written from the app's callers
// (unnamed.ProviderUris, BaseTaskQueue, NotificationStore, MetricsSender), not the real library.
// content://…/tags, /registrations and /metrics are the TagQueue, RegistrationQueue and stats tables of unnamed.DatabaseHelper.
package com.xtify.sdk.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import unnamed.DatabaseHelper;

public class Provider extends ContentProvider {
    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getLastPathSegment();
        if ("tags".equals(path)) return "TagQueue";
        if ("registrations".equals(path)) return "RegistrationQueue";
        if ("metrics".equals(path)) return "stats";
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.xtify." + table(uri);
    }
}
