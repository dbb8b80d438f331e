/*
 * Holds process-wide state in static fields with static getters and setters, so one screen can
 * read what another stored without passing it in an Intent. LoginActivity fills the login and
 * profile fields after a successful login, HomeFragment reads Wheresql when it fetches the list,
 * PhotographActivity writes PicturePath before it returns, and MyCenterActivity displays the
 * profile. Every value starts as "" or 0 and lasts only as long as the process, since nothing here
 * saves or reloads it.
 */
package com.peldevel.peldevel;

import android.os.Environment;

/**
 * 全局数据：网址、登录信息、个人资料、查询条件、当前照片和对象id。
 */
public class GlobalData {
    private static String WebSiteUrl = "";
    /**
     * Holds the Base64 RSA ciphertext of the user name as produced by openssl_rsa, not the plain
     * name, which goes in UserName; rsaUserPass likewise holds the encrypted password.
     */
    private static String rsaUserName = "";
    private static String rsaUserPass = "";
    private static String UserName = "";
    private static int Level = 0;
    /**
     * Stays 0 until a login response supplies a value, as Level does.
     */
    private static int Pk_user_main = 0;
    private static String Nickname = "";
    private static String HeaderPicUrl = "";
    private static String MobilePhone = "";
    private static String Company = "";
    private static String Contactway = "";
    private static String Email = "";
    private static String QQ = "";
    /**
     * HomeFragment.GetHomeData sends this URL-encoded as the "wheresql" form field and reads it
     * once when the request starts.
     */
    private static String Wheresql = "";
    private static String PicturePath = "";
    private static String ShareKind = "";
    private static String ObjID = "";

    public static String getWebSiteUrl() { return WebSiteUrl; }
    public static void setWebSiteUrl(String v) { WebSiteUrl = v; }
    public static String getrsaUserName() { return rsaUserName; }
    public static void setrsaUserName(String v) { rsaUserName = v; }
    public static String getrsaUserPass() { return rsaUserPass; }
    public static void setrsaUserPass(String v) { rsaUserPass = v; }
    public static String getUserName() { return UserName; }
    public static void setUserName(String v) { UserName = v; }
    public static int getLevel() { return Level; }
    public static void setLevel(int v) { Level = v; }
    public static int getPk_user_main() { return Pk_user_main; }
    public static void setPk_user_main(int v) { Pk_user_main = v; }
    public static String getNickname() { return Nickname; }
    public static void setNickname(String v) { Nickname = v; }
    public static String getHeaderPicUrl() { return HeaderPicUrl; }
    public static void setHeaderPicUrl(String v) { HeaderPicUrl = v; }
    public static String getMobilePhone() { return MobilePhone; }
    public static void setMobilePhone(String v) { MobilePhone = v; }
    public static String getCompany() { return Company; }
    public static void setCompany(String v) { Company = v; }
    public static String getContactway() { return Contactway; }
    public static void setContactway(String v) { Contactway = v; }
    public static String getEmail() { return Email; }
    public static void setEmail(String v) { Email = v; }
    public static String getQQ() { return QQ; }
    public static void setQQ(String v) { QQ = v; }
    public static String getWheresql() { return Wheresql; }
    public static void setWheresql(String v) { Wheresql = v; }
    public static String getPicturePath() { return PicturePath; }
    public static void setPicturePath(String v) { PicturePath = v; }
    public static String getShareKind() { return ShareKind; }
    public static void setShareKind(String v) { ShareKind = v; }
    public static String getObjID() { return ObjID; }
    public static void SaveObjID(String v) { ObjID = v; }

    //照片缓存目录
    public static String getPictureCacheDirectory() {
        // Builds the path on each call from the external storage root, so a root of /sdcard gives
        // /sdcard/peldevel/pictures; the folder is not created here, and PhotographActivity and
        // ArRulerActivity call mkdirs before writing.
        return Environment.getExternalStorageDirectory().getPath() + "/peldevel/pictures";
    }
}
