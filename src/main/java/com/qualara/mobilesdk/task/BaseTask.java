/*
 * Runs one form-encoded POST to the SDK server and hands the parsed JSON reply to a
 * ResponseListener. doInBackground passes the single params object to request, which subclasses
 * may override. An IOException there is kept in mError and becomes a null result. On the main
 * thread, onPostExecute then calls onError for a null result and onFinished otherwise.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.model.BaseResponseModel;
import com.qualara.mobilesdk.params.ApiError;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class BaseTask<T> extends AsyncTask<Object, Void, BaseResponseModel<T>> {

    public interface ResponseListener<T> {
        void onFinished(boolean isSuccess, int status, String message, T data);

        void onError(ApiError error);
    }

    private final String mPath;
    private final Class<?> mResponseClass;
    private final ResponseListener<T> mListener;
    private ApiError mError;

    public BaseTask(String path, Class<?> responseClass, ResponseListener<T> listener,
                    ProgressDialog progressDialog) {
        mPath = path;
        mResponseClass = responseClass;
        mListener = listener;
        if (progressDialog != null) {
            // Cancelling the dialog cancels the task. A cancelled AsyncTask skips onPostExecute,
            // so the listener then gets neither callback.
            progressDialog.setOnCancelListener(dialog -> cancel(true));
        }
    }

    @Override
    protected BaseResponseModel<T> doInBackground(Object... params) {
        try {
            // Only the first argument is used, and at least one must be given.
            return request(params[0]);
        } catch (IOException e) {
            mError = new ApiError(e.getMessage());
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    protected BaseResponseModel<T> request(Object params) throws IOException {
        String body = "";
        // Each field becomes key=value, both URL-encoded and joined by "&", in the order Gson
        // lists them: {package=game, type=1} gives "package=game&type=1". Values must be JSON
        // primitives for getAsString.
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(params).getAsJsonObject().entrySet()) {
            body += (body.isEmpty() ? "" : "&") + URLEncoder.encode(field.getKey(), "UTF-8") + "="
                    + URLEncoder.encode(field.getValue().getAsString(), "UTF-8");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(
                MobileSDK.getInstance().getServerUrl() + mPath).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        // A non-200 status becomes an IOException such as "HTTP 404", which reaches onError.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return (BaseResponseModel<T>) new Gson().fromJson(reader, mResponseClass);
        }
    }

    @Override
    protected void onPostExecute(BaseResponseModel<T> response) {
        if (response == null) {
            mListener.onError(mError);
        } else {
            // Success means a status of exactly 1; status, message and data are passed on either
            // way.
            mListener.onFinished(response.getStatus() == 1, response.getStatus(),
                    response.getMessage(), response.getData());
        }
    }
}
