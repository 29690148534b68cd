/*
 * Keeps a local copy of the user's card list in CardListTable, one row per cardid. saveCard maps
 * each CardData getter to a column and writes the row by update, falling back to insert. getCards
 * reads every row back through the matching setters, while clearCards and deleteBill remove all
 * rows or one card. getInstance builds one shared instance on its first call; each data method is
 * synchronized on it and runs on the caller's thread.
 */
package com.ralbemex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbemex.data.CardData;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DAO for CardListTable, the local copy of the user's card list. A card is identified by cardid
 * (CardData.getId). The mail type, bill days and repayment date have no column of their own and
 * are kept in temp1, temp2 and temp3.
 */
public class CardStore extends BaseDao {

    /**
     * Constant names double as column names. Several differ from the CardData fields they hold,
     * such as graceperiod for free days, balance for the amount to pay and iskeep for the
     * saved-password flag.
     */
    public enum CardListColumns {
        _id, cardid, bankid, bankname, logoid, cardnum, cardtype, graceperiod, paymentdays, balance,
        minpayment, inobillamount, iavailablequota, paymentduedate, inmoney, outmoney, allconsume,
        allbalance, lastmsg, iskeep, importtype, temp1, temp2, temp3
    }

    private static CardStore instance;

    protected CardStore(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Static synchronized, so only one instance is built; the application context is kept, not the
     * caller's.
     */
    public synchronized static CardStore getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appcontext = context.getApplicationContext();
            DbOpenHelper helper = DbOpenHelper.getInstance(appcontext, "Ralbemex.db", 7, executor);
            instance = new CardStore(appcontext, executor, helper);
        }
        return instance;
    }

    public synchronized void clearCards() {
        helper.getWritableDatabase().delete("CardListTable", null, null);
    }

    /**
     * A card already stored under the same cardid is replaced in place.
     */
    public synchronized void saveCard(CardData card) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CardListColumns.cardid.name(), card.getId());
        values.put(CardListColumns.bankid.name(), card.getBankId());
        values.put(CardListColumns.bankname.name(), card.getBankName());
        values.put(CardListColumns.logoid.name(), card.getLogoId());
        values.put(CardListColumns.cardnum.name(), card.getCardNum());
        values.put(CardListColumns.cardtype.name(), card.getCardType());
        // Column and getter names differ from here down. getCards must read each column into the
        // matching setter, or values land in the wrong fields.
        values.put(CardListColumns.graceperiod.name(), card.getFreeDays());
        values.put(CardListColumns.paymentdays.name(), card.getLeftDays());
        values.put(CardListColumns.balance.name(), card.getNeedPay());
        values.put(CardListColumns.minpayment.name(), card.getMinPay());
        values.put(CardListColumns.inobillamount.name(), card.getUnsettledBills());
        values.put(CardListColumns.iavailablequota.name(), card.getLeftLimit());
        values.put(CardListColumns.paymentduedate.name(), card.getBillDate());
        values.put(CardListColumns.inmoney.name(), card.getInValue());
        values.put(CardListColumns.outmoney.name(), card.getOutValue());
        values.put(CardListColumns.allconsume.name(), card.getAllConsume());
        values.put(CardListColumns.allbalance.name(), card.getLeftMoney());
        values.put(CardListColumns.lastmsg.name(), card.getLastBill());
        values.put(CardListColumns.iskeep.name(), card.getIsSavePwd());
        values.put(CardListColumns.importtype.name(), card.getImportType());
        // The three temp columns carry mail type, remaining bill days and pay date; getCards reads
        // temp1 as an int and the other two as strings.
        values.put(CardListColumns.temp1.name(), card.getMailType());
        values.put(CardListColumns.temp2.name(), card.getLeftBillDays());
        values.put(CardListColumns.temp3.name(), card.getPayDate());
        // Update first, so a card saved again keeps its row and _id, and with them its place in
        // getCards. Only when no row has this cardid is a new one inserted: a second save of id 7
        // updates one row, while a first save of id 8 inserts.
        if (db.update("CardListTable", values, CardListColumns.cardid.name() + "=?", new String[]{"" + card.getId()}) == 0) {
            db.insertOrThrow("CardListTable", null, values);
        }
    }

    /**
     * All stored cards in the order they were saved; empty, never null.
     */
    public synchronized ArrayList<CardData> getCards() {
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<CardData> cards = new ArrayList<CardData>();
        // Ordered by _id ascending, which is the order of first save because updates keep the _id.
        Cursor cursor = db.query("CardListTable", null, null, null, null, null, CardListColumns._id.name());
        while (cursor.moveToNext()) {
            CardData card = new CardData();
            card.setId(get(cursor, CardListColumns.cardid));
            card.setBankId(get(cursor, CardListColumns.bankid));
            card.setBankName(get(cursor, CardListColumns.bankname));
            // logoid is read as an int to match setLogoId; the other columns go through get as
            // strings.
            card.setLogoId(cursor.getInt(cursor.getColumnIndex(CardListColumns.logoid.name())));
            card.setCardNum(get(cursor, CardListColumns.cardnum));
            card.setCardType(get(cursor, CardListColumns.cardtype));
            card.setFreeDays(get(cursor, CardListColumns.graceperiod));
            card.setLeftDays(get(cursor, CardListColumns.paymentdays));
            card.setNeedPay(get(cursor, CardListColumns.balance));
            card.setMinPay(get(cursor, CardListColumns.minpayment));
            card.setUnsettledBills(get(cursor, CardListColumns.inobillamount));
            card.setLeftLimit(get(cursor, CardListColumns.iavailablequota));
            card.setBillDate(get(cursor, CardListColumns.paymentduedate));
            card.setInValue(get(cursor, CardListColumns.inmoney));
            card.setOutValue(get(cursor, CardListColumns.outmoney));
            card.setAllConsume(get(cursor, CardListColumns.allconsume));
            card.setLeftMoney(get(cursor, CardListColumns.allbalance));
            card.setLastBill(get(cursor, CardListColumns.lastmsg));
            card.setIsSavePwd(get(cursor, CardListColumns.iskeep));
            card.setImportType(get(cursor, CardListColumns.importtype));
            card.setMailType(cursor.getInt(cursor.getColumnIndex(CardListColumns.temp1.name())));
            card.setLeftBillDays(get(cursor, CardListColumns.temp2));
            card.setPayDate(get(cursor, CardListColumns.temp3));
            cards.add(card);
        }
        cursor.close();
        return cards;
    }

    /**
     * billId is the card's id (CardData.getId).
     */
    public synchronized void deleteBill(String billId) {
        // Only rows whose cardid equals billId are deleted; an id with no row deletes nothing.
        helper.getWritableDatabase().delete("CardListTable", CardListColumns.cardid.name() + "=?", new String[]{"" + billId});
    }

    /**
     * Looks the column up by its enum name on each call, so the query must select every column, as
     * getCards does by passing null.
     */
    private static String get(Cursor cursor, CardListColumns column) {
        return cursor.getString(cursor.getColumnIndex(column.name()));
    }
}
