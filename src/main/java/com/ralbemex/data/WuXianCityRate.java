/*
 * Holds one city's name and its set of rates, as read from JSON. Gson matches JSON keys to the
 * private field names, so renaming a field in either class stops that field from being filled. A
 * key missing from the JSON leaves its field null. Every rate and limit is kept as a string, so
 * code that computes with it must parse it and decide what to do with null or empty text.
 */
package com.ralbemex.data;

import java.io.Serializable;

/**
 * Insurance and housing-fund rates of a city; Gson reads it from cityRate.json by these field
 * names.
 */
public class WuXianCityRate implements Serializable {
    /**
     * Filled from the "cityName" key; it is the only label the record has for its city.
     */
    private String cityName;
    /**
     * Null when the city entry has no rate object, so check it before reading any rate.
     */
    private RateEntity rate;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public RateEntity getRate() {
        return rate;
    }

    public void setRate(RateEntity rate) {
        this.rate = rate;
    }

    /**
     * Rates in percent, person and company part of each, and the floor and ceiling of the
     * housing-fund and insurance base.
     */
    public static class RateEntity implements Serializable {
        /**
         * RateEntity is a static nested class, so Gson can create it without an enclosing
         * WuXianCityRate. It is Serializable as well, since serializing the outer object also
         * writes this one. Fields come in person and company pairs, one pair per kind, in the same
         * order as WuXianDetailData. A stored "8" means 8 percent, so its multiplier is 8 / 100 =
         * 0.08.
         */
        private String yanglaoPerson;
        private String yanglaoCompany;
        private String medicalPerson;
        private String medicalCompany;
        private String unemploymentPerson;
        private String unemploymentCompany;
        private String gongShangPerson;
        private String gongShangCompany;
        private String birthPerson;
        private String birthCompany;
        private String jiJinPerson;
        private String jiJinCompany;
        /**
         * gongJiJinMin and gongJiJinMax are the floor and ceiling of the housing-fund base, not
         * percentages like the fields above, so they must not be scaled the same way.
         */
        private String gongJiJinMin;
        private String gongJiJinMax;
        /**
         * These are the insurance base bounds; like every field here, they stay null if the JSON
         * lacks them.
         */
        private String shebaoMin;
        private String shebaoMax;

        public String getYanglaoPerson() {
            return yanglaoPerson;
        }

        public void setYanglaoPerson(String yanglaoPerson) {
            this.yanglaoPerson = yanglaoPerson;
        }

        public String getYanglaoCompany() {
            return yanglaoCompany;
        }

        public void setYanglaoCompany(String yanglaoCompany) {
            this.yanglaoCompany = yanglaoCompany;
        }

        public String getMedicalPerson() {
            return medicalPerson;
        }

        public void setMedicalPerson(String medicalPerson) {
            this.medicalPerson = medicalPerson;
        }

        public String getMedicalCompany() {
            return medicalCompany;
        }

        public void setMedicalCompany(String medicalCompany) {
            this.medicalCompany = medicalCompany;
        }

        public String getUnemploymentPerson() {
            return unemploymentPerson;
        }

        public void setUnemploymentPerson(String unemploymentPerson) {
            this.unemploymentPerson = unemploymentPerson;
        }

        public String getUnemploymentCompany() {
            return unemploymentCompany;
        }

        public void setUnemploymentCompany(String unemploymentCompany) {
            this.unemploymentCompany = unemploymentCompany;
        }

        public String getGongShangPerson() {
            return gongShangPerson;
        }

        public void setGongShangPerson(String gongShangPerson) {
            this.gongShangPerson = gongShangPerson;
        }

        public String getGongShangCompany() {
            return gongShangCompany;
        }

        public void setGongShangCompany(String gongShangCompany) {
            this.gongShangCompany = gongShangCompany;
        }

        public String getBirthPerson() {
            return birthPerson;
        }

        public void setBirthPerson(String birthPerson) {
            this.birthPerson = birthPerson;
        }

        public String getBirthCompany() {
            return birthCompany;
        }

        public void setBirthCompany(String birthCompany) {
            this.birthCompany = birthCompany;
        }

        public String getJiJinPerson() {
            return jiJinPerson;
        }

        public void setJiJinPerson(String jiJinPerson) {
            this.jiJinPerson = jiJinPerson;
        }

        public String getJiJinCompany() {
            return jiJinCompany;
        }

        public void setJiJinCompany(String jiJinCompany) {
            this.jiJinCompany = jiJinCompany;
        }

        public String getGongJiJinMin() {
            return gongJiJinMin;
        }

        public void setGongJiJinMin(String gongJiJinMin) {
            this.gongJiJinMin = gongJiJinMin;
        }

        public String getGongJiJinMax() {
            return gongJiJinMax;
        }

        public void setGongJiJinMax(String gongJiJinMax) {
            this.gongJiJinMax = gongJiJinMax;
        }

        public String getShebaoMin() {
            return shebaoMin;
        }

        public void setShebaoMin(String shebaoMin) {
            this.shebaoMin = shebaoMin;
        }

        public String getShebaoMax() {
            return shebaoMax;
        }

        public void setShebaoMax(String shebaoMax) {
            this.shebaoMax = shebaoMax;
        }
    }
}
