/*
 * Holds a codigo, a descricao and an int padrao, all set in the constructor and read back through
 * getters without change.
 */
package com.quanevex.Delivery.Item;

public class Item_opcional {
    private int codigo;
    private String descricao;
    private int padrao;

    public Item_opcional(int codigo, String descricao,int padrao) {
        this.codigo = codigo;
        this.descricao = descricao;
        this.padrao=padrao;
    }
    public int getCodigo() {
        return codigo;
    }
    public String getDescricao() {
        return descricao;
    }

    public int getPadrao() { return padrao;  }
}
