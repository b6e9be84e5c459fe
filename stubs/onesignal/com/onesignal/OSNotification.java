/*
 * Stand-in for the OneSignal SDK's notification: its payload holds title, body and
 * additionalData, the fields that the app reads.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public Payload payload = new Payload();

    public static class Payload {
        public String title;
        public String body;
        public JSONObject additionalData;

        @Override
        public String toString() {
            return "{title=" + title + ", body=" + body + ", additionalData=" + additionalData + "}";
        }
    }
}
