package classes;

/**
 * One row of a menu list: the label and the icon resource (mipmap id) shown by AdapterListView.
 */
public class ItemListView {

	private final String texto;
	private final int iconeRid;

	public ItemListView(String texto, int iconeRid) {
		this.texto = texto;
		this.iconeRid = iconeRid;
	}

	public String getTexto() {
		return texto;
	}

	public int getIconeRid() {
		return iconeRid;
	}
}
