/*
 * Real-name verification details for a user: certification and adult flags, age, birthday, name,
 * an ID hash, a PI string, gender, region, ID type and status, and a free-form extra map. It does
 * not extend BaseTO, so it has no code or message, and its Parcel stream starts directly with the
 * certified flag. RealNameTO embeds it as a nested Parcelable.
 */
package com.dalsabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class RealNameInfoTO implements Parcelable {
    /**
     * Stored as an int to match the JSON number; setIsCertified writes 1 or 0, and getIsCertified
     * is true only for exactly 1.
     */
    @SerializedName("isCertified")
    private int certified;
    /**
     * Uses the same int encoding as certified, so a JSON value of 2 reads back as not adult.
     */
    @SerializedName("isAdult")
    private int adult;
    @SerializedName("age")
    private int age;
    /**
     * An int, not a date object; the setter and getter pass the value through untouched.
     */
    @SerializedName("birthday")
    private int birthday;
    @SerializedName("realName")
    private String realName;
    @SerializedName("idMd5")
    private String idMd5;
    /**
     * Values can be any type Gson produces for Object; to parcel the map, each value must also be
     * a type Parcel can write.
     */
    @SerializedName("extraInfo")
    private Map<String,Object> extraInfo;
    @SerializedName("pi")
    private String pi;
    @SerializedName("gender")
    private int gender;
    @SerializedName("oversea")
    private int oversea;
    @SerializedName("idType")
    private int idType;
    @SerializedName("idStatus")
    private int idStatus;

    /**
     * The boolean is stored as 1 or 0, so the JSON and Parcel forms stay numeric.
     */
    public void setIsCertified(boolean isCertified){
        certified = isCertified ? 1 : 0;
    }

    public void setIsAdult(boolean isAdult){
        adult = isAdult ? 1 : 0;
    }

    public void setAge(int age){
        this.age = age;
    }

    public void setBirthday(int birthday){
        this.birthday = birthday;
    }

    public void setRealName(String name){
        realName = name;
    }

    public void setIdMd5(String idMd5){
        this.idMd5 = idMd5;
    }

    public void setExtraInfo(Map<String,Object> extraInfo){
        this.extraInfo = extraInfo;
    }

    public void setPi(String pi){
        this.pi = pi;
    }

    public void setGender(int gender){
        this.gender = gender;
    }

    public void setOversea(int oversea){
        this.oversea = oversea;
    }

    public void setIdType(int idType){
        this.idType = idType;
    }

    public void setIdStatus(int idStatus){
        this.idStatus = idStatus;
    }

    public int getAge(){
        return age;
    }

    public int getBirthday(){
        return birthday;
    }

    public Map<String,Object> getExtraInfo(){
        return extraInfo;
    }

    public int getGender(){
        return gender;
    }

    public String getIdMd5(){
        return idMd5;
    }

    public int getIdStatus(){
        return idStatus;
    }

    public int getIdType(){
        return idType;
    }

    /**
     * Compares with 1 rather than testing for nonzero, so -1 or 2 both give false.
     */
    public boolean getIsAdult(){
        return adult == 1;
    }

    public boolean getIsCertified(){
        return certified == 1;
    }

    public int getOversea(){
        return oversea;
    }

    public String getPi(){
        return pi;
    }

    public String getRealName(){
        return realName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.certified);
        dest.writeInt(this.adult);
        dest.writeInt(this.age);
        dest.writeInt(this.birthday);
        dest.writeString(this.realName);
        dest.writeString(this.idMd5);
        // The map sits in the middle of the stream; a null map is written as -1 and comes back as
        // null from readHashMap.
        dest.writeMap(this.extraInfo);
        dest.writeString(this.pi);
        dest.writeInt(this.gender);
        dest.writeInt(this.oversea);
        dest.writeInt(this.idType);
        dest.writeInt(this.idStatus);
    }

    public RealNameInfoTO() {
    }

    /**
     * Reads the twelve fields in the order they were written; one mismatch shifts every later
     * field.
     */
    protected RealNameInfoTO(Parcel in) {
        this.certified = in.readInt();
        this.adult = in.readInt();
        this.age = in.readInt();
        this.birthday = in.readInt();
        this.realName = in.readString();
        this.idMd5 = in.readString();
        this.extraInfo = in.readHashMap(HashMap.class.getClassLoader());
        this.pi = in.readString();
        this.gender = in.readInt();
        this.oversea = in.readInt();
        this.idType = in.readInt();
        this.idStatus = in.readInt();
    }

    public static final Parcelable.Creator<RealNameInfoTO> CREATOR = new Parcelable.Creator<RealNameInfoTO>() {
        @Override
        public RealNameInfoTO createFromParcel(Parcel source) {
            return new RealNameInfoTO(source);
        }

        @Override
        public RealNameInfoTO[] newArray(int size) {
            return new RealNameInfoTO[size];
        }
    };
}
