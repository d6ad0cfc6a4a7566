/*
 * Fetches an image URL on the shared thread pool, then shows the decoded bitmap in the given view
 * on the main thread.
 */
package com.qualara.mobilesdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageDownloader {

    public ImageDownloader(Context context) {
    }

    public void download(Context context, String url, final ImageView imageView) {
        CommonUtils.executeAsyTask(new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... urls) {
                try (InputStream in = new URL(urls[0]).openStream()) {
                    // decodeStream gives null for data that is not an image, and a failed read
                    // also gives null, so either case clears the view in onPostExecute.
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, url);
    }
}
