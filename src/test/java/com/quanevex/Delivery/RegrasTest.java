/*
 * Tests two rules: the day count Util.isVencido gives for a dd/MM/yyyy date, and how ConfigFiles
 * saves, updates and reloads orders, changing only the matching order's status fields.
 */
package com.quanevex.Delivery;

import com.quanevex.Delivery.Item.Item_ArqPedidos;
import com.quanevex.Delivery.extras.Util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class RegrasTest extends Base {

    /**
     * Today moved by the given days, as dd/MM/yyyy.
     */
    private static String dia(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, dias);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    @Test
    public void vencimentoContaDiasInteirosAPartirDeHoje() {
        assertEquals(0, Util.isVencido(dia(0)));
        assertEquals(-1, Util.isVencido(dia(-1)));
        assertEquals(30, Util.isVencido(dia(30)));
    }

    @Test
    public void arquivoDePedidosGuardaSituacaoComSeparadoresNoTexto() throws Exception {
        ArrayList<Item_ArqPedidos> pedidos = new ArrayList<>();
        pedidos.add(new Item_ArqPedidos(7, "17/12/2026", 74.0, 5.0, "19:30", "napoli", 0, "Aguardando", "19:30"));
        pedidos.add(new Item_ArqPedidos(7, "17/12/2026", 20.0, 0.0, "19:40", "lanchesze", 0, "Aguardando", "19:40"));
        new ConfigFiles.SalvaListaPedidos().doInBackground(pedidos);

        // Matches only the second order, which shares 7 with the first; its zero value and empty
        // fields must not overwrite the stored ones.
        Item_ArqPedidos novo = new Item_ArqPedidos(7, "", 0, 0, "", "lanchesze", 2, "Saiu; chega\nlogo", "20:15");
        ConfigFiles.UpdatePedidoFiles(novo);
        // The text "null" must keep the stored hour and note while the status still becomes 3.
        novo.setHoraStatus("null");
        novo.setStatusId(3);
        novo.setObs("null");
        ConfigFiles.UpdatePedidoFiles(novo);
        ArrayList<Item_ArqPedidos> lidos = ConfigFiles.CarregaListaPedidos();
        assertEquals(0, lidos.get(0).getStatusId());
        assertEquals(3, lidos.get(1).getStatusId());
        // The semicolon comes back as a comma and the line break as a space.
        assertEquals("Saiu, chega logo", lidos.get(1).getObs());
        assertEquals("20:15", lidos.get(1).getHoraStatus());
        assertEquals(20.0, lidos.get(1).getValor(), 0);

        // Unlike "null", empty text clears the stored hour.
        novo.setObs("");
        novo.setHoraStatus("");
        ConfigFiles.UpdatePedidoFiles(novo);
        assertEquals("", ConfigFiles.CarregaListaPedidos().get(1).getHoraStatus());
    }
}
