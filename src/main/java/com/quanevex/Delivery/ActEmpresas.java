/*
 * Shows a searchable list of companies for the current city and category, loaded in two stages.
 * onCreate starts GetVisitas, which fills Global.Visitas from the visits endpoint on a background
 * thread. Only when it finishes does it start GetEmpresas, which fetches the companies, so the
 * visits are always loaded before the list appears. Both tasks share the activity's Error and
 * progressDialog fields, and their background methods write Error and mEmpresaList for
 * onPostExecute to read on the main thread. If the company request succeeds but returns nothing,
 * the default city is cleared, saved and city selection is started again.
 */
package com.quanevex.Delivery;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.quanevex.Delivery.Adapters.AdEmpresas;
import com.quanevex.Delivery.Item.Item_Empresas;
import com.quanevex.Delivery.Item.Item_visitas;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActEmpresas extends AppCompatActivity {

    /**
     * Filled by CarregaEmpresas on the background thread and handed to an adapter only after that
     * task has ended.
     */
    ArrayList<Item_Empresas> mEmpresaList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    public AdEmpresas adapterMenu;
    /**
     * Message of the last exception caught by either task; GetEmpresas resets it to null before
     * its own request.
     */
    private String Error = null;
    /**
     * Each task creates a new dialog in onPreExecute and dismisses it in onPostExecute, so the
     * tasks must not overlap; they don't, because GetEmpresas is started from
     * GetVisitas.onPostExecute.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empresas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Global.Pasta = "";

        mEmpresaList = new ArrayList<>();

        mRecyclerView = findViewById(R.id.listview_empresas);
        // A span count of 1 makes the grid a single-column list.
        mLayoutManager = new GridLayoutManager(getApplicationContext(),1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem item = menu.findItem(R.id.menuSearch);

        MenuItem itemUser = menu.findItem(R.id.menuUser);
        // The shared search menu also has a user item, which this screen hides.
        itemUser.setVisible(false);

        SearchView searchView = (SearchView)item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // the adapter only exists once companies have been loaded
                if (adapterMenu != null)
                    adapterMenu.getFilter().filter(newText);


                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno;
        // The up arrow closes this activity rather than going through the default handling.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            retorno = true;
        }

        else
            retorno =  super.onOptionsItemSelected(item);
        return retorno;

    }

    /**
     * Starts the visits-then-companies chain.
     */
    private void Initialize(){
        new GetVisitas().execute();
    }

    public class GetVisitas extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActEmpresas.this);
            progressDialog.setMessage("Carregando...");
            progressDialog.setCancelable(true);
            progressDialog.show();

            // Replaced with an empty list on the main thread before the background read appends to
            // it, so a second run does not keep old visits.
            Global.Visitas = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            CarregaVisitas();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // The company fetch starts even if loading the visits failed.
            new GetEmpresas().execute();
        }

        /**
         * Reads the whole response, joining its lines with no separator, and parses it as a JSON
         * array. Each object adds one visit from its int "conta" and string "empresa"; for
         * example, [{"conta":3,"empresa":"x"}] adds Item_visitas(3, "x"). A caught exception stops
         * the loop, keeps the visits already added and stores its message in Error.
         */
        public void CarregaVisitas() {
            try {
                URL hp = new URL(Global.Url("https://delivery.example/deliveryusers/adpegavisitas.php"));
                Log.d("URL",""+hp);
                URLConnection hpCon = hp.openConnection();
                hpCon.connect();
                InputStream input = hpCon.getInputStream();
                Log.d("input",""+input);

                BufferedReader r = new BufferedReader(new InputStreamReader(input));
                String x = r.readLine();
                String total = "";

                while (x != null) {
                    total = total + x;
                    x = r.readLine();
                }
                r.close();
                Log.d("URL",""+total);
                JSONArray j = new JSONArray(total);

                Log.d("URL1",""+j);
                    for (int i = 0; i<j.length(); i++){
                        JSONObject Obj = j.getJSONObject(i);

                        Global.Visitas.add(new Item_visitas(Obj.getInt("conta"), Obj.getString("empresa")));

                    }

            } catch (MalformedURLException e) {
                Error = e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                Error = e.getMessage();
            } catch (JSONException e) {
                e.printStackTrace();
                Error = e.getMessage();
            } catch (NullPointerException e) {
                Error = e.getMessage();
            }
        }
    }

    public class GetEmpresas extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActEmpresas.this);
            progressDialog.setMessage("Carregando...");
            progressDialog.setCancelable(true);
            progressDialog.show();
            // A failure to load the visits is not one of the companies.
            Error = null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            CarregaEmpresas();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // An empty result counts as "no companies here". A failed request only says so and
            // keeps the default city.
            if (mEmpresaList.size() > 0) {
                // The adapter is created only for a non-empty list, which is why the search
                // listener checks adapterMenu for null.
                adapterMenu = new AdEmpresas(ActEmpresas.this, mEmpresaList);
                mRecyclerView.setAdapter(adapterMenu);
            }
            else if (Error != null)
            {
                // On a failed request the saved city is left as it is.
                new Mensagem(ActEmpresas.this, "OCORREU UM ERRO ");
            }
            else
            {
                new Mensagem(ActEmpresas.this, "Desulpe , não foi encontrado empresas nesta cidade ou categoria");
                // Clears the default city code and description, persists that through ConfigFiles,
                // then reopens city selection from ActMain.
                Global.CodCidadePadrao = "";
                Global.DescCidadePadrao = "";
                new ConfigFiles().SalvarArquivo();

                new ActMain.selecionaCidade(ActEmpresas.this).execute();
            }
        }

        public void CarregaEmpresas() {
            try {
                // Depends on Global.CodCidadePadrao and Global.Category being set beforehand; for
                // city 7 and category 2 the query ends in ?cid=7&id=2.
                URL hp = new URL(Global.Url("https://delivery.example/deliveryusers/adlistaempresas.php?cid="+Global.CodCidadePadrao+"&id=" + Global.Category));
                Log.d("URL",""+hp);
                URLConnection hpCon = hp.openConnection();
                hpCon.connect();
                InputStream input = hpCon.getInputStream();
                Log.d("input",""+input);

                BufferedReader r = new BufferedReader(new InputStreamReader(input));
                String x = r.readLine();
                String total = "";

                while (x != null) {
                    total = total + x;
                    x = r.readLine();
                }
                r.close();
                Log.d("URL",""+total);
                JSONArray j = new JSONArray(total);

                Log.d("URL1",""+j);
                    for (int i = 0; i<j.length(); i++){
                        JSONObject Obj = j.getJSONObject(i);
                        boolean b;
                        // Only the exact string "1" sets the image flag; any other value,
                        // including "true", gives false.
                        if (Obj.getString("verimagem").equals("1"))
                            b = true;
                        else
                            b =false;

                        // Each key read here must be present, since a missing one throws
                        // JSONException. That ends the loop with the earlier companies kept and
                        // Error set, so onPostExecute still shows a partial list.
                        mEmpresaList.add(new Item_Empresas(Obj.getInt("codigo"),
                                Obj.getString("nome"),Obj.getString("logotipo"),
                                Obj.getString("endereco"),Obj.getString("pasta"),
                                Obj.getString("ativo"),Obj.getString("valorminimo"),
                                Obj.getString("cobrataxa"),Obj.getString("slogan"),
                                b, Obj.getInt("funcoes"), Obj.getInt("meia")));

                    }

            } catch (MalformedURLException e) {
                Error = e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                Error = e.getMessage();
            } catch (JSONException e) {
                e.printStackTrace();
                Error = e.getMessage();
            } catch (NullPointerException e) {
                Error = e.getMessage();
            }
        }
    }
}
