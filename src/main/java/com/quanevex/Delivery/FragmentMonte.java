/*
 * Lets the user pick two flavours from the half-portion list and add them to the cart as one item.
 * The list is the static list filled by Fragmentprodutos, shown through AdprodutosMonta, and two
 * header slots hold each chosen flavour's name, image and list position (as the image tag). The
 * cart button accepts only exactly two checked flavours. It then opens a dialog with both halves,
 * their combined price and a spinner of Global.Opcionais. Confirming adds a single Item_Carrinho
 * to Global.carrinho.Produtos with the second half nested inside it, clears the selection and
 * switches to the first tab.
 */
package com.quanevex.Delivery;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevex.Delivery.Adapters.AdprodutosMonta;
import com.quanevex.Delivery.Item.Item_Carrinho;
import com.quanevex.Delivery.Item.Item_Produtos;

import java.util.ArrayList;

public class FragmentMonte extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AdprodutosMonta adapterMenu;
    private TabLayout tabLayout;
    /**
     * Holds a reference to one of Fragmentprodutos' static lists, not a copy, so changes to
     * checked flags show up in that shared list too.
     */
    private ArrayList<Item_Produtos> mMeia = new ArrayList<>();


    @Override
    public void onResume() {
        super.onResume();
        // GetProdutos replaces the static lists with new objects on each load, so the list is read
        // again here and written straight into the adapter's data field to stop it showing an old
        // list.
        mMeia = Fragmentprodutos.mMeia;
        adapterMenu.data = mMeia;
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

        View v = inflater.inflate(R.layout.cabecario_monta_header, container, false);

        // The first binding uses the promotion list; onResume, which runs after this, switches the
        // adapter to mMeia.
        mMeia = Fragmentprodutos.mPromocao;

        mRecyclerView = v.findViewById(R.id.recyclerViewprodutos);
        mLayoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapterMenu = new AdprodutosMonta(getContext(), mMeia, getActivity());
        mRecyclerView.setAdapter(adapterMenu);

        ImageView image1 = v.findViewById(R.id.imgCli);
        ImageView image2 = v.findViewById(R.id.imgCli2);

        // Both header slots start empty; the click handler later copies whatever drawables and
        // tags they hold.
        image1.setImageDrawable(null);
        image2.setImageDrawable(null);

        // The TabLayout lives in the host activity, so its layout must contain R.id.tabs; it is
        // used to jump back to tab 0 after adding to the cart.
        tabLayout = getActivity().findViewById(R.id.tabs);


        View myLayout = v.findViewById(R.id.cabecario);

        final FloatingActionButton Btncar2 = myLayout.findViewById(R.id.BtnCar2);
        final TextView Desc1 = myLayout.findViewById(R.id.lbNomeproduto1);
        final TextView Desc2 = myLayout.findViewById(R.id.lbNomeproduto2);
        final ImageView img1 = myLayout.findViewById(R.id.imgCli);
        final ImageView img2 = myLayout.findViewById(R.id.imgCli2);
        Btncar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any count other than exactly two, including zero or three, only shows the toast
                // and opens no dialog.
                if (adapterMenu.CountCheck() != 2) {

                    Toast.makeText(getContext(), "Você deve escolhar 2 sabores", Toast.LENGTH_LONG).show();
                } else {

                    final Integer idx1;
                    final Integer idx2;

                    final Dialog dia = new Dialog(getContext(), R.style.CustomDialog);
                    dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dia.setContentView(R.layout.add_carrinho_meia);
                    final ImageView imgpro1 = dia.findViewById(R.id.img1);
                    final ImageView imgpro2 = dia.findViewById(R.id.img2);
                    TextView Nomeprod1 = dia.findViewById(R.id.lbNomeproduto1);
                    TextView Nomeprod2 = dia.findViewById(R.id.lbNomeproduto2);
                    TextView Valormostra = dia.findViewById(R.id.lbvalortotal);
                    final TextView Obs1 = dia.findViewById(R.id.editobs1);
                    final TextView Obs2 = dia.findViewById(R.id.editobs2);
                    LinearLayout AddCar = dia.findViewById(R.id.btnDone);

                    final Spinner opcional = dia.findViewById(R.id.SPOpcional);

                    Nomeprod1.setText(Desc1.getText().toString());
                    Nomeprod2.setText(Desc2.getText().toString());
                    imgpro1.setImageDrawable(img1.getDrawable());
                    imgpro2.setImageDrawable(img2.getDrawable());
                    // The image tags hold each flavour's position in mMeia as text; both indices
                    // are captured here for the nested click listener.
                    idx1 = Integer.valueOf(img1.getTag().toString());
                    idx2 = Integer.valueOf(img2.getTag().toString());
                    // The price is the sum of both half prices, e.g. 22.50 + 19.00 gives 41.50;
                    // String.format uses the default locale, so it may show "R$ 41,50".
                    Valormostra.setText("R$ " + String.format("%.2f", mMeia.get(idx1).ValorMeia() + mMeia.get(idx2).ValorMeia()));

                    String compareValue = null;
                    if (Global.Opcionais.size() > 0) {
                        ArrayList<String> strings = new ArrayList<>();

                        // Every option goes into the spinner in list order; if more than one has
                        // getPadrao() == 1, the last one wins, because each match overwrites
                        // compareValue.
                        for (int i = 0; i < Global.Opcionais.size(); i++) {
                            if (Global.Opcionais.get(i).getPadrao() == 1) {
                                compareValue = Global.Opcionais.get(i).getDescricao();
                            }

                            strings.add(Global.Opcionais.get(i).getDescricao());
                        }


                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, strings);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        //Setting to Spinner
                        opcional.setAdapter(adapter);

                        //Selecting the Standard
                        if (compareValue != null) {
                            // getPosition returns the first equal string, so options sharing a
                            // description select the first of them.
                            int spinnerPosition = adapter.getPosition(compareValue);
                            opcional.setSelection(spinnerPosition);
                        }
                    }


                    AddCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String opci = "";
                            // With no options the spinner never gets an adapter, so opci stays
                            // empty instead of reading a selection.
                            if (Global.Opcionais.size() > 0) {
                                opci = opcional.getSelectedItem().toString();
                                if (opci.equals(null)) {
                                    opci = "";
                                }
                            }
                            // The second half is built first and passed as the last argument of
                            // the first half, so the cart gets one entry for the pair; both halves
                            // share the option but keep their own note.
                            Item_Carrinho Metade = new Item_Carrinho(Integer.valueOf(mMeia.get(idx2).getCodigo()), mMeia.get(idx2).getNome(), mMeia.get(idx2).ValorMeia(), true, mMeia.get(idx2).getCodmenu(), false, false, mMeia.get(idx2).getImagem(), mMeia.get(idx2).getIngredientes(), 1, Obs2.getText().toString(), opci, null);
                            Global.carrinho.Produtos.add(new Item_Carrinho(Integer.valueOf(mMeia.get(idx1).getCodigo()), mMeia.get(idx1).getNome(), mMeia.get(idx1).ValorMeia(), true, mMeia.get(idx1).getCodmenu(), false, false, mMeia.get(idx1).getImagem(), mMeia.get(idx1).getIngredientes(), 1, Obs1.getText().toString(), opci, Metade));

                            // Unchecking both items and blanking the header lets a new pair be
                            // chosen from scratch.
                            mMeia.get(idx1).setChecked(0);
                            mMeia.get(idx2).setChecked(0);
                            Desc1.setText("");
                            Desc2.setText("");
                            img1.setImageDrawable(null);
                            img2.setImageDrawable(null);
                            adapterMenu.notifyDataSetChanged();
                            dia.dismiss();
                            tabLayout.getTabAt(0).select();
                        }
                    });


                    // Dismissing by back or an outside touch leaves both the cart and the current
                    // selection unchanged.
                    dia.setCancelable(true);
                    dia.setCanceledOnTouchOutside(true);
                    dia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    dia.show();
                }
            }
        });

        return v;
    }
}
