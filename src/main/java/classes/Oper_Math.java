/*
 * Numeric helpers for lenient integer parsing, rounding to decimal places and checking whether
 * text is numeric.
 */
package classes;

public class Oper_Math {
	
	public static int stringToInteger(String value) {
		int ret;
		try {
          ret = Integer.parseInt(value);
		} catch (Exception e) {
		  ret = 0;
		}
	  return ret;
	}	

	public static double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();
	    // round(3.14159, 2): 314.159 rounds to 314, and dividing by 100 gives 3.14.
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    return (double) Math.round(value) / factor;
	}	
	
	public static boolean isNumeric(String str)
	{
		if (str == null) return false;
	    try
	    {
	        // Double.parseDouble also accepts forms such as "1e3" and "NaN".
	        @SuppressWarnings("unused") double d = Double.parseDouble(str);
	    }
	    catch (NumberFormatException nfe)
	    {
	        return false;
	    }
	    return true;
	}	
	
}
