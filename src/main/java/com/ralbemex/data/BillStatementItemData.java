/*
 * Holds the name, id and amount of one spending type within a monthly statement, all as strings.
 */
package com.ralbemex.data;

/**
 * Spending of one type in a month.
 */
public class BillStatementItemData {
    private String typeName;
    private String typeId;
    /**
     * Amount text as received; no parsing or rounding happens here.
     */
    private String money;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
