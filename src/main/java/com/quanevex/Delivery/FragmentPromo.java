/*
 * Shows the products from Fragmentprodutos.mPromocao in a single-column list through Adprodutos.
 * The list is bound once when the view is created and bound again on every resume. Rebinding on
 * resume means a product load that has finished since then is shown.
 */
package com.quanevex.Delivery;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevex.Delivery.Adapters.Adprodutos;
import com.quanevex.Delivery.Item.Item_Produtos;

import java.util.ArrayList;

public class FragmentPromo extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private Adprodutos adapterMenu;
    private TabLayout tabLayout;
    /**
     * Refers to the shared static list rather than a copy.
     */
    private ArrayList<Item_Produtos> mPromocao = new ArrayList<>();
    private boolean removeu;

    @Override
    public void onResume() {
        super.onResume();

        mPromocao = Fragmentprodutos.mPromocao;
        // The adapter is given the list anew, as the product load may have replaced it.
        adapterMenu = new Adprodutos(getContext(), mPromocao, getActivity());
        mRecyclerView.setAdapter(adapterMenu);
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.produtos, container, false);

        mPromocao = Fragmentprodutos.mPromocao;

        mRecyclerView = v.findViewById(R.id.listviewprodutos);
        // A GridLayoutManager with a span count of 1 lays the items out in a single vertical
        // column.
        mLayoutManager = new GridLayoutManager(getContext() , 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapterMenu = new Adprodutos(getContext(), mPromocao, getActivity());
        mRecyclerView.setAdapter(adapterMenu);

        tabLayout = getActivity().findViewById(R.id.tabs);
        removeu = false;



        return v;
    }
}
