/*
 * Shows the product groups of the company whose folder is in Global.Pasta as a two-column grid,
 * filtered as the user types in the search box. onCreate starts GetGrupos, which fills mGrupos off
 * the main thread from the back end's JSON array. Its onPostExecute then builds AdGrupos over that
 * list and sets it on the grid. Until then adapterMenu is null, so the search listener checks it
 * before filtering. The home arrow closes the screen and the user item opens ActVerPedidos.
 */
package com.quanevex.Delivery;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.quanevex.Delivery.Adapters.AdGrupos;
import com.quanevex.Delivery.Item.Item_Categoria;
import com.quanevex.Delivery.extras.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product groups of the company in Global.Pasta, with a search by name.
 */
public class ActGrupos extends AppCompatActivity {

    /**
     * Filled by GetGrupos in the background, and handed to the adapter only once onPostExecute
     * runs on the main thread.
     */
    ArrayList<Item_Categoria> mGrupos = new ArrayList<>();
    private RecyclerView mRecyclerView;
    public AdGrupos adapterMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.produtos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = findViewById(R.id.listviewprodutos);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        new GetGrupos().execute();

        // An empty Global.MsgPadrao means there is no default message, so no dialog is shown.
        if (!Global.MsgPadrao.equals("")) {
            new Mensagem(this, Global.MsgPadrao);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menuSearch).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text typed before the groups arrive is not filtered, since the adapter does not
                // exist yet.
                if (adapterMenu != null)
                    adapterMenu.getFilter().filter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.menuUser) {
            startActivity(new Intent(this, ActVerPedidos.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class GetGrupos extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Each element needs codigo, descricao and logotipo. A missing key throws
                // JSONException, which ends the loop, and the groups read before it stay in the
                // list.
                JSONArray j = Util.LerJson("https://delivery-api.example/deliveryusers/adgrupos.php?id=" + Global.Pasta);
                for (int i = 0; i < j.length(); i++) {
                    JSONObject Obj = j.getJSONObject(i);
                    mGrupos.add(new Item_Categoria(Obj.getString("codigo"), Obj.getString("descricao"), Obj.getString("logotipo")));
                }
            } catch (IOException | JSONException e) {
                // On a network or parse failure the list keeps what was read so far, possibly
                // nothing, and onPostExecute still shows it.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            adapterMenu = new AdGrupos(ActGrupos.this, mGrupos);
            mRecyclerView.setAdapter(adapterMenu);
        }
    }
}
