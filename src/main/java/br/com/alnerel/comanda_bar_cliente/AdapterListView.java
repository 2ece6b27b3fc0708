/*
 * Fills a ListView from a list of ItemListView entries, showing each entry's icon resource and
 * text in a row. The two-argument constructor leaves height and text size at zero, which selects
 * the item_listview layout with its own sizing. The four-argument constructor can select
 * item_listview2 and override the row's height and text size.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import classes.ItemListView;

import java.util.ArrayList;

public class AdapterListView extends BaseAdapter {
    
   /**
    * Held by reference and read on every getCount, getItem and getView call, so later changes to
    * this list show up in the rows.
    */
   private final ArrayList<ItemListView> itens;
   final private LayoutInflater mInflater;
    
   /**
    * Zero means unset. Any nonzero value, even a negative one, makes getView use item_listview2,
    * but setHeight runs only for positive values.
    */
   private int txtviewHeight = 0;
   private int txtviewTextSize = 0;

    public AdapterListView(Context context, ArrayList<ItemListView> itens) {

        this.itens = itens;
        mInflater = LayoutInflater.from(context);

    }

   public AdapterListView(Context context, ArrayList<ItemListView> itens, int txtView_Height, int txtView_Size) {

      this.itens = itens;
      txtviewHeight = txtView_Height;
      txtviewTextSize = txtView_Size;
      mInflater = LayoutInflater.from(context);

   }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public ItemListView getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    /**
     * Each call inflates a new row and ignores convertView. For example, with height 40 and size
     * 18, item_listview2 is used, the text view is made 40 pixels high and its text is set to 18
     * dip.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         //Pega o item de acordo com a posição.
        ItemListView item = itens.get(position);
        //infla o layout para podermos preencher os dados
        View view = (txtviewHeight == 0 ? mInflater.inflate(R.layout.item_listview, null) : mInflater.inflate(R.layout.item_listview2, null));
        
        //através do layout pego pelo LayoutInflater, pegamos cada id relacionado
        //ao item e definimos as informações.
        ImageView imagem = view.findViewById(R.id.imageview1);
        imagem.setImageResource(item.getIconeRid());

        TextView textview = view.findViewById(R.id.text);
        textview.setText(item.getTexto());
        if (txtviewHeight > 0) {
           textview.setHeight(txtviewHeight);
        }

        if (txtviewTextSize > 0) {
           textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtviewTextSize);
        }

        return view;
    }
}
