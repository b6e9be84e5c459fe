/*
 * Walks from the company list of a city and category to that company's product groups, then to the
 * tabbed products screen, against the data the test back end serves. The helpers chain: empresas
 * builds the company list, grupos clicks a company row and opens its groups, and aba clicks a
 * group and selects a ViewPager tab, returning the list inside that tab's fragment. Search filters
 * publish from another thread, so their results are awaited with ate, while network loads are
 * drained with espera. Items confirmed in a product dialog land in the static Carrinho.Produtos,
 * which the tests read directly.
 */
package com.quanevex.Delivery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.quanevex.Delivery.Item.Item_Carrinho;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class EmpresasTest extends Base {

    /**
     * A user name and city "1" are set first, since the company screen reads them from Global when
     * it is created.
     */
    private ActEmpresas empresas(String categoria) {
        Global.User.setNome("Ana");
        Global.CodCidadePadrao = "1";
        Global.Category = categoria;
        ActEmpresas activity = Robolectric.buildActivity(ActEmpresas.class).setup().get();
        espera();
        return activity;
    }

    private ActGrupos grupos(int empresa) {
        // Companies are always listed for category "1"; the index picks the row, 0 being Pizzaria
        // Napoli and 1 the closed company in these tests.
        linha(empresas("1").findViewById(R.id.listview_empresas), empresa).performClick();
        return abre(ActGrupos.class);
    }

    /**
     * Kept so a test can type into the products screen's search menu after aba has returned only
     * the list.
     */
    private Actprodutos produtos;

    /** The products screen of a group of Pizzaria Napoli, on the tab asked for. */
    private RecyclerView aba(int grupo, int aba, int lista) {
        linha(grupos(0).findViewById(R.id.listviewprodutos), grupo).performClick();
        produtos = abre(Actprodutos.class);
        produtos.viewPager.setCurrentItem(aba);
        espera();
        // The tab's fragment view exists only after the page change and the drained loads, so it
        // is read last.
        return produtos.adapter.getItem(aba).getView().findViewById(lista);
    }

    private static String nome(RecyclerView lista, int posicao) {
        return texto(linha(lista, posicao), R.id.lbNomeproduto);
    }

    @Test
    public void empresasDaCidadeECategoriaComVisitasTaxaESituacao() throws Exception {
        ActEmpresas activity = empresas("1");
        RecyclerView lista = activity.findViewById(R.id.listview_empresas);
        View napoli = linha(lista, 0), forno = linha(lista, 1);
        // Row values come from the back end: a minimum of 30, a visit count padded to three
        // digits, and the rate and open state that set the two companies apart.
        assertEquals("Valor Min: R$ 30.00", texto(napoli, R.id.ValorMinimo));
        assertEquals("000 Visualizações", texto(napoli, R.id.lbView));
        assertEquals("Cobrada", texto(napoli, R.id.taxado));
        assertEquals("Grátis!", texto(forno, R.id.taxado));
        assertEquals("Aberto para delivery", texto(napoli, R.id.aberto));
        assertEquals("Fechado para delivery", texto(forno, R.id.aberto));

        pesquisa(activity, "lenha");
        ate(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals("Pizzaria Forno a Lenha", texto(linha(lista, 0), R.id.tv_name));

        // Opening Napoli's groups loads its two neighbourhoods and its minimum into Global and
        // counts a visit, so a fresh company list shows 001.
        grupos(0);
        assertEquals(2, Global.ListBairros.size());
        assertEquals(30.0, Global.minimo, 0);
        assertEquals("001 Visualizações", texto(linha(empresas("1").findViewById(R.id.listview_empresas), 0), R.id.lbView));
    }

    @Test
    public void gruposComPesquisaMensagemPadraoEEmpresaFechada() throws Exception {
        ActGrupos activity = grupos(0);
        // The company's default message is shown as soon as its groups open.
        assertEquals("Terça: borda recheada grátis", mensagem());
        RecyclerView lista = activity.findViewById(R.id.listviewprodutos);
        // "bebx" matches no group and "beb" matches only Bebidas; each result is awaited because
        // the filter publishes from another thread.
        pesquisa(activity, "bebx");
        ate(() -> lista.getAdapter().getItemCount() == 0);
        pesquisa(activity, "beb");
        ate(() -> lista.getAdapter().getItemCount() == 1);
        // Clicking a group stores its name and loads its options into Global.Opcionais before the
        // products screen starts.
        linha(lista, 0).performClick();
        espera();
        assertEquals("Bebidas", Global.NomeCatego);
        assertEquals("Gelada", Global.Opcionais.get(1).getDescricao());
        abre(Actprodutos.class);

        // The second company is closed, so clicking one of its groups shows a message and starts
        // nothing.
        linha(grupos(1).findViewById(R.id.listviewprodutos), 0).performClick();
        assertEquals("Empresa não esta aberta para vendas no momento", mensagem());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void abaDeProdutosAdicionaAoCarrinho() throws Exception {
        RecyclerView lista = aba(1, 0, R.id.listviewprodutos);
        pesquisa(produtos, "retornx");
        ate(() -> lista.getAdapter().getItemCount() == 0);
        pesquisa(produtos, "retorn");
        ate(() -> lista.getAdapter().getItemCount() == 1);
        pesquisa(produtos, "");
        ate(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals("Cerveja 600ml", nome(lista, 0));
        linha(lista, 0).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("Gelada", dialogo.<Spinner>findViewById(R.id.SPOpcional).getSelectedItem());
        // At quantity 1 the minus button changes nothing, leaving 1 × 12.00. A hundred plus clicks
        // stop at 98, and one minus leaves 97, so the total is 97 × 12 = 1164.00.
        dialogo.findViewById(R.id.menos).performClick();
        assertEquals("R$ 12.00", texto(dialogo.getWindow().getDecorView(), R.id.lbvalortotal));
        for (int i = 0; i < 100; i++)
            dialogo.findViewById(R.id.mais).performClick();
        assertEquals("98", texto(dialogo.getWindow().getDecorView(), R.id.quanity));
        dialogo.findViewById(R.id.menos).performClick();
        dialogo.<EditText>findViewById(R.id.editobs).setText("bem gelada");
        dialogo.findViewById(R.id.btnDone).performClick();
        // After confirming, the next dialog shows a drawable that depends on the product:
        // vendaproibida for the first row and retornavel for the second.
        ImageView aviso = ShadowDialog.getLatestDialog().findViewById(R.id.image);
        assertEquals(R.drawable.vendaproibida, shadowOf(aviso.getDrawable()).getCreatedFromResId());

        Item_Carrinho item = Carrinho.Produtos.get(0);
        assertEquals(97, item.getQuantidade());
        assertEquals("bem gelada", item.getObs());
        assertEquals("Gelada", item.getOpcional());
        // The footer counts items with three digits.
        assertEquals("097 Itens R$ 1164.00", texto(lista.getRootView(), R.id.Vtot));

        linha(lista, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        aviso = ShadowDialog.getLatestDialog().findViewById(R.id.image);
        assertEquals(R.drawable.retornavel, shadowOf(aviso.getDrawable()).getCreatedFromResId());

    }

    @Test
    public void produtoSemImagemAbreODialogo() {
        RecyclerView lista = aba(0, 0, R.id.listviewprodutos);
        // The fourth row of the first group is opened to check that its dialog still shows the
        // product name.
        assertEquals("Margherita", nome(lista, 3));
        linha(lista, 3).performClick();
        assertEquals("Margherita", texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.Nomeprod));
    }

    @Test
    public void promocaoMostraSoAsValidasPeloPrecoDePromocao() {
        // Tab 1 lists only one product, at its promotional price of 30.00, so two units cost 60.00
        // both in the dialog and in the cart.
        RecyclerView lista = aba(0, 1, R.id.listviewprodutos);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Mussarela", nome(lista, 0));
        assertEquals("R$ 30.00", texto(linha(lista, 0), R.id.lbUniValor));
        linha(lista, 0).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        dialogo.findViewById(R.id.mais).performClick();
        assertEquals("R$ 60.00", texto(dialogo.getWindow().getDecorView(), R.id.lbvalortotal));
        dialogo.findViewById(R.id.btnDone).performClick();
        assertEquals(60.0, Carrinho.ValorTotal(), 0);
    }

    @Test
    public void produtosQueNaoCarregamFechamOAguardeEAvisam() {
        linha(grupos(0).findViewById(R.id.listviewprodutos), 0).performClick();
        // The URL is broken after the group click but before the products screen is created, so
        // only that screen's loads fail.
        Global.Servidor += "/fora";
        abre(Actprodutos.class);
        assertEquals("OCORREU UM ERRO ", mensagem());
        // Every progress dialog must be closed after the failure.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    /** An earlier order at Pizzaria Napoli: 3 Portuguesa, 2 Margherita and 1 Calabresa. */
    private void pedidoAnterior() throws Exception {
        // The order folder is created first, since the back end has none for napoli until an order
        // is sent.
        new File(backEnd.pedido("napoli", 1).getParent()).mkdirs();
        Files.write(backEnd.pedido("napoli", 1).toPath(), ("{\"itens\": [{\"codigo\": \"103\", \"vinculo\": \"0\", \"quantidade\": \"3\"},"
                + " {\"codigo\": \"101\", \"vinculo\": \"104\", \"quantidade\": \"1\"}, {\"codigo\": \"104\", \"vinculo\": \"0\", \"quantidade\": \"1\"}]}").getBytes());
    }

    @Test
    public void maisVendidosPrimeiro() throws Exception {
        pedidoAnterior();
        // Tab 2 orders products by how many were sold in past orders: 3, 2, then 1.
        RecyclerView lista = aba(0, 2, R.id.listviewprodutos);
        assertEquals("Portuguesa", nome(lista, 0));
        assertEquals("Margherita", nome(lista, 1));
        assertEquals("Calabresa", nome(lista, 2));
    }

    @Test
    public void doisSaboresSomaAsMetadesEVaiComoUmPar() throws Exception {
        pedidoAnterior();
        // Tab 3 pairs two flavours, and its list uses a different view id from the other tabs.
        RecyclerView lista = aba(0, 3, R.id.recyclerViewprodutos);
        View tela = lista.getRootView();
        // The third row shows a count of 3 taken from the earlier order.
        assertEquals("3 Pedidos", texto(linha(lista, 2), R.id.lbqtde));
        linha(lista, 0).performClick();
        linha(lista, 1).performClick();
        // At most two rows can be marked: the pair is priced at 38.00, and a third mark is refused
        // with a toast.
        assertEquals("Os 2 sabores ,prevalece o preço médio de R$ 38.00", texto(tela, R.id.Vtot3));
        linha(lista, 2).performClick();
        assertEquals("Desmarque uma opção ,para poder selecionar outra", ShadowToast.getTextOfLatestToast());

        // The pair goes to the cart as a single line whose second product is Mussarela, so the
        // cart total equals the pair price.
        tela.findViewById(R.id.BtnCar2).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("R$ 38.00", texto(dialogo.getWindow().getDecorView(), R.id.lbvalortotal));
        dialogo.findViewById(R.id.btnDone).performClick();
        assertEquals(1, Carrinho.Produtos.size());
        assertEquals("Mussarela", Carrinho.Produtos.get(0).getProduto2().getNome());
        assertEquals(38.0, Carrinho.ValorTotal(), 0.001);
    }
}
