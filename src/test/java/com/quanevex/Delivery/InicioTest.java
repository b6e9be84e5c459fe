/*
 * Covers start-up, where the splash screen leads to the main screen and the first start asks for a
 * city. The city and the user are kept in ConfigFiles' properties file, so a later start can skip
 * the questions. It also checks that the company screen clears a city with no companies, and the
 * login a category click asks for when no user is known.
 */
package com.quanevex.Delivery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends Base {

    /**
     * Setting up Splash and then calling abre checks that the next started activity is ActMain.
     */
    private ActMain comeca() {
        Robolectric.buildActivity(Splash.class).setup();
        return abre(ActMain.class);
    }

    private static Properties config() throws Exception {
        Properties p = new Properties();
        p.load(new FileInputStream(ConfigFiles.NomeArquivo));
        return p;
    }

    @Test
    public void primeiroInicioPedeCidadeQueFicaSalvaParaOProximo() throws Exception {
        comeca();
        assertTrue(new File(ConfigFiles.NomeArquivo).isFile());
        AlertDialog cidades = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorocaba", shadowOf(cidades).getItems()[1]);
        shadowOf(cidades).clickOnItem(0);
        // Picking item 0 (Campinas) shows that city on the main screen and writes code "1" to the
        // file.
        assertEquals("Cidade: Campinas", texto(abre(ActMain.class).getWindow().getDecorView(), R.id.txtcidade));
        assertEquals("1", config().getProperty("codcidade"));

        // With the globals cleared, the next start must read the city from the file, and no new
        // city dialog appears.
        Global.CodCidadePadrao = Global.DescCidadePadrao = "";
        ActMain main = comeca();
        assertEquals("Cidade: Campinas", texto(main.getWindow().getDecorView(), R.id.txtcidade));
        assertSame(cidades, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cidadeSemEmpresaELimpaEPerguntadaDeNovo() throws Exception {
        Global.User.setNome("Ana");
        Global.CodCidadePadrao = "2";
        Global.DescCidadePadrao = "Sorocaba";
        Global.Category = "2";
        String servidor = Global.Servidor;
        // A failing back end leaves the chosen city untouched and only shows the error.
        Global.Servidor += "/fora";
        Robolectric.buildActivity(ActEmpresas.class).setup();
        espera();
        assertEquals("2", Global.CodCidadePadrao);
        assertEquals("OCORREU UM ERRO ", mensagem());

        Global.Servidor = servidor;
        // When the back end answers with no companies, the city is cleared both in Global and in
        // the file, and the list of cities is offered again.
        Robolectric.buildActivity(ActEmpresas.class).setup();
        espera();
        assertEquals("", Global.CodCidadePadrao);
        assertEquals("", config().getProperty("codcidade"));
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        assertEquals("Desulpe , não foi encontrado empresas nesta cidade ou categoria", mensagem());
    }

    @Test
    public void categoriaSemUsuarioPedeLoginEComUsuarioAbreEmpresas() throws Exception {
        Global.CodCidadePadrao = "1";
        RecyclerView categorias = comeca().findViewById(R.id.listview_categorias);
        assertEquals(3, categorias.getAdapter().getItemCount());

        linha(categorias, 1).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        login.<EditText>findViewById(R.id.edtemail).setText("ana@example.com");
        login.findViewById(R.id.BtnLogin).performClick();
        // Email alone is refused: the name is required, and the login dialog stays open under the
        // message.
        assertEquals("Informe seu nome para continuar", mensagem());
        assertTrue(login.isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The name is trimmed before it is saved as Usuario.
        login.<EditText>findViewById(R.id.edtnome).setText(" Ana ");
        login.<EditText>findViewById(R.id.edttelefone).setText("1999");
        login.findViewById(R.id.BtnLogin).performClick();
        assertFalse(login.isShowing());
        assertEquals("Ana", config().getProperty("Usuario"));

        // A new Usuario makes the next start load the saved user from the file; the category list
        // of the first main screen is clicked again.
        Global.User = new Usuario();
        comeca();
        assertEquals("ana@example.com", Global.User.getEmail());
        linha(categorias, 1).performClick();
        assertEquals("2", Global.Category);
        abre(ActEmpresas.class);
    }
}
