/*
 * Checks that a push received while no screen of the app is open starts NotificationService. The
 * service shows the title and body in an overlay window until it is tapped. Once Splash has been
 * set up, the same push starts nothing.
 */
package com.quanevex.Delivery;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.quanevex.Delivery.services.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificacaoTest extends Base {

    @Test
    public void pushComOAppFechadoApareceSobreOsOutrosAtéUmToque() {
        Application app = RuntimeEnvironment.getApplication();
        // The overlay permission is granted so the service can add its window.
        ShadowSettings.setCanDrawOverlays(true);
        OSNotification push = new OSNotification();
        push.payload.title = "Pedido 1";
        push.payload.body = "Saiu para entrega";
        OneSignal.receive(push);

        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<NotificationService> servico = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        ShadowWindowManagerImpl janelas = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View janela = janelas.getViews().get(0);
        assertEquals("Pedido 1\nSaiu para entrega", texto(janela, R.id.txtmensagem));
        // A tap removes the window, and the service stops itself.
        janela.performClick();
        assertEquals(0, janelas.getViews().size());
        assertTrue(shadowOf(servico.get()).isStoppedBySelf());

        // Base sets Splash.isOpened to false before each test, which is the state the first push
        // ran in.
        Robolectric.buildActivity(Splash.class).setup();
        OneSignal.receive(push);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
