/*
 * Session that Gson fills from the server's data. Either list is null when its key is missing from
 * the JSON, and token has no getter.
 */
package com.qualara.mobilesdk.model;

import java.util.List;

public class MBZUserSession {

    private String username;
    private String token;
    private List<ProfileContentModel> profileContentModels;
    private List<ProfileOtherGameData> profileOtherGameDatas;

    public String getUsername() {
        return username;
    }

    public List<ProfileContentModel> getProfileContentModels() {
        return profileContentModels;
    }

    public List<ProfileOtherGameData> getProfileOtherGameDatas() {
        return profileOtherGameDatas;
    }
}
