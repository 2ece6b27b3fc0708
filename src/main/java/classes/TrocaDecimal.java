package classes;

public class TrocaDecimal {

	/**
	 * Turns typed input such as "1,5" into text Double.parseDouble accepts ("1.5"). Invalid or empty
	 * input gives "0.0", as CorrigeDecimal.converte returns 0 for it, so it never throws.
	 */
	public static String troca(String valor) {
		return String.valueOf(CorrigeDecimal.converte(valor));
	}
}
