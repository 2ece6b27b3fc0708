package classes;

/**
 * A spinner entry: the adapter shows toString(), the label, and the caller reads the row id back
 * from tag.
 */
public class StringWithTag {

	public String string;
	public Object tag;

	public StringWithTag(String string, Object tag) {
		this.string = string;
		this.tag = tag;
	}

	@Override
	public String toString() {
		return string;
	}
}
