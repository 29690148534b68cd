/*
 * Stores city districts and their sub-areas in cityareatable, linked by parentid. A two-level pick
 * can use getAreas for a city's districts and then for a district's sub-areas. saveArea only
 * inserts, so clearAreas is what keeps a reload from doubling the rows. getInstance builds one
 * shared instance, and every data method is synchronized on it and runs on the caller's thread.
 */
package com.ralbemex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbemex.data.CityAreaData;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DAO for cityareatable: the districts of a city (parentid = city id) and their sub-areas
 * (parentid = district id), as CityAreaParser last loaded them.
 */
public class CityAreaStore extends BaseDao {

    /**
     * Constant names are the column names; lat and lng are read back as strings.
     */
    public enum CityAreaColumns {
        _id, areaid, name, parentid, adcode, lat, lng
    }

    private static CityAreaStore instance;

    protected CityAreaStore(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Static synchronized, so only the first call builds the instance, from the application
     * context.
     */
    public synchronized static CityAreaStore getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appcontext = context.getApplicationContext();
            DbOpenHelper helper = DbOpenHelper.getInstance(appcontext, "Ralbemex.db", 7, executor);
            instance = new CityAreaStore(appcontext, executor, helper);
        }
        return instance;
    }

    public synchronized void clearAreas() {
        helper.getWritableDatabase().delete("cityareatable", null, null);
    }

    /**
     * insertOrThrow throws SQLException if a row cannot be added. Nothing checks for an existing
     * areaid, so the same area saved twice appears twice in getAreas.
     */
    public synchronized void saveArea(CityAreaData data) {
        ContentValues values = new ContentValues();
        values.put(CityAreaColumns.areaid.name(), data.getId());
        values.put(CityAreaColumns.name.name(), data.getName());
        values.put(CityAreaColumns.parentid.name(), data.getParentId());
        values.put(CityAreaColumns.adcode.name(), data.getAdCode());
        values.put(CityAreaColumns.lat.name(), data.getLat());
        values.put(CityAreaColumns.lng.name(), data.getLng());
        helper.getWritableDatabase().insertOrThrow("cityareatable", null, values);
    }

    /**
     * The areas whose parent is parentId, in the order they were saved; empty, never null.
     */
    public synchronized ArrayList<CityAreaData> getAreas(String parentId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<CityAreaData> areas = new ArrayList<CityAreaData>();
        // Ordered by _id, so areas come back in the order saved. Each row holds its own parent id,
        // so a city id returns its districts and a district id its sub-areas.
        Cursor cursor = db.query("cityareatable", null, CityAreaColumns.parentid.name() + "=?",
                new String[]{"" + parentId}, null, null, CityAreaColumns._id.name());
        while (cursor.moveToNext()) {
            CityAreaData data = new CityAreaData();
            data.setId(cursor.getString(cursor.getColumnIndex(CityAreaColumns.areaid.name())));
            data.setName(cursor.getString(cursor.getColumnIndex(CityAreaColumns.name.name())));
            data.setParentId(cursor.getString(cursor.getColumnIndex(CityAreaColumns.parentid.name())));
            data.setAdCode(cursor.getString(cursor.getColumnIndex(CityAreaColumns.adcode.name())));
            data.setLat(cursor.getString(cursor.getColumnIndex(CityAreaColumns.lat.name())));
            data.setLng(cursor.getString(cursor.getColumnIndex(CityAreaColumns.lng.name())));
            areas.add(data);
        }
        cursor.close();
        return areas;
    }
}
