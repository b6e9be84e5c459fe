/*
 * Shows products in a RecyclerView, each row with name, ingredients, price, an order count or
 * expiry text, and an optional Base64 image, and lets a logged-in user put a product in the cart
 * through a dialog. A tap opens that dialog with the row's image, name and price, a spinner of
 * Global.Opcionais, a notes field and quantity buttons, and Quantidade and ValorUnitario hold the
 * dialog's state. The confirm button builds an Item_Carrinho from the product in data, adds it to
 * Global.carrinho.Produtos and refreshes the cart total on the activity's bottom toolbar. The
 * product position travels from the row's price tag to the dialog's total tag. RecordFilter
 * narrows data by product name.
 */
package com.quanevex.Delivery.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class Adprodutos extends RecyclerView.Adapter<Adprodutos.ViewHolder> {
    private Context mContext;
    /**
     * Used after an item is added, to find the bottom toolbar whose label shows the cart totals.
     */
    private Activity mActivity;
    private Filter fRecords;
    /**
     * Shared by the listeners of the open dialog; each new dialog resets Quantidade to 1 and
     * ValorUnitario to the tapped product's sale value.
     */
    public int Quantidade = 1;
    public Double ValorUnitario = 0.00;
    /**
     * data is the list shown and read by position, also by the dialog's add button, and sFilter is
     * the list every search filters. Both start as the caller's list, and a published filter
     * result replaces only data.
     */
    public ArrayList<Item_Produtos> data = new ArrayList<Item_Produtos>();
    ArrayList<Item_Produtos> sFilter = new ArrayList<Item_Produtos>();

    public Adprodutos(Context context, ArrayList<Item_Produtos> data, Activity activity) {
        mContext = context;
        this.data = data;
        sFilter = data;
        mActivity=activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.row_produtos, parent, false);
        // add a click listener to the row
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView titulo = view.findViewById(R.id.lbNomeproduto);
                ImageView Imgpro = view.findViewById(R.id.imgProd);
                TextView ValorAtual = view.findViewById(R.id.lbUniValor);
                // An empty user name counts as not logged in, so only the login flow starts and no
                // dialog opens.
                if (Global.User.getNome().equals("")) {
                    new FuncLogin().logar(mContext);
                } else {
                    final Dialog dia = new Dialog(mContext, R.style.CustomDialog);
                    dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dia.setContentView(R.layout.add_carrinho);
                    Bitmap bitmap = null;
                    // With images turned off, or a product without an image, the bitmap stays
                    // null, and the dialog shows no product image.
                    if (Global.ViewImg && Imgpro.getDrawable() instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) Imgpro.getDrawable()).getBitmap();
                    }
                    ImageView ImgMostra = dia.findViewById(R.id.imageprod);
                    TextView Nomeprod = dia.findViewById(R.id.Nomeprod);
                    final TextView Valormostra = dia.findViewById(R.id.lbvalortotal);
                    final Button mais = dia.findViewById(R.id.mais);
                    final Button menos = dia.findViewById(R.id.menos);
                    final TextView Qtde = dia.findViewById(R.id.quanity);
                    final LinearLayout AddCar = dia.findViewById(R.id.btnDone);
                    final EditText Obs = dia.findViewById(R.id.editobs);
                    final Spinner opcional = dia.findViewById(R.id.SPOpcional);
                    Obs.setSelected(false);
                    // With optional items, the spinner lists every description in list order, and
                    // compareValue keeps the description of the last item with padrao 1. With A
                    // (padrao 0), B (1) and C (1), C is preselected, and getPosition finds the
                    // first entry with that text. With no padrao 1 item the spinner keeps its
                    // first entry, and with no optional items it gets no adapter at all.
                    String compareValue = null;
                    if (Global.Opcionais.size()>0){
                        ArrayList<String> strings = new ArrayList<>();
                        for (int i=0; i<Global.Opcionais.size();i++){
                            if(Global.Opcionais.get(i).getPadrao()==1){
                                compareValue = Global.Opcionais.get(i).getDescricao();
                            }
                            strings.add(Global.Opcionais.get(i).getDescricao());
                        }
                        ArrayAdapter adapter =  new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, strings);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        opcional.setAdapter(adapter);
                        if (compareValue != null){
                            int spinnerPosition = adapter.getPosition(compareValue);
                            opcional.setSelection(spinnerPosition);
                        }
                    }
                    // Resets the count left over from any previous dialog.
                    Quantidade = 1;
                    // The tag on the price view is the adapter position set in onBindViewHolder,
                    // so it indexes the current data list, whether filtered or not.
                    // A positive promotion price replaces the regular one, as on the row.
                    ValorUnitario = data.get(Integer.valueOf(ValorAtual.getTag().toString())).ValorVenda();
                    menos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The count never goes below 1: pressing minus at 1 gives 0, which is
                            // clamped back to 1, and the same total is redrawn.
                            Quantidade--;
                            if (Quantidade < 1) {
                                Quantidade = 1;
                            }
                            Qtde.setText(String.valueOf(Quantidade));
                            // The total is unit value times count, formatted with two decimals in
                            // the default locale, so a unit value of 12.5 with Quantidade 3 shows
                            // 37.50.
                            Valormostra.setText("R$ " + String.format("%.2f", ValorUnitario * Quantidade));
                        }
                    });
                    mais.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Caps the count at 98: from 97 one press gives 98, and further
                            // presses change and redraw nothing.
                            if (Quantidade < 98) {
                                Quantidade++;
                                Qtde.setText(String.valueOf(Quantidade));
                                Valormostra.setText("R$ " + String.format("%.2f", ValorUnitario * Quantidade));
                            }
                        }
                    });
                    AddCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cart item stores the unit price from data (the promotion price
                            // when positive) and Quantidade separately, not the displayed total.
                            // The fracionado, retornavel and alcool flags are true only when the
                            // field equals "1".
                            Integer pos =Integer.valueOf(Valormostra.getTag().toString());
                            int codigo =  Integer.valueOf(data.get(pos).getCodigo());
                            double val = data.get(pos).ValorVenda();
                            boolean frac = data.get(pos).getFracionado().equals("1");
                            boolean ret = data.get(pos).getRetornavel().equals("1");
                            boolean alc = data.get(pos).getAlcool().equals("1");
                            String opci="";
                            // The spinner's selected text is stored only when optional items
                            // exist; otherwise the cart item gets an empty string.
                            if (Global.Opcionais.size()>0){
                                opci = opcional.getSelectedItem().toString();
                                if (opci.equals(null)){
                                    opci = "";
                                }
                            }
                            Global.carrinho.Produtos.add(new Item_Carrinho(
                                    codigo,
                                    data.get(pos).getNome(),
                                    val,
                                    frac,
                                    data.get(pos).getCodmenu(),
                                    ret,
                                    alc,
                                    data.get(pos).getImagem(),
                                    data.get(pos).getIngredientes(),
                                    Quantidade,
                                    Obs.getText().toString(),
                                    opci,
                                    null
                            ));

                            // The dialog closes before the notices appear: an alcoholic product
                            // shows Mensagem type 1, a returnable one shows type 2, and a product
                            // that is both shows both.
                            dia.dismiss();
                            if (data.get(pos).getAlcool().equals("1")){
                                new Mensagem(mContext,1);
                            }
                            if (data.get(pos).getRetornavel().equals("1")){
                                new Mensagem(mContext,2);
                            }
                            // Refreshes the bottom bar with the cart count padded to three digits
                            // and the cart value, so 5 items worth 62.5 read "005 Itens R$ 62.50",
                            // with the decimal separator following the default locale.
                            Toolbar toolbar = mActivity.findViewById(R.id.ToolBarBottom);
                            TextView label = toolbar.findViewById(R.id.Vtot);
                            label.setText(String.format("%03d", Carrinho.TotalItens())+ " Itens R$ " + String.format("%.2f", Carrinho.ValorTotal()));

                        }

                    });
                    // The dialog starts from the row's own views: the image bitmap, the name and
                    // the shown price text for quantity 1. It also copies the position tag that
                    // the add button reads later.
                    ImgMostra.setImageBitmap(bitmap);
                    Valormostra.setText(ValorAtual.getText().toString());
                    Valormostra.setTag(ValorAtual.getTag().toString());
                    Nomeprod.setText(titulo.getText().toString());
                    dia.setCancelable(true);
                    dia.setCanceledOnTouchOutside(true);
                    dia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dia.show();
                    // Posting to the content view defers performClick until after the dialog is
                    // shown, so the options dropdown opens by itself right away.
                    if (Global.Opcionais.size()>0){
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
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Item_Produtos item = data.get(position);
        holder.txtTitle.setText(item.getNome());
        holder.txtTitle.setTag(item.getCodigo());
        holder.ingredientes.setText(item.getIngredientes());
        // getValor must parse as a number, and the regular price shown here is overwritten below
        // when a promotion applies.
        double priceG = Double.parseDouble(item.getValor());
        String price = String.format("%.2f", priceG);
        holder.valor.setText("R$ " + price);
        // the position is read back by the click handler to find the product
        holder.valor.setTag(position);
        // An order count of "0" leaves the label empty, and any other value shows as, for example,
        // "12 Pedidos".
        if (!item.getQtde().equals("0")) {
            holder.qtde.setText(item.getQtde()+" Pedidos");
        } else {
            holder.qtde.setText("");
        }
        String img_str = item.getImagem();
        // The image is decoded only when images are turned on and the string is not empty;
        // otherwise the view is cleared, so a recycled row shows no leftover image.
        if (!img_str.equals("") && Global.ViewImg) {
            byte[] decodedString = Base64.decode(img_str.getBytes(), Base64.DEFAULT);

            holder.imageItem.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
        } else {
            holder.imageItem.setImageDrawable(null);
        }
        // A positive promotion price replaces the displayed price, and the count label shows the
        // vencimento text instead.
        if (item.getPromocao()>0) {
            holder.valor.setText("R$ " + String.format("%.2f",item.getPromocao()));
            holder.qtde.setText(item.getVencimento());
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Creates one RecordFilter on first use and hands back that same instance afterwards.
     */
    public Filter getFilter() {
        if (fRecords == null) {
            fRecords = new RecordFilter();
        }
        return fRecords;
    }

    private class RecordFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty constraint publishes sFilter itself, which restores the full list.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<Item_Produtos> fRecords = new ArrayList<Item_Produtos>();
                // Matching is a case-insensitive substring test on trimmed names, always over
                // the full list in sFilter, not the previous result.
                for (Item_Produtos s : sFilter) {
                    // The constraint " coca " becomes "COCA" and matches a product named
                    // "Coca-Cola 2L".
                    if (s.getNome().toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())) {
                        fRecords.add(s);
                    }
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread, and swapping data and calling notifyDataSetChanged rebinds
            // all visible rows. From then on, positions stored in tags index the new list.
            data = (ArrayList<Item_Produtos>) results.values;
            notifyDataSetChanged();
        }
    }

    // Clase View Holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public TextView txtTitle;
        public TextView valor;
        public TextView ingredientes;
        public TextView qtde;
        public ImageView imageItem;

        /**
         * Looks up the row's views once, so binding only sets their contents.
         */
        public ViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            txtTitle = v.findViewById(R.id.lbNomeproduto);
            imageItem = v.findViewById(R.id.imgProd);
            ingredientes = v.findViewById(R.id.lbDescricao);
            valor = v.findViewById(R.id.lbUniValor);
            qtde = v.findViewById(R.id.lbqtde);
        }
    }
}
