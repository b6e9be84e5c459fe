/*
 * Holds a product as text fields plus a numeric promocao, and derives prices and a checked flag
 * from them. fracionado doubles as the checked state: setChecked writes it and isChecked reads it.
 * ValorMeia and ValorVenda parse valor each time they run.
 */
package com.quanevex.Delivery.Item;

public class Item_Produtos {
    private String codigo;
    private String nome;
    private String valor;
    private String fracionado;
    private String codmenu;
    private String retornavel;
    private String alcool;
    private String imagem;
    private String ingredientes;
    private String qtde;
    private double promocao;
    private String vencimento;

    public Item_Produtos(String codigo, String nome, String valor,String fracionado, String codmenu, String retornavel, String alcool,String imagem,String ingredientes, String qtde,double promocao,String vencimento) {
        this.codigo = codigo;
        this.nome = nome;
        this.valor = valor;
        this.fracionado = fracionado;
        this.codmenu = codmenu;
        this.retornavel = retornavel;
        this.alcool = alcool;
        this.imagem = imagem;
        this.ingredientes = ingredientes;
        this.qtde = qtde;
        this.promocao=promocao;
        this.vencimento=vencimento;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public String getValor() {
        return valor;
    }

    public String getFracionado() {return fracionado;}

    public String getCodmenu() {
        return codmenu;
    }

    public String getRetornavel() {
        return retornavel;
    }

    public String getIngredientes() {
        return (ingredientes.equals("")?"":ingredientes);
    }

    public String getAlcool() {
        return alcool;
    }

    public String getImagem() {
        return imagem;
    }

    public String getQtde() {
        return qtde;
    }

    public double getPromocao() {   return promocao;  }
    public String getVencimento() {  return vencimento;  }

    /**
     * True only for the exact text "1"; "0", "true" or any other value gives false.
     */
    public boolean isChecked() {
        boolean ret = false;
        if(fracionado.equals("1")){
            ret=true;
        }
        return ret;
    }

    /**
     * Halves the parsed valor, e.g. "12.50" gives 6.25. An empty valor is first replaced in the
     * field by "0.0", so the result is 0.0 and the change persists.
     */
    public double ValorMeia(){
        if (valor.equals(""))
            valor=String.valueOf(0.);
        double val=Double.parseDouble(valor) / 2;
        return val;
    }
    /**
     * The price charged: the promotion price when positive, otherwise valor.
     */
    public double ValorVenda(){
        // E.g. promocao 9.9 with valor "12" gives 9.9, while promocao 0 gives 12.0; valor is
        // parsed only when promocao is not positive.
        return promocao > 0 ? promocao : Double.parseDouble(valor);
    }
    /**
     * Stores the number as text, so setChecked(1) makes isChecked true and setChecked(0) makes it
     * false.
     */
    public void setChecked(int status){
        fracionado=String.valueOf(status);
    }

}
