/*
 * Caches city entries in citylisttable, keyed in practice by a GD city code stored in the temp
 * column. insert runs exists first, so each GD code is stored once; getAll and findByGdCode read
 * rows back as CityInfoData. Every public method is synchronized on the single instance, so calls
 * through it run one at a time, and all of them run on the caller's thread rather than the
 * executor.
 */
package com.ralbemex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralbemex.data.CityInfoData;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CityListDao extends BaseDao{

    private static CityListDao instance;


    protected CityListDao(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Synchronized so racing first calls build one instance; it shares the process-wide
     * DbOpenHelper and gets its own single-thread executor, which none of this class's methods
     * use.
     */
    public synchronized static CityListDao getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appcontext = context.getApplicationContext();
            DbOpenHelper helper = DbOpenHelper.getInstance(appcontext, "Ralbemex.db", 7, executor);
            instance = new CityListDao(appcontext, executor, helper);
        }
        return instance;
    }

    /**
     * temp holds the GD city code that exists, getAll and findByGdCode look up; areaid, name and
     * gps hold the city id, name and GPS string.
     */
    public enum CityListColumns {
        _id,
        areaid,
        name,
        gps,
        temp
    }

    /**
     * Returns -1 when the data or its GD city code is null, or a row with the same GD city code
     * already exists.
     * Otherwise it returns the new row id narrowed to int. A failed insert throws rather than
     * returning -1.
     */
    public synchronized int insert(CityInfoData cityInfoData){
        int id = -1;
        // The null check must come before exists, which binds the GD code as a query argument and
        // would otherwise be handed a null.
        if(cityInfoData == null || cityInfoData.getGDCityCode() == null || exists(cityInfoData)){
            return id;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CityListColumns.areaid.name(),cityInfoData.getCityId());
        contentValues.put(CityListColumns.name.name(),cityInfoData.getCityName());
        contentValues.put(CityListColumns.gps.name(),cityInfoData.getCityGps());
        contentValues.put(CityListColumns.temp.name(),cityInfoData.getGDCityCode());
        id =(int)db.insertOrThrow("citylisttable", null,contentValues);
        return id;
    }

    /**
     * True if any row already carries this GD code. cityInfoData must be non-null, since its GD
     * code is read with no check.
     */
    public synchronized boolean exists(CityInfoData cityInfoData){
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean exists = false;
        String selection = CityListColumns.temp.name()+"=?";
        String[] selectionArgs = new String[]{cityInfoData.getGDCityCode()};
        Cursor cursor = db.query("citylisttable", null, selection, selectionArgs, null, null, null);
        if(cursor != null && cursor.getCount() > 0){
            exists = true;
        }
        if(cursor != null){
            cursor.close();
        }
        return exists;
    }

    /**
     * Rows with a null or empty GD code are read but dropped, so the list can be shorter than the
     * table; it is empty, never null, when nothing qualifies.
     */
    public synchronized ArrayList<CityInfoData> getAll(){
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<CityInfoData> dataList = new ArrayList<CityInfoData>();
        Cursor cursor = db.query("citylisttable", null, null, null, null, null, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    CityInfoData cityInfoData = new CityInfoData();
                    cityInfoData.setCityId(cursor.getString(cursor.getColumnIndex(CityListColumns.areaid.name())));
                    cityInfoData.setCityName(cursor.getString(cursor.getColumnIndex(CityListColumns.name.name())));
                    cityInfoData.setCityGps(cursor.getString(cursor.getColumnIndex(CityListColumns.gps.name())));
                    cityInfoData.setGDCityCode(cursor.getString(cursor.getColumnIndex(CityListColumns.temp.name())));
                    if(!TextUtils.isEmpty(cityInfoData.getGDCityCode())){
                        dataList.add(cityInfoData);
                    }
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        return dataList;
    }

    /**
     * Returns the first row with this GD code, or null when none matches; insert's duplicate check
     * normally leaves one row per code.
     */
    public synchronized CityInfoData findByGdCode(String gdcode){
        SQLiteDatabase db = helper.getWritableDatabase();
        CityInfoData cityInfoData = null;
        String selection = CityListColumns.temp.name()+"=?";
        String[] selectionArgs = new String[]{gdcode};
        Cursor cursor = db.query("citylisttable", null, selection, selectionArgs, null, null, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                cityInfoData = new CityInfoData();
                cityInfoData.setCityId(cursor.getString(cursor.getColumnIndex(CityListColumns.areaid.name())));
                cityInfoData.setCityName(cursor.getString(cursor.getColumnIndex(CityListColumns.name.name())));
                cityInfoData.setCityGps(cursor.getString(cursor.getColumnIndex(CityListColumns.gps.name())));
                cityInfoData.setGDCityCode(cursor.getString(cursor.getColumnIndex(CityListColumns.temp.name())));
            }
            cursor.close();
        }
        return cityInfoData;
    }
}
