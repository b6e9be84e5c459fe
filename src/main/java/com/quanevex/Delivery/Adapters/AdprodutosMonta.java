/*
 * Shows a product list in a RecyclerView where the user ticks up to two products, and copies each
 * pick into one of two fixed slots on the host activity's screen. onBindViewHolder fills each row
 * and stores the row's list position as the checkbox tag. The click listener set in
 * onCreateViewHolder reads that tag to find the item, flips its checked flag, writes or clears
 * slot 1 or slot 2, and recomputes the combined price label. If the shared Global.User has an
 * empty name, the click starts the login flow instead. getFilter swaps data for a list filtered by
 * name and refreshes the rows.
 */
package com.quanevex.Delivery.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevex.Delivery.FuncLogin;
import com.quanevex.Delivery.Global;
import com.quanevex.Delivery.Item.Item_Produtos;
import com.quanevex.Delivery.R;

import java.util.ArrayList;

public class AdprodutosMonta
        extends RecyclerView.Adapter<AdprodutosMonta.ViewHolder> {
    /**
     * data and sFilter start as the same list object passed to the constructor; the filter later
     * replaces data with a new list, while sFilter keeps the original one.
     */
    public ArrayList<Item_Produtos> data = new ArrayList<>();
    public int Quantidade = 1;
    public Double ValorUnitario = 0.00;

    private Filter fRecords;
    ArrayList<Item_Produtos> sFilter = new ArrayList<>();
    private Activity mActivity;
    private Context mContext;

    public AdprodutosMonta(Context context, ArrayList<Item_Produtos> it,Activity act) {
        mContext = context;
        data = it;
        sFilter = it;
        mActivity =act;

    }

    /**
     * Counts the items in data whose checked flag is set; the click handler uses this count to cap
     * selections at two.
     */
    public int CountCheck(){
        int ret =0;
        for (int i = 0; i < data.size(); i++) {
            Item_Produtos item = data.get(i);
            if(item.isChecked()) {
                ret++;
            }
        }

        return ret;
    }
    @Override
    public AdprodutosMonta.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.row_produtos_monte, parent, false);

        // These views belong to the activity layout, not to the row, so every row's listener
        // updates the same two slots and the same total label.
        final TextView Desc1 = mActivity.findViewById(R.id.lbNomeproduto1);
        final TextView Desc2 = mActivity.findViewById(R.id.lbNomeproduto2);

        final ImageView image1 = mActivity.findViewById(R.id.imgCli);
        final ImageView image2 = mActivity.findViewById(R.id.imgCli2);

        final TextView Val1 = mActivity.findViewById(R.id.lbvalprod1);
        final TextView Val2 = mActivity.findViewById(R.id.lbvalprod2);

        final TextView descval = mActivity.findViewById(R.id.Vtot3);


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView titulo = view.findViewById(R.id.lbNomeproduto);
                ImageView Imgpro = view.findViewById(R.id.imgProd);
                CheckBox ativo = view.findViewById(R.id.chmeia);


                // The checkbox tag holds the adapter position set in onBindViewHolder, which maps
                // the clicked row back to its item in data.
                final Integer idx = Integer.valueOf(ativo.getTag().toString());
                Item_Produtos item = data.get(idx);

                if(Global.User.getNome().equals("")){
                    new FuncLogin().logar(mContext);
                }else {
                    if (item.isChecked()) {
                        item.setChecked(0);
                        // A slot is matched to the row by the product code, which is stored as the
                        // tag on both the slot label and the row title.
                        if (Desc1.getTag().equals(titulo.getTag())) {
                            Desc1.setText("");
                            image1.setImageDrawable(null);
                            Val1.setText("0.00");
                        } else if (Desc2.getTag().equals(titulo.getTag())) {
                            Desc2.setText("");
                            image2.setImageDrawable(null);
                            Val2.setText("0.00");
                        }
                        notifyDataSetChanged();
                    } else {
                        // Checking is allowed while 0 or 1 items are checked: with 1 checked, the
                        // count of 1 passes and the new pick makes 2; with 2 checked, the toast is
                        // shown instead.
                        if(CountCheck() <=1) {
                            item.setChecked(1);
                            // The first empty slot is filled first, so after slot 1 is cleared the
                            // next pick goes into slot 1 even while slot 2 is in use.
                            if (Desc1.getText().equals("")) {
                                Desc1.setText(titulo.getText().toString());
                                Desc1.setTag(titulo.getTag().toString());
                                image1.setImageDrawable(Imgpro.getDrawable());
                                image1.setTag(idx);
                                Val1.setText(String.format("%.2f", item.ValorMeia()));
                            } else if (Desc2.getText().equals("")) {
                                Desc2.setText(titulo.getText().toString());
                                Desc2.setTag(titulo.getTag().toString());
                                image2.setImageDrawable(Imgpro.getDrawable());
                                image2.setTag(idx);
                                Val2.setText(String.format("%.2f", item.ValorMeia()));
                            }

                            notifyDataSetChanged();
                        }else{
                            Toast.makeText(mContext ,"Desmarque uma opção ,para poder selecionar outra",Toast.LENGTH_LONG).show();
                        }
                    }
                    // An empty price label is set to a number so that the parse below never
                    // receives an empty string.
                    if(Val2.getText().toString().equals("")){
                        Val2.setText("0.0");
                    }
                    if(Val1.getText().toString().equals("")){
                        Val1.setText("0.0");
                    }

                    String valor1 = Val1.getText().toString();
                    // String.format uses the default locale, which may write a comma as the
                    // decimal separator, e.g. "12,50"; replacing it gives "12.50" for
                    // Double.parseDouble.
                    valor1 = valor1.replace(",",".");
                    String valor2 = Val2.getText().toString();
                    valor2 = valor2.replace(",",".");

                    // Example: slots showing 15.00 and 20.00 give a tot of 35.00 in the label;
                    // with one slot empty, 0.00 plus 15.00 gives 15.00.
                    Double tot = Double.parseDouble(valor1)+Double.parseDouble(valor2);

                    descval.setText("Os 2 sabores ,prevalece o preço médio de R$ "+String.format("%.2f",tot));

                }


            }
        });

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Item_Produtos item = data.get(position);
        holder.txtTitle.setText(item.getNome());
        holder.txtTitle.setTag(item.getCodigo());


        double priceG = Double.parseDouble(item.getValor()) ;
        holder.valor.setText("R$ " + String.format("%.2f", priceG));
        holder.valor.setTag(position);

        // The listener is cleared before setChecked so that a recycled row's old listener does not
        // fire while the stored state is applied.
        holder.ativo.setOnCheckedChangeListener(null);

        holder.ativo.setChecked(item.isChecked());

        holder.ativo.setTag(position); //<- setting the tag with the array position


        // A quantity of "0" shows no order count text.
        if(!item.getQtde().equals("0")){
            holder.qtde.setText(item.getQtde() + " Pedidos");
        }else{
            holder.qtde.setText("");
        }


        String img_str = item.getImagem();

        // Images arrive as Base64 text and are decoded on every bind; when the string is empty or
        // Global.ViewImg is off, the image is cleared so a recycled row keeps no old picture.
        if (!img_str.equals("")&&Global.ViewImg) {


            byte[] imageAsBytes = Base64.decode(img_str.getBytes(), Base64.DEFAULT);
            holder.imageItem.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));


        }else{
            holder.imageItem.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Creates the filter on first use and returns the same instance afterwards.
     */
    public Filter getFilter() {
        if (fRecords == null) {
            fRecords = new AdprodutosMonta.RecordFilter();
        }
        return fRecords;
    }

    /*
      Custom Filter class
    */
    private class RecordFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() != 0) {

                ArrayList<Item_Produtos> fRecords = new ArrayList<>();
                for (Item_Produtos s : data) {
                    if (s.getNome().toUpperCase().trim().contains(constraint.toString().toUpperCase().trim()))
                        fRecords.add(s);
                }
                results.values = fRecords;
                results.count = fRecords.size();
            } else {
                results.values = sFilter;
                results.count = sFilter.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replaces data with the result list and rebinds all rows, so the position tags are
            // set again against the new list.
            data = (ArrayList<Item_Produtos>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * The ViewHolder class holds your row variables
     * Here you match the variables from java to your xml
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public TextView txtTitle;
        public ImageView imageItem;
        public TextView qtde;
        public TextView valor;
        public CheckBox ativo;

        public ViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            txtTitle = v.findViewById(R.id.lbNomeproduto);
            imageItem = v.findViewById(R.id.imgProd);
            valor = v.findViewById(R.id.lbUniValor);
            qtde = v.findViewById(R.id.lbqtde);
            ativo = v.findViewById(R.id.chmeia);

        }
    }
}
