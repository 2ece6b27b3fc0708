/*
 * Parses decimal text that may use commas or several dots, returning its absolute value, or 0 when
 * it can't be parsed.
 */
package classes;

import androidx.annotation.NonNull;

public class CorrigeDecimal{
	
	public static double converte(String value) {
	  double dVlr = 0;
	  try {  
		 dVlr = Double.parseDouble(value);
	  } catch (NumberFormatException e) {
		  // Example: "1.234,56" fails the first parse and becomes "1.234.56"; with two dots only
		  // the last is kept, so "1234.56" parses to 1234.56.
		  value = value.replaceAll(",", ".");
		  if(stripNonCharCodes(value, '.').length()>1) value = retiraPontos(value);
		  try {
			  dVlr = Double.parseDouble(value);
		  } catch (NumberFormatException e1){
			  dVlr = 0;
		  }
	  }
	  if(dVlr < 0) dVlr = Math.abs(dVlr);
	  return dVlr;
	}
	
	// mantem apenas o ultimo ponto
	private static String retiraPontos(@NonNull String value) {
	  char chr;
	  int qtdPnt = 0;
	  String valueNovo = "";
	  for(int n = (value.length()-1); n>=0; n--) {
		  chr = value.charAt(n);
		  if(chr== '.') { 
			qtdPnt += 1;  
			if(qtdPnt == 1) valueNovo = chr + valueNovo;
		  } else  valueNovo = chr + valueNovo; 
	  }
	  return valueNovo;	  
	}
	
	/**
	 * Keeps only the occurrences of charTested, so the length of the result counts them.
	 */
	private static String stripNonCharCodes(@NonNull String value, char charTested) {
	  char[] retC = value.toCharArray();
	  StringBuilder sb = new StringBuilder();

	  for (char aRetC : retC)
		  if (aRetC == charTested) sb.append(aRetC);

	  return sb.toString();
	}

}
