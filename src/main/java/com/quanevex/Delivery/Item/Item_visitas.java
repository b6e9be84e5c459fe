/*
 * Pairs a quantidade with an empresa string, both fixed at construction and exposed through
 * getters.
 */
package com.quanevex.Delivery.Item;

public class Item_visitas {
    private int quantidade;
    private String empresa;

    public Item_visitas(int quantidade, String empresa) {
        this.quantidade = quantidade;
        this.empresa = empresa;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public String getEmpresa() {
        return empresa;
    }
}
