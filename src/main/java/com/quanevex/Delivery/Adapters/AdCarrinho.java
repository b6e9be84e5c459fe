/*
 * Renders cart rows in a RecyclerView, each showing one Item_Carrinho with its name, quantity
 * times price, line total, notes, optional text and an optional Base64 image. The constructor
 * stores the context and host activity in static fields, and the ViewHolder constructor reads that
 * activity to find the bottom bar's total views, so an adapter must exist before any holder is
 * built. Every bind and every delete click rewrites those totals from Carrinho.TotalItens() and
 * Carrinho.ValorTotal(). Deletes change the very list passed to the constructor, since the adapter
 * keeps that reference.
 */
package com.quanevex.Delivery.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevex.Delivery.Carrinho;
import com.quanevex.Delivery.Global;
import com.quanevex.Delivery.Item.Item_Carrinho;
import com.quanevex.Delivery.R;

import java.util.ArrayList;

public class AdCarrinho extends RecyclerView.Adapter<AdCarrinho.ViewHolder> {

    /**
     * Static, so all instances share one context and activity, and each constructor call replaces
     * what earlier adapters stored.
     */
    public static Context mContext;
    public static Activity mactivity;
    /**
     * Looked up again from mactivity each time a holder is built and on each delete click.
     */
    public static   Toolbar BottomBar ;
    public int Quantidade = 1;
    public Double ValorUnitario = 0.0;
    ArrayList<Item_Carrinho> data = new ArrayList<>();

    public AdCarrinho(Context context, ArrayList<Item_Carrinho> dataList, Activity activity) {
         mContext = context;
        data = dataList;
        mactivity = activity;
        }


    @Override
    public AdCarrinho.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_carrinho, parent, false);


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                }
        });

       ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        final Item_Carrinho item = data.get(position);
        if ( data.size() >= 1) {
            holder.txtTitle.setText(item.getNome());
            holder.txtTitle.setTag(item.getCodigo());
            // String.format uses the default locale, so a quantity of 2 at 12.5 gives "2 x 12.50 =
            // " and "R$ 25.00", or "12,50" and "25,00" under a comma-decimal locale.
            holder.ValDesc.setText( item.getQuantidade() + " x " + String.format("%.2f",item.getValor()) + " = " );
            holder.valortotal.setText("R$ " + String.format("%.2f",item.getQuantidade() * item.getValor()));
            holder.DescObs.setText(item.getObs());
            holder.opcional.setText(item.getOpcional());
            // A second product turns the row into a split item: names and notes are joined with
            // "/", and the total is the plain sum of both prices without the quantity, e.g. 20.00
            // and 24.00 give "20.00 + 24.00 = " and "R$ 44.00".
            if ( item.getProduto2() != null ){
                Item_Carrinho item2 = item.getProduto2();
                holder.txtTitle.setText(item.getNome() + "/" + item2.getNome());
                holder.ValDesc.setText(String.format("%.2f",item.getValor()) + " + " + String.format("%.2f",item2.getValor()) + " = " );
                holder.valortotal.setText("R$ " + String.format("%.2f",item2.getValor() + item.getValor()));
                holder.DescObs.setText(item.getObs() + "/" + item2.getObs());
            }
            String img_str = item.getImagem();
            // Clearing the drawable in this branch stops a recycled row from showing the bitmap of
            // the item it held before; Global.ViewImg turns images off for every row.
            if ( img_str.equals("") ||  ! Global.ViewImg ) {
                holder.imageItem.setImageDrawable(null);
                }else {
                // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, which
                // leaves the image empty.
                byte[] imageAsBytes = Base64.decode(img_str.getBytes(), Base64.DEFAULT);
                holder.imageItem.setImageBitmap(
                        BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length)
                );
            }

            holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // With several rows only the tapped one is removed with an animation; removing the
                // last one clears the list and refreshes the whole view instead.
                if ( data.size() > 1  ){
                    removeItem(position);
                } else  {
                    data.clear();
                    notifyDataSetChanged();
                }
                    // The totals are rewritten after the list changes, so they show what Carrinho
                    // reports once the row is gone.
                    BottomBar =  mactivity.findViewById(R.id.inc_tb_bottom);
                    TextView TotalItems = BottomBar.findViewById(R.id.totitems);
                    TextView TotalGeral =  BottomBar.findViewById(R.id.totgeral);
                    TotalItems.setText("Total de itens " + String.valueOf(Carrinho.TotalItens()));
                    TotalGeral.setText("Valor Total R$ " + String.format("%.2f", Carrinho.ValorTotal()));
                }
            });
            // All holders hold the same two bottom-bar views, so each bind overwrites the same
            // totals.
            holder.TotalItems.setText("Total de itens " + String.valueOf(Carrinho.TotalItens()));
            holder.TotalGeral.setText("Valor Total R$ " + String.format("%.2f", Carrinho.ValorTotal() ));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }



    public void removeItem(int position) {
        // Example: with 5 rows, removing position 1 leaves 4, so the range below covers the 3 rows
        // from position 1 on.
        data.remove(position);
        notifyItemRemoved(position);
        // rebind the following rows so their stored positions stay current
        notifyItemRangeChanged(position, data.size() - position);
    }

     public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtTitle;
        public final TextView DescObs;
        public final ImageView imageItem;
        public final TextView valortotal;
        public final TextView ValDesc;
        public final ImageView buttonDelete;
        public final TextView TotalItems;
        public final TextView TotalGeral;
         public final TextView opcional;
        public CardView mCardView;
        public ViewHolder(View v) {
            super(v);
            imageItem = v.findViewById(R.id.imgProd);
            txtTitle = v.findViewById(R.id.Nomeprod);
            valortotal = v.findViewById(R.id.Valtot);
            ValDesc = v.findViewById(R.id.Valdesc);
            DescObs = v.findViewById(R.id.descObs);
            buttonDelete = v.findViewById(R.id.BtnApaga);

             // Needs mactivity to be set by the constructor already; the bar views come from the
             // activity, not from the row layout.
             BottomBar =  mactivity.findViewById(R.id.inc_tb_bottom);

            TotalItems = BottomBar.findViewById(R.id.totitems);
            TotalGeral =  BottomBar.findViewById(R.id.totgeral);
             opcional = v.findViewById(R.id.Nomeopc) ;
        }
    }

}
