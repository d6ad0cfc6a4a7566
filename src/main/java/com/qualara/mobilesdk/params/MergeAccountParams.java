/*
 * Form fields for a merge request. When this object is passed to BaseTask.request, Gson names each
 * key after its field, except packageName, which becomes "package". Setters never called leave
 * nulls, which Gson leaves out of the body.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class MergeAccountParams {

    private String username;
    private String rawpass;
    private String email;
    private String mobile;
    @SerializedName("package")
    private final String packageName;

    /**
     * Fixed at construction from the given context.
     */
    public MergeAccountParams(Context context) {
        packageName = context.getPackageName();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRawpass(String rawpass) {
        this.rawpass = rawpass;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
