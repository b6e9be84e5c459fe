/*
 * Shows product categories in a RecyclerView, each row with a title and a Base64-encoded image,
 * and reacts to a tap on a row. A tap from a user with an empty name starts the login flow.
 * Otherwise, when Global.ativo is 1, the tap stores the category code and name in Global, starts
 * GetOpcionais and opens Actprodutos; in any other case it shows a closed-for-sales message.
 * GetOpcionais fetches the category's optional items as JSON on a background thread and publishes
 * them in Global.Opcionais. RecordFilter narrows the shown list by title and swaps the result into
 * data.
 */
package com.quanevex.Delivery.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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

import com.quanevex.Delivery.Actprodutos;
import com.quanevex.Delivery.FuncLogin;
import com.quanevex.Delivery.Global;
import com.quanevex.Delivery.Item.Item_Categoria;
import com.quanevex.Delivery.Item.Item_opcional;
import com.quanevex.Delivery.Mensagem;
import com.quanevex.Delivery.R;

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

public class AdGrupos extends RecyclerView.Adapter<AdGrupos.ViewHolder> {
    private Context mContext;
    private Filter fRecords;
    /**
     * Receives the exception message when CarregaOpcionais fails; no other shown code writes it.
     */
    private String Error = null;
    /**
     * Created anew by each GetOpcionais in onPreExecute and dismissed in its onPostExecute.
     */
    public ProgressDialog progressDialog;
    /**
     * data is the list the adapter shows and indexes by position, and sFilter is the list every
     * search filters. The constructor points both at the caller's list, and a published filter
     * result replaces only data.
     */
    ArrayList<Item_Categoria> data=new ArrayList<Item_Categoria>();
    ArrayList<Item_Categoria> sFilter=new ArrayList<Item_Categoria>();
    public AdGrupos(Context context,ArrayList<Item_Categoria> data) {
        mContext = context;
        this.data=data;
        sFilter=data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
           View v = LayoutInflater.from(mContext)
                .inflate(R.layout.row_categoria, parent, false);
          final TextView txtTitle = v.findViewById(R.id.txtnomemnu);
        // add a click listener to the row
                    v.setOnClickListener(new View.OnClickListener() {
                         @Override
                            public void onClick(View view) {
                               // The title view is looked up inside the tapped row, and its tag
                               // holds the category code set in onBindViewHolder, so both values
                               // belong to whichever item the recycled row shows at that moment.
                               TextView titulo= view.findViewById(R.id.txtnomemnu);
                                 String codigo=titulo.getTag().toString();
                               // An empty user name counts as not logged in, so only the login
                               // flow starts and no category is opened.
                               if (Global.User.getNome().equals("")){

                                    new  FuncLogin().logar(mContext);
                               }else if (Global.ativo == 1) {
                                   // Global.Category must be set before GetOpcionais runs, because
                                   // its request URL reads it. Actprodutos starts right after
                                   // execute, without waiting for the optional items to finish
                                   // loading.
                                   Global.Category = codigo;
                                   Global.NomeCatego = titulo.getText().toString();
                                   new GetOpcionais().execute();
                                 Intent intent2 = new Intent(mContext, Actprodutos.class);
                                 mContext.startActivity(intent2);
                             } else {
                                   new Mensagem(mContext,"Empresa não esta aberta para vendas no momento");
                               }
                            }
       });

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // After a search, position indexes the filtered list published into data, not the full
        // one.
        Item_Categoria item=  data.get(position);

        holder.txtTitle.setText(item.getTitulo());
        holder.txtTitle.setTag(item.getCodigo());

        String img_str = item.getImage();
        // An empty image string skips decoding and clears the image of a recycled row.
        if (!img_str.equals("")){
            // Decodes with Base64.DEFAULT; if the bytes are not an image, decodeByteArray returns
            // null and the view is left without an image.
            byte[] decodedString = Base64.decode(img_str.getBytes(), Base64.DEFAULT);
            holder.imageItem.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
        } else {
            holder.imageItem.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Creates one RecordFilter on first use and returns that same instance afterwards.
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
                ArrayList<Item_Categoria> fRecords = new ArrayList<Item_Categoria>();
                // Matching is a case-insensitive substring test on trimmed titles, always over
                // the full list in sFilter, not the previous result.
                for (Item_Categoria s : sFilter) {
                    // Both sides are upper-cased and trimmed, so the constraint " piz " becomes
                    // "PIZ" and matches a title such as "Pizzas".
                    if (s.getTitulo().toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())) {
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
            // Filter runs this on the main thread; swapping data and calling notifyDataSetChanged
            // rebinds every visible row from the new list.
            data = (ArrayList<Item_Categoria>) results.values;
            notifyDataSetChanged();
        }
    }
    // Clase View Holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public TextView txtTitle;
        public ImageView imageItem ;
        public TextView txtDesc;
        /**
         * Looks up the row's views once so onBindViewHolder can fill them without searching the
         * layout again.
         */
        public ViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            txtTitle = v.findViewById(R.id.txtnomemnu);
            imageItem = v.findViewById(R.id.imagemenu);
        }
    }


    // Loads the optional items of the selected category into Global.Opcionais
    public class GetOpcionais extends AsyncTask <Void,Void,Void> {
        // Filled in the background and handed to Global.Opcionais in onPostExecute, so the products
        // screen never reads the list while it grows.
        private ArrayList<Item_opcional> opcionais = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing Global.Opcionais before the fetch means anyone reading it in the meantime
            // sees no optional items instead of those of the previously chosen category.
            Global.Opcionais=new ArrayList<>();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Carregando Opcinais...");
            // Being cancelable only lets back close the dialog; the task keeps running, and
            // onPostExecute still publishes the list and calls dismiss.
            progressDialog.setCancelable(true);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread, which keeps the network read here off the main
            // thread.
            CarregaOpcionais();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Global.Opcionais = opcionais;
            progressDialog.dismiss();
        }

        public void CarregaOpcionais() {
            try {
                // The query sends Global.Pasta as id and the category code stored by the click
                // handler as cat.
                URL hp = new URL(Global.Url("https://delivery-api.example/deliveryusers/adopcional.php?id=" + Global.Pasta + "&cat="+Global.Category ));
                Log.d("URL", "" + hp);
                URLConnection hpCon = hp.openConnection();
                hpCon.connect();

                InputStream input = hpCon.getInputStream();
                Log.d("input", "" + input);
                BufferedReader r = new BufferedReader(new InputStreamReader(input));

                // Reads the whole response line by line and joins the lines without separators,
                // which leaves JSON content intact.
                String x = r.readLine();
                String total = "";
                while (x != null) {
                    total = total + x;
                    x = r.readLine();
                }
                r.close();
                // PARSE THE WHOLE url CONTENT INTO TYPE ARRAY FIRST

                Log.d("URL", "" + total);
                // The response must be a JSON array of objects with an integer codigo, a string
                // descricao and an integer padrao. For example, [{"codigo":3,"descricao":"Sem
                // cebola","padrao":1}] adds one item with code 3, that text and padrao 1, which
                // Adprodutos treats as the preselected choice.
                JSONArray j = new JSONArray(total);

                Log.d("URL1", "" + j);
                for (int i = 0; i < j.length(); i++) {
                    JSONObject Obj = j.getJSONObject(i);
                    opcionais.add(new Item_opcional(Obj.getInt("codigo"),Obj.getString("descricao"),Obj.getInt("padrao")));


                }

            } catch (MalformedURLException e) {
                // On any failure the message is kept in Error, and items added before the failure
                // still go to Global.Opcionais.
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
