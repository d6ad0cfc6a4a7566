/*
 * Process-wide holder of the SDK's settings and current user session, reached through the instance
 * built once by getInstance. BaseTask uses the server URL set here as the prefix of every request
 * path, so it must be set before any task runs. Registration results reach the one stored
 * OnRegisterListener through registerSucess and registerError. doRegisterPushNotification runs its
 * own BaseTask and reports to the listener passed in, not the stored one.
 */
package com.qualara.mobilesdk;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.qualara.mobilesdk.model.BaseResponseModel;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.task.BaseTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.mbzgame.mbzgamesdk.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MobileSDK {

    private static final MobileSDK sInstance = new MobileSDK();

    private String mServerUrl;
    /**
     * Only stored and returned here; nothing in this class reads them.
     */
    private boolean mEnableEmailReg, mEnableMobileReg;
    /**
     * Holds one listener: a later call replaces it, and null makes both callbacks no-ops.
     */
    private OnRegisterListener mOnRegisterListener;
    private MBZUserSession mUserSession;

    public interface OnRegisterListener {
        void onRegisterSuccess(MBZUserSession session);
        void onRegisterError(String message);
    }

    public interface OnGCMRegisterListener {
        void onGCMRegisterSuccess(String message);
        void onGCMRegisterError(String message);
    }

    public static MobileSDK getInstance() {
        return sInstance;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public boolean isEnableEmailReg() {
        return mEnableEmailReg;
    }

    public void setEnableEmailReg(boolean enableEmailReg) {
        mEnableEmailReg = enableEmailReg;
    }

    public boolean isEnableMobileReg() {
        return mEnableMobileReg;
    }

    public void setEnableMobileReg(boolean enableMobileReg) {
        mEnableMobileReg = enableMobileReg;
    }

    public void setOnRegisterListener(OnRegisterListener onRegisterListener) {
        mOnRegisterListener = onRegisterListener;
    }

    public MBZUserSession getUserSession() {
        return mUserSession;
    }

    public void setUserSession(MBZUserSession userSession) {
        mUserSession = userSession;
    }

    public void registerSucess(Context context, MBZUserSession session) {
        // Stored before the callback so a listener that calls getUserSession already sees the new
        // session.
        mUserSession = session;
        if (mOnRegisterListener != null) {
            mOnRegisterListener.onRegisterSuccess(session);
        }
    }

    public void registerError(String message) {
        if (mOnRegisterListener != null) {
            mOnRegisterListener.onRegisterError(message);
        }
    }

    public void doRegisterPushNotification(final Context context, final String packageName,
                                           final String type, final OnGCMRegisterListener listener) {
        // No progress dialog is passed, so nothing cancels this task. Both callbacks run on the
        // main thread, and listener must not be null.
        BaseTask<Object> task = new BaseTask<Object>("register_push", BaseResponseModel.class,
                new BaseTask.ResponseListener<Object>() {

                    @Override
                    public void onFinished(boolean isSuccess, int status, String message, Object data) {
                        if (isSuccess) {
                            listener.onGCMRegisterSuccess(message);
                        } else {
                            listener.onGCMRegisterError(message);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        listener.onGCMRegisterError(error.getMessage());
                    }
                }, null) {

            @Override
            protected BaseResponseModel<Object> request(Object params) throws IOException {
                Map<String, String> fields = new HashMap<>();
                fields.put("package", packageName);
                fields.put("token", GoogleCloudMessaging.getInstance(context)
                        .register(context.getString(R.string.gcm_sender_id)));
                fields.put("type", type);
                return super.request(fields);
            }
        };
        // The cast gives the varargs array one null element rather than a null array, so params[0]
        // in doInBackground exists; this override ignores it.
        CommonUtils.executeAsyTask(task, (Object) null);
    }
}
