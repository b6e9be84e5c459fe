/*
 * Holds a product's fields together with the Quantidade, Obs and Opcional chosen for it, plus a
 * link to a second Item_Carrinho. The constructor sets everything and the class has getters only.
 * getCodmenu is the one getter that can return something other than the stored value.
 */
package com.quanevex.Delivery.Item;

public class Item_Carrinho {
    private int codigo;//produto
    private String nome;
    private Double valor;
    private Boolean fracionado;
    private String codmenu;
    private Boolean retornavel;
    private Boolean alcool;
    private String imagem;
    private String ingredientes;

    private int Quantidade;
    private String Obs;
    private String Opcional;
    /**
     * Another Item_Carrinho, kept exactly as passed to the constructor; since it has its own
     * produto2, items can form a chain.
     */
    private Item_Carrinho produto2;

    public Item_Carrinho(int codigo, String nome, Double valor,Boolean fracionado, String codmenu, Boolean retornavel, Boolean alcool, String imagem, String ingredientes, int Quantidade,String Obs,String Opcional,Item_Carrinho produto2) {
        this.codigo = codigo;
        this.nome = nome;
        this.valor = valor;
        this.fracionado = fracionado;
        this.codmenu = codmenu;
        this.retornavel = retornavel;
        this.alcool = alcool;
        this.imagem = imagem;
        this.ingredientes = ingredientes;
        this.Quantidade=Quantidade;
        this.Obs=Obs;
        this.Opcional=Opcional;
        this.produto2=produto2;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getNome() { return nome; }

    public Double getValor() {  return valor; }
    public int getQuantidade() {  return Quantidade;  }

    public Boolean getFracionado() {return fracionado;}
    /**
     * Maps the text "null" and the empty string to "0", so callers see "0" instead of either; e.g.
     * "" gives "0" while "7" gives "7".
     */
    public String getCodmenu() {
        return (codmenu.equals("null") || codmenu.equals("")?"0":codmenu);
    }

    public Boolean getRetornavel() {
        return retornavel;
    }

    public String getIngredientes() {
        return ingredientes;
    }

    public Boolean getAlcool() {
        return alcool;
    }
    public String getImagem() {
        return imagem;
    }

    public String getObs() {
        return Obs;
    }

    public String getOpcional() {
        return Opcional;
    }

    public Item_Carrinho getProduto2() {
        return produto2;
    }
}
