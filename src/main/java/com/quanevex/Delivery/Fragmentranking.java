/*
 * Fragment listing the current group's products in a one-column list, in the order the back end
 * returns them. onCreateView starts getranking, which reads the array for Global.Pasta and
 * Global.Category in the background into mRanking, then hands it to AdprodutosRank. Both globals
 * must be set before the fragment's view is created.
 */
package com.quanevex.Delivery;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevex.Delivery.Adapters.AdprodutosRank;
import com.quanevex.Delivery.Item.Item_Produtos;
import com.quanevex.Delivery.extras.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The group's products, most ordered first, as the back end ranks them.
 */
public class Fragmentranking extends Fragment {

	private RecyclerView mRecyclerView;
	private ArrayList<Item_Produtos> mRanking = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.produtos, container, false);
		// A fresh list each time the view is created, so a recreated view does not get a second
		// copy of the ranking appended.
		mRanking = new ArrayList<>();
		mRecyclerView = v.findViewById(R.id.listviewprodutos);
		mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
		new getranking().execute();
		return v;
	}

	public class getranking extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONArray j = Util.LerJson("http://delivery.example/deliveryusers/adprodutosrank.php?id=" + Global.Pasta + "&cat=" + Global.Category);
				for (int i = 0; i < j.length(); i++) {
					JSONObject Obj = j.getJSONObject(i);
					// Every field is read as a string. A missing key ends the loop and keeps the
					// earlier products. The last two arguments are always 0 and an empty string.
					mRanking.add(new Item_Produtos(Obj.getString("codigo"), Obj.getString("descricao"), Obj.getString("valor"), Obj.getString("fracionado"), Obj.getString("codmenu"), Obj.getString("retornavel"), Obj.getString("alcool"), Obj.getString("logotipo"), Obj.getString("ingredientes"), Obj.getString("quantidade"), 0, ""));
				}
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// getContext and getActivity return null if the fragment was detached before the load
			// finished.
			mRecyclerView.setAdapter(new AdprodutosRank(getContext(), mRanking, getActivity()));
		}
	}
}
