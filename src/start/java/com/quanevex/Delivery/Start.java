package com.quanevex.Delivery;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: the back-end replacement on 127.0.0.1 with its
 * sample data (Base), CustomApplication, then Splash, followed to the main screen, whose contents
 * are printed. Run it with the README's start command.
 */
public class Start extends Base {

    @Test
    public void start() {
        Robolectric.buildActivity(Splash.class).setup();
        View tela = abre(ActMain.class).getWindow().getDecorView();
        System.out.println(texto(tela, R.id.txtcidade));
        RecyclerView categorias = tela.findViewById(R.id.listview_categorias);
        for (int i = 0; i < categorias.getAdapter().getItemCount(); i++)
            System.out.println("Categoria: " + texto(linha(categorias, i), R.id.txtnomemnu));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        if (dialogo != null && dialogo.isShowing()) {
            System.out.println(shadowOf(dialogo).getTitle());
            for (CharSequence item : shadowOf(dialogo).getItems())
                System.out.println("  " + item);
        }
    }
}
