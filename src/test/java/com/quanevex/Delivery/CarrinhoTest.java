/*
 * Drives the cart, delivery-mode, address, checkout and order-list screens against Base's test
 * back end. It fills the static cart directly instead of going through the product screens. The
 * cart lives in static fields of Carrinho and Global, so each test adds its lines with item before
 * it creates an activity. Sending a checkout queues background tasks on the paused executor, and
 * these run only when espera or enviaComFalha drains them. The back end then holds each order as a
 * JSON file per company folder and number, which the tests read back through backEnd.pedido.
 */
package com.quanevex.Delivery;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.EditText;

import com.quanevex.Delivery.Item.Item_ArqPedidos;
import com.quanevex.Delivery.Item.Item_Bairros;
import com.quanevex.Delivery.Item.Item_Carrinho;
import com.quanevex.Delivery.Item.Item_Endereco;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CarrinhoTest extends Base {

    /**
     * Appends a cart line whose id is the list size plus one, so ids run 1, 2, ... in insertion
     * order. A non-null metade makes the line a two-flavour pair, and the observation is "obs "
     * plus the name, so each line's text can be told apart.
     */
    private static void item(String nome, double valor, int quantidade, Item_Carrinho metade) {
        Carrinho.Produtos.add(new Item_Carrinho(Carrinho.Produtos.size() + 1, nome, valor, metade != null, "0",
                false, false, "", "", quantidade, "obs " + nome, "", metade));
    }

    private static View tela(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private void confirma(android.app.Activity carrinho) {
        carrinho.findViewById(R.id.btnConfirma).performClick();
    }

    /**
     * Checks that the next started activity is of that class and that nothing else was started
     * after it. It then checks that the delivery path set Carrinho.tipo to the expected code; the
     * cast is unchecked, but abre asserts the class name itself.
     */
    private void abriuSo(Class<?> classe, String tipo) {
        abre((Class<? extends android.app.Activity>) classe);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(tipo, Carrinho.tipo);
    }

    @Test
    public void carrinhoMostraLinhasEApagaAteVazio() {
        // X-Burger 18 × 2 gives the first row R$ 36.00, and the pair row adds its halves, 20 + 18
        // = 38, so the footer reads 36 + 38 = 74.00.
        item("X-Burger", 18, 2, null);
        item("Calabresa", 20, 1, new Item_Carrinho(9, "Mussarela", 18.0, true, "0", false, false, "", "", 1, "sem cebola", "", null));
        ActListaCarrinho carrinho = Robolectric.buildActivity(ActListaCarrinho.class).setup().get();
        RecyclerView lista = carrinho.findViewById(R.id.listviewcarrinho);
        assertEquals("R$ 36.00", texto(linha(lista, 0), R.id.Valtot));
        assertEquals("Calabresa/Mussarela", texto(linha(lista, 1), R.id.Nomeprod));
        assertEquals("20.00 + 18.00 = ", texto(linha(lista, 1), R.id.Valdesc));
        assertEquals("Valor Total R$ 74.00", texto(tela(carrinho), R.id.totgeral));

        // Each delete removes the row at position 0, so two clicks empty the list; the footer
        // counters follow each removal, and confirming an empty cart only shows a message.
        linha(lista, 0).findViewById(R.id.BtnApaga).performClick();
        assertEquals("Total de itens 1", texto(tela(carrinho), R.id.totitems));
        linha(lista, 0).findViewById(R.id.BtnApaga).performClick();
        assertEquals(0, lista.getAdapter().getItemCount());
        assertEquals("Valor Total R$ 0.00", texto(tela(carrinho), R.id.totgeral));
        confirma(carrinho);
        assertEquals("Seu carrinho está vazio no monento , impossível finalizar", mensagem());
    }

    @Test
    public void minimoECadaModoDeEntregaAbreUmCaminho() {
        // One X-Burger of 18 is below the minimum of 30, so confirming stops with a message;
        // adding X-Salada raises the total to 38 and lets each delivery mode through.
        Global.minimo = 30;
        item("X-Burger", 18, 1, null);
        ActListaCarrinho carrinho = Robolectric.buildActivity(ActListaCarrinho.class).setup().get();
        confirma(carrinho);
        assertEquals("Valor minimo para entrega é de R$ 30.00", mensagem());

        item("X-Salada", 20, 1, null);
        // Global.entrega picks the path: 1 goes straight to checkout with tipo "2", 2 goes to the
        // address list with tipo "1", and 0 asks first through an alert dialog.
        Global.entrega = 1;
        confirma(carrinho);
        abriuSo(ActCarrinhoCheckOut.class, "2");
        Global.entrega = 2;
        confirma(carrinho);
        abriuSo(ActEndereco.class, "1");

        // With mode 0 nothing starts until the dialog is answered. The negative button takes the
        // pick-up path and sets Carrinho.Bairro to the pick-up text with its trailing space; the
        // positive button takes the address path.
        Global.entrega = 0;
        confirma(carrinho);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        abriuSo(ActCarrinhoCheckOut.class, "2");
        assertEquals("RETIRAR NO LOCAL ", Carrinho.Bairro);
        confirma(carrinho);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        abriuSo(ActEndereco.class, "1");
    }

    @Test
    public void enderecosSalvosVoltamEAbremOCheckout() throws Exception {
        // Two neighbourhoods, so the spinner of the new-address dialog has an index 1 (Cambuí) to
        // pick.
        Global.ListBairros.add(new Item_Bairros(1, "Centro", "13010-000", 5.0));
        Global.ListBairros.add(new Item_Bairros(2, "Cambuí", "13025-000", 7.5));
        ActEndereco activity = Robolectric.buildActivity(ActEndereco.class).setup().get();
        // Opening the address screen shows a dialog with an OK button but no txtmensagem view, so
        // mensagem would not see it; it is closed by hand before the list is used.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtmensagem));
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnOK).performClick();

        activity.findViewById(R.id.novoend).performClick();
        android.app.Dialog novo = ShadowDialog.getLatestDialog();
        // The street holds a line break, and the saved record replaces it with a space, keeping
        // one address per line in the semicolon-separated file.
        novo.<EditText>findViewById(R.id.et_street).setText("Rua das\nFlores");
        novo.<EditText>findViewById(R.id.et_number).setText("12");
        novo.<Spinner>findViewById(R.id.et_neighbor).setSelection(1);
        novo.findViewById(R.id.BtnGrava).performClick();
        assertEquals("Rua das Flores;12;Cambuí;;\n", new String(Files.readAllBytes(new File(Item_Endereco.NameFileEnder).toPath()), "UTF-8"));

        // A new activity reads the file back, so the row proves the address was stored and not
        // only kept in memory.
        activity = Robolectric.buildActivity(ActEndereco.class).setup().get();
        RecyclerView lista = activity.findViewById(R.id.listview_enderecos);
        assertEquals("Rua das Flores 12", texto(linha(lista, 0), R.id.lbrua));
        linha(lista, 0).performClick();
        assertEquals("Cambuí", texto(tela(abre(ActCarrinhoCheckOut.class)), R.id.lbbairro));

        // Deleting the only row empties both the list and the file, down to zero bytes.
        linha(lista, 0).findViewById(R.id.BtnApaga).performClick();
        assertEquals(0, lista.getAdapter().getItemCount());
        assertEquals(0, new File(Item_Endereco.NameFileEnder).length());
    }

    /** A checkout of two lines, one of them a pair, delivered to Centro, sent in cash. */
    private ActCarrinhoCheckOut checkout(String pasta) {
        Global.User.setNome("Ana");
        Global.User.setEmail("ana@example.com");
        // The cart keeps its own reference to the customer, so it is pointed at the same Usuario
        // filled above.
        Carrinho.User = Global.User;
        Global.Pasta = pasta;
        // Cobtaxa 1 makes the company charge the rate of the chosen neighbourhood, so Centro adds
        // 5.00 to the 74.00 of the two lines.
        Global.Cobtaxa = 1;
        Global.ListBairros.add(new Item_Bairros(1, "Centro", "13010-000", 5.0));
        Carrinho.Bairro = "Centro";
        item("X-Burger", 18, 2, null);
        item("Calabresa", 20, 1, new Item_Carrinho(9, "Mussarela", 18.0, true, "0", false, false, "", "", 1, "sem cebola", "", null));
        ActCarrinhoCheckOut activity = Robolectric.buildActivity(ActCarrinhoCheckOut.class).setup().get();
        // Creating the checkout queues background work, drained here so the screen is settled
        // before a test reads it.
        espera();
        return activity;
    }

    private void envia(ActCarrinhoCheckOut activity) {
        activity.findViewById(R.id.BtnEnvia).performClick();
        espera();
    }

    @Test
    public void checkoutEnviaOPedidoInteiro() throws Exception {
        // 74.00 of products plus 5.00 of delivery gives 79.00.
        ActCarrinhoCheckOut activity = checkout("napoli");
        assertEquals("Total produtos  R$ 74.00", texto(tela(activity), R.id.totalProdutos));
        assertEquals("Taxa P/ Entrega R$ 5.00", texto(tela(activity), R.id.taxa));
        assertEquals("R$ 79.00", texto(tela(activity), R.id.ValorTotal));
        Spinner pagamentos = activity.findViewById(R.id.SPPagamentos);
        // Payment index 2 hides the change field, and index 0, sent as "Dinheiro", shows it again;
        // espera runs what each spinner selection posts.
        pagamentos.setSelection(2);
        espera();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.til_troco).getVisibility());
        pagamentos.setSelection(0);
        espera();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.til_troco).getVisibility());
        activity.<EditText>findViewById(R.id.troco).setText("100");

        envia(activity);
        assertEquals("pedido foi gerado com exito , verifique a lista de pedidos para acompanhar o mesmo", mensagem());
        // The back end stores this as order 1 of the napoli folder. The pair line carries its
        // second half's code 9 in vinculo and that half's observation in obs2.
        JSONObject pedido = new JSONObject(new String(Files.readAllBytes(backEnd.pedido("napoli", 1).toPath()), "UTF-8"));
        assertEquals("Dinheiro", pedido.getString("formapagar"));
        assertEquals("100", pedido.getString("trocopara"));
        JSONArray itens = pedido.getJSONArray("itens");
        assertEquals("2", itens.getJSONObject(0).getString("quantidade"));
        assertEquals("9", itens.getJSONObject(1).getString("vinculo"));
        assertEquals("sem cebola", itens.getJSONObject(1).getString("obs2"));
        // The app also keeps its own record of the sent order, with the number the back end gave
        // and the delivery rate.
        Item_ArqPedidos salvo = ConfigFiles.CarregaListaPedidos().get(0);
        assertEquals(1, salvo.getPedidoId());
        assertEquals(5.0, salvo.getTaxa(), 0);

        // Closing the success message returns to the main screen, and by then the back end has
        // recorded one notice in avisos.json.
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnOK).performClick();
        abre(ActMain.class);
        assertEquals(1, new JSONArray(new String(Files.readAllBytes(new File(dados, "avisos.json").toPath()), "UTF-8")).length());
    }

    @Test
    public void taxaZeroParaEmpresaGratisOuRetiradaEErroDoServidor() {
        // With Cobtaxa 0 the neighbourhood's 5.0 is ignored, and with Cobtaxa 1 the pick-up choice
        // still costs nothing.
        Global.Cobtaxa = 0;
        Global.ListBairros.add(new Item_Bairros(1, "Centro", "13010-000", 5.0));
        Carrinho.Bairro = "Centro";
        assertEquals(0.0, Carrinho.GetTaxa(), 0);
        Global.Cobtaxa = 1;
        Carrinho.Bairro = "RETIRAR NO LOCAL ";
        assertEquals(0.0, Carrinho.GetTaxa(), 0);

        ActCarrinhoCheckOut activity = checkout("napoli");
        // Stopping the back end after the checkout has loaded makes the send fail, which ends in
        // the generic error message.
        backEnd.stop();
        envia(activity);
        assertEquals("OCORREU UM ERRO ", mensagem());
    }

    /** Sends again, with the back end answering 404 at that step alone: 0 the client, 1 the order, 2 its products. */
    private void enviaComFalha(ActCarrinhoCheckOut activity, int passo) {
        // The real URL is kept so it can be restored after the step that fails.
        String servidor = Global.Servidor;
        // Forgets the dialogs shown so far, so mensagem reads only the message of this attempt.
        ShadowDialog.reset();
        activity.findViewById(R.id.BtnEnvia).performClick();
        // Each round runs the tasks queued so far and then the main-thread work that queues the
        // next request, so round i covers step i. Only in round passo does the URL point at /fora,
        // which the back end answers with 404.
        for (int i = 0; i <= passo; i++) {
            Global.Servidor = i == passo ? servidor + "/fora" : servidor;
            tarefas.runAll();
            shadowOf(getMainLooper()).idle();
        }
        // The URL is restored before the remaining work drains. The asserts then check the error
        // message and that the wait dialog was closed.
        Global.Servidor = servidor;
        espera();
        assertEquals("OCORREU UM ERRO ", mensagem());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void checkoutParaNoPassoQueOServidorRecusa() throws Exception {
        // The sequence is a failure at the client step, a full send, then failures at the order
        // step and at the products step. Order 1 keeps its two items, and the local order list
        // holds only the one successful send.
        ActCarrinhoCheckOut activity = checkout("napoli");
        enviaComFalha(activity, 0);
        envia(activity);
        enviaComFalha(activity, 1);
        enviaComFalha(activity, 2);
        assertEquals(2, new JSONObject(new String(Files.readAllBytes(backEnd.pedido("napoli", 1).toPath()), "UTF-8")).getJSONArray("itens").length());
        assertEquals(1, ConfigFiles.CarregaListaPedidos().size());
    }

    @Test
    public void pedidosPorEmpresaComSituacaoAtualizada() throws Exception {
        // Two orders go to two companies, and each company gets its own order 1. The cart is
        // cleared in between because checkout adds its two lines again.
        envia(checkout("napoli"));
        Carrinho.Produtos.clear();
        envia(checkout("lanchesze"));
        ActVerPedidos activity = Robolectric.buildActivity(ActVerPedidos.class).setup().get();
        espera();
        ExpandableListView lista = activity.findViewById(R.id.expandableListView);
        android.widget.ExpandableListAdapter adapter = lista.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Groups follow the saved orders, and the company name shown comes from the back end data
        // of the lanchesze folder.
        assertEquals("Lanches do Zé", texto(adapter.getGroupView(1, false, null, lista), R.id.txtnomemnu));

        File arquivo = backEnd.pedido("lanchesze", 1);
        JSONObject pedido = new JSONObject(new String(Files.readAllBytes(arquivo.toPath()), "UTF-8"));
        // The order file is edited on the back end side: status 2, the accepted hour and a
        // comment.
        pedido.put("situacao", 2).put("horaaceito", "20:15").put("comentario", "Saiu para entrega");
        Files.write(arquivo.toPath(), pedido.toString().getBytes("UTF-8"));
        // The update menu fetches the statuses again. The child row joins comment and hour as
        // "comment (hour)", and only the second saved order gets the new status id, while the
        // first stays at 0.
        shadowOf(activity).clickMenuItem(R.id.menuupdate);
        espera();
        assertEquals("Saiu para entrega (20:15)", texto(adapter.getChildView(1, 0, true, null, lista), R.id.lbstatus));
        List<Item_ArqPedidos> salvos = ConfigFiles.CarregaListaPedidos();
        assertEquals(2, salvos.get(1).getStatusId());
        assertEquals(0, salvos.get(0).getStatusId());
    }
}
