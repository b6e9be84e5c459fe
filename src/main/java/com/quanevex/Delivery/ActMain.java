/*
 * Main screen that shows the default city in a label and the back end's categories in a two-column
 * grid. GetCategorias reads the category array off the main thread into mCategorias and sets an
 * AdCategoria on the grid when done. selecionaCidade loads the city list and shows it in a dialog
 * that closes only on a pick. The pick is stored in Global and saved through ConfigFiles, then
 * ActMain is reopened so the label and categories are rebuilt. It runs at start when no default
 * city is stored, and whenever the city label is tapped.
 */
package com.quanevex.Delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quanevex.Delivery.Adapters.AdCategoria;
import com.quanevex.Delivery.Item.Item_Categoria;
import com.quanevex.Delivery.extras.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: the chosen city, which a tap changes, and the categories of the back end.
 */
public class ActMain extends AppCompatActivity {

    ArrayList<Item_Categoria> mCategorias = new ArrayList<>();
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        TextView cidade = findViewById(R.id.txtcidade);
        // DescCidadePadrao is empty until a city has been saved, so the label may read just the
        // prefix.
        cidade.setText("Cidade: " + Global.DescCidadePadrao);
        cidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new selecionaCidade(ActMain.this).execute();
            }
        });

        mRecyclerView = findViewById(R.id.listview_categorias);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        new GetCategorias().execute();

        // An empty CodCidadePadrao means no city was ever chosen. The dialog then opens over the
        // categories, which load either way.
        if (Global.CodCidadePadrao.equals("")) {
            new selecionaCidade(this).execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // search_menu is shared with other screens. There is nothing to search on this one.
        menu.findItem(R.id.menuSearch).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuUser) {
            startActivity(new Intent(this, ActVerPedidos.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class GetCategorias extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A failure part way keeps the categories read so far, and the grid shows them, or
                // nothing.
                JSONArray j = Util.LerJson("https://delivery.example/deliveryusers/adcategorias.php");
                for (int i = 0; i < j.length(); i++) {
                    JSONObject Obj = j.getJSONObject(i);
                    mCategorias.add(new Item_Categoria(Obj.getString("codigo"), Obj.getString("descricao"), Obj.getString("logotipo")));
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mRecyclerView.setAdapter(new AdCategoria(ActMain.this, mCategorias));
        }
    }

    /**
     * Loads the cities and lets the user pick one. The pick is saved as the default city, and the
     * main screen opens with it.
     */
    public static class selecionaCidade extends AsyncTask<Void, Void, Void> {
        /**
         * The class is static, so it keeps the Activity passed in rather than an implicit ActMain.
         * Both onCreate and the label's listener pass ActMain itself.
         */
        private final Activity mActivity;
        /**
         * Parallel to nomes: the code at an index belongs to the city name at the same index,
         * which the dialog's which argument relies on.
         */
        private final ArrayList<String> codigos = new ArrayList<>();
        private final ArrayList<String> nomes = new ArrayList<>();

        public selecionaCidade(Activity activity) {
            mActivity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONArray j = Util.LerJson("https://delivery.example/deliveryusers/adcidades.php");
                for (int i = 0; i < j.length(); i++) {
                    JSONObject Obj = j.getJSONObject(i);
                    // codigo is added before descricao is read, so a missing descricao leaves
                    // codigos one entry longer. Indices below the size of nomes still match.
                    codigos.add(Obj.getString("codigo"));
                    nomes.add(Obj.getString("descricao"));
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is not cancelable, so it closes only when a city is tapped. If loading
            // failed, nomes is empty and the list has no rows.
            new AlertDialog.Builder(mActivity)
                    .setTitle("Escolha sua cidade")
                    .setCancelable(false)
                    .setItems(nomes.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row's index. For example, tapping the second
                            // city gives 1, which takes codigos.get(1) and nomes.get(1).
                            Global.CodCidadePadrao = codigos.get(which);
                            Global.DescCidadePadrao = nomes.get(which);
                            // The city is saved before ActMain is restarted, so the choice
                            // outlives the process.
                            new ConfigFiles().SalvarArquivo();
                            Intent intent = new Intent(mActivity, ActMain.class);
                            // FLAG_ACTIVITY_CLEAR_TOP finishes whatever sits above an existing
                            // ActMain in the task. Under the standard launch mode that ActMain is
                            // recreated, so onCreate reads the new city again.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mActivity.startActivity(intent);
                        }
                    })
                    .show();
        }
    }
}
