/*
 * Stand-in for Google's push service client, which is not served here: it hands out a new token.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return String.join(",", senderIds) + ":" + UUID.randomUUID();
    }
}
