/*
 * Parcelable parameter object used at several levels of a request: message holds a list of the
 * same type, and param and base are nested instances. Both constructors load the saved access
 * token from SPUtils. writeToParcel and the Parcel constructor must handle fields in exactly the
 * same order, because a Parcel is read back strictly in sequence.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.xze.utils.SPUtils;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ParamsInfos
 * @Description: 请求体中参数的实体类
 */
public class ParamsInfos implements Parcelable {
   public String chatId;
   public String role;
   public String content;
   public String system;
    public boolean isNewFormat;
    public int intensity;
    public String changeType;
   public String gradeType;
   /**
    * Recursive list of the same type. writeTypedList and createTypedArrayList call each element's
    * own writeToParcel and CREATOR.
    */
   public List<ParamsInfos> message;
    public String cmd;

    /**
     * Nested instances of this class, parcelled with writeParcelable. Either may be null.
     */
    public ParamsInfos param;
    public ParamsInfos base;
   public String sha1;
    public String sign;
   public String openid;
   public String userid;
    public String deviceid;
   public String sid;
    public String osid;
   public String lg;
    public String df;
   public String version;
    public String ua;
    public String ap;

    public String apiVersion;
    public String appid;
    public String appId;
    public String authtype;
    public String authname;
    public String authpassword;
    public String authunionid;
    public String name;
    public String sex;
    public String qq;
    public String telephone;
    public String weixin;
    public String email;
    public String photo;
    public String timestamp;
    public String promptId;
    public List<String> conditions;

    public boolean newFormat;
    public HashMap<String, String> conditionsMap;

    /**
     * Defaults for a freshly built object: not a secondary production, and gold is deducted.
     */
    public boolean isSecProduce = false;
    public boolean deductGold = true;
    public String token;
    public String platform;

    /**
     * Takes the token from shared preferences under "access_token", with "" as the fallback. Each
     * new instance therefore holds whatever token was stored at the moment it was built.
     */
    public ParamsInfos() {
        token = (String) SPUtils.get("access_token","");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor. A new field must go in at
     * the same position in both methods, or every field after it is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chatId);
        dest.writeString(this.role);
        dest.writeString(this.content);
        dest.writeString(this.system);
        // Booleans are written as one byte, 1 or 0, and read back as != 0.
        dest.writeByte(this.isNewFormat ? (byte) 1 : (byte) 0);
        dest.writeInt(this.intensity);
        dest.writeString(this.changeType);
        dest.writeString(this.gradeType);
        dest.writeTypedList(this.message);
        dest.writeString(this.cmd);
        dest.writeParcelable(this.param, flags);
        dest.writeParcelable(this.base, flags);
        dest.writeString(this.sha1);
        dest.writeString(this.sign);
        dest.writeString(this.openid);
        dest.writeString(this.userid);
        dest.writeString(this.deviceid);
        dest.writeString(this.sid);
        dest.writeString(this.osid);
        dest.writeString(this.lg);
        dest.writeString(this.df);
        dest.writeString(this.version);
        dest.writeString(this.ua);
        dest.writeString(this.ap);
        dest.writeString(this.apiVersion);
        dest.writeString(this.appid);
        dest.writeString(this.appId);
        dest.writeString(this.authtype);
        dest.writeString(this.authname);
        dest.writeString(this.authpassword);
        dest.writeString(this.authunionid);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.qq);
        dest.writeString(this.telephone);
        dest.writeString(this.weixin);
        dest.writeString(this.email);
        dest.writeString(this.photo);
        dest.writeString(this.timestamp);
        dest.writeString(this.promptId);
        // Writes null for a null list, and createStringArrayList then returns null.
        dest.writeStringList(this.conditions);
        dest.writeByte(this.isSecProduce ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deductGold ? (byte) 1 : (byte) 0);
        dest.writeString(this.token);
        dest.writeString(this.platform);
        // Written last, so it must be read last, with readHashMap.
        dest.writeMap(this.conditionsMap);
    }

    /**
     * First applies the same defaults and stored token as the public constructor, then overwrites
     * every field from the parcel. After unparcelling, token is the parcelled value, not the
     * current preference.
     */
    protected ParamsInfos(Parcel in) {
        this.isSecProduce = false;
        this.deductGold = true;
        this.token = (String) SPUtils.get("access_token","");
        this.chatId = in.readString();
        this.role = in.readString();
        this.content = in.readString();
        this.system = in.readString();
        this.isNewFormat = in.readByte() != 0;
        this.intensity = in.readInt();
        this.changeType = in.readString();
        this.gradeType = in.readString();
        // Uses this class's CREATOR for every element, which recurses into nested lists as well.
        this.message = in.createTypedArrayList(ParamsInfos.CREATOR);
        this.cmd = in.readString();
        // The class loader is needed to instantiate the nested Parcelable from the class name
        // stored in the parcel.
        this.param = in.readParcelable(ParamsInfos.class.getClassLoader());
        this.base = in.readParcelable(ParamsInfos.class.getClassLoader());
        this.sha1 = in.readString();
        this.sign = in.readString();
        this.openid = in.readString();
        this.userid = in.readString();
        this.deviceid = in.readString();
        this.sid = in.readString();
        this.osid = in.readString();
        this.lg = in.readString();
        this.df = in.readString();
        this.version = in.readString();
        this.ua = in.readString();
        this.ap = in.readString();
        this.apiVersion = in.readString();
        this.appid = in.readString();
        this.appId = in.readString();
        this.authtype = in.readString();
        this.authname = in.readString();
        this.authpassword = in.readString();
        this.authunionid = in.readString();
        this.name = in.readString();
        this.sex = in.readString();
        this.qq = in.readString();
        this.telephone = in.readString();
        this.weixin = in.readString();
        this.email = in.readString();
        this.photo = in.readString();
        this.timestamp = in.readString();
        this.promptId = in.readString();
        this.conditions = in.createStringArrayList();
        this.isSecProduce = in.readByte() != 0;
        this.deductGold = in.readByte() != 0;
        this.token = in.readString();
        this.platform = in.readString();
        this.conditionsMap = in.readHashMap(ParamsInfos.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract. Android uses it to rebuild instances and typed arrays
     * from a Parcel.
     */
    public static final Creator<ParamsInfos> CREATOR = new Creator<ParamsInfos>() {
        @Override
        public ParamsInfos createFromParcel(Parcel source) {
            return new ParamsInfos(source);
        }

        @Override
        public ParamsInfos[] newArray(int size) {
            return new ParamsInfos[size];
        }
    };
}
