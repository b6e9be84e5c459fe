/*
 * Feeds an ExpandableListView with saved orders grouped by company folder. listGroup orders the
 * folders, and listData maps each folder to its orders. Every folder in listGroup needs an entry
 * in listData, or the count and child lookups throw. A group row shows the folder name until a
 * company with the same folder is found in mEmpresas, whose name and Base64 logo then replace it.
 * UpdateData swaps both collections and redraws, while mEmpresas stays as given at construction.
 */
package com.quanevex.Delivery.Adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevex.Delivery.Item.Item_ArqPedidos;
import com.quanevex.Delivery.Item.Item_Empresas;
import com.quanevex.Delivery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Saved orders grouped by company folder. Each group shows that company's name and logo from the
 * companies list, and its children are the company's orders.
 */
public class AdPedidos extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> listGroup;
    private HashMap<String, List<Item_ArqPedidos>> listData;
    private ArrayList<Item_Empresas> mEmpresas;

    public AdPedidos(Context context, List<String> listGroup, HashMap<String, List<Item_ArqPedidos>> listData, ArrayList<Item_Empresas> empresas) {
        mContext = context;
        this.listGroup = listGroup;
        this.listData = listData;
        mEmpresas = empresas;
    }

    public void UpdateData(List<String> listGroup, HashMap<String, List<Item_ArqPedidos>> listData) {
        this.listGroup = listGroup;
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return listGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The list is looked up by folder key, so a folder without a map entry gives a
        // NullPointerException here.
        return listData.get(listGroup.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listData.get(listGroup.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_categoria, parent, false);
        TextView nome = convertView.findViewById(R.id.txtnomemnu);
        ImageView logo = convertView.findViewById(R.id.imagemenu);
        String pasta = listGroup.get(groupPosition);
        nome.setText(pasta);
        // Rows are recycled, so the previous row's logo is cleared before matching. A folder with
        // no company, or one with an empty logo, then shows no image.
        logo.setImageDrawable(null);
        // The loop does not stop at the first match, so when two companies share a folder the last
        // one wins.
        for (Item_Empresas empresa : mEmpresas) {
            if (empresa.getPasta().equals(pasta)) {
                nome.setText(empresa.getNome());
                if (!empresa.getLogotipo().equals("")) {
                    // logotipo holds Base64 image data. decodeByteArray returns null for bytes it
                    // cannot decode, which leaves the image empty.
                    byte[] imageAsBytes = Base64.decode(empresa.getLogotipo().getBytes(), Base64.DEFAULT);
                    logo.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
                }
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_pedido, parent, false);
        // Each child row shows the id, date and time, then the value and fee, then the status text
        // with its time. For a value of 12.5 and a fee of 3 the second line reads R$ 12.50 + Taxa
        // R$ 3.00. Because %.2f follows the default locale, a comma separator may appear instead.
        Item_ArqPedidos pedido = (Item_ArqPedidos) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.lbpedido)).setText("Pedido " + pedido.getPedidoId() + " - " + pedido.getData() + " " + pedido.getHora());
        ((TextView) convertView.findViewById(R.id.lbvalor)).setText("R$ " + String.format("%.2f", pedido.getValor()) + " + Taxa R$ " + String.format("%.2f", pedido.getTaxa()));
        ((TextView) convertView.findViewById(R.id.lbstatus)).setText(pedido.getObs() + " (" + pedido.getHoraStatus() + ")");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
