/*
 * Keeps app data in two files under Global.PastaSalvar: a Properties file of user and default-city
 * settings, and a text file with one ';'-separated line per Item_ArqPedidos record. The record
 * file is rewritten in full on every change. IncPedidoFiles loads, appends and saves on an
 * AsyncTask. UpdatePedidoFiles loads, patches one record and writes on the caller's thread.
 * CarregaListaPedidos splits each line back into nine fields, and campo keeps text fields free of
 * separators and line breaks.
 */
package com.quanevex.Delivery;

import android.os.AsyncTask;
import android.util.Log;

import com.quanevex.Delivery.Item.Item_ArqPedidos;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class ConfigFiles {
    public final static String NomeArquivo = Global.PastaSalvar + "/rdwdelivery";
    public final static String ArquivoPedidos = Global.PastaSalvar + "/pedidosdelivery";

    /**
     * Writes the current settings only when the file is missing or not readable, so existing saved
     * values are left alone.
     */
    public void onCreate()
    {
        File f = new File(  NomeArquivo ) ;
        if(!f.isFile() || !f.canRead()) {
            SalvarArquivo();
        }
    }

    /**
     * Properties rejects null values, so each Global.User getter and both city fields must be
     * non-null here.
     */
    public void SalvarArquivo()
    {
        Properties properties = new Properties();
        properties.setProperty("Usuario", Global.User.getNome());
        properties.setProperty("Email", Global.User.getEmail());
        properties.setProperty("Telefone", Global.User.getTelefone());
        properties.setProperty("token", Global.User.getToken());
        properties.setProperty("userphoto", Global.User.getImagem());
        properties.setProperty("codcidade", Global.CodCidadePadrao);
        properties.setProperty("desccidade", Global.DescCidadePadrao);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(NomeArquivo);
            properties.store(fos, "CONFIGURACAO");
            fos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * getProperty returns null for a key absent from the file, and that null is stored into Global
     * as is.
     */
    public void LerArquivo() {
        Properties properties = new Properties();
        try {
            FileInputStream fis = new FileInputStream(NomeArquivo);
            properties.load(fis);
            fis.close();
            Global.User.setNome(properties.getProperty("Usuario"));
            Global.User.setEmail(properties.getProperty("Email"));
            Global.User.setTelefone( properties.getProperty("Telefone"));
            Global.User.setToken( properties.getProperty("token"));
            Global.User.setImagem( properties.getProperty("userphoto"));
            Global.CodCidadePadrao = properties.getProperty("codcidade");
            Global.DescCidadePadrao = properties.getProperty("desccidade");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * The read happens right away, but the write runs later on a background task. A load made
     * before that task ends may not yet see the new item.
     */
    public static void IncPedidoFiles(Item_ArqPedidos item)
    {
        ArrayList<Item_ArqPedidos> OldPeds = CarregaListaPedidos();
        OldPeds.add(item);
        new SalvaListaPedidos().execute(OldPeds);
    }
    /**
     * Updates only the first record matching both pedido id and empresa. With no match, the file
     * is rewritten unchanged.
     */
    public static void  UpdatePedidoFiles(Item_ArqPedidos item) throws IOException {
        ArrayList<Item_ArqPedidos> OldPeds = CarregaListaPedidos();
        Log.d("obs",item.getObs());

        for(int i=0;i<OldPeds.size();i++) {
            if(OldPeds.get(i).getPedidoId() == item.getPedidoId() && OldPeds.get(i).getEmpresa().equals(item.getEmpresa())) {
                OldPeds.get(i).setHoraStatus(item.getHoraStatus());
                OldPeds.get(i).setStatusId(item.getStatusId());
                OldPeds.get(i).setObs(item.getObs());
                Log.d("obs2",OldPeds.get(i).getObs());
                break;
            }
        }
        String Str;
        // Each order is written as one ';'-separated line
        BufferedWriter StrW = new BufferedWriter(new FileWriter(ArquivoPedidos));
        for(int f=0; f<OldPeds.size(); f++){
            // Field order is id, data, valor, taxa, hora, empresa, status, obs, horaStatus, which
            // is the order CarregaListaPedidos reads.
            Str = OldPeds.get(f).getPedidoId()+";"
                    +campo(OldPeds.get(f).getData())+";"
                    +OldPeds.get(f).getValor()+";"
                    +OldPeds.get(f).getTaxa()+";"
                    +campo(OldPeds.get(f).getHora())+";"
                    +campo(OldPeds.get(f).getEmpresa())+";"
                    +OldPeds.get(f).getStatusId()+";"
                    +campo(OldPeds.get(f).getObs())+";"
                    +campo(OldPeds.get(f).getHoraStatus())+"\n";
            StrW.write(Str);
        }
        StrW.close();
    }
    /**
     * Turns ';' into ',' and line breaks into spaces, so "a;b\nc" becomes "a,b c"; a null value is
     * written as "null".
     */
    private static String campo(Object valor) {
        return String.valueOf(valor).replace(';', ',').replace('\r', ' ').replace('\n', ' ');
    }
    public static ArrayList<Item_ArqPedidos> CarregaListaPedidos() {
        ArrayList<Item_ArqPedidos> pedidos = new ArrayList<Item_ArqPedidos>();

        // A missing file is created empty, and an empty list is returned.
        if (!(new File(ArquivoPedidos).exists())) {
            BufferedWriter StrW;
            try {

                StrW = new BufferedWriter(new FileWriter(ArquivoPedidos));
                StrW.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else
        {
            BufferedReader StrR;
            String Str;
            try {
                StrR = new BufferedReader(new FileReader(ArquivoPedidos));
                do {
                    Str = StrR.readLine();
                    if (Str != null) {
                        // Limit -1 keeps trailing empty fields, so "5;d;10.0;2.0;h;e;1;;" still
                        // yields nine entries with blank obs and horaStatus.
                        String[] TableLine = Str.split(";", -1);
                        // A non-numeric id, valor, taxa or status makes valueOf throw
                        // NumberFormatException, which these catch blocks do not handle.
                        pedidos.add(new Item_ArqPedidos(Integer.valueOf(TableLine[0]), TableLine[1],Double.valueOf(TableLine[2]),Double.valueOf(TableLine[3]), TableLine[4],TableLine[5], Integer.valueOf(TableLine[6]),TableLine[7],TableLine[8]));
                    }
                } while (Str != null);
                StrR.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return pedidos;
    }
    /**
     * Writes params[0] in the same line format as UpdatePedidoFiles; its result is always null.
     */
    public static class SalvaListaPedidos extends AsyncTask<ArrayList<Item_ArqPedidos>,Void,ArrayList<Item_ArqPedidos>>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<Item_ArqPedidos> doInBackground(ArrayList<Item_ArqPedidos>... params) {
            try {
                BufferedWriter StrW;
                String Str;

                ArrayList<Item_ArqPedidos> passed = params[0];
                StrW = new BufferedWriter(new FileWriter(ArquivoPedidos));
                for(int i=0; i < passed.size();i++){
                    Str = passed.get(i).getPedidoId()+";"
                            +campo(passed.get(i).getData())+";"
                            +passed.get(i).getValor()+";"
                            +passed.get(i).getTaxa()+";"
                            +campo(passed.get(i).getHora())+";"
                            +campo(passed.get(i).getEmpresa())+";"
                            +passed.get(i).getStatusId()+";"
                            +campo(passed.get(i).getObs())+";"
                            +campo(passed.get(i).getHoraStatus())+"\n";
                    StrW.write(Str);
                }
                StrW.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
