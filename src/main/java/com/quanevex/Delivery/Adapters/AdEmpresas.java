/*
 * Lists companies with name, description, Pasta, minimum order, visit count, fee status, open
 * status and a Base64 logo, and can narrow the list by name through getFilter(). A tap copies that
 * company's settings into static fields of Global. When the user is not logged in it starts the
 * FuncLogin flow. Otherwise it starts GetBairros, points Carrinho at the current user and opens
 * ActGrupos. GetBairros reads a JSON array from the server for the chosen Pasta and publishes it
 * as Global.ListBairros when the download finishes. The adapter's data list is what the rows and
 * the click handler index; the filter swaps it while sFilter keeps the full list.
 */
package com.quanevex.Delivery.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevex.Delivery.ActGrupos;
import com.quanevex.Delivery.Carrinho;
import com.quanevex.Delivery.FuncLogin;
import com.quanevex.Delivery.Global;
import com.quanevex.Delivery.Item.Item_Bairros;
import com.quanevex.Delivery.Item.Item_Empresas;
import com.quanevex.Delivery.Item.Item_visitas;
import com.quanevex.Delivery.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdEmpresas extends RecyclerView.Adapter<AdEmpresas.ViewHolder> {

    private Context mContext;
    /**
     * Created lazily by getFilter() and then reused.
     */
    private Filter fRecords;
    /**
     * Holds the message of the last exception caught in CarregaBairros; null until one occurs.
     */
    private String Error = null;
    public ProgressDialog progressDialog;
    /**
     * data is what the rows show and what clicks index; sFilter is the full list that filtering
     * always starts from.
     */
    ArrayList<Item_Empresas> data = new ArrayList<Item_Empresas>();
    ArrayList<Item_Empresas> sFilter = new ArrayList<Item_Empresas>();

    public AdEmpresas(Context context, ArrayList<Item_Empresas> dataList) {
        mContext = context;
        data = dataList;
        // Both fields start as the same list object; only publishResults gives data a different
        // one.
        sFilter =dataList;
    }

    @Override
    public AdEmpresas.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_empresas, parent, false);

        // The listener reads this holder's view on each tap, so it sees the Pasta and tag of the
        // row last bound into it.
        final TextView tvPasta = v.findViewById(R.id.tv_pasta);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.Pasta = tvPasta.getText().toString();
                // The tag is the Integer adapter position set in onBindViewHolder; after filtering
                // it indexes the filtered data, which matches the rows on screen.
                int tag = Integer.valueOf(tvPasta.getTag().toString());
                Global.MsgPadrao = data.get(tag).getMsgpadrao();
                Global.minimo = data.get(tag).getMinimo();
                // getAtivo and getCobrataxa return numeric strings here, and Integer.valueOf
                // throws NumberFormatException for anything else.
                Global.ativo = Integer.valueOf(data.get(tag).getAtivo());
                Global.ViewImg = data.get(tag).isViewImg();
                Global.entrega = data.get(tag).getTipoentrega();
                Global.meia = data.get(tag).getMeia();
                Global.Cobtaxa =  Integer.valueOf(data.get(tag).getCobrataxa());
                if ( Global.User.getNome().equals("") ) {
                    new FuncLogin().logar(mContext);
                    }else {
                    // GetBairros runs asynchronously, and ActGrupos starts without waiting for it.
                    // Global.ListBairros may still be empty when that screen opens.
                    new GetBairros().execute();
                    new Carrinho();
                    // Carrinho.User becomes the same object as Global.User, so setToken on the
                    // next line changes Global.User as well.
                    Carrinho.User  = Global.User;
                    Carrinho.User.setToken(Global.token);
                    Intent intent = new Intent(mContext, ActGrupos.class);
                    mContext.startActivity(intent);
                }

            }
        });

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Scans all of Global.Visitas and keeps the quantity of the last entry whose company matches,
     * so a duplicate entry later in the list wins; with no match the count is 0.
     */
    public int PegaVisitas(String empresa){
        int ret = 0;
        for( int i = 0; i < Global.Visitas.size(); i++) {
        Item_visitas it = Global.Visitas.get(i);
        if ( it.getEmpresa().equals(empresa) ) {
            ret = it.getQuantidade();
            }
        }
    return ret;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Item_Empresas item = data.get(position);
        holder.tvName.setText(item.getNome());
        holder.tvDescription.setText(item.getDescricao());
        holder.tvPasta.setText(item.getPasta());
        // Position is stored as an Integer so the click handler can find the item again.
        holder.tvPasta.setTag(position);
        holder.tvminimo.setText("Valor Min: R$ " + String.format("%.2f",item.getMinimo()));
        // The count is zero-padded to three digits: 7 shows as "007 Visualizações", while 1234
        // keeps all four digits.
        holder.tvview.setText(String.format("%03d",PegaVisitas(item.getPasta())) + " Visualizações" );
        // Only "0" means no delivery fee; any other value, including an empty string, is shown as
        // charged.
        if ( item.getCobrataxa().equals("0")){
            holder.tvtaxa.setText("Grátis!");
            holder.tvtaxa.setTextColor(Color.parseColor("#3fb107"));
            }else {
            holder.tvtaxa.setText("Cobrada");
            holder.tvtaxa.setTextColor(Color.parseColor("#b10751"));
        }
        // Only "1" counts as open; every other value shows as closed.
        if ( item.getAtivo().equals("1") ){
            holder.tvativo.setText("Aberto para delivery");
            holder.tvativo.setTextColor(Color.parseColor("#0b9308"));

            }else {
            holder.tvativo.setText("Fechado para delivery");
            holder.tvativo.setTextColor(Color.parseColor("#ff0000"));
            }
        String img_str = item.getLogotipo();
        // An empty logo clears the image so a recycled row does not keep the previous company's
        // logo.
        if  ( ! img_str.equals("") ) {
            byte[] imageAsBytes = Base64.decode(img_str.getBytes(), Base64.DEFAULT);
            holder.tvlogotipo.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
            }else {
            holder.tvlogotipo.setImageDrawable(null);
            }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView tvDescription;
        public ImageView tvlogotipo;
        public CardView mCardView;
        public TextView tvPasta;
        public TextView tvminimo;
        public TextView tvview;
        public TextView tvtaxa;
        public TextView tvativo;

        public ViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            tvName = v.findViewById(R.id.tv_name);
            tvPasta = v.findViewById(R.id.tv_pasta);
            tvlogotipo = v.findViewById(R.id.tv_logotipo);
            tvDescription = v.findViewById(R.id.tv_description);
            tvminimo = v.findViewById(R.id.ValorMinimo);
            tvview = v.findViewById(R.id.lbView);
            tvtaxa = v.findViewById(R.id.taxado);
            tvativo = v.findViewById(R.id.aberto);
        }
    }

    public Filter getFilter() {
        if (fRecords == null)
            fRecords = new RecordFilter();
        return fRecords;
    }

    private class RecordFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The match is a case-insensitive substring test on trimmed strings: " piz" matches
            // "Pizzaria Central" because "PIZ" is inside "PIZZARIA CENTRAL". A null or empty
            // constraint returns the full list.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<Item_Empresas> fRecords = new ArrayList<Item_Empresas>();
                // always filter over the full list, not the previous result
                for (Item_Empresas s : sFilter) {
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list with the filter's result and redraws every row; sFilter
            // is left unchanged, so clearing the text brings back all items.
            data = (ArrayList<Item_Empresas>) results.values;
            notifyDataSetChanged();
            }
    }

    /**
     * onPreExecute resets Global.ListBairros to an empty list and shows a cancelable dialog. The
     * background step fills a list of its own, which replaces that one in onPostExecute, so no
     * screen reads the list while it grows.
     */
    public class GetBairros extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and only published to Global.ListBairros in
         * onPostExecute.
         */
        private ArrayList<Item_Bairros> bairros = new ArrayList<Item_Bairros>();
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            Global.ListBairros =  new ArrayList<Item_Bairros>() ;
            progressDialog =new ProgressDialog(mContext);
            progressDialog.setMessage("Carregando Bairros...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            CarregaBairros();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Global.ListBairros = bairros;
            // The dialog closes once the list is published, whether or not the download failed.
            progressDialog.dismiss();
        }

        /**
         * Builds the request from the URL-encoded Global.Pasta passed through Global.Url, reads
         * the whole response, and parses it as a JSON array into bairros.
         */
        public void CarregaBairros(){
            URL hp;
            try {
                // URLEncoder turns spaces into "+" and escapes other reserved characters, so a
                // Pasta such as "a b" is sent as "a+b".
                hp = new URL(Global.Url("https://delivery-api.example/deliveryusers/adbairros.php?id="+URLEncoder.encode(Global.Pasta, "UTF-8")));
                Log.d("URL", ""+hp);
                URLConnection hpCon = hp.openConnection();
                hpCon.connect();
                InputStream input = hpCon.getInputStream();
                Log.d("input", ""+input);
                BufferedReader r = new BufferedReader(new InputStreamReader(input));
                String x = r.readLine();
                String total = "";
                while ( x != null ) {
                    // Lines are joined with no separator; that is fine for JSON but would merge
                    // the text of values that span lines.
                    total += x;
                    x = r.readLine();
                    }
                r.close();
                Log.d("URL", ""+total);
                // The response must be a top-level JSON array; an object or HTML error page throws
                // JSONException.
                JSONArray j = new JSONArray(total);
                Log.d("URL1", ""+j);
                JSONObject Obj;
                for ( int i = 0; i < j.length();i++ ){
                    Obj = j.getJSONObject(i);
                   // Each element needs an int "codigo", string "descricao" and "cep", and a
                   // numeric "taxa"; a missing key throws and stops the loop at that element.
                   bairros.add(new Item_Bairros( Obj.getInt("codigo"),Obj.getString("descricao"),Obj.getString("cep"), Obj.getDouble("taxa") ));
                 }
            } catch (MalformedURLException e) {
                 // Every failure only records its message in Error. Global.ListBairros gets
                 // whatever was added before the failure, possibly nothing.
                 Error = e.getMessage();
                } catch (IOException e) {
                e.printStackTrace();
                 Error = e.getMessage();
                } catch (JSONException e) {
                e.printStackTrace();
                 Error = e.getMessage();
                }catch (NullPointerException e) {
                 Error = e.getMessage();
                }
        }
        }
}
