/*
 * List adapter that builds each row from arrays read at the same position: values gives the text,
 * ids gives the tag id, and the optional secondaryIds, texts3, texts4 and texts5 are copied into a
 * ViewHolder tag. origem picks the row shape. Values 0 and 1 use the mesas_listview layout with an
 * icon from ImagemListViewContas and colored text. Const.ORIGEM_PRODUTOS uses the same layout with
 * a bitmap loaded from the app's image folder. Any other value uses the platform single-line
 * layout with black text. The constructors differ only in which of these fields they set.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class MySimpleArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] values;
    private final int[] ids;
    /**
     * Default for constructors without listOrigem. Values 0 and 1 are the ones origemContas
     * accepts.
     */
    private int origem = 99;

    private int[] secondaryIds = null;
    private String[] texts3 = null;
    private String[] texts4 = null;
    private String[] texts5 = null;
    /**
     * Set only by the constructor that takes text5. Rows whose origem equals Const.ORIGEM_PRODUTOS
     * depend on it and on texts5.
     */
    private String PATH_IMG;
    /**
     * Text height is in pixels and text size in dip. Constructors without these arguments keep 32
     * and 24.
     */
    private int txtviewHeight = 32;
    private int txtviewSize = 24;


    public MySimpleArrayAdapter(Context context, String[] values, int[] ids) {
        super(context, android.R.layout.simple_list_item_1, values);
        this.context = context;
        this.values = values;
        this.ids = ids;
    }

    public MySimpleArrayAdapter(Context context, String[] values, int[] ids, int hgTxtView, int sizeTxtView) {
        super(context, android.R.layout.simple_list_item_1, values);
        this.context = context;
        this.values = values;
        this.ids = ids;
        txtviewHeight = hgTxtView;
        txtviewSize = sizeTxtView;
    }

    public MySimpleArrayAdapter(Context context, String[] values, int[] ids, int[] secondaryIds) {
        super(context, android.R.layout.simple_list_item_1, values);
        this.context = context;
        this.values = values;
        this.ids = ids;
        this.secondaryIds = secondaryIds;
    }

    public MySimpleArrayAdapter(Context context, String[] values, int[] ids, int[] secondaryIds, int hgTxtView, int sizeTxtView) {
        super(context, android.R.layout.simple_list_item_1, values);
        this.context = context;
        this.values = values;
        this.ids = ids;
        this.secondaryIds = secondaryIds;
        txtviewHeight = hgTxtView;
        txtviewSize = sizeTxtView;
    }

    public MySimpleArrayAdapter(Context context, String[] values, int[] ids, int[] secondaryIds, int hgTxtView,
                                int sizeTxtView, int listOrigem) {
        super(context, android.R.layout.simple_list_item_1, values);
        this.context = context;
        this.values = values;
        this.ids = ids;
        this.secondaryIds = secondaryIds;
        txtviewHeight = hgTxtView;
        txtviewSize = sizeTxtView;
        origem = listOrigem;
    }

    public MySimpleArrayAdapter(Context context, String[] values, int[] ids, int[] secondaryIds, String[] text3,
                                int listOrigem) {
        super(context, android.R.layout.simple_list_item_1, values);
        this.context = context;
        this.values = values;
        this.ids = ids;
        this.secondaryIds = secondaryIds;
        this.texts3 = text3;
        origem = listOrigem;
    }

    public MySimpleArrayAdapter(Context context, String[] values, int[] ids, int[] secondaryIds, String[] text3,
                                int hgTxtView, int sizeTxtView, int listOrigem) {
        super(context, android.R.layout.simple_list_item_1, values);
        this.context = context;
        this.values = values;
        this.ids = ids;
        this.secondaryIds = secondaryIds;
        this.texts3 = text3;

        txtviewHeight = hgTxtView;
        txtviewSize = sizeTxtView;

        origem = listOrigem;
    }

    public MySimpleArrayAdapter(Context context, String[] values, int[] ids, int[] secondaryIds, String[] text3,
                                String[] text4, int hgTxtView, int sizeTxtView, int listOrigem) {
        super(context, android.R.layout.simple_list_item_1, values);
        this.context = context;
        this.values = values;
        this.ids = ids;
        this.secondaryIds = secondaryIds;
        this.texts3 = text3;
        this.texts4 = text4;

        txtviewHeight = hgTxtView;
        txtviewSize = sizeTxtView;

        origem = listOrigem;
    }

    public MySimpleArrayAdapter(Context context, String[] values, int[] ids, int[] secondaryIds, String[] text3,
                                String[] text4, String[] text5, int hgTxtView, int sizeTxtView, int listOrigem) {
        super(context, android.R.layout.simple_list_item_1, values);
        this.context = context;
        this.values = values;
        this.ids = ids;
        this.secondaryIds = secondaryIds;
        this.texts3 = text3;
        this.texts4 = text4;
        this.texts5 = text5;

        txtviewHeight = hgTxtView;
        txtviewSize = sizeTxtView;

        origem = listOrigem;

        PATH_IMG = String.format("/data/data/%s/image/",context.getPackageName());
    }

    /**
     * Tag for rows that carry extra columns. id1 and descr are always filled; the other fields are
     * filled only when the matching array was given, and otherwise stay 0 or null.
     */
    static class ViewHolder{
        int id1;
        String descr;
        int id2;
        String vr3;
        String vr4;
        String vr5;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, so the views and tag set below always belong to
        // this position.
        rowView = inflater.inflate(r_layoutListView(origem), parent, false);
        TextView textView = rowView.findViewById(r_textView(origem));
        textView.setHeight(txtviewHeight);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,txtviewSize);
        textView.setText(values[position]);

         // For origins 0 and 1, secondaryIds must be non-null and at least as long as values,
         // because it picks both the color and the icon.
         if (origemContas(origem)) {
             textView.setTextColor(corTexto(origem, secondaryIds[position]));
             ImageView imgview = rowView.findViewById(R.id.imageview1);
             imgview.setImageResource(rdrawImage(secondaryIds[position], origem));
        } else {
             textView.setTextColor(context.getResources().getColor(R.color.black));
         }

         // texts5 holds file names relative to PATH_IMG. A missing or unreadable file gives a null
         // bitmap, which leaves the image empty.
         if (origem == Const.ORIGEM_PRODUTOS){
             ImageView imgview = rowView.findViewById(R.id.imageview1);
             imgview.setImageBitmap(imagemBitmap(texts5[position]));
         }
                        
        // Without extra columns the tag is just the id; otherwise a ViewHolder
        if ((secondaryIds == null) && (texts3 == null) && (texts4 == null) && (texts5 == null)){
            // In this case the tag is a boxed Integer, so readers must cast it to that type and
            // not to ViewHolder.
            rowView.setTag(ids[position]);
        } else {
            ViewHolder holder = new ViewHolder();
            holder.id1 = ids[position];
            holder.descr = values[position];

            if (secondaryIds != null)
                holder.id2 = secondaryIds[position];
            if (texts3 != null)
                holder.vr3 = texts3[position];
            if (texts4 != null)
                holder.vr4 = texts4[position];
            if (texts5 != null)
                holder.vr5 = texts5[position];

            rowView.setTag(holder);
        }
        
        return rowView;
    }

    /**
     * Example: origem 0 with secondaryId 4 gives azul, and origem 1 with 4 gives verde. A
     * secondaryId of 0 stays black for either origin.
     */
    private int corTexto(int origem, int secondaryId){

        int retorno = context.getResources().getColor(R.color.black);


        if (origemContas(origem) && (secondaryId != 0)){
            if (origem == 0)
                retorno = context.getResources().getColor(R.color.azul);
            else if (origem == 1)
                retorno = context.getResources().getColor(R.color.verde);
        }

        return retorno;
    }

    private boolean origemContasProdutos(int origem){
        return origemContas(origem) || origem == Const.ORIGEM_PRODUTOS;
    }

    /**
     * The text view id chosen in r_textView must exist in the layout chosen here, so both methods
     * use the same test.
     */
    private int r_layoutListView(int origem){
        int viewLayout;

        if (origemContasProdutos(origem))
            viewLayout = R.layout.mesas_listview;
        else
            viewLayout = android.R.layout.simple_list_item_1;

        return viewLayout;
    }

    private int r_textView(int origem){
        int viewTextView;

        if (origemContasProdutos(origem))
            viewTextView = R.id.text2;
        else
            viewTextView = android.R.id.text1;

        return viewTextView;
    }

    private int rdrawImage(int secondaryId, int origem){
        return ImagemListViewContas.mipmapImage(secondaryId, origem);
    }

    /**
     * Returns null for a null or empty name or for a file that is not present.
     * BitmapFactory.decodeFile also returns null when the file cannot be decoded.
     */
    private Bitmap imagemBitmap(String nameImg){
        Bitmap imageBitmap = null;

        if ((nameImg != null) && (!nameImg.equals("")) && (fileExiste(nameImg))) {
            try {
                imageBitmap = BitmapFactory.decodeFile(PATH_IMG + nameImg);
            } catch (Exception ignored) {
            }
        }

        return imageBitmap;
    }

    private boolean fileExiste(String nameIma){
        try {
            // Any exception while checking counts as the file not existing.
            return (new File(PATH_IMG + nameIma)).exists();
        } catch (Exception ignored){
            return false;
        }
    }

    private boolean origemContas(int origem){
        return ((origem == 0) || (origem == 1));
    }
}
