/*
 * Holds one purchase request so it can be filled through setters, converted to and from JSON by
 * Gson under the @SerializedName keys, and passed between Android components as a Parcelable. The
 * request covers the buyer, the product, price and quantity, the game server and role, order IDs
 * and two free-form maps. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, because a Parcel stores no field names. Nothing is checked or computed here:
 * unset strings and maps stay null and unset numbers stay 0.
 */
package com.dalsabex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PayParams implements Parcelable {
    @SerializedName("userId")
    private String userId;
    @SerializedName("productId")
    private String productId;
    @SerializedName("productName")
    private String productName;
    @SerializedName("productDesc")
    private String productDesc;
    @SerializedName("price")
    private float price;
    @SerializedName("count")
    private int count;
    @SerializedName("amount")
    private double amount;
    @SerializedName("ratio")
    private int ratio;
    @SerializedName("coinNum")
    private int coinNum;
    @SerializedName("serverId")
    private String serverId;
    @SerializedName("serverName")
    private String serverName;
    @SerializedName("roleId")
    private String roleId;
    @SerializedName("roleName")
    private String roleName;
    @SerializedName("roleLevel")
    private int roleLevel;
    @SerializedName("vip")
    private String vip;
    /**
     * The JSON key is orderID while the field is orderId, and the accessors keep the JSON spelling
     * (getOrderID, setOrderID), so renaming any one of the three changes the name that callers or
     * payloads must use.
     */
    @SerializedName("orderID")
    private String orderId;
    @SerializedName("extension")
    private String extension;
    @SerializedName("cpOrderId")
    private String cpOrderId;
    @SerializedName("cpNotifyUrl")
    private String cpNotifyUrl;


    /**
     * Extra key/value data for the channel; when the object is parcelled, every value must be a
     * type that Parcel.writeValue accepts, otherwise writeToParcel throws.
     */
    @SerializedName("channelExtraRequestInfo")
    private Map<String, Object> channelExtraRequestInfo;
    @SerializedName("channelPayInfo")
    private Map<String, Object> channelPayInfo;

    /**
     * The Android framework finds this factory by the exact name CREATOR to rebuild PayParams
     * objects from a Parcel; newArray only allocates an array of nulls for the framework to fill.
     */
    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {
        public PayParams createFromParcel(Parcel source) {
            return new PayParams(source);
        }

        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };

    /**
     * Writes every field in declaration order with the two maps last; a new field must go at the
     * same position here and in PayParams(Parcel), or every later read is shifted, e.g. an extra
     * string written before price would make readFloat consume its bytes.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeFloat(price);
        dest.writeInt(count);
        dest.writeDouble(amount);
        dest.writeInt(ratio);
        dest.writeInt(coinNum);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeInt(roleLevel);
        dest.writeString(vip);
        dest.writeString(orderId);
        dest.writeString(extension);

        dest.writeString(cpOrderId);
        dest.writeString(cpNotifyUrl);

        // writeMap keeps a null map as null, so readHashMap gives back null rather than an empty
        // map.
        dest.writeMap(channelExtraRequestInfo);
        dest.writeMap(channelPayInfo);
    }

    /**
     * No-argument constructor for building a request through the setters; Gson also uses it when
     * deserializing.
     */
    public PayParams() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; this constructor is
     * reached through CREATOR.createFromParcel.
     */
    protected PayParams(Parcel in) {
        this.userId = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.productDesc = in.readString();
        this.price = in.readFloat();
        this.count = in.readInt();
        this.amount = in.readDouble();
        this.ratio = in.readInt();
        this.coinNum = in.readInt();
        this.serverId = in.readString();
        this.serverName = in.readString();
        this.roleId = in.readString();
        this.roleName = in.readString();
        this.roleLevel = in.readInt();
        this.vip = in.readString();
        this.orderId = in.readString();
        this.extension = in.readString();

        this.cpOrderId = in.readString();
        this.cpNotifyUrl = in.readString();

        // Maps come back as HashMap whatever Map type was written, and their values are resolved
        // through the class loader of HashMap.
        this.channelExtraRequestInfo = in.readHashMap(HashMap.class.getClassLoader());
        this.channelPayInfo = in.readHashMap(HashMap.class.getClassLoader());
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setOrderID(String orderID) {
        this.orderId = orderID;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setChannelPayInfo(Map<String, Object> channelPayInfo) {
        this.channelPayInfo = channelPayInfo;
    }

    public void setChannelExtraRequestInfo(Map<String, Object> channelExtraRequestInfo) {
        this.channelExtraRequestInfo = channelExtraRequestInfo;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content this flag
     * reports.
     */
    public int describeContents() {
        return 0;
    }

    public double getAmount() {
        return amount;
    }

    public Map<String, Object> getChannelExtraRequestInfo() {
        return channelExtraRequestInfo;
    }

    public Map<String, Object> getChannelPayInfo() {
        return channelPayInfo;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public int getCount() {
        return count;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtension() {
        return extension;
    }

    public String getOrderID() {
        return orderId;
    }

    public float getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRatio() {
        return ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserId() {
        return userId;
    }

    public String getVip() {
        return vip;
    }

    @Override
    public String toString() {
        // Prints one key=value pair per line for thirteen fields and leaves out userId,
        // productDesc, ratio, vip, extension, cpNotifyUrl and both maps; unset values print as-is,
        // e.g. a fresh object starts with orderID=null and shows amount=0.0.
        return "orderID=" + orderId + '\n' +
                "productId=" + productId + '\n' +
                "productName=" + productName + '\n' +
                "cpOrderId=" + cpOrderId + '\n' +
                "amount=" + amount + '\n' +
                "count=" + count + '\n' +
                "price=" + price + '\n' +
                "serverId=" + serverId + '\n' +
                "serverName=" + serverName + '\n' +
                "roleId=" + roleId + '\n' +
                "roleName=" + roleName + '\n' +
                "roleLevel=" + roleLevel + '\n' +
                "coinNum=" + coinNum;
    }
}
