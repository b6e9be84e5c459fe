/*
 * Shows a modal dialog as a side effect of construction, so creating a Mensagem is all a caller
 * does. The dialog uses the message_padrao layout, picks its image from tipo and closes only
 * through its OK button.
 */
package com.quanevex.Delivery.Mensagens;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.quanevex.Delivery.R;

public class Mensagem {

    public Mensagem(Context context,int tipo) {
        final Context mContext=context;
        final Dialog dia = new Dialog(mContext, R.style.CustomDialog);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(R.layout.message_padrao);
        ImageView imageView=dia.findViewById(R.id.image);
        // Only tipo 1 and 2 set an image; any other value leaves whatever the layout itself shows.
        switch (tipo){
            case 1:
                imageView.setImageResource(R.drawable.vendaproibida);
                break;
            case 2:
                imageView.setImageResource(R.drawable.retornavel);
                break;
        }
        Button ok= dia.findViewById(R.id.BtnOK);
        ok.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dia.dismiss();
            }
        });
        // Back press and outside touches are both disabled, leaving the BtnOK dismiss as the only
        // way out.
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.getWindow() .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dia.show();
    }

}
