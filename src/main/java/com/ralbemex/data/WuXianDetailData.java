/*
 * Holds a computed monthly amount for each person and company part, one float pair per kind, under
 * the same field names as WuXianCityRate.RateEntity. The fields are primitive, so an amount that
 * was never set reads 0 rather than null. No total is kept, so the caller must add up any sum over
 * the parts. The class is Serializable, so the whole object can go into a Bundle or Intent extra.
 */
package com.ralbemex.data;

import java.io.Serializable;

/**
 * Monthly insurance and housing-fund amounts, person and company part of each.
 */
public class WuXianDetailData implements Serializable {
    /**
     * The amounts here are money, while the RateEntity field of the same name is a percentage, so
     * the shared names do not share units.
     */
    private float yanglaoPerson;
    private float yanglaoCompany;
    private float medicalPerson;
    private float medicalCompany;
    private float unemploymentPerson;
    private float unemploymentCompany;
    private float gongShangPerson;
    private float gongShangCompany;
    private float birthPerson;
    private float birthCompany;
    /**
     * A value set to 0 and an unset value look alike, since a float field has no null; code that
     * must tell them apart needs its own flag.
     */
    private float jiJinPerson;
    private float jiJinCompany;

    public float getYanglaoPerson() {
        return yanglaoPerson;
    }

    public void setYanglaoPerson(float yanglaoPerson) {
        this.yanglaoPerson = yanglaoPerson;
    }

    public float getYanglaoCompany() {
        return yanglaoCompany;
    }

    public void setYanglaoCompany(float yanglaoCompany) {
        this.yanglaoCompany = yanglaoCompany;
    }

    public float getMedicalPerson() {
        return medicalPerson;
    }

    public void setMedicalPerson(float medicalPerson) {
        this.medicalPerson = medicalPerson;
    }

    public float getMedicalCompany() {
        return medicalCompany;
    }

    public void setMedicalCompany(float medicalCompany) {
        this.medicalCompany = medicalCompany;
    }

    public float getUnemploymentPerson() {
        return unemploymentPerson;
    }

    public void setUnemploymentPerson(float unemploymentPerson) {
        this.unemploymentPerson = unemploymentPerson;
    }

    public float getUnemploymentCompany() {
        return unemploymentCompany;
    }

    public void setUnemploymentCompany(float unemploymentCompany) {
        this.unemploymentCompany = unemploymentCompany;
    }

    public float getGongShangPerson() {
        return gongShangPerson;
    }

    public void setGongShangPerson(float gongShangPerson) {
        this.gongShangPerson = gongShangPerson;
    }

    public float getGongShangCompany() {
        return gongShangCompany;
    }

    public void setGongShangCompany(float gongShangCompany) {
        this.gongShangCompany = gongShangCompany;
    }

    public float getBirthPerson() {
        return birthPerson;
    }

    public void setBirthPerson(float birthPerson) {
        this.birthPerson = birthPerson;
    }

    public float getBirthCompany() {
        return birthCompany;
    }

    public void setBirthCompany(float birthCompany) {
        this.birthCompany = birthCompany;
    }

    public float getJiJinPerson() {
        return jiJinPerson;
    }

    public void setJiJinPerson(float jiJinPerson) {
        this.jiJinPerson = jiJinPerson;
    }

    public float getJiJinCompany() {
        return jiJinCompany;
    }

    public void setJiJinCompany(float jiJinCompany) {
        this.jiJinCompany = jiJinCompany;
    }
}
