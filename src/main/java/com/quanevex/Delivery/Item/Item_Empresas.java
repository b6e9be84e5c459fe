/*
 * Holds a set of values keyed by codigo, mostly as text, all fixed at construction. Three getters
 * convert on read: getMinimo parses a number, while getCobrataxa and getMsgpadrao replace the text
 * "null" with a default.
 */
package com.quanevex.Delivery.Item;

public class Item_Empresas {
    private int codigo;
    private String nome;
    private String logotipo;
    private String descricao;
    private String ativo;
    private String pasta;
    private String minimo;
    private String cobrataxa;
    private String msgpadrao;
    private boolean ViewImg;
    private int tipoentrega;
    private int Meia;
    /**
     * Arguments arrive with pasta before ativo, unlike the field order above, so callers must pass
     * them in this order.
     */
    public Item_Empresas(int codigo, String nome, String logotipo, String descricao, String pasta,String ativo,String minimo,String cobrataxa,String msgpadrao,boolean ViewImg, int tipoentrega, int Meia) {
        this.codigo = codigo;
        this.nome = nome;
        this.logotipo = logotipo;
        this.descricao = descricao;
        this.ativo = ativo;
        this.pasta=pasta;
        this.minimo=minimo;
        this.cobrataxa=cobrataxa;
        this.msgpadrao=msgpadrao;
        this.ViewImg=ViewImg;
        this.tipoentrega=tipoentrega;
        this.Meia=Meia;
    }
    public int getCodigo() {
        return codigo;
    }
    public String getNome() {
        return nome;
    }
    public String getLogotipo() {
        return logotipo;
    }
    public String getDescricao() {
        return descricao;
    }
    public String getPasta() {
        return pasta;
    }
    /**
     * Parses minimo on every call, so it must hold text Double.parseDouble accepts, such as
     * "15.00" giving 15.0; any other text throws NumberFormatException.
     */
    public double getMinimo() { return Double.parseDouble(minimo);   }
    public String getCobrataxa() {  return (cobrataxa.equals("null")?"0":cobrataxa);  }
    public String getMsgpadrao() { return (msgpadrao.equals("null")?"":msgpadrao); }
    public String getAtivo() {
        return ativo;
    }
    public boolean isViewImg() {
        return ViewImg;
    }
    public int getTipoentrega() {
        return tipoentrega;
    }
    public int getMeia(){ return Meia; }
}
