package com.ralbemex.data;

import android.content.Context;

/**
 * Loan counts of a credit report, with its 2 detail lists (details itype 5-6).
 */
public class LoanRecord extends CreditRecord {

    public LoanRecord(Context context) {
        super(2);
    }
}
