/*
 * Keeps banner records in the newbannertable table of the shared Ralbemex.db database. getInstance
 * pairs one DAO with its own single-thread executor and the process-wide DbOpenHelper. insert
 * consults exists first, so a banner is stored once per version, type, icon URL and target URL.
 * listFrom reads banners at or above a version, and purgeBefore queues a BannerPurgeTask on the
 * executor instead of deleting on the caller's thread.
 */
package com.ralbemex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbemex.data.BannerData;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BannerDao extends BaseDao {

    /**
     * Constant names are the column names: name() feeds both the queries here and the CREATE
     * statement in BaseDao, so renaming a constant renames the column.
     */
    public enum NewBannerColumns {
        _id, ver, type, src, target, title, temp;
    }

    private static BannerDao instance;

    protected BannerDao(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Synchronized so racing first calls build one instance; the name and version given to
     * DbOpenHelper only matter if no helper exists yet in the process.
     */
    public synchronized static BannerDao getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appcontext = context.getApplicationContext();
            DbOpenHelper helper = DbOpenHelper.getInstance(appcontext, "Ralbemex.db", 7, executor);
            instance = new BannerDao(appcontext, executor, helper);
        }
        return instance;
    }

    /**
     * Returns -1 for null input or a duplicate, else the new _id narrowed to int. title is not
     * part of the duplicate check, so a banner differing only in title is not stored.
     */
    public int insert(BannerData bannerData) {
        int id = -1;
        if(bannerData == null || exists(bannerData)){
            return id;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NewBannerColumns.ver.name(),bannerData.getVersion());
        contentValues.put(NewBannerColumns.type.name(),bannerData.getType());
        contentValues.put(NewBannerColumns.src.name(),bannerData.getIconUrl());
        contentValues.put(NewBannerColumns.target.name(),bannerData.getTargetUrl());
        contentValues.put(NewBannerColumns.title.name(),bannerData.getTitle());
        id =(int)db.insertOrThrow("newbannertable", null,contentValues);
        return id;
    }

    public boolean exists(BannerData bannerData){
        SQLiteDatabase db = helper.getReadableDatabase();
        boolean exists = false;
        String selection = NewBannerColumns.ver.name()+"=? AND "+NewBannerColumns.type.name()+"=? AND "+NewBannerColumns.src.name()+"=? AND "+NewBannerColumns.target.name()+"=?";
        // The int version becomes text, and SQLite applies ver's INTEGER affinity so 3 matches
        // "3". A null type or URL is a null bind argument, which Android rejects by throwing.
        String[] selectionArgs = new String[]{bannerData.getVersion()+"",bannerData.getType(),bannerData.getIconUrl(),bannerData.getTargetUrl()};
        Cursor cursor = db.query("newbannertable", null, selection, selectionArgs, null, null, null);
        if(cursor != null && cursor.getCount() > 0){
            exists = true;
        }
        if(cursor != null){
            cursor.close();
        }
        return exists;
    }

    public boolean purgeBefore(int version) {
        // Returns false at once: the purge runs later on this DAO's executor, so a listFrom right
        // after may still see the old rows.
        execute(new BannerPurgeTask(this, version));
        return false;
    }

    /**
     * Returns rows with ver at least version (version 3 yields ver 3, 4, ...), unordered since no
     * ORDER BY is given; empty, never null, when nothing matches.
     */
    public ArrayList<BannerData> listFrom(int version) {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<BannerData> allAdvert = new ArrayList<BannerData>();
        String selection = NewBannerColumns.ver.name()+">=?";
        String[] selectionArgs = new String[]{version+""};
        Cursor cursor = db.query("newbannertable", new String[]{NewBannerColumns.ver.name(),
                        NewBannerColumns.type.name(),NewBannerColumns.src.name(),NewBannerColumns.target.name(),
                        NewBannerColumns.title.name()}, selection, selectionArgs, null, null, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    BannerData bannerData = new BannerData();
                    bannerData.setVersion(cursor.getInt(cursor.getColumnIndex(NewBannerColumns.ver.name())));
                    bannerData.setType(cursor.getString(cursor.getColumnIndex(NewBannerColumns.type.name())));
                    bannerData.setIconUrl(cursor.getString(cursor.getColumnIndex(NewBannerColumns.src.name())));
                    bannerData.setTargetUrl(cursor.getString(cursor.getColumnIndex(NewBannerColumns.target.name())));
                    bannerData.setTitle(cursor.getString(cursor.getColumnIndex(NewBannerColumns.title.name())));
                    allAdvert.add(bannerData);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        return allAdvert;
    }
}
