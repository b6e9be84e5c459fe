/*
 * Renders category rows, each with a title and a Base64 image, and opens the next screen when one
 * is tapped. The category code travels as the title view's tag: onBindViewHolder sets it, and the
 * click listener added in onCreateViewHolder reads it back from the tapped view. When Global.User
 * has an empty name the tap starts the FuncLogin flow; otherwise it stores the code in
 * Global.Category and then starts ActEmpresas, which is how the choice reaches that screen.
 */
package com.quanevex.Delivery.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevex.Delivery.ActEmpresas;
import com.quanevex.Delivery.FuncLogin;
import com.quanevex.Delivery.Global;
import com.quanevex.Delivery.Item.Item_Categoria;
import com.quanevex.Delivery.R;

import java.util.ArrayList;

public class AdCategoria extends RecyclerView.Adapter<AdCategoria.ViewHolder> {

     private int mCounter = 1;
    private Context mContext;
     ArrayList<Item_Categoria> data = new ArrayList<> ();

    public AdCategoria(Context context, ArrayList<Item_Categoria> dataList)
    { mContext = context; data = dataList; }
    @Override
    public AdCategoria.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_categoria, parent, false);
        final TextView txtTitle = v.findViewById(R.id.txtnomemnu);
        ImageView imageItem = v.findViewById(R.id.imagemenu);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached once per created view, so it finds the title on the
                // tapped view to get the code of whatever item was bound there last.
                TextView titulo =  view.findViewById(R.id.txtnomemnu);
                String codigo = titulo.getTag().toString();
                // An empty user name counts as not logged in; Global.User itself must be non-null
                // here.
                if ( Global.User.getNome().equals("") ) {
                    new FuncLogin().logar(mContext);
                    }else {
                    // Set before startActivity so the new screen can read the category.
                    Global.Category = codigo;
                    Intent intent2 = new Intent(mContext, ActEmpresas.class);
                    mContext.startActivity(intent2);
                    }
                }
        });

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Item_Categoria item = data.get(position);
        holder.txtTitle.setText(item.getTitulo());
        // The tag carries the code for the click handler, separate from the visible title text.
        holder.txtTitle.setTag(item.getCodigo());
        String img_str = item.getImage();
        // With an empty image string the image is cleared, so a recycled row does not keep its
        // previous bitmap.
        if  ( ! img_str.equals("") ) {
            byte[] imageAsBytes = Base64.decode(img_str.getBytes(), Base64.DEFAULT);
            holder.imageItem.setImageBitmap(
                    BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length)
            );
            } else {
            holder.imageItem.setImageDrawable(null);
            }
        mCounter++;

    }

    @Override
    public int getItemCount() {
        return data.size();
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public TextView txtDesc;
        public ImageView imageItem;
        public CardView mCardView;
        public ViewHolder(View v) {
            super(v);
            // Each view is looked up once per holder and reused on every bind.
            mCardView = v.findViewById(R.id.card_view);
            txtTitle = v.findViewById(R.id.txtnomemnu);
            imageItem = v.findViewById(R.id.imagemenu);
        }
    }
}
