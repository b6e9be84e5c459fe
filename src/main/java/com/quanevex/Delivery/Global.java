package com.quanevex.Delivery;

import com.quanevex.Delivery.Item.Item_Bairros;
import com.quanevex.Delivery.Item.Item_opcional;
import com.quanevex.Delivery.Item.Item_visitas;

import java.util.ArrayList;

/**
 * The app's shared state. PastaSalvar is set by CustomApplication before ConfigFiles or
 * Item_Endereco build their file names from it.
 */
public class Global {
    public static String PastaSalvar = "";
    public static String CodCidadePadrao = "";
    public static String DescCidadePadrao = "";
    public static String Pasta = "";
    public static String Category = "";
    public static String NomeCatego = "";
    public static String MsgPadrao = "";
    public static String token = "";
    public static Usuario User = new Usuario();
    public static ArrayList<Item_visitas> Visitas = new ArrayList<>();
    public static ArrayList<Item_Bairros> ListBairros = new ArrayList<>();
    public static ArrayList<Item_opcional> Opcionais = new ArrayList<>();
    public static int Cobtaxa = 0;
    public static int ativo = 0;
    public static int entrega = 0;
    public static int meia = 0;
    public static double minimo = 0;
    public static boolean ViewImg = false;
    public static Carrinho carrinho = new Carrinho();
    /**
     * Scheme and host of the back end, such as "http://127.0.0.1:8080". Empty keeps the host
     * written in each URL.
     */
    public static String Servidor = "";

    /**
     * The URL with its scheme and host replaced by Servidor, when Servidor is set.
     */
    public static String Url(String url) {
        if (Servidor.equals(""))
            return url;
        return Servidor + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
