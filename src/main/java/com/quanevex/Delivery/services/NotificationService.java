/*
 * Started service that shows the Message passed in the message_key extra in a window drawn over
 * other apps at the top of the screen. Each start replaces any window already shown. A tap on the
 * window or its OK button removes it and stops the service. The window is not focusable, so the
 * app beneath keeps keyboard input.
 */
package com.quanevex.Delivery.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanevex.Delivery.Message;
import com.quanevex.Delivery.R;

/**
 * Shows a push message (the extra "message_key") in a window over other apps. A tap closes the
 * window and stops the service. The caller checks the overlay permission first.
 */
public class NotificationService extends Service {
    private WindowManager windowManager;
    private View janela;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without this extra gives null here, which then fails at getTitulo below.
        Message message = (Message) intent.getSerializableExtra("message_key");
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Only one window is kept, so a second message while one is shown removes the first.
        if (janela != null)
            windowManager.removeView(janela);
        janela = LayoutInflater.from(this).inflate(R.layout.message, null);
        ((TextView) janela.findViewById(R.id.txtmensagem)).setText(message.getTitulo() + "\n" + message.getMessage());
        View.OnClickListener fecha = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(janela);
                janela = null;
                stopSelf();
            }
        };
        janela.setOnClickListener(fecha);
        janela.findViewById(R.id.BtnOK).setOnClickListener(fecha);

        // From Android O, TYPE_APPLICATION_OVERLAY is the overlay type apps may use; earlier
        // versions use TYPE_PHONE.
        int tipo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                tipo, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(janela, params);
        // If the process is killed, the system does not restart the service, and the message is
        // not shown again.
        return START_NOT_STICKY;
    }
}
