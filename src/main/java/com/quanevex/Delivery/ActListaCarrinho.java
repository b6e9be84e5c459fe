/*
 * Shows the cart's products and gates the way to checkout. The confirm button requires at least
 * one item and a total no lower than Global.minimo. It then routes by Global.entrega: 0 asks the
 * user through PerguntaEntrega, 1 marks pickup and opens checkout directly, and 2 sets
 * Carrinho.tipo to "1" and opens the address screen. Any other value does nothing.
 */
package com.quanevex.Delivery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.quanevex.Delivery.Adapters.AdCarrinho;

public class ActListaCarrinho extends AppCompatActivity {

    public AdCarrinho adapterMenu;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Static, so it holds the bottom toolbar of the most recently created instance.
     */
    public static Toolbar mToolbarBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrinho);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = findViewById(R.id.listviewcarrinho);

        mToolbarBottom = findViewById(R.id.inc_tb_bottom);
        Button BtnGravar = mToolbarBottom.findViewById(R.id.btnConfirma);
        BtnGravar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Carrinho.TotalItens() > 0) {

                    // Example: with a minimum of 20 and a total of 19.99 the message shows 20 with
                    // two decimals, formatted in the device locale.
                    if (Carrinho.ValorTotal() >= Global.minimo) {

                        switch (Global.entrega){
                            case 0:
                                // Both offered: the question opens the one path chosen.
                                new PerguntaEntrega(ActListaCarrinho.this);
                                return;
                            case 1:
                                Carrinho.Retirada();
                                Intent I2 = new Intent(ActListaCarrinho.this, ActCarrinhoCheckOut.class);
                                startActivity(I2);
                                return;
                            case 2:
                                break;
                            default:
                                // Unknown delivery modes leave the user on this screen with no
                                // message.
                                return;
                        }
                        // Only mode 2 reaches this point, marking the order as delivery before the
                        // address is chosen.
                        Carrinho.tipo = "1";
                        Intent I = new Intent(ActListaCarrinho.this, ActEndereco.class);
                        startActivity(I);
                    } else {
                        new Mensagem(ActListaCarrinho.this, "Valor minimo para entrega é de R$ " +
                                String.format("%.2f", Global.minimo));
                    }
                } else {
                    new Mensagem(ActListaCarrinho.this, "Seu carrinho está vazio no monento , impossível finalizar");

                }
            }
        });

        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Bound to Carrinho.Produtos, so the list shows the cart's current products.
        adapterMenu = new AdCarrinho(ActListaCarrinho.this, Carrinho.Produtos, ActListaCarrinho.this);
        mRecyclerView.setAdapter(adapterMenu);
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
