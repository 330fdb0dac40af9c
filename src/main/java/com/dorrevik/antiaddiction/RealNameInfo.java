/*
 * Mutable carrier of a user's real-name verification data, passed to AntiAddictionSdk.init and
 * cpCommitRealName. Every field, including age, birthday and the adult flag, is kept as a String,
 * so no parsing, format or consistency check happens here.
 */
package com.dorrevik.antiaddiction;

public class RealNameInfo {
    /**
     * Age, birthday and isAdult are separate fields, and nothing here keeps them consistent with
     * one another.
     */
    private String age;
    private String birthday;
    private String certificateNo;
    private String certificateType;
    private String govBizId;
    private String govPi;
    private String isAdult;
    private String realName;
    private String verifyStatus;

    /**
     * Each setter stores its argument as given; null or empty values are kept, and each field is
     * overwritten independently of the others.
     */
    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setIsAdult(String isAdult) {
        this.isAdult = isAdult;
    }

    public void setGovBizId(String govBizId) {
        this.govBizId = govBizId;
    }

    public void setGovPi(String govPi) {
        this.govPi = govPi;
    }

    public String getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getGovBizId() {
        return govBizId;
    }

    public String getGovPi() {
        return govPi;
    }

    public String getIsAdult() {
        return isAdult;
    }

    public String getRealName() {
        return realName;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }
}
