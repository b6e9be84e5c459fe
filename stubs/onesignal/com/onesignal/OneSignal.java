/*
 * Stand-in for the OneSignal push SDK, which no registry here serves. It holds only what the app
 * calls. It receives nothing by itself: whoever plays the push service (a test, or the start)
 * hands a notification to receive(), which passes it to the handler that init() registered.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    private static NotificationReceivedHandler handler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * What the push service does when a notification arrives.
     */
    public static void receive(OSNotification notification) {
        if (handler != null)
            handler.notificationReceived(notification);
    }

    public static class Builder {
        private NotificationReceivedHandler received;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public void init() {
            handler = received;
        }
    }
}
