package com.ralbemex.data;

import java.util.List;

/**
 * Points of all cards with the gifts they can buy.
 */
public class PointsData {
    private float totalPoints;
    private List<PointsAccountData> pointsAccountDataList;
    private List<FontaData> fontaList;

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
