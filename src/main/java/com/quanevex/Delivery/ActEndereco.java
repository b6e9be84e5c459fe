/*
 * Lists the saved delivery addresses and lets the user add new ones. onCreate loads the address
 * file line by line into mEnderecos, or creates an empty file if there is none. It then binds the
 * list to a one-column view and warns with a dialog when it is empty. The floating button opens a
 * form whose neighbourhood spinner is built from Global.ListBairros. Saving appends to mEnderecos,
 * passes the whole list to Item_Endereco.SalvaLista and rebuilds the adapter, so mEnderecos is the
 * single list shared by loading, adding and display.
 */
package com.quanevex.Delivery;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanevex.Delivery.Adapters.AdEndereco;
import com.quanevex.Delivery.Item.Item_Endereco;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ActEndereco extends AppCompatActivity {

    /**
     * Addresses in file order, with new ones appended at the end.
     */
    ArrayList<Item_Endereco> mEnderecos = new ArrayList<>();
    public AdEndereco adapterMenu;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enderecos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEnderecos = new ArrayList<>();

        FloatingActionButton BtnSalva = findViewById(R.id.novoend);
        BtnSalva.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // No title and a transparent window background, set before show(), leave the frame
                // to the layout.
                final Dialog dia = new Dialog(ActEndereco.this, R.style.CustomDialog);
                dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dia.setContentView(R.layout.add_endereco);

                Button BtnSalvar = dia.findViewById(R.id.BtnGrava);
                final TextView Rua = dia.findViewById(R.id.et_street);
                final TextView Nro = dia.findViewById(R.id.et_number);
                final Spinner bairr = dia.findViewById(R.id.et_neighbor);
                final TextView Comp = dia.findViewById(R.id.et_complement);
                final TextView cep = dia.findViewById(R.id.et_zip_code);

                ArrayList<String> strings = new ArrayList<>();
                // Spinner entries follow Global.ListBairros order, showing each neighbourhood's
                // description.
                for (int i = 0; i<Global.ListBairros.size();i++)
                    strings.add(Global.ListBairros.get(i).getDescricao());

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActEndereco.this,
                        android.R.layout.simple_spinner_item, strings );
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                bairr.setAdapter(adapter);

                BtnSalvar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<Item_Endereco> Enderecos = new ArrayList<>();

                        // The neighbourhood is stored as the selected description text, not as an
                        // index or code.
                        mEnderecos.add(new Item_Endereco(Rua.getText().toString(), Nro.getText().toString(),
                                bairr.getSelectedItem().toString(), Comp.getText().toString(), cep.getText().toString()));

                        dia.dismiss();

                        // Gets the full list including the new entry, not just the added address.
                        new Item_Endereco.SalvaLista(mEnderecos);
                        // A fresh adapter replaces the old one so the new address shows up.
                        adapterMenu = new AdEndereco(ActEndereco.this, mEnderecos, ActEndereco.this);
                        mRecyclerView.setAdapter(adapterMenu);
                    }
                });


                dia.setCancelable(true);
                dia.setCanceledOnTouchOutside(true);

                dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dia.show();
            }
        });

        // A missing file is created empty so later reads find it; on that run nothing is loaded
        // and the list stays empty.
        File FileEndereco = new File(Item_Endereco.NameFileEnder);
        if (!FileEndereco.exists()) {
            try {
                // Opening the writer and closing it at once creates an empty file.
                BufferedWriter writer = new BufferedWriter(new FileWriter(Item_Endereco.NameFileEnder));
                writer.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

                try {
                    BufferedReader StrR = new BufferedReader(new FileReader(Item_Endereco.NameFileEnder));
                    String Str;
                    while ((Str = StrR.readLine()) != null) {

                        // Each line holds one address as
                        // street;number;neighbourhood;complement;zip. The -1 limit keeps empty
                        // trailing fields, and a ';' inside a field shifts the rest.
                        String[] TableLine = Str.split(";", -1);
                        // Example: "Rua A;12;Centro;;" splits into five fields with complement and
                        // zip empty.
                        mEnderecos.add(new Item_Endereco(TableLine[0], TableLine[1], TableLine[2], TableLine[3], TableLine[4]));
                    }

                    StrR.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }

        mRecyclerView = findViewById(R.id.listview_enderecos);
        mLayoutManager = new GridLayoutManager(getApplicationContext(),1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Attached even when the list is empty, so adding the first address works the same as any
        // other.
        adapterMenu = new AdEndereco(ActEndereco.this, mEnderecos, ActEndereco.this);
        mRecyclerView.setAdapter(adapterMenu);

        // With no saved addresses, shows a notice that only its OK button can close, since back
        // and outside touches are disabled.
        if (mEnderecos.size() == 0){

            final Dialog dia = new Dialog(ActEndereco.this, R.style.CustomDialog);
            dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dia.setContentView(R.layout.endereco_vazio);

            Button ok = dia.findViewById(R.id.BtnOK);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dia.dismiss();
                }
            });
            dia.setCancelable(false);
            dia.setCanceledOnTouchOutside(false);

            dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dia.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno;
        // The up arrow closes this activity rather than going through the default handling.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            retorno = true;
        }

        else
            retorno =  super.onOptionsItemSelected(item);
        return retorno;

    }

}
