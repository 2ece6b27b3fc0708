/*
 * Builds list rows of one or two monospace text lines from strings in which Const.CHAR_179
 * separates the first line from the second. A parallel id array picks the style. A non-negative id
 * gives a plain row, and a negative id gives a taller row with larger coloured text. The id is
 * also stored as the row's view tag.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ArrayAdapterTwoLines extends ArrayAdapter<String> {
	private final Context context;
	private final String[] lista;
	/**
	 * This array is parallel to lista and must be at least as long. Each entry both styles its row
	 * and becomes the row's tag.
	 */
	private final int[] aId1;
	private final int txtviewHeight;
	private final int txtviewSize;
	
	public ArrayAdapterTwoLines(Context context, String[] lista, int[] id1, int txtviewHeight,
								int txtviewSize) {
		super(context, R.layout.custom_row_view, lista);
		this.context = context;
		this.lista = lista;
		this.aId1 = id1;
		this.txtviewHeight = txtviewHeight;
		this.txtviewSize = txtviewSize;
	}
	
	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated for every position, so nothing carries over from a recycled view.
		View rowView = inflater.inflate(R.layout.custom_row_view, parent, false);
		TextView textlinha1 = rowView.findViewById(R.id.textlinha1);
		TextView textlinha2 = rowView.findViewById(R.id.textlinha2);
		textlinha1.setTypeface(Typeface.MONOSPACE);
		textlinha2.setTypeface(Typeface.MONOSPACE);
		String linha = "";
		int p = lista[position].indexOf(Const.CHAR_179);
		if (p > -1) linha = lista[position].substring(0, p);
		else linha = lista[position];
		textlinha1.setText(linha);
		if (aId1[position] >= 0) {
			// id >= 0: linha normal
			rowView.setMinimumHeight((txtviewHeight * 2) + 8);
			textlinha1.setHeight(txtviewHeight);
			textlinha1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtviewSize);
			if (p > -1) {
				textlinha2.setHeight(txtviewHeight);
				textlinha2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtviewSize);
				textlinha2.setText(lista[position].substring(p + 1));
			}
		} else {
			// id < 0: linha em destaque
			rowView.setMinimumHeight((txtviewHeight * 2) + 18);
			textlinha1.setHeight(txtviewHeight + 8);
			textlinha1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtviewSize + 3);
			textlinha1.setTextColor(context.getResources().getColor(R.color.azul_verde));
			// segunda linha
			if (p > -1) {
				linha = lista[position].substring(p + 1);
				textlinha2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtviewSize + 8);
				textlinha2.setHeight(txtviewHeight + 10);
				textlinha2.setTextColor(context.getResources().getColor(R.color.azul_verde));
				textlinha2.setTypeface(null, Typeface.BOLD);
				textlinha2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				textlinha2.setText(linha);
			}
		}
		// Storing the id in the tag lets code that holds only the view read the id back.
		rowView.setTag(aId1[position]);
		return rowView;
	}
}
