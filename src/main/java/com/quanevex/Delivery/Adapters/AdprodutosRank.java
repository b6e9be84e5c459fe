/*
 * Shows products in a RecyclerView and, when a logged-in user taps a row, opens a dialog to pick a
 * quantity, an optional extra and a note before adding the product to the shared Global.carrinho.
 * onBindViewHolder fills each row and stores the list position as the price label's tag. The tap
 * handler copies that tag onto the dialog's total label, and the add button reads it back to find
 * the item in data. Quantidade and ValorUnitario are adapter fields that are reset on each tap and
 * changed by the dialog's plus and minus buttons. After an item is added, the activity's bottom
 * toolbar shows the new cart count and total.
 */
package com.quanevex.Delivery.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanevex.Delivery.Carrinho;
import com.quanevex.Delivery.FuncLogin;
import com.quanevex.Delivery.Global;
import com.quanevex.Delivery.Item.Item_Carrinho;
import com.quanevex.Delivery.Item.Item_Produtos;
import com.quanevex.Delivery.Mensagens.Mensagem;
import com.quanevex.Delivery.R;

import java.util.ArrayList;

public class AdprodutosRank
        extends RecyclerView.Adapter<AdprodutosRank.ViewHolder> {
    /**
     * data is the list being shown; sFilter keeps the list given to the constructor so the filter
     * can search and restore it.
     */
    ArrayList<Item_Produtos> data = new ArrayList<>();
    /**
     * Quantity and unit price for the open dialog; these fields are shared by all dialogs and
     * reset on every row tap.
     */
    public int Quantidade = 1;
    public Double ValorUnitario = 0.00;
    private Filter fRecords;
    ArrayList<Item_Produtos> sFilter = new ArrayList<>();
    private Activity mActivity;
    private Context mContext;

    public AdprodutosRank(Context context, ArrayList<Item_Produtos> it,Activity act) {
        mContext = context;
        data = it;
        sFilter = it;
        mActivity =act;
    }

    @Override
    public AdprodutosRank.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.row_produtos, parent, false);



        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView titulo = view.findViewById(R.id.lbNomeproduto);
                ImageView Imgpro = view.findViewById(R.id.imgProd);
                TextView ValorAtual = view.findViewById(R.id.lbUniValor);

                // With an empty user name, the tap starts the login flow and no dialog opens.
                if(Global.User.getNome().equals("")){
                    new FuncLogin().logar(mContext);
                }else {


                    final Dialog dia = new Dialog(mContext, R.style.CustomDialog);
                    dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dia.setContentView(R.layout.add_carrinho);

                    Bitmap bitmap= null;


                    // products without an image have no bitmap drawable
                    if(Global.ViewImg && Imgpro.getDrawable() instanceof BitmapDrawable){
                        bitmap = ((BitmapDrawable)Imgpro.getDrawable()).getBitmap();
                    }

                    final ImageView ImgMostra = dia.findViewById(R.id.imageprod);
                    final TextView Nomeprod = dia.findViewById(R.id.Nomeprod);
                    final TextView Valormostra = dia.findViewById(R.id.lbvalortotal);
                    final Button mais = dia.findViewById(R.id.mais);
                    final Button menos = dia.findViewById(R.id.menos);
                    final  TextView Qtde = dia.findViewById(R.id.quanity);
                    final LinearLayout AddCar = dia.findViewById(R.id.btnDone);
                    final EditText Obs = dia.findViewById(R.id.editobs);
                    final  Spinner opcional = dia.findViewById(R.id.SPOpcional);

                    Obs.setSelected(false);
                    String compareValue=null;
                    // Fills the spinner with every entry of Global.Opcionais; the entry whose
                    // getPadrao() is 1 becomes the preselected one, and if several qualify, the
                    // last one wins.
                    if(Global.Opcionais.size()>0)
                    {
                        ArrayList<String> strings = new ArrayList<>();

                        for(int i=0;i<Global.Opcionais.size();i++){
                            if(Global.Opcionais.get(i).getPadrao() ==1){
                                compareValue = Global.Opcionais.get(i).getDescricao();

                            }
                            strings.add(Global.Opcionais.get(i).getDescricao());
                        }
                        ArrayAdapter adapter = new ArrayAdapter<>(mContext,
                                android.R.layout.simple_spinner_item, strings);

                        // Specify the layout to use when the list of choices appears
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        opcional.setAdapter(adapter);

                        // With no default entry, the spinner keeps its first item selected.
                        if (compareValue != null) {
                            int spinnerPosition = adapter.getPosition(compareValue);

                            opcional.setSelection(spinnerPosition);
                        }
                    }


                    // The dialog starts at quantity 1 with the unit price of the tapped row's
                    // item, found through the position stored as the price label's tag.
                    Quantidade =1;
                    String s1 = data.get(Integer.valueOf(ValorAtual.getTag().toString())).getValor();
                    ValorUnitario =Double.parseDouble(s1);
                    menos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Quantidade =Quantidade-1;
                            // Quantity never drops below 1; pressing minus at 1 leaves it at 1 and
                            // shows the same total again.
                            if(Quantidade<1){
                                Quantidade =1;
                            }
                            Qtde.setText(String.valueOf(Quantidade));
                            Valormostra.setText("R$ " + String.format("%.2f", ValorUnitario*Quantidade));
                        }
                    });
                    mais.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Quantity is capped at 98: at 97 a press gives 98, and at 98 nothing
                            // changes. Example: a unit price of 12.50 at quantity 3 shows R$
                            // 37.50.
                            if(Quantidade <98) {
                                Quantidade =Quantidade+1;
                                Qtde.setText(String.valueOf(Quantidade));
                                Valormostra.setText("R$ " + String.format("%.2f", ValorUnitario*Quantidade));
                            }
                        }
                    });


                    AddCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The position comes from the dialog's total label tag, which is
                            // copied from the row's price label before the dialog is shown.
                            Integer pos = Integer.valueOf(Valormostra.getTag().toString());

                            int codigo =Integer.valueOf(data.get(pos).getCodigo());
                            double val  = Double.parseDouble(data.get(pos).getValor());
                            // These flags are stored as strings, and only "1" counts as set.
                            boolean frac  = data.get(pos).getFracionado().equals("1");
                            boolean ret  = data.get(pos).getRetornavel().equals("1");
                            boolean alc  = data.get(pos).getAlcool().equals("1");


                            String opci ="";
                            // When options exist, the spinner's current choice is stored with the
                            // item; otherwise the option stays an empty string.
                            if(Global.Opcionais.size()>0) {
                                opci = opcional.getSelectedItem().toString();
                                if(opci.equals(null)) opci = "";
                            }

                            // The cart entry takes the current Quantidade and the note text at the
                            // moment the button is pressed.
                            Global.carrinho.Produtos.add(new Item_Carrinho(codigo,data.get(pos).getNome(),val,frac,data.get(pos).getCodmenu(),ret,
                                    alc,data.get(pos).getImagem(),data.get(pos).getIngredientes(),Quantidade,Obs.getText().toString(),opci,null));

                            dia.dismiss();



                            // Alcohol and returnable products each open their own Mensagem after
                            // the dialog closes, so a product with both flags shows both.
                            if(data.get(pos).getAlcool().equals("1")){
                                new Mensagem(mContext, 1);

                            }
                            if(data.get(pos).getRetornavel().equals("1")){
                                new Mensagem(mContext, 2);
                            }

                            Toolbar toolbar = mActivity.findViewById(R.id.ToolBarBottom);
                            TextView label = toolbar.findViewById(R.id.Vtot);
                            // Example: 5 items totalling 37.50 show "005 Itens R$ 37.50"; %03d
                            // pads the count to three digits.
                            label.setText(String.format("%03d", Global.carrinho.TotalItens())+" Itens R$ "+ String.format("%.2f", Global.carrinho.ValorTotal()));

                        }
                    });

                    // bitmap stays null when images are off or the row had no bitmap, which leaves
                    // the dialog image empty.
                    ImgMostra.setImageBitmap(bitmap);

                    Valormostra.setText(ValorAtual.getText().toString());

                    // The position tag is passed to the dialog here, before show, so the add
                    // button can read it later.
                    Valormostra.setTag(ValorAtual.getTag().toString());
                    Nomeprod.setText(titulo.getText().toString());

                    dia.setCancelable(true);
                    dia.setCanceledOnTouchOutside(true);
                    //desabilita fundo branco
                    dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dia.show();

                    // Posting to the content view runs performClick after the dialog has been laid
                    // out, which opens the option dropdown right away.
                    if(Global.Opcionais.size()>0) {
                        dia.findViewById(android.R.id.content).post(new Runnable() {
                            @Override
                            public void run() {
                                opcional.performClick();
                            }
                        });
                    }

                }



            }
        });

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Item_Produtos item = data.get(position);
        holder.txtTitle.setText(item.getNome());
        holder.txtTitle.setTag(item.getCodigo());

        holder.ingredientes.setText(item.getIngredientes());

        // The price string must parse as a double; the position tag set next is what the tap
        // handler reads to locate the item.
        double priceG = Double.parseDouble(item.getValor()) ;
        holder.valor.setText("R$ " + String.format("%.2f", priceG));
        holder.valor.setTag(position);

        String img_str = item.getImagem();

        // Decodes the Base64 image on every bind; an empty string or Global.ViewImg being off
        // clears the image so a recycled row shows no old picture.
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
            fRecords = new AdprodutosRank.RecordFilter();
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
            // Case-insensitive, trimmed substring match on the name, always over the full list
            // in sFilter. A null or empty constraint restores the original list.
            if (constraint != null && constraint.length() != 0) {

                ArrayList<Item_Produtos> fRecords = new ArrayList<>();
                for (Item_Produtos s : sFilter) {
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
            // Replaces data with the result and rebinds all rows, so the position tags are set
            // again against the new list.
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
        public TextView ingredientes;
        public TextView qtde;
        public TextView valor;

        public ViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            txtTitle = v.findViewById(R.id.lbNomeproduto);
            imageItem = v.findViewById(R.id.imgProd);
            ingredientes = v.findViewById(R.id.lbDescricao);
            qtde = v.findViewById(R.id.lbqtde);
            valor = v.findViewById(R.id.lbUniValor);

        }
    }
}
