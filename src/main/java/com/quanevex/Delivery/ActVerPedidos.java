/*
 * Shows the stored Item_ArqPedidos records in an expandable list, grouped by the pasta value of
 * Item_Empresas records fetched from the server. onCreate starts GetEmpresas, which downloads and
 * parses a JSON array into mEmpresaList on a worker thread. On the UI thread it then reloads
 * pedidos from ConfigFiles, builds listGroup and listData and creates the AdPedidos adapter. The
 * refresh menu item runs UpdatePedidos, which polls the server for each record, writes changed
 * records back through ConfigFiles and rebuilds the same groups into the existing adapter. Both
 * tasks share the progressDialog field and the list fields.
 */
package com.quanevex.Delivery;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.quanevex.Delivery.Adapters.AdPedidos;
import com.quanevex.Delivery.Item.Item_ArqPedidos;
import com.quanevex.Delivery.Item.Item_Empresas;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActVerPedidos extends AppCompatActivity {
    ExpandableListView expandableListView;
    private List<String> listGroup;
    /**
     * Maps each group key, a pasta value, to its records; every key also appears once in
     * listGroup, which holds the display order that the HashMap lacks.
     */
    private HashMap<String, List<Item_ArqPedidos>> listData;
    /**
     * Holds every stored record and is replaced on each rebuild; PegaPedidos reads it, so it must
     * be loaded before that call.
     */
    public ArrayList<Item_ArqPedidos> pedidos;
    /**
     * CarregaEmpresas appends to this list, and nothing in this class clears it.
     */
    ArrayList<Item_Empresas> mEmpresaList = new ArrayList<>();
    /**
     * Created once in GetEmpresas.onPostExecute; later refreshes reuse it through UpdateData
     * instead of replacing it.
     */
    AdPedidos adapt = null;
    /**
     * Shared by both tasks: each onPreExecute replaces it, and the matching onPostExecute
     * dismisses whichever dialog is current.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedidos);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listGroup = new ArrayList<>();
        listData = new HashMap<>();
        expandableListView = findViewById(R.id.expandableListView);
        // Loading runs asynchronously, so the list stays empty until GetEmpresas.onPostExecute
        // attaches the adapter.
        new GetEmpresas().execute();

        expandableListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                                                int groupPosition, int childPosition, long id) {
                        // Returning false marks the click as unhandled, so default processing
                        // still happens.
                        return false;
                    }
                });

        expandableListView
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {

                    }
                });

        expandableListView
                .setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                    @Override
                    public void onGroupCollapse(int groupPosition) {

                    }
                });
        expandableListView.setGroupIndicator(getResources().getDrawable(R.drawable.icon_group));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh_pedidos,menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean wasConsumed = false;

        if (item.getItemId() == android.R.id.home) {
            finish();
            wasConsumed = true;
        }

        else if (item.getItemId() == R.id.menuupdate) {
            // Polls the server for status changes, then rebuilds the groups from the file.
            new UpdatePedidos().execute();
            wasConsumed = true;
        }
        else{

            wasConsumed = super.onOptionsItemSelected(item);
        }
        return wasConsumed;
    }

    /**
     * Linear filter of pedidos by exact, case-sensitive equality of getEmpresa with pasta. For
     * example, records with empresa "a", "b", "a" and pasta "a" give the first and third, in
     * stored order. Returns an empty list when nothing matches.
     */
    public List<Item_ArqPedidos> PegaPedidos(String pasta)
    {
        List<Item_ArqPedidos> ret = new ArrayList<>();
        for(int i=0;i<pedidos.size();i++)
        {
            if(pedidos.get(i).getEmpresa().equals(pasta))
            {
                ret.add(pedidos.get(i));
            }
        }
        return ret;
    }

    /**
     * Its dialog is not cancelable, so the screen stays blocked until every status request has
     * finished.
     */
    public class UpdatePedidos extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActVerPedidos.this);
            progressDialog.setMessage("Analisando pedidos ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            AtualizaStatus();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Fresh collections make groups whose records are gone drop out. Only pastas with at
            // least one record become groups, and they follow mEmpresaList order.
            listData = new HashMap<>();
            listGroup = new ArrayList<>();
            // Re-read from the file so that the status changes AtualizaStatus wrote are shown.
            pedidos =  ConfigFiles.CarregaListaPedidos();
            for(int i=0;i<mEmpresaList.size();i++)
            {
                List<Item_ArqPedidos> lista = PegaPedidos(mEmpresaList.get(i).getPasta());
                if(lista.size() > 0) {
                    listGroup.add(mEmpresaList.get(i).getPasta());
                    listData.put(mEmpresaList.get(i).getPasta(),lista);
                }
            }
            adapt.UpdateData(listGroup,listData);
        }
        /**
         * Runs on the worker thread over its own copy of the records loaded from the file. It is
         * separate from the pedidos field that the UI uses.
         */
        public void AtualizaStatus()
        {
            ArrayList<Item_ArqPedidos> Pedid = ConfigFiles.CarregaListaPedidos();
            // Queries the server for the current status of every still open order
            for(int f = 0; f < Pedid.size(); f++ ) {
                URL hp;
                Item_ArqPedidos item = Pedid.get(f);

                // Records whose status is -1 are not sent to the server.
                if(item.getStatusId() != -1) {
                    try {
                        // Sends the record's empresa and pedido id as query parameters.
                        hp = new URL(Global.Url("http://delivery.example/deliveryusers/adupdatepedidos.php?id=" + item.getEmpresa() + "&cat=" + item.getPedidoId()));
                        Log.d("URL", "" + hp);
                        URLConnection hpCon = hp.openConnection();
                        hpCon.connect();
                        InputStream input = hpCon.getInputStream();
                        Log.d("input", "" + input);

                        BufferedReader r = new BufferedReader(new InputStreamReader(input));
                        // Joins all lines of the response with no separator, which is enough for
                        // the single JSON array parsed below.
                        String x = r.readLine();
                        String total = "";

                        while (x != null) {
                            total += x;
                            x = r.readLine();
                        }
                        r.close();
                        Log.d("URL", "" + total);

                        JSONArray j = new JSONArray(total);

                        JSONObject Obj;
                        Log.d("URL1", "" + j);
                        for (int i = 0; i < j.length(); i++) {
                            Obj = j.getJSONObject(i);
                            // Only a differing situacao causes a write. Each changed item goes
                            // through UpdatePedidoFiles, which reloads and rewrites the whole file
                            // once per change.
                            if (Obj.getInt("situacao") != item.getStatusId()) {
                                item.setHoraStatus(Obj.getString("horaaceito"));
                                item.setObs(Obj.getString("comentario"));
                                item.setStatusId(Obj.getInt("situacao"));
                                ConfigFiles.UpdatePedidoFiles(item);
                            }
                        }
                    } catch (MalformedURLException e) {

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {

                    }
                }
            }
        }

    }


    /**
     * Unlike UpdatePedidos, its dialog can be cancelled by the user; onPostExecute still runs
     * afterwards.
     */
    public class GetEmpresas extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActVerPedidos.this);
            progressDialog.setMessage("Carregando Empresas...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            CarregaEmpresas();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listData = new HashMap<>();
            listGroup = new ArrayList<>();
            // Same grouping as UpdatePedidos.onPostExecute. Only pastas with at least one stored
            // record get a group.
            pedidos =  ConfigFiles.CarregaListaPedidos();
            for(int i=0;i<mEmpresaList.size();i++)
            {
                List<Item_ArqPedidos> lista = PegaPedidos(mEmpresaList.get(i).getPasta());
                if(lista.size() > 0) {
                    listGroup.add(mEmpresaList.get(i).getPasta());
                    listData.put(mEmpresaList.get(i).getPasta(),lista);
                }
            }
            progressDialog.dismiss();
            // The adapter also gets mEmpresaList, beyond the grouped records.
            adapt =
                    new AdPedidos(ActVerPedidos.this, listGroup,
                            listData,mEmpresaList);
            expandableListView.setAdapter(adapt);
        }
        /**
         * Makes one request and appends one Item_Empresas per element of the returned JSON array.
         */
        public void CarregaEmpresas() {
            URL hp;
            try {

                hp = new URL(Global.Url("http://delivery.example/deliveryusers/adlistaempresasped.php"));

                    Log.d("URL",""+hp);
                    URLConnection hpCon= hp.openConnection();
                    hpCon.connect();
                    InputStream input = hpCon.getInputStream();
                    Log.d("input",""+input);

                    BufferedReader r = new BufferedReader(new InputStreamReader(input));
                    String x = r.readLine();
                    String total ="";

                    while (x != null) {
                        total += x;
                        x = r.readLine();
                    }
                    r.close();
                    Log.d("URL",""+total);

                    JSONArray j = new JSONArray(total);

                    JSONObject Obj;
                    Log.d("URL1",""+j);
                    for (int i=0;i<j.length();i++) {
                        Obj = j.getJSONObject(i);
                        boolean verImg = false;
                        // Only the exact string "1" sets verImg; any other value leaves it false.
                        if (Obj.getString("verimagem").equals("1")) {
                            verImg = true;
                        }
                        // Arguments follow the constructor's parameter order; getInt and getString
                        // throw JSONException when a key is missing.
                        mEmpresaList.add(new Item_Empresas(Obj.getInt("codigo"), Obj.getString("nome"), Obj.getString("logotipo"), Obj.getString("endereco"),
                                Obj.getString("pasta"), Obj.getString("ativo"), Obj.getString("valorminimo"), Obj.getString("cobrataxa"), Obj.getString("slogan"), verImg, Obj.getInt("funcoes"), Obj.getInt("meia")));
                    }

                } catch (MalformedURLException e) {

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {

                }
        }

    }
}
