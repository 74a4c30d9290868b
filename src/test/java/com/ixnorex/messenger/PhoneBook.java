package com.ixnorex.messenger;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The phone's contacts provider as the phone book app fills it: one phone row per number
 * (CONTACT_ID, DISPLAY_NAME, NUMBER, TYPE), served sorted by name. A selection is read as
 * "number = ?".
 */
public final class PhoneBook extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    /** Puts an empty phone book on the phone. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Saves a number of a contact as the phone book app does. */
    public static void add(long contactId, String name, String number, int type) {
        ContentValues values = new ContentValues();
        values.put(Phone.CONTACT_ID, contactId);
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put(Phone._ID, rows.size() + 1);
        rows.add(values);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        rows.stream().filter(row -> selection == null || row.getAsString(Phone.NUMBER).equals(args[0]))
                .sorted(Comparator.comparing(row -> row.getAsString(Phone.DISPLAY_NAME))).forEach(row -> {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        });
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
