/*
 * Builds and shows the message dialog as soon as it is constructed, so callers just write new
 * Mensagem(context, text) and keep no reference.
 */
package com.quanevex.Delivery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows a text in a dialog that only its OK button closes, as Mensagens.Mensagem shows its images.
 */
public class Mensagem {

    public Mensagem(Context context, String texto) {
        final Dialog dia = new Dialog(context, R.style.CustomDialog);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(R.layout.message);
        TextView mMsg = dia.findViewById(R.id.txtmensagem);
        mMsg.setText(texto);
        Button ok = dia.findViewById(R.id.BtnOK);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dia.dismiss();
            }
        });
        // Back presses and taps outside are ignored, so only OK, which dismisses the dialog,
        // closes it.
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dia.show();
    }
}
