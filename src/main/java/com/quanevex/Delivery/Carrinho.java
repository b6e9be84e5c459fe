/*
 * Holds the cart as static state that the whole app reads and changes: the product list, address
 * and payment fields and the user. It also has helpers that total the item count and value and
 * look up the delivery fee for the chosen Bairro.
 */
package com.quanevex.Delivery;

import com.quanevex.Delivery.Item.Item_Bairros;
import com.quanevex.Delivery.Item.Item_Carrinho;

import java.util.ArrayList;

public class Carrinho  {
    public static Double Taxa = 0.0;

    public static String Rua = "";
    public static String Numero = "";
    public static String Complemento = "";
    public static String Bairro = "";
    public static String Cep = "";
    public static String CPF = "";

    public static String ObsFinal = "";
    public static String FormaPgto = "";
    public static String Troco = "0";
    public static String tipo = "1";

    public static Usuario User = new Usuario();
    public static ArrayList<Item_Carrinho> Produtos = new ArrayList<Item_Carrinho>();
    /**
     * Creating an instance resets the static Produtos and sets the static User to null, for every
     * caller.
     */
    public Carrinho() {
        Produtos = new ArrayList<Item_Carrinho>();
        User = null;
    }
    /**
     * Pickup uses tipo "2" and fixed placeholder text in place of a delivery address.
     */
    public static void Retirada() {
        tipo = "2";
        Rua = "RETIRAR NO LOCAL ";
        Numero = "";
        Bairro = "RETIRAR NO LOCAL ";
        Complemento = " ";
        Cep = " " ;
    }
    /**
     * Sums the quantities; an empty cart gives 0.
     */
    public static int TotalItens() {
        int ret = 0;
        for (int i = 0; i < Produtos.size(); i++) {
            ret += Produtos.get(i).getQuantidade();
        }
        return ret;
    }
    /**
     * A single-product item adds valor times quantity; 10 with quantity 3 adds 30. An item with a
     * Produto2 adds both valores, so 20 and 16 add 36; its quantity is not used.
     */
    public static Double ValorTotal() {
        Double ret = 0D;
        for (int i = 0; i < Produtos.size(); i++) {
            if(Produtos.get(i).getProduto2() == null) {
                ret += (Produtos.get(i).getValor() * Produtos.get(i).getQuantidade());
            }
            else
            {
                ret += (Produtos.get(i).getValor() + Produtos.get(i).getProduto2().getValor());
            }
        }
        return ret;
    }
    /**
     * Returns 0 when Global.Cobtaxa is 0. Otherwise it returns the taxa of the last ListBairros
     * entry whose descricao exactly equals Bairro, or 0 when none matches.
     */
    public static Double GetTaxa() {
        Double ret = 0D;
        if (Global.Cobtaxa == 0) {
            ret = 0D;
        } else {
            for (int i = 0; i < Global.ListBairros.size(); i++) {
                Item_Bairros item = Global.ListBairros.get(i);
                if (item.getDescricao().equals(Carrinho.Bairro)) {
                    ret = item.getTaxa();
                }
            }
        }
        return ret;
    }
}
