package com.quanevex.Delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * For a company that offers both, asks whether the order is delivered or picked up, and opens the
 * address list or the pickup checkout.
 */
public class PerguntaEntrega {

    public PerguntaEntrega(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Deseja receber o pedido em casa ou retirar no local?")
                .setPositiveButton("Entrega", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Carrinho.tipo = "1";
                        activity.startActivity(new Intent(activity, ActEndereco.class));
                    }
                })
                .setNegativeButton("Retirar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Carrinho.Retirada();
                        activity.startActivity(new Intent(activity, ActCarrinhoCheckOut.class));
                    }
                })
                .show();
    }
}
