/*
 * Fixes the request path to merge_account. The caller's response class must parse data as
 * MBZUserSession, as LoginResponseModel does, because the listener assumes that type.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.MBZUserSession;

public class MergeAccountTask extends BaseTask<MBZUserSession> {

    public MergeAccountTask(Context context, Class<?> responseClass,
                            ResponseListener<MBZUserSession> listener, ProgressDialog progressDialog) {
        super("merge_account", responseClass, listener, progressDialog);
    }
}
