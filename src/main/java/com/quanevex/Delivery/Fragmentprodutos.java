/*
 * Loads the products of the current Global.Pasta and Global.Category from the server, lists them
 * through Adprodutos with a search filter, and fills the static mPromocao and mMeia lists read by
 * the other fragments. onCreateView starts GetProdutos. Its onPreExecute shows a progress dialog
 * that cannot be cancelled and swaps in new empty static lists. doInBackground downloads and
 * parses the JSON into mProdutos and mMeia. onPostExecute then builds mPromocao from mProdutos and
 * binds the adapter, or shows an error message when Error was set.
 */
package com.quanevex.Delivery;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.quanevex.Delivery.Adapters.Adprodutos;
import com.quanevex.Delivery.Item.Item_Produtos;
import com.quanevex.Delivery.extras.Util;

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

public class Fragmentprodutos extends Fragment {

	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private Adprodutos adapterMenu;
	private ArrayList<Item_Produtos> mProdutos = new ArrayList<>();
	public static ArrayList<Item_Produtos> mPromocao = new ArrayList<>();
	public static ArrayList<Item_Produtos> mMeia = new ArrayList<>();
	private ProgressDialog progressDialog;
	private String img_str = null;
	private String Error;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu below is never called for this fragment.
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items added by the activity or other fragments, so only prod_menu
		// shows, with the cart item hidden.
		menu.clear();
		inflater.inflate(R.menu.prod_menu, menu);
		MenuItem item = menu.findItem(R.id.menuSearch);
		MenuItem item2 = menu.findItem(R.id.menuCart);
		item2.setVisible(false);
		SearchView searchView = (SearchView) item.getActionView();

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Each keystroke filters the adapter; returning false from both callbacks leaves
				// SearchView's default handling in place.
				adapterMenu.getFilter().filter(newText);
				return false;
			}
		});

		super.onCreateOptionsMenu(menu, inflater);
	}

	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.produtos, container, false);
		// A new list each time the view is created keeps a second load from appending duplicates
		// to the first.
		mProdutos = new ArrayList<>();
		mRecyclerView = v.findViewById(R.id.listviewprodutos);
		mLayoutManager = new GridLayoutManager(getContext() , 1);
		mRecyclerView.setLayoutManager(mLayoutManager);
		Initialize();
		return v;
    }

	private void Initialize() {
		new GetProdutos().execute();
	}

	public class GetProdutos extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage("Carregando...");
			progressDialog.setCancelable(false);
			// New list objects rather than clear(): fragments still holding the old lists keep the
			// old contents until they read the statics again in onResume.
			mPromocao  = new ArrayList<>();
			mMeia = new ArrayList<>();

			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			CarregaProdutos();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (Error == null){
				Item_Produtos Produtos;
				for (int i = 0; i < mProdutos.size(); i++) {
					Produtos = mProdutos.get(i);
					// By this point a promotion has been set to 0.0 when Util.isVencido returned a
					// negative value, so only items with a positive promo go to mPromocao.
					if (Produtos.getPromocao() > 0) {
						mPromocao.add(Produtos);
					}
				}
				adapterMenu = new Adprodutos(getContext(), mProdutos, getActivity());
				mRecyclerView.setAdapter(adapterMenu);
				progressDialog.dismiss();
			} else {
				progressDialog.dismiss();
				new Mensagem(getContext(), "OCORREU UM ERRO ");
			}

		}

		public void CarregaProdutos(){
			URL hp;
			try {
				// The query sends Global.Pasta as id and Global.Category as cat, and the address
				// passes through Global.Url before it is opened.
				hp = new URL(Global.Url("http://delivery.example/deliveryusers/adprodutos.php?id=" +Global.Pasta +"&cat="+ Global.Category));
				//Conecta o aparelho com o endereço passado
				Log.d("URL",""+ hp);

				URLConnection hpCon = hp.openConnection();
				// Connect to URL
				hpCon.connect();
				InputStream input=hpCon.getInputStream();
				Log.d("input",""+ input);

				BufferedReader r = new BufferedReader(new InputStreamReader(input));
				String x = r.readLine();
				String total = "";

				// Lines are joined without separators; JSON only allows line breaks between
				// tokens, so the parsed result is unchanged.
				while (x != null) {
					total += x;
					x = r.readLine();
				}
				r.close();
				Log.d("URL",""+ total);
				// The body must be a JSON array of objects; a missing key makes getString throw
				// JSONException, which is caught below with items parsed so far left in the lists.
				JSONArray j=new JSONArray(total);
				Log.d("URL1",""+ j);


				for (int i = 0; i < j.length(); i++) {
					JSONObject Obj = j.getJSONObject(i);
					String Spromo = Obj.getString("promocao");
					// An empty or "null" promocao is read as 0, e.g. "" becomes 0.0, while "12.5"
					// parses to 12.5 and then goes through the validity check.
					if (Spromo.equals("") || Spromo.equals("null")) {
						Spromo = "0";
					}
					Double promo = Double.parseDouble(Spromo);
					String Dbdata =  Obj.getString("validade");
					if (Spromo.equals("null")){
						Dbdata = "";
					}
					if (promo  > 0){
						if ( Util.isVencido(Dbdata) < 0){
							promo = 0.0;
						}
					}

					mProdutos.add(new Item_Produtos( Obj.getString("codigo"), Obj.getString("descricao"), Obj.getString("valor"),Obj.getString("fracionado"),Obj.getString("codmenu"), Obj.getString("retornavel"), Obj.getString("alcool"),Obj.getString("logotipo"), Obj.getString("ingredientes"), Obj.getString("quantidade"), promo, Dbdata));

					// Items whose fracionado is "1" also get a copy in mMeia, in which fracionado
					// is set to "0".
					if (Obj.getString("fracionado").equals("1")) {
						mMeia.add(new Item_Produtos(Obj.getString("codigo"), Obj.getString("descricao"), Obj.getString("valor"), "0", Obj.getString("codmenu"), Obj.getString("retornavel"), Obj.getString("alcool"), Obj.getString("logotipo"), Obj.getString("ingredientes"), Obj.getString("quantidade"), promo, Dbdata));
					}

				}

			} catch (MalformedURLException e) {
				// Each catch keeps only the exception text; onPostExecute shows a fixed message
				// rather than this text.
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
