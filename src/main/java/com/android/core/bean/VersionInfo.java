package com.android.core.bean;

/**
 * A version of the app: the installed one (from the package) or the newest one (from the server).
 */
public class VersionInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    public int versionCode;
    public String versionName;
    public String apkFileUrl;
    public String versionNote;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public String getVersionNote() {
        return versionNote;
    }
}
