package com.quanevex.Delivery.Item;

import com.quanevex.Delivery.Global;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Delivery address. The saved ones live in NameFileEnder, one a line as
 * street;number;neighbourhood;complement;zip.
 */
public class Item_Endereco {
    public final static String NameFileEnder = Global.PastaSalvar + "/enderecosdelivery";
    private String rua;
    private String numero;
    private String bairro;
    private String complemento;
    private String cep;

    public Item_Endereco(String rua, String numero, String bairro, String complemento, String cep) {
        this.rua = rua;
        this.numero = numero;
        this.bairro = bairro;
        this.complemento = complemento;
        this.cep = cep;
    }

    public String getRua() { return rua; }
    public String getNumero() { return numero; }
    public String getBairro() { return bairro; }
    public String getComplemento() { return complemento; }
    public String getCep() { return cep; }

    /**
     * Writes the list it is given to NameFileEnder, replacing what was there.
     */
    public static class SalvaLista {
        public SalvaLista(ArrayList<Item_Endereco> lista) {
            try {
                BufferedWriter StrW = new BufferedWriter(new FileWriter(NameFileEnder));
                for (Item_Endereco e : lista) {
                    // A line break typed into a field would split the address over two lines.
                    StrW.write((e.rua + ";" + e.numero + ";" + e.bairro + ";" + e.complemento + ";" + e.cep).replace('\r', ' ').replace('\n', ' ') + "\n");
                }
                StrW.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
