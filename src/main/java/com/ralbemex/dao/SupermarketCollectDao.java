/*
 * Stores the supermarket poster images a user collected and rebuilds them as a tree. save writes a
 * supermarket row the first time its id is seen, then one image row with dates as milliseconds.
 * queryAll reads the image rows back in save order, and getSupermarkets joins them with the
 * supermarket rows into the tree. delete removes image rows by file and deleteAll clears both
 * tables. getInstance builds one shared instance, and every data method is synchronized on it.
 */
package com.ralbemex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbemex.data.PosterImageInfo;
import com.ralbemex.data.SupermarketCollectData;
import com.ralbemex.data.SupermarketData;
import com.ralbemex.data.SupermarketPoster;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DAO for the collected supermarket poster images: supermarketcollecttable holds one row per saved
 * image (imgurl = the local cropped file), supermarkettable the name and logo of each supermarket.
 * Dates are kept as milliseconds. getSupermarkets groups the images as SupermarketData (id, name,
 * logo) -> SupermarketPoster (posterid, start/end date) -> PosterImageInfo (imageid, imgurl), in the
 * order they were saved.
 */
public class SupermarketCollectDao extends BaseDao {

    /**
     * Constant names are the column names; createDate is written by save but not read back by
     * queryAll.
     */
    public enum SupermarketCollectColumns {
        _id, imageid, supermarketid, posterid, imgurl, startDate, endDate, createDate, temp
    }

    private static SupermarketCollectDao instance;

    protected SupermarketCollectDao(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Static synchronized, so only the first call builds the instance, from the application
     * context.
     */
    public synchronized static SupermarketCollectDao getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appcontext = context.getApplicationContext();
            DbOpenHelper helper = DbOpenHelper.getInstance(appcontext, "Ralbemex.db", 7, executor);
            instance = new SupermarketCollectDao(appcontext, executor, helper);
        }
        return instance;
    }

    /**
     * Returns the new image row id narrowed to int. The supermarket row is added on its first image.
     */
    public synchronized int save(SupermarketCollectData data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Checks for the supermarket by id before inserting it. Later images of the same
        // supermarket therefore keep its first name and logo, even if they carry new ones.
        Cursor cursor = db.query("supermarkettable", null, SupermarketTable.SupermarketColumns.supermarketid.name() + "=?",
                new String[]{"" + data.getSupermarketid()}, null, null, null);
        boolean known = cursor.getCount() > 0;
        cursor.close();
        if (!known) {
            ContentValues market = new ContentValues();
            market.put(SupermarketTable.SupermarketColumns.supermarketid.name(), data.getSupermarketid());
            market.put(SupermarketTable.SupermarketColumns.supermarketName.name(), data.getSupermarketName());
            market.put(SupermarketTable.SupermarketColumns.supermarketLogo.name(), data.getSupermarketLogo());
            db.insertOrThrow("supermarkettable", null, market);
        }
        ContentValues values = new ContentValues();
        values.put(SupermarketCollectColumns.imageid.name(), data.getImageid());
        values.put(SupermarketCollectColumns.supermarketid.name(), data.getSupermarketid());
        values.put(SupermarketCollectColumns.posterid.name(), data.getPosterid());
        values.put(SupermarketCollectColumns.imgurl.name(), data.getImgurl());
        // Dates go in as epoch milliseconds through millis, with null staying null; date turns
        // them back.
        values.put(SupermarketCollectColumns.startDate.name(), millis(data.getStartDate()));
        values.put(SupermarketCollectColumns.endDate.name(), millis(data.getEndDate()));
        values.put(SupermarketCollectColumns.createDate.name(), System.currentTimeMillis());
        return (int) db.insertOrThrow("supermarketcollecttable", null, values);
    }

    public synchronized List<SupermarketCollectData> queryAll() {
        List<SupermarketCollectData> list = new ArrayList<SupermarketCollectData>();
        // Ordered by _id, the save order, which getSupermarkets relies on for the order of
        // supermarkets, posters and images.
        Cursor cursor = helper.getWritableDatabase().query("supermarketcollecttable", null, null, null, null, null,
                SupermarketCollectColumns._id.name());
        while (cursor.moveToNext()) {
            SupermarketCollectData data = new SupermarketCollectData();
            data.setImageid(get(cursor, SupermarketCollectColumns.imageid));
            data.setSupermarketid(get(cursor, SupermarketCollectColumns.supermarketid));
            data.setPosterid(get(cursor, SupermarketCollectColumns.posterid));
            data.setImgurl(get(cursor, SupermarketCollectColumns.imgurl));
            // Dates are read as text and parsed back with date; a null column gives a null Date.
            data.setStartDate(date(get(cursor, SupermarketCollectColumns.startDate)));
            data.setEndDate(date(get(cursor, SupermarketCollectColumns.endDate)));
            list.add(data);
        }
        cursor.close();
        return list;
    }

    public synchronized void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("supermarketcollecttable", null, null);
        db.delete("supermarkettable", null, null);
    }

    /**
     * Deletes the saved image with this local file.
     */
    public synchronized void delete(String imgurl) {
        // Removes every image row with this file. The supermarket row stays, and getSupermarkets
        // omits a supermarket left with no image.
        helper.getWritableDatabase().delete("supermarketcollecttable", SupermarketCollectColumns.imgurl.name() + "=?",
                new String[]{imgurl});
    }

    /**
     * Supermarkets that have at least one saved image; empty, never null.
     */
    public synchronized ArrayList<SupermarketData> getSupermarkets() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // These LinkedHashMaps keep insertion order. markets is filled from supermarkettable,
        // while posterLists and imageLists fill in queryAll order, grouped by supermarket id and
        // by a supermarket-plus-poster key.
        Map<String, SupermarketData> markets = new LinkedHashMap<String, SupermarketData>();
        Map<String, List<SupermarketPoster>> posterLists = new LinkedHashMap<String, List<SupermarketPoster>>();
        Map<String, List<PosterImageInfo>> imageLists = new LinkedHashMap<String, List<PosterImageInfo>>();
        Cursor cursor = db.query("supermarkettable", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            SupermarketData market = new SupermarketData();
            market.setSupermarketId(cursor.getString(cursor.getColumnIndex(SupermarketTable.SupermarketColumns.supermarketid.name())));
            market.setSupermarketName(cursor.getString(cursor.getColumnIndex(SupermarketTable.SupermarketColumns.supermarketName.name())));
            market.setLogoUrl(cursor.getString(cursor.getColumnIndex(SupermarketTable.SupermarketColumns.supermarketLogo.name())));
            markets.put(market.getSupermarketId(), market);
        }
        cursor.close();
        ArrayList<SupermarketData> result = new ArrayList<SupermarketData>();
        for (SupermarketCollectData data : queryAll()) {
            SupermarketData market = markets.get(data.getSupermarketid());
            // An image whose supermarket row is missing is skipped.
            if (market == null) {
                continue;
            }
            List<SupermarketPoster> posters = posterLists.get(data.getSupermarketid());
            // A supermarket enters result when its first image is met, so supermarkets are ordered
            // by their earliest saved image, not by supermarkettable.
            if (posters == null) {
                posters = new ArrayList<SupermarketPoster>();
                posterLists.put(data.getSupermarketid(), posters);
                market.setPosterList(posters);
                result.add(market);
            }
            // The poster key combines both ids, so equal poster ids under two supermarkets stay
            // separate posters. Example in save order: (A,p1,i1), (B,p9,i2), (A,p1,i3), (A,p2,i4)
            // gives A with p1 [i1, i3] and p2 [i4], then B with p9 [i2].
            String posterKey = data.getSupermarketid() + "#" + data.getPosterid();
            List<PosterImageInfo> images = imageLists.get(posterKey);
            if (images == null) {
                images = new ArrayList<PosterImageInfo>();
                imageLists.put(posterKey, images);
                SupermarketPoster poster = new SupermarketPoster();
                poster.setPosterId(data.getPosterid());
                // A poster's dates come from its first saved image; later images of the same
                // poster do not change them.
                poster.setStartDate(data.getStartDate());
                poster.setEndDate(data.getEndDate());
                poster.setImageInfoList(images);
                posters.add(poster);
            }
            PosterImageInfo image = new PosterImageInfo();
            image.setPosterId(data.getPosterid());
            image.setImgId(data.getImageid());
            image.setImgUrl(data.getImgurl());
            images.add(image);
        }
        return result;
    }

    private static String get(Cursor cursor, SupermarketCollectColumns column) {
        return cursor.getString(cursor.getColumnIndex(column.name()));
    }

    private static Long millis(Date date) {
        // Null stays null, so a missing date is stored as SQL NULL.
        return date == null ? null : date.getTime();
    }

    private static Date date(String millis) {
        // Parses the stored milliseconds; text that is not a whole number throws
        // NumberFormatException.
        return millis == null ? null : new Date(Long.parseLong(millis));
    }
}
