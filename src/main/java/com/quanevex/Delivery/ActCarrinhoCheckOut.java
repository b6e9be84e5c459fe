/*
 * Runs the delivery checkout screen: it shows the cart totals and delivery address, lets the user
 * pick a payment method, and on send submits the order to the server in three chained background
 * tasks. EnviaCliente registers the user and stores the returned client code, GeraPedido posts the
 * order header with that code and stores the returned order code, and GravaPedprod posts each cart
 * product under that order code. The tasks share the Error field, the two code fields, one
 * progressDialog field and the static Carrinho state. Each stage starts the next one only from its
 * onPostExecute, and only when Error is still null. After the products are sent with no error, the
 * order is saved locally, a notification request goes out, and a success dialog sends the user
 * back to ActMain.
 */
package com.quanevex.Delivery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevex.Delivery.Adapters.CustomAdapterSpinner;
import com.quanevex.Delivery.Item.Item_ArqPedidos;
import com.quanevex.Delivery.Item.Item_Carrinho;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens to the payment spinner: each selection updates formapagamento and toggles the troco
 * input.
 */
public class ActCarrinhoCheckOut extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Filled from the "codigo" of the GeraPedido response and then sent as "pedido" with every
     * product row. It is also shown in the success toast.
     */
    public int codigopedido;
    /**
     * Filled from the EnviaCliente response and sent as "cliente" in the order header. It keeps
     * its default of 0 if no response has set it.
     */
    public int codigocliente;
    /**
     * Recreated by the onPreExecute of each stage, so it only ever refers to the dialog of the
     * stage currently running.
     */
    public ProgressDialog progressDialog;
    /**
     * Stays null until the spinner first reports a selection.
     */
    public String formapagamento;
    /**
     * Parallel to icones: index i of both arrays describes the same spinner row. Index 0 is the
     * only option that shows the troco field.
     */
    String[] pagamentos = {"Dinheiro", "Visa Card", "Master Card"};
    int[] icones = {R.drawable.ic_dinheiro, R.drawable.ic_visacard,R.drawable.ic_mastercard};

    /**
     * Holds the failure of the current send, or null. A failed stage sets it, and the
     * onPostExecute of that stage checks it to decide whether the chain goes on.
     */
    private String Error = null ;

    /**
     * Fills the summary from Carrinho and builds the spinner. It wires the send button, which
     * copies the form into Carrinho and starts the chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrinho_checkout);

        // Shows the up arrow, which onOptionsItemSelected handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        TextView ValorTotal = findViewById(R.id.ValorTotal);
        TextView ValorTaxa =  findViewById(R.id.taxa);
        TextView Valorprod =  findViewById(R.id.totalProdutos);
        Button Enviar =       findViewById(R.id.BtnEnvia);
        CardView ender =      findViewById(R.id.card_view);


        // The address card is shown only when Carrinho.tipo is exactly "1". Otherwise it is made
        // INVISIBLE, which keeps its space in the layout.
        if(Carrinho.tipo.equals("1")){
            ender.setVisibility(View.VISIBLE);
            TextView txtrua =      findViewById(R.id.lbrua);
            TextView txtbar =      findViewById(R.id.lbbairro);
            TextView txtcep =      findViewById(R.id.lbcep);
            TextView txtcom =      findViewById(R.id.lbcomp);

            txtrua.setText(Carrinho.Rua + " Nº " + Carrinho.Numero);
            txtbar.setText(Carrinho.Bairro);
            txtcep.setText(Carrinho.Cep);
            txtcom.setText(Carrinho.Complemento);

        }else{ ender.setVisibility(View.INVISIBLE);
        }


        // The "%.2f" format follows the device's default locale, so the decimal separator can
        // differ. For example, products 20.5 plus a fee of 5 show 25,50 under a Brazilian locale.
        Valorprod.setText("Total produtos  R$ " + String.format("%.2f",Carrinho.ValorTotal()));
        ValorTaxa.setText("Taxa P/ Entrega R$ " + String.format("%.2f",Carrinho.GetTaxa()));
        ValorTotal.setText("R$ "              + String.format("%.2f",(Carrinho.ValorTotal() + Carrinho.GetTaxa())));

        final Spinner spin = findViewById(R.id.SPPagamentos);
        spin.setOnItemSelectedListener(this);
        CustomAdapterSpinner customAdapter=new CustomAdapterSpinner(getApplicationContext(),icones,pagamentos);
        spin.setAdapter(customAdapter);

        // Posted to the content view so the click runs after the view is attached. This opens the
        // payment dropdown as soon as the screen appears.
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                spin.performClick();
            }
        });


         // Carrinho is filled here, before any task runs, because all three background stages read
         // these static fields.
         Enviar.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 TextView cpf     = findViewById(R.id.cpf);
                 TextView troco   = findViewById(R.id.troco);
                 TextView obsfim  = findViewById(R.id.obsfinal);

                 Carrinho.FormaPgto = formapagamento;
                 Carrinho.CPF       = cpf.getText().toString();
                 // An empty troco field is sent as "0". Any other text, including text left over
                 // from a non-cash choice, is sent as typed.
                 if(!troco.getText().toString().equals("")) {
                     Carrinho.Troco = troco.getText().toString();
                 }else{
                     Carrinho.Troco = "0";
                 }
                 Carrinho.ObsFinal  =  obsfim.getText().toString();

                 // Cleared so an error from an earlier attempt does not stop a new send at its
                 // first stage.
                 Error = null;
                 // EnviaCliente -> GeraPedido -> GravaPedprod
                 new EnviaCliente().execute();
             }
         });

    }

    /**
     * The home (up) arrow closes this screen. Any other item is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean status = false;

        if (item.getItemId() == android.R.id.home) {
            finish(); status = true;
        }else {
            status = super.onOptionsItemSelected(item);}

        return status;
    }

    /**
     * The position indexes pagamentos directly, so it has to stay within the three adapter rows.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        TextInputLayout Troco = findViewById(R.id.til_troco);
        formapagamento = pagamentos[position];

        // The troco input is visible only for position 0 and hidden for every card option. Its
        // text remains in the field when hidden.
        if(position != 0){
            Troco.setVisibility(View.INVISIBLE);
        }else{
            Troco.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Second stage: it posts the order header and, on success, starts GravaPedprod.
     */
    public class GeraPedido extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Overwrites the shared dialog field; the EnviaCliente dialog was already dismissed
            // before this task started.
            progressDialog = new ProgressDialog(ActCarrinhoCheckOut.this);
            progressDialog.setMessage("Gerando Pedido...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GeraPedido2();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both branches dismiss the dialog, but only the branch where Error is null continues
            // the chain.
            if(Error != null){
                progressDialog.dismiss();
                new Mensagem(ActCarrinhoCheckOut.this,"OCORREU UM ERRO ");

            }else{
                progressDialog.dismiss();
                new GravaPedprod().execute();
            }
        }

        /**
         * Builds the header JSON, POSTs it, and sets codigopedido from the response array. The
         * result is reported only through Error.
         */
        public void GeraPedido2() {

            try {
                URL    hp = null;
                HttpURLConnection connection = null;
                OutputStreamWriter streamWriter = null;
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject();
                    // codigocliente must already have been set by EnviaCliente, which is why this
                    // task is started only from that stage's success path.
                    jsonObject.put("cliente",codigocliente );
                    jsonObject.put("cpf"    ,Carrinho.CPF );
                    jsonObject.put("formapagar", Carrinho.FormaPgto );
                    jsonObject.put("obsfinal"      , Carrinho.ObsFinal );
                    // Amounts go to the server via String.valueOf, not through the display format.
                    // For example, 25.5 is sent as "25.5", with a dot and no padding.
                    jsonObject.put("total",String.valueOf(Carrinho.ValorTotal()));
                    jsonObject.put("trocopara",Carrinho.Troco);
                    jsonObject.put("taxa", String.valueOf(Carrinho.GetTaxa()) );
                    jsonObject.put("tipo", Carrinho.tipo );

                    // Time is sent as HH:mm and date as yyyy-MM-dd, from the device clock at the
                    // moment of sending.
                    Calendar c = Calendar.getInstance();
                    String hora = String.format("%02d",c.get(Calendar.HOUR_OF_DAY));
                    String min  = String.format("%02d",c.get(Calendar.MINUTE) );
                    hora      = hora + ":" + min;

                    jsonObject.put("hora",hora );
                    String data = "";
                    data =        data + String.format("%04d",c.get(Calendar.YEAR)) +  "-";
                    // Calendar.MONTH counts from zero, so 1 is added. March gives 2, which becomes
                    // "03".
                    data =        data + String.format("%02d",c.get(Calendar.MONTH) + 1) + "-";
                    data =        data + String.format("%02d",c.get(Calendar.DATE));
                    jsonObject.put("data", data  );
                    // The address string is built even when tipo is not "1"; in that case it
                    // carries whatever Rua, Numero, Bairro and Complemento hold.
                    jsonObject.put("endereco", Carrinho.Rua + " N" + Carrinho.Numero + " Bairro:" + Carrinho.Bairro + " Compl:" + Carrinho.Complemento);
                    jsonObject.put("token", Carrinho.User.getToken());
                    jsonObject.put("id", Global.Pasta);

                }catch (Exception e){
                    e.printStackTrace();
                }

                // The endpoint passes through Global.Url before the connection opens. The body is
                // the JSON text written to the output stream.
                hp = new URL(Global.Url("https://servidor.example/deliveryusers/adgerapedido.php"));
                connection = (HttpURLConnection) hp.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty ("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                streamWriter = new OutputStreamWriter(connection.getOutputStream());
                streamWriter.write(jsonObject.toString());
                streamWriter.flush();


                // Any status other than 200 is stored as "HTTP <code>", and the body is not read
                // in that case.
                if (connection.getResponseCode() == 200) {

                    BufferedReader r = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    // Lines are joined without separators before JSON parsing, which is harmless
                    // for a JSON array.
                    String x = r.readLine();
                    String total = "";
                    while (x != null) {
                        total = total + x;
                        x = r.readLine();

                    }
                    Log.d("URL", "" + total);
                    JSONArray j = new JSONArray(total);
                    Log.d("URL1", "" + j);
                    // The response is expected to be an array of objects with an integer "codigo".
                    // If there are several, the last one wins.
                    for (int i = 0; i < j.length(); i++) {
                        JSONObject Obj = j.getJSONObject(i);
                        codigopedido   = Obj.getInt("codigo");
                    }
                    r.close();
                    // A 200 response with an empty array leaves codigopedido unchanged, so it is
                    // treated as an error.
                    if (j.length() == 0) {
                        Error = "pedido sem codigo";
                    }
                } else {
                    Error = "HTTP " + connection.getResponseCode();
                }
                connection.disconnect();
                streamWriter.close();

            } catch (MalformedURLException e1) {
                Error = e1.getMessage();
            } catch (IOException e2) {
                e2.printStackTrace();
                Error = e2.getMessage();
            } catch (JSONException e3) {
                e3.printStackTrace();
                Error = e3.getMessage();
            }catch (NullPointerException e4){
                Error = e4.getMessage();
            }
        }
    }

    /**
     * Last stage: it sends every cart product, then either finishes the checkout on screen or
     * reports an error.
     */
    public class GravaPedprod extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActCarrinhoCheckOut.this);
            progressDialog.setMessage("Gravando Produtos ...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GravaPedprod2();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before the branch, so the dialog closes on success and on failure alike.
            progressDialog.dismiss();
            // Error can still be null here only because EnviaCliente and GeraPedido both succeeded
            // before this task started, and no product request failed.
            if(Error == null){
                Toast.makeText(ActCarrinhoCheckOut.this,"pedido " + String.valueOf(codigopedido) + " adicionado em sua lista de status",Toast.LENGTH_SHORT).show();
                final Dialog dia = new Dialog(ActCarrinhoCheckOut.this, R.style.CustomDialog);
                dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dia.setContentView(R.layout.message);
                TextView mMsg   = dia.findViewById(R.id.txtmensagem);
                Button   ok     = dia.findViewById(R.id.BtnOK);

                // The local record uses dd/MM/yyyy and HH:mm, a different date layout from the
                // yyyy-MM-dd sent to the server.
                Calendar c = Calendar.getInstance();

                String hora =    String.format("%02d",c.get(Calendar.HOUR_OF_DAY)) ;
                String min = String.format("%02d",c.get(Calendar.MINUTE) );
                hora      = hora + ":" + min;

                String data ="";
                data =        data + String.format("%02d",c.get(Calendar.DATE))        + "/";
                data =        data + String.format("%02d",c.get(Calendar.MONTH) + 1 ) + "/";
                data =        data + String.format("%04d",c.get(Calendar.YEAR))        ;

                // The stored order gets the code from GeraPedido, the cart totals, the time
                // (passed twice), status 0 and an initial status text. It is then handed to
                // ConfigFiles.IncPedidoFiles.
                Item_ArqPedidos item = new Item_ArqPedidos(codigopedido,data,Carrinho.ValorTotal(),Carrinho.GetTaxa(),hora,Global.Pasta,0,"Aguardando interação da empresa",hora);
                ConfigFiles.IncPedidoFiles(item);

                // A notification request with the folder and the user's name is fired through
                // SendHttp. It runs independently, and its outcome does not affect this dialog.
                JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("pasta", Global.Pasta);
                        jsonObject.put("nome", Global.User.getNome());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    new SendHttp(Global.Url("https://servidor.example/deliveryusers/adsendnotificationempresa.php"), jsonObject).execute();

                mMsg.setText("pedido foi gerado com exito , verifique a lista de pedidos para acompanhar o mesmo");
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above ActMain if ActMain
                        // is already in the back stack, which leaves the checkout screens.
                        Intent i = new Intent(ActCarrinhoCheckOut.this, ActMain.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
                // The dialog cannot be dismissed by back or by an outside touch, so the OK button
                // is the only way out.
                dia.setCancelable(false);
                dia.setCanceledOnTouchOutside(false);
                dia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dia.show();

            }else{
                new Mensagem(ActCarrinhoCheckOut.this,"OCORREU UM ERRO ");
            }
        }

        /**
         * Sends one POST per cart product, in list order. A failure does not stop the loop: later
         * products are still sent, and Error keeps the last failure.
         */
        public void GravaPedprod2() {

            for(int i =0;i< Carrinho.Produtos.size();i++) {
                try {
                    URL hp = null;
                    HttpURLConnection connection = null;
                    OutputStreamWriter streamWriter = null;
                    JSONObject jsonObject = null;

                    try {
                        jsonObject = new JSONObject();
                        Item_Carrinho Item = Carrinho.Produtos.get(i);
                        jsonObject.put("codigo", String.valueOf(Item.getCodigo()));
                        jsonObject.put("codmenu", Item.getCodmenu());
                        jsonObject.put("descricao", Item.getNome());
                        // Items are numbered from 1 in cart order. For example, the third product
                        // is sent as itemID "3".
                        jsonObject.put("itemID", String.valueOf(i + 1));
                        jsonObject.put("obs", Item.getObs());
                        jsonObject.put("pedido", String.valueOf(codigopedido));
                        jsonObject.put("opcional", Item.getOpcional());
                        jsonObject.put("quantidade", String.valueOf(Item.getQuantidade()));
                        jsonObject.put("valor", String.valueOf(Item.getValor()));

                        // Without a linked second product, fixed placeholders are sent: obs2 " ",
                        // valor2 "0", vinculo "0".
                        if(Item.getProduto2() != null){
                            jsonObject.put("obs2",   Item.getProduto2().getObs());
                            jsonObject.put("valor2", String.valueOf(Item.getProduto2().getValor()));
                            jsonObject.put("vinculo",String.valueOf(Item.getProduto2().getCodigo()));
                        }else{
                            jsonObject.put("obs2",    " ");
                            jsonObject.put("valor2",  "0");
                            jsonObject.put("vinculo", "0");
                        }

                        jsonObject.put("id",Global.Pasta);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The same request setup as the other stages, repeated once for each product.
                    hp = new URL(Global.Url("https://servidor.example/deliveryusers/adaddpedpro.php"));
                    connection = (HttpURLConnection) hp.openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept", "application/json");
                    streamWriter = new OutputStreamWriter(connection.getOutputStream());
                    streamWriter.write(jsonObject.toString());
                    streamWriter.flush();


                    // The body of a successful response is only read and logged, not parsed.
                    if (connection.getResponseCode() == 200) {

                        BufferedReader r = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String x = r.readLine();
                        String total = "";
                        while (x != null) {
                            total = total + x;
                            x = r.readLine();

                        }
                        Log.d("URL", "" + total);
                        r.close();
                    } else {
                        Error = "HTTP " + connection.getResponseCode();
                    }

                    connection.disconnect();
                    streamWriter.close();

            } catch (MalformedURLException e1) {
                Error = e1.getMessage();

            } catch (IOException e2) {
                e2.printStackTrace();
                Error = e2.getMessage();
            }
        }

        }
    }

    /**
     * First stage, started by the send button; on success it starts GeraPedido.
     */
    public class EnviaCliente extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog stays up while the client data is sent, and onPostExecute dismisses it on
            // both outcomes.
            progressDialog = new ProgressDialog(ActCarrinhoCheckOut.this);
            progressDialog.setMessage("Validando dados do Cliente...");
            progressDialog.setCancelable(true);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            EnviaCliente2();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Same rule as the other stages: the chain continues only when Error is null.
            if(Error != null){
                progressDialog.dismiss();
                new Mensagem(ActCarrinhoCheckOut.this,"OCORREU UM ERRO ");

            }else{
                progressDialog.dismiss();
                new GeraPedido().execute();
            }
        }

        /**
         * Posts the user's profile and sets codigocliente from the returned array, reporting
         * failure through Error.
         */
        public void EnviaCliente2()  {

            try {
                URL    hp = null;
                HttpURLConnection connection = null;
                OutputStreamWriter streamWriter = null;
                JSONObject jsonObject = null;

                 try {
                        jsonObject = new JSONObject();
                        // All fields come from Global.User and Global.Pasta, not from the checkout
                        // form.
                        jsonObject.put("nome"    , Global.User.getNome());
                        jsonObject.put("email"   , Global.User.getEmail());
                        jsonObject.put("telefone", Global.User.getTelefone());
                        jsonObject.put("imagem",   Global.User.getImagem()  );
                        jsonObject.put("id",       Global.Pasta);
                } catch (Exception e) {
                        e.printStackTrace();
                    }

                hp = new URL(Global.Url("https://servidor.example/deliveryusers/adaddcliente.php"));
                connection = (HttpURLConnection) hp.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty ("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                streamWriter = new OutputStreamWriter(connection.getOutputStream());
                streamWriter.write(jsonObject.toString());
                streamWriter.flush();

                // Same response handling as GeraPedido2: the body is read only on a 200 status.
                if (connection.getResponseCode() == 200) {
                     BufferedReader r = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                     String x = r.readLine();
                     String total = "";
                        while (x != null) {
                          total = total + x;
                          x = r.readLine();

                    }
                    Log.d("URL", "" + total);
                    JSONArray j = new JSONArray(total);
                    Log.d("URL1", "" + j);
                    // If the array has several objects, the "codigo" of the last one becomes
                    // codigocliente.
                    for (int i = 0; i < j.length(); i++) {
                     JSONObject Obj = j.getJSONObject(i);
                     codigocliente = Obj.getInt("codigo");
                    }
                    r.close();
                    // An empty array is an error, because GeraPedido needs a client code.
                    if (j.length() == 0) {
                        Error = "cliente sem codigo";
                    }
                    } else {
                        Error = "HTTP " + connection.getResponseCode();
                    }
                connection.disconnect();
                streamWriter.close();

                } catch (MalformedURLException e1) {
                    Error = e1.getMessage();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    Error = e2.getMessage();
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    Error = e3.getMessage();
                }catch (NullPointerException e4){
                    Error = e4.getMessage();
                }
            }
        }

}
