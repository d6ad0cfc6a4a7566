/*
 * Another game's icon image URL and Android link, as Gson reads them.
 */
package com.qualara.mobilesdk.model;

public class ProfileOtherGameData {

    private String appicon;
    private String androidurl;

    public String getAppicon() {
        return appicon;
    }

    public String getAndroidurl() {
        return androidurl;
    }
}
