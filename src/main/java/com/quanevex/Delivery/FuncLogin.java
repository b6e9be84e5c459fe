/*
 * Shows the login dialog. When its button is pressed with a non-blank name, it copies the trimmed
 * name, e-mail and phone into Global.User, saves them through ConfigFiles and closes. E-mail and
 * phone may be left empty.
 */
package com.quanevex.Delivery;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

/**
 * Asks for the user's name, e-mail and phone, keeps them in Global.User and saves them.
 */
public class FuncLogin {

    public void logar(final Context context) {
        final Dialog dia = new Dialog(context, R.style.CustomDialog);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(R.layout.login);
        final EditText nome = dia.findViewById(R.id.edtnome);
        final EditText email = dia.findViewById(R.id.edtemail);
        final EditText telefone = dia.findViewById(R.id.edttelefone);
        Button entrar = dia.findViewById(R.id.BtnLogin);
        entrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a name the dialog stays open.
                if (nome.getText().toString().trim().equals("")) {
                    // Only the name is checked, and a name made only of spaces counts as blank
                    // after trim.
                    new Mensagem(context, "Informe seu nome para continuar");
                } else {
                    Global.User.setNome(nome.getText().toString().trim());
                    Global.User.setEmail(email.getText().toString().trim());
                    Global.User.setTelefone(telefone.getText().toString().trim());
                    // The save comes after all three fields are set, so the file holds the whole
                    // new user.
                    new ConfigFiles().SalvarArquivo();
                    dia.dismiss();
                }
            }
        });
        dia.show();
    }
}
