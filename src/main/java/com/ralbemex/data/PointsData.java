/*
 * Groups a total points figure with the per-card balances and the gift list. The total is stored
 * on its own; nothing here sums the per-card points, so the two can differ.
 */
package com.ralbemex.data;

import java.util.List;

/**
 * Points of all cards with the gifts they can buy.
 */
public class PointsData {
    private float totalPoints;
    /**
     * Both lists are null until set and are stored as the given references.
     */
    private List<PointsAccountData> pointsAccountDataList;
    private List<FontaData> fontaList;

    public float getTotalPoints() {
        return totalPoints;
    }

    public List<PointsAccountData> getPointsAccountDataList() {
        return pointsAccountDataList;
    }

    public List<FontaData> getFontaList() {
        return fontaList;
    }

    public void setTotalPoints(float totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setPointsAccountDataList(List<PointsAccountData> pointsAccountDataList) {
        this.pointsAccountDataList = pointsAccountDataList;
    }

    public void setFontaList(List<FontaData> fontaList) {
        this.fontaList = fontaList;
    }
}
