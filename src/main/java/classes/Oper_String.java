/*
 * String helpers for building printed text: repeating, padding, centering, word-wrapping into
 * columns, joining arrays, and interleaving two strings by character codes.
 */
package classes;

import java.util.ArrayList;

public class Oper_String {

	/**
	 * The platform line separator, added after each repeated text.
	 */
	private final static String CRLF = System.getProperty("line.separator");

	public static String saltoLinha(int qt, String texto){
	  String ret = "";
	  for(int n = 0; n<qt; n++)
		  ret += texto + CRLF;
	  return ret;
	}	
	
	public static String converteArrayToLista(String[] array, String delimitador){
        if(delimitador == null) delimitador = ",";
    	StringBuilder sb = new StringBuilder();
		int asize = array.length;
		for(int n = 0; n<asize; n++){
			sb.append(array[n]);
			if (n < asize-1)
           	   sb.append(delimitador);
		}
		return sb.toString();
    }
	
	public static int[] converteArrayStringToInt(String[] arrayStr){
		int[] ret = null;
		if (arrayStr != null) {
			int asize = arrayStr.length;
			ret = new int[asize];
			for(int n = 0; n<asize; n++){
				try {
		          // Unparseable entries stay 0; a null array returns null.
		          ret[n] = Integer.parseInt(arrayStr[n]);
				} catch (Exception ignored) {
				}
			}
		}
		return ret;
	}
	
	public static boolean stringToBoolean(String value){
	   // Any value other than exactly "0" is true.
	   return !value.equals("0");	
	}
	
	public static String booleanToString(boolean value){
	   return value ? "1":"0";	
	}
	
	public static String padLeft(String var, int quant) {
       // The width comes from quant, so it must be positive; longer strings are not cut.
       return String.format("%1$"+quant+"s", var);
	}
	
	public static String padRight(String var, int quant) {
       return String.format("%-"+quant+"s", var);
	}
	
	public static String replicate(String material, int quant){
	    if(quant<0) quant = 0;
	    char [] chars = new char[quant];
		// quant NUL characters are each replaced by material, so material is repeated quant times.
		return new String(chars).replace("\0", material);
	}
	
	public static String replicate(char simbol, int quant){
	    if(quant<0) quant = 0;
	    char [] chars = new char[quant];
		return new String(chars).replace('\0', simbol);
	}

	public static String center(String s, int size) {
		return center(s, size, ' ');
	}

	public static String center(String s, int size, char pad) {
		if (s == null || size <= s.length()) return s;
        StringBuilder sb = new StringBuilder(size);
		// Extra padding goes to the right: "ab" centered in size 7 gets 2 pads before and 3 after.
		int qtd = (size-s.length())/2;
		for(int x=0; x<qtd; x++) sb.append(pad);
		sb.append(s);
		while (sb.length() < size) sb.append(pad);
		return sb.toString();
	}
	
	public static String [] listaLimite(String text, int limColuna1, int limColuna2){
       String strSplit = text.trim();
	   int n1 = limColuna1;
	   ArrayList<String> list = new ArrayList<>();
	   while((strSplit.length() > n1)){
	  	 int n2 = n1;
		 // Breaks at the last space at or before index n1, or cuts hard at n1 when there is none.
		 // With limits 5 and 5, "abc def ghi" gives "abc", "def" and "ghi".
		 for(int x = n1; x>0; x--){
		   if(strSplit.charAt(x) == ' '){
			  n2 = x;
			  break;
		   }
		 }
		 list.add(strSplit.substring(0, n2).trim());
		 strSplit = strSplit.substring(n2).trim();
		 n1 = limColuna2;
	   }
	   list.add(strSplit);

	   return list.toArray(new String[0]);
    }

	public static String intercalaStrings(String texto1, String texto2){
		int t1 = texto1.length();
		int t2 = texto2.length();
		if(t1 != t2){
		  if(t1 > t2) texto2 = texto2.concat(new String(new char[t1-t2]).replace("\0", " "));
		  else texto1 = texto1.concat(new String(new char[t2-t1]).replace("\0", " "));
		}
		StringBuilder sb = new StringBuilder();
		for(int n = 0; n<texto1.length(); n++){
			// char + char is int addition, so the decimal sum is appended: "12" and "34" give
			// 49+51 = 100 and 50+52 = 102, so "100102"; the shorter string is first padded with
			// spaces.
			sb.append(texto1.charAt(n)+texto2.charAt(n));
		}
		return sb.toString();
	}
}
