/*
 * Sets the app's storage folder in Global and starts OneSignal at launch, with this class
 * registered to receive incoming notifications. For each notification it builds a Message from the
 * payload's title and body, attaches a User with id 1 and no image, and passes the Message to
 * NotificationService under the "message_key" extra. The service is started only when
 * Splash.isOpened is false. On Android 6.0 and later it also needs the system alert permission.
 */
package com.quanevex.Delivery;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.quanevex.Delivery.extras.Util;
import com.quanevex.Delivery.services.NotificationService;
import com.quanevex.Delivery.services.User;

public class CustomApplication extends Application implements OneSignal.NotificationReceivedHandler {
    @Override
    public void onCreate() {
        super.onCreate();
        // ConfigFiles and Item_Endereco build their file names from it when first used.
        Global.PastaSalvar = getFilesDir().getPath();

        //Ativando notificacao - Falar que a classe ira interceptar as notificacoes
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(this)
                .init();
    }

    /**
     * Both branches start the same service; the version check adds the permission test only from
     * API 23 (M) on, so older devices need no overlay permission. When Splash is open, the
     * notification is left entirely to OneSignal's own handling.
     */
    @Override
    public void notificationReceived(OSNotification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Splash.isOpened && Util.isSystemAlertPermissionGranted(this)) {
                Message message = getMessage(notification);
                Intent notificationService = new Intent(this, NotificationService.class);
                // putExtra only takes a Serializable or Parcelable object here, so Message must
                // stay one of these for the service to receive it.
                notificationService.putExtra("message_key", message);
                startService(notificationService);
            }
        } else {
            if (!Splash.isOpened) {
                Message message = getMessage(notification);
                Intent notificationService = new Intent(this, NotificationService.class);
                notificationService.putExtra("message_key", message);
                startService(notificationService);
            }
        }
    }

    /**
     * Only the title and body reach the Message; additionalData is logged but not copied, so any
     * custom payload fields are dropped.
     */
    private Message getMessage(OSNotification notification) {
        Message message = new Message();
        User user = new User();

        Log.i("log", "Notification: " + notification.payload.additionalData);
        Log.i("log", "payload: " + notification.payload.toString());

        //Setting message and user
        user.setId(1);
        user.setImage(null);
        message.setTitulo(notification.payload.title);
        message.setMessage(notification.payload.body);
        message.setUser(user);

        return message;
    }

}
