/*
 * Lists saved delivery addresses and lets the user pick or delete one. The row position is stored
 * as the tag of the street view. A tap on a row reads that position back and copies the address
 * into Carrinho's static Rua, Numero, Bairro, Complemento and Cep fields, then opens
 * ActCarrinhoCheckOut. The delete icon removes the address from the shared list and passes the
 * updated list to Item_Endereco.SalvaLista. Context and activity are static, so each construction
 * replaces them for all instances.
 */
package com.quanevex.Delivery.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevex.Delivery.ActCarrinhoCheckOut;
import com.quanevex.Delivery.Carrinho;
import com.quanevex.Delivery.Item.Item_Endereco;
import com.quanevex.Delivery.R;

import java.util.ArrayList;

public class AdEndereco extends RecyclerView.Adapter<AdEndereco.ViewHolder> {

    private int mCounter = 1;
    public static Context mContext;
    public static Activity mactivity;
    ArrayList<Item_Endereco> data = new ArrayList<>();

    public AdEndereco(Context context, ArrayList<Item_Endereco> dataList, Activity activity) {
        mactivity = activity;
        mContext = context;
        data = dataList;
        }


    @Override
    public AdEndereco.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_enderecos, parent, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView txtrua = view.findViewById(R.id.lbrua);
                // The tag is the Integer position set in onBindViewHolder, so a row must be bound
                // before it is tapped.
                int pos = (int)txtrua.getTag();
                Item_Endereco item = data.get(pos);
                // The address fields go into Carrinho before the checkout screen starts, so that
                // screen can read them.
                Carrinho.Rua = item.getRua();
                Carrinho.Numero = item.getNumero();
                Carrinho.Bairro = item.getBairro();
                Carrinho.Complemento = item.getComplemento();
                Carrinho.Cep = item.getCep();
                Intent intent = new Intent(mContext, ActCarrinhoCheckOut.class);
                mContext.startActivity(intent);

           }
             });

         ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
       final Item_Endereco item = data.get(position);
        // Street and number are joined with one space, e.g. "Rua A" and "10" become "Rua A 10".
        holder.txtrua.setText(item.getRua() + " " + item.getNumero());
        holder.txtbar.setText(item.getBairro());
        holder.txtcep.setText(item.getCep());
        holder.txtcom.setText(item.getComplemento());
        holder.txtrua.setTag(position);
        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches hand the list to SalvaLista only after it has changed; removing
                // the last address passes an empty list.
                if ( data.size() > 1  ){
                    removeItem(position);
                    new Item_Endereco.SalvaLista(data);
                } else  {
                    data.clear();
                    notifyDataSetChanged();
                    new Item_Endereco.SalvaLista(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }



    public void removeItem(int position) {
        // Example: with 3 addresses, removing position 0 leaves 2, so the range below rebinds both
        // remaining rows.
        data.remove(position);
        notifyItemRemoved(position);
        // rebind the following rows so their stored positions stay current
        notifyItemRangeChanged(position, data.size() - position);
    }


/**
 * Definição do ViewHolder
 */
public static class ViewHolder extends RecyclerView.ViewHolder {
    public TextView txtrua;
    public ImageView buttonDelete;
    public CardView mCardView;
    public TextView txtbar;
    public TextView txtcep;
    public TextView txtcom;

    /**
     * Construtor que recebe a View do Layout passado
     */
    public ViewHolder(View v) {
        super(v);
        // Every view comes from the row layout, so a holder has no dependence on the activity.
        mCardView = v.findViewById(R.id.card_view);
        txtrua = v.findViewById(R.id.lbrua);
        buttonDelete = v.findViewById(R.id.BtnApaga);
        txtbar = v.findViewById(R.id.lbbairro);
        txtcep = v.findViewById(R.id.lbcep);
        txtcom = v.findViewById(R.id.lbcomp);
         }
}

}
