/*
 * Turns comma-separated printer command strings into byte arrays from decimal or "0x" hex entries,
 * or into char arrays from numeric or literal entries.
 */
package classes;

public class ConverteComandosPrinter {
    /**
     * Entries are comma-separated, either decimal or "0x" hex, for example "27, 0x1B". Values
     * 128 to 255 give the byte of that unsigned value.
     */
    public static byte[] stringToByte(String ent){
        String[] rs = ent.split("\\,");
        byte[] by = new byte[rs.length];
        for(int i = 0; i < rs.length; i += 1){
            // An entry that still fails to parse leaves its byte at 0, so "27, X" gives {27, 0}.
            try {
                by[i] = (byte) Integer.parseInt( strToStrDec( rs[i].trim() ) );
            }catch (NumberFormatException nfe){
            }
        }
        return by;
    }

    public static char[] stringToCharComandos(String ent){
        String[] rs = ent.split("\\,");
        // Returns null when the first entry is empty, as with empty input; entries that
        // Oper_Math.isNumeric accepts become the char with that code, and the others become their
        // first character.
        if( rs[0].length() == 0 )
            return null;
        char[] cr = new char[rs.length];
        for(int i = 0; i < rs.length; i += 1){
            rs[i] = rs[i].trim();
            if( Oper_Math.isNumeric(rs[i]) )
                cr[i] = (char) Integer.parseInt( rs[i] );
            else
                cr[i] = rs[i].charAt(0);
        }
        return cr;
    }

    private static String strToStrDec(String entrada){
        String rt;
        boolean bHex = false;
        // "0x" is removed wherever it appears; text that then fails as hex is returned as is, and
        // stringToByte parses it to 0.
        if( entrada.contains("0x") ){
            entrada = entrada.replace("0x","");
            bHex = true;
        }
        if( bHex ){
            try{
                rt = String.valueOf( Integer.parseInt(entrada, 16) );
            }catch (Exception e){
                rt = entrada;
            }
        }else{
            if( !Oper_Math.isNumeric(entrada) )
                entrada = entrada.substring(0,1);
            rt = entrada;
        }
        return rt;
    }
}
