/*
 * Holds what every DAO here shares and defines the Ralbemex.db schema. Each subclass passes in its
 * own executor and the singleton DbOpenHelper; execute wraps a DbTask in a DbTaskRunner so writes
 * run on that executor, while the DAOs run reads and most writes directly on the caller's thread.
 * The private builders turn each DAO's column enum into a CREATE statement. DbOpenHelper calls
 * every builder on a fresh install and a subset per step on upgrade, so a new table needs a
 * builder, a call in onCreate and a new case in onUpgrade.
 */
package com.ralbemex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Closeable;
import java.util.concurrent.Executor;

public abstract class BaseDao implements Closeable {
    /**
     * One queue per DAO instance: tasks from one DAO run in submission order, but tasks from
     * different DAOs are not ordered against each other.
     */
    protected final Executor executor;

    /**
     * Static although assigned through this, so each DAO constructor overwrites it and it holds
     * the context of the most recently built DAO.
     */
    protected static Context appContext;

    /**
     * Subclasses obtain this from DbOpenHelper.getInstance, so all DAOs built that way share one
     * helper and one connection.
     */
    protected final SQLiteOpenHelper helper;

    protected BaseDao(Context context, Executor executor, SQLiteOpenHelper helper) {
        this.appContext = context;
        this.executor = executor;
        this.helper = helper;
    }

    /**
     * Returns as soon as the task is queued; the caller learns nothing about whether the write
     * succeeded.
     */
    protected void execute(DbTask task) {
        this.executor.execute(new DbTaskRunner(this, task));
    }

    /**
     * Closes the helper every DAO shares, not just this DAO's use of it; the next
     * getWritableDatabase on the helper opens it again.
     */
    @Override
    public void close() {
        this.helper.close();
    }

    private static void createBannerTable(SQLiteDatabase db) {
        db.execSQL(bannerSql());
    }

    /**
     * Plain CREATE TABLE throws if the table already exists, so this and the other builders
     * without IF NOT EXISTS must only run on a database that lacks the table.
     */
    private static String bannerSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("banner").append("(").append("_id").append(" INTEGER PRIMARY KEY,");
        sql.append(BannerTable.BannerColumns.bannerurl.name()).append(" TEXT,");
        sql.append(BannerTable.BannerColumns.bannerimg.name()).append(" BLOB DEFAULT NULL)");
        return sql.toString();
    }

    private static void createCityAreaTable(SQLiteDatabase db) {
        db.execSQL(cityAreaSql());
    }

    private static String cityAreaSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("cityareatable").append("(").append("_id").append(" INTEGER PRIMARY KEY,");
        sql.append(CityAreaStore.CityAreaColumns.areaid.name()).append(" TEXT,");
        sql.append(CityAreaStore.CityAreaColumns.name.name()).append(" TEXT,");
        sql.append(CityAreaStore.CityAreaColumns.parentid.name()).append(" TEXT,");
        sql.append(CityAreaStore.CityAreaColumns.adcode.name()).append(" TEXT,");
        sql.append(CityAreaStore.CityAreaColumns.lat.name()).append(" TEXT,");
        sql.append(CityAreaStore.CityAreaColumns.lng.name()).append(" TEXT)");
        return sql.toString();
    }

    private static void createCollectTable(SQLiteDatabase db) {
        db.execSQL(collectSql());
    }

    private static String collectSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("collecttable").append("(").append("_id").append(" INTEGER PRIMARY KEY,");
        sql.append(CollectDao.CollectColumns.storeid.name()).append(" TEXT,");
        sql.append(CollectDao.CollectColumns.name.name()).append(" TEXT,");
        sql.append(CollectDao.CollectColumns.logo.name()).append(" TEXT,");
        sql.append(CollectDao.CollectColumns.banklist.name()).append(" TEXT,");
        sql.append(CollectDao.CollectColumns.content.name()).append(" TEXT,");
        sql.append(CollectDao.CollectColumns.saletype.name()).append(" TEXT,");
        sql.append(CollectDao.CollectColumns.temp1.name()).append(" TEXT,");
        sql.append(CollectDao.CollectColumns.temp2.name()).append(" TEXT,");
        sql.append(CollectDao.CollectColumns.endTime.name()).append(" TEXT)");
        return sql.toString();
    }

    private static void createArticleHistoryTable(SQLiteDatabase db) {
        db.execSQL(articleHistorySql());
    }

    /**
     * Unlike the other builders, read and type are appended as enum constants without name(), so
     * their text comes from the enum's toString.
     */
    private static String articleHistorySql() {
        StringBuilder builder = new StringBuilder();
        builder.append("create table if not exists ").append("articlehistorytable");
        builder.append("(").append("_id").append(" integer primary key,");
        builder.append(ReadRecordStore.ArticleHistoryColumns.articleid.name()).append(" text,");
        builder.append(ReadRecordStore.ArticleHistoryColumns.read).append(" integer default 0,");
        builder.append(ReadRecordStore.ArticleHistoryColumns.type).append(" integer");
        builder.append(")");
        return builder.toString();
    }

    private static void createCityListTable(SQLiteDatabase db) {
        db.execSQL(cityListSql());
    }

    private static String cityListSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("citylisttable").append("(").append("_id").append(" INTEGER PRIMARY KEY,");
        sql.append(CityListDao.CityListColumns.areaid.name()).append(" TEXT,");
        sql.append(CityListDao.CityListColumns.name.name()).append(" TEXT,");
        sql.append(CityListDao.CityListColumns.gps.name()).append(" TEXT,");
        sql.append(CityListDao.CityListColumns.temp.name()).append(" TEXT)");
        return sql.toString();
    }

    private static void createCardListTable(SQLiteDatabase db) {
        db.execSQL(cardListSql());
    }

    private static String cardListSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("CardListTable").append("(").append("_id").append(" INTEGER PRIMARY KEY,");
        sql.append(CardStore.CardListColumns.cardid.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.bankid.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.bankname.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.logoid.name()).append(" INTEGER,");
        sql.append(CardStore.CardListColumns.cardnum.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.cardtype.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.graceperiod.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.paymentdays.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.balance.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.minpayment.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.inobillamount.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.iavailablequota.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.paymentduedate.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.inmoney.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.outmoney.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.allconsume.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.allbalance.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.lastmsg.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.iskeep.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.importtype.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.temp1.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.temp2.name()).append(" TEXT,");
        sql.append(CardStore.CardListColumns.temp3.name()).append(" TEXT)");
        return sql.toString();
    }

    private static void createNewBannerTable(SQLiteDatabase db) {
        db.execSQL(newBannerSql());
    }

    /**
     * ver is INTEGER so BannerDao's ver comparisons are numeric; temp is declared but BannerDao
     * never writes it.
     */
    private static String newBannerSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("newbannertable").append("(").append("_id").append(" INTEGER PRIMARY KEY,");
        sql.append(BannerDao.NewBannerColumns.ver.name()).append(" INTEGER,");
        sql.append(BannerDao.NewBannerColumns.type.name()).append(" TEXT,");
        sql.append(BannerDao.NewBannerColumns.src.name()).append(" TEXT,");
        sql.append(BannerDao.NewBannerColumns.target.name()).append(" TEXT,");
        sql.append(BannerDao.NewBannerColumns.title.name()).append(" TEXT,");
        sql.append(BannerDao.NewBannerColumns.temp.name()).append(" TEXT");
        sql.append(")");
        return sql.toString();
    }

    private static void createVoucherQuickTable(SQLiteDatabase db) {
        db.execSQL(voucherQuickSql());
    }

    private static String voucherQuickSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("voucherquicktable").append("(").append("_id").append(" INTEGER PRIMARY KEY,");
        sql.append(QuickEnterManager.VoucherQuickColumns.type.name()).append(" TEXT,");
        sql.append(QuickEnterManager.VoucherQuickColumns.imgurl.name()).append(" TEXT,");
        sql.append(QuickEnterManager.VoucherQuickColumns.target.name()).append(" TEXT,");
        sql.append(QuickEnterManager.VoucherQuickColumns.title.name()).append(" TEXT,");
        sql.append(QuickEnterManager.VoucherQuickColumns.subtitle.name()).append(" TEXT,");
        sql.append(QuickEnterManager.VoucherQuickColumns.temp.name()).append(" TEXT");
        sql.append(")");
        return sql.toString();
    }

    private static void createSupermarketCollectTable(SQLiteDatabase db) {
        db.execSQL(supermarketCollectSql());
    }

    private static String supermarketCollectSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("supermarketcollecttable").append("(").append("_id").append(" INTEGER PRIMARY KEY,");
        sql.append(SupermarketCollectDao.SupermarketCollectColumns.imageid.name()).append(" TEXT,");
        sql.append(SupermarketCollectDao.SupermarketCollectColumns.supermarketid.name()).append(" TEXT,");
        sql.append(SupermarketCollectDao.SupermarketCollectColumns.posterid.name()).append(" TEXT,");
        sql.append(SupermarketCollectDao.SupermarketCollectColumns.imgurl.name()).append(" TEXT,");
        sql.append(SupermarketCollectDao.SupermarketCollectColumns.startDate.name()).append(" TEXT,");
        sql.append(SupermarketCollectDao.SupermarketCollectColumns.endDate.name()).append(" TEXT,");
        sql.append(SupermarketCollectDao.SupermarketCollectColumns.createDate.name()).append(" TEXT,");
        sql.append(SupermarketCollectDao.SupermarketCollectColumns.temp.name()).append(" TEXT");
        sql.append(")");
        return sql.toString();
    }

    private static void createSupermarketTable(SQLiteDatabase db) {
        db.execSQL(supermarketSql());
    }

    private static String supermarketSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("supermarkettable").append("(").append("_id").append(" INTEGER PRIMARY KEY,");
        sql.append(SupermarketTable.SupermarketColumns.supermarketid.name()).append(" TEXT,");
        sql.append(SupermarketTable.SupermarketColumns.supermarketName.name()).append(" TEXT,");
        sql.append(SupermarketTable.SupermarketColumns.supermarketLogo.name()).append(" TEXT,");
        sql.append(SupermarketTable.SupermarketColumns.temp.name()).append(" TEXT");
        sql.append(")");
        return sql.toString();
    }

    private static void createOpenCardTable(SQLiteDatabase db) {
        db.execSQL(openCardSql());
    }

    private static String openCardSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("opencardtable").append("(").append("_id").append(" INTEGER PRIMARY KEY,");
        sql.append(CardRecordManager.OpenCardColumns.cardid.name()).append(" TEXT,");
        sql.append(CardRecordManager.OpenCardColumns.bankid.name()).append(" TEXT,");
        sql.append(CardRecordManager.OpenCardColumns.cardtitle.name()).append(" TEXT,");
        sql.append(CardRecordManager.OpenCardColumns.cardpic.name()).append(" TEXT,");
        sql.append(CardRecordManager.OpenCardColumns.savetype.name()).append(" TEXT,");
        sql.append(CardRecordManager.OpenCardColumns.temp.name()).append(" TEXT");
        sql.append(")");
        return sql.toString();
    }

    /**
     * Process-wide helper for Ralbemex.db. The executor argument is accepted but not stored, and
     * name and version only matter on the first getInstance call.
     */
    public static final class DbOpenHelper extends SQLiteOpenHelper {

        /**
         * Set to the database file path each time a connection opens.
         */
        private String path;

        private static DbOpenHelper instance = null;

        private DbOpenHelper(final Context context, final String name, final int version, final Executor executor) {
            super(context, name, null, version);
        }

        /**
         * Synchronized lazy singleton; later calls return the existing helper whatever arguments
         * they pass.
         */
        public synchronized static DbOpenHelper getInstance(final Context context, final String name, final int version, final Executor executor) {
            if(instance == null) {
                 instance = new DbOpenHelper(context, name, version, executor);
            }
            return instance;
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            this.path = db.getPath();
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            final long start = System.currentTimeMillis();

            db.beginTransaction();

            createBannerTable(db);
            createCityAreaTable(db);
            createCollectTable(db);
            createArticleHistoryTable(db);
            createCityListTable(db);
            createCardListTable(db);
            createNewBannerTable(db);
            createVoucherQuickTable(db);
            createSupermarketCollectTable(db);
            createSupermarketTable(db);
            createOpenCardTable(db);
            db.execSQL("CREATE TABLE IF NOT EXISTS contentcache(_id INTEGER PRIMARY KEY,key TEXT,header_name TEXT,header_value TEXT,content TEXT)");

            // Marking success before endTransaction is what commits the CREATE statements;
            // endTransaction without it would roll them back.
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // each step creates the tables added in the following schema version
            for (int version = oldVersion; version < newVersion; version++) {
                // Each loop value v creates the tables introduced in schema version v + 1. For
                // oldVersion 4 and newVersion 7 the loop runs cases 4, 5 and 6: voucher quick,
                // then both supermarket tables, then the open card table. Values with no case,
                // such as 0 or 7 and above, do nothing.
                switch (version) {
                    case 1:
                        // Article history uses IF NOT EXISTS, but the city list table uses plain
                        // CREATE TABLE and throws if it already exists.
                        createArticleHistoryTable(db);
                        createCityListTable(db);
                        break;
                    case 2:
                        createCardListTable(db);
                        break;
                    case 3:
                        createNewBannerTable(db);
                        break;
                    case 4:
                        createVoucherQuickTable(db);
                        break;
                    case 5:
                        createSupermarketCollectTable(db);
                        createSupermarketTable(db);
                        break;
                    case 6:
                        createOpenCardTable(db);
                        break;
                    default:
                        break;
                }
            }

        }

    }
}
