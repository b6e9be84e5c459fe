/*
 * Holds a codigo, descricao, cep and taxa together, all fixed at construction and exposed through
 * getters.
 */
package com.quanevex.Delivery.Item;

public class Item_Bairros {
    private int codigo;
    private String descricao;
    private String cep;
    /**
     * The 0.0 default is always overwritten by the constructor, which stores whatever Double it
     * receives.
     */
    private Double taxa=0.0;
    public Item_Bairros(int codigo, String descricao, String cep,Double taxa) {
        this.codigo = codigo;
        this.descricao = descricao;
        this.cep = cep;
        this.taxa=taxa;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCep() {
        return cep;
    }
    public Double getTaxa() {
        return taxa;
    }
}
