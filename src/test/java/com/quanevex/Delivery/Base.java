package com.quanevex.Delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.quanevex.Delivery.Item.Item_Endereco;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackEnd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets its own back end on 127.0.0.1 with an empty data folder, and a first start of the
 * app: the app's static state and its files outlive a test, so they are cleared here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {
    protected BackEnd backEnd;
    protected File dados;
    protected PausedExecutorService tarefas;

    @Before
    public void inicia() throws Exception {
        dados = Files.createTempDirectory("backend").toFile();
        backEnd = new BackEnd(0, dados);
        Global.Servidor = backEnd.url();
        tarefas = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tarefas);
        Global.CodCidadePadrao = Global.DescCidadePadrao = Global.Pasta = Global.Category = "";
        Global.NomeCatego = Global.MsgPadrao = Global.token = "";
        Global.User = new Usuario();
        Global.Visitas = new ArrayList<>();
        Global.ListBairros = new ArrayList<>();
        Global.Opcionais = new ArrayList<>();
        Global.carrinho = new Carrinho();
        Carrinho.tipo = "1";
        Splash.isOpened = false;
        for (String f : new String[]{ConfigFiles.NomeArquivo, ConfigFiles.ArquivoPedidos, Item_Endereco.NameFileEnder})
            new File(f).delete();
    }

    @After
    public void para() {
        backEnd.stop();
    }

    /** Runs the background tasks and what they hand to the main thread, until none is left. */
    protected void espera() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (tarefas.runAll() > 0);
    }

    /** Waits, a bounded time, for what another thread (a list filter) hands to the main thread. */
    protected static void ate(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condicao.getAsBoolean());
    }

    /** Types into the SearchView of the activity's menu. */
    protected static void pesquisa(Activity activity, String texto) {
        ((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menuSearch).getActionView()).setQuery(texto, false);
    }

    /** Creates the activity that the app started last, which must be of that class. */
    protected <T extends Activity> T abre(Class<T> classe) {
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(classe, intent).setup().get();
        espera();
        return activity;
    }

    /** The row at that position, once the list is laid out. */
    protected static View linha(RecyclerView lista, int posicao) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 20000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    protected static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the Mensagem shown last. */
    protected static String mensagem() {
        String ret = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.txtmensagem) != null)
                ret = texto(d.getWindow().getDecorView(), R.id.txtmensagem);
        }
        return ret;
    }
}
