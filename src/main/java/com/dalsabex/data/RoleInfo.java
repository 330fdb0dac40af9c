/*
 * Describes a player's game role (ids, names, level, server, balance, times, VIP, gender,
 * profession, power and party membership) for passing between the game and the SDK. It extends
 * BaseTO, so its Parcel stream is the base code and message followed by twenty role fields in a
 * fixed order. Several setter and getter names differ from the fields and JSON keys they touch;
 * for example, setMoneyNum writes roleBalance, which is sent as role_balance.
 */
package com.dalsabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoleInfo extends BaseTO{
    /**
     * Event type codes 1 to 3. Nothing in this class reads them, so callers pass them alongside a
     * role.
     */
    public static final int TYPE_ENTER_GAME = 0x01;
    public static final int TYPE_CREATE_NEW_ROLE = 0x02;
    public static final int TYPE_LEVEL_UP = 0x03;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("role_name")
    private String roleName;
    /**
     * String defaults such as "0" and "无" apply to objects made with the no-arg constructor, which
     * Gson also uses, so keys missing from the JSON keep these values rather than null.
     */
    @SerializedName("role_level")
    private String roleLevel = "0";
    /**
     * The server id is an int while the role id and level are strings, so a non-numeric server id
     * in the JSON fails to parse.
     */
    @SerializedName("server_id")
    private int serverId;
    @SerializedName("server_name")
    private String serverName;
    /**
     * Exposed as setMoneyNum and getMoneyNum; as an int, it cannot hold a balance above
     * 2147483647.
     */
    @SerializedName("role_balance")
    private int roleBalance;
    @SerializedName("role_create_time")
    private long roleCreateTime;
    /**
     * Exposed as setRoleLevelUpTime and getRoleLevelUpTime.
     */
    @SerializedName("role_modify_time")
    private long roleModifyTime;
    /**
     * Exposed as setVip and getVip; it is a string, not a number.
     */
    @SerializedName("vip_level")
    private String vipLevel = "0"; // VIP 等级
    @SerializedName("role_gender")
    private int roleGender;
    @SerializedName("profession_id")
    private String professionId = "0";
    @SerializedName("profession")
    private String professionName = "无";
    @SerializedName("role_power")
    private String power = "0";
    @SerializedName("party_id")
    private String partyId = "0";
    @SerializedName("party_name")
    private String partyName = "无";
    /**
     * Unlike the other party fields, these two have no default, so they stay null until set.
     */
    @SerializedName("party_role_id")
    private String partyRoleId;
    @SerializedName("party_role_name")
    private String partyRoleName;
    @SerializedName("party_master_id")
    private String partyMasterId = "0";
    @SerializedName("party_master_name")
    private String partyMasterName = "无";
    /**
     * A single string; any list structure inside it is up to the caller.
     */
    @SerializedName("friend_list")
    private String friendList;

    /**
     * The setters only assign and do no checks, so null or empty values pass straight through to
     * JSON and the Parcel.
     */
    public void setRoleID(String roleId){
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(int serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleModifyTime) {
        this.roleModifyTime = roleModifyTime;
    }

    public void setVip(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setProfessionID(String professionId) {
        this.professionId = professionId;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPartyID(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyMasterID(String partyMasterId) {
        this.partyMasterId = partyMasterId;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }

    public String getFriendList() {
        return friendList;
    }

    public int getMoneyNum() {
        return roleBalance;
    }

    public String getPartyID() {
        return partyId;
    }

    public String getPartyMasterID() {
        return partyMasterId;
    }

    public String getPartyMasterName() {
        return partyMasterName;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public String getPower() {
        return power;
    }

    public String getProfessionID() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public String getRoleID() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public long getRoleLevelUpTime() {
        return roleModifyTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getServerID() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVip() {
        return vipLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; the twenty role fields then follow in the exact order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
        dest.writeString(this.roleLevel);
        dest.writeInt(this.serverId);
        dest.writeString(this.serverName);
        dest.writeInt(this.roleBalance);
        // The two times are longs; the server id, balance and gender are ints; the rest are
        // strings. Each read must use the same type at the same position.
        dest.writeLong(this.roleCreateTime);
        dest.writeLong(this.roleModifyTime);
        dest.writeString(this.vipLevel);
        dest.writeInt(this.roleGender);
        dest.writeString(this.professionId);
        dest.writeString(this.professionName);
        dest.writeString(this.power);
        dest.writeString(this.partyId);
        dest.writeString(this.partyName);
        dest.writeString(this.partyRoleId);
        dest.writeString(this.partyRoleName);
        dest.writeString(this.partyMasterId);
        dest.writeString(this.partyMasterName);
        dest.writeString(this.friendList);
    }

    public RoleInfo() {
    }

    /**
     * Reading replaces the field defaults, so a string written as null comes back as null, not "0"
     * or "无".
     */
    protected RoleInfo(Parcel in) {
        super(in);
        this.roleId = in.readString();
        this.roleName = in.readString();
        this.roleLevel = in.readString();
        this.serverId = in.readInt();
        this.serverName = in.readString();
        this.roleBalance = in.readInt();
        this.roleCreateTime = in.readLong();
        this.roleModifyTime = in.readLong();
        this.vipLevel = in.readString();
        this.roleGender = in.readInt();
        this.professionId = in.readString();
        this.professionName = in.readString();
        this.power = in.readString();
        this.partyId = in.readString();
        this.partyName = in.readString();
        this.partyRoleId = in.readString();
        this.partyRoleName = in.readString();
        this.partyMasterId = in.readString();
        this.partyMasterName = in.readString();
        this.friendList = in.readString();
    }

    /**
     * This class needs its own CREATOR; otherwise Parcel would find the inherited BaseTO one and
     * build a plain BaseTO.
     */
    public static final Parcelable.Creator<RoleInfo> CREATOR = new Parcelable.Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel source) {
            return new RoleInfo(source);
        }

        @Override
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };

    /**
     * Lists ten fields, one per line as name=value. Profession, power, party ids, gender and
     * friend list are left out, times print as raw longs, and nulls print as the text null.
     */
    @Override
    public String toString(){
       return "roleID=" + roleId + "\n" +
              "roleName=" + roleName + "\n" +
              "serverID=" + serverId + "\n" +
              "serverName=" + serverName + "\n" +
              "roleLevel=" + roleLevel + "\n" +
              "vipLevel=" + vipLevel + "\n" +
              "moneyNum=" + roleBalance + "\n" +
              "partyName=" + partyName + "\n" +
              "roleCreateTime=" + roleCreateTime + "\n" +
              "roleLevelUpTime=" + roleModifyTime;
    }
}
