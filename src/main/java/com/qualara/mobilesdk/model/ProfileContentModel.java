/*
 * One news entry read by Gson; url is null when the JSON omits it.
 */
package com.qualara.mobilesdk.model;

public class ProfileContentModel {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
