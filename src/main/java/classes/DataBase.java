/*
 * Holds the table and column names of the parametros settings table as string constants, so
 * queries built elsewhere share one spelling of each name.
 */
package classes;

public final class DataBase {
	
	/**
	 * Holder for one table: TABELA is the table name and each COL_ constant is a column name.
	 * Adding a constant here does not change the schema, which comes from the bundled database
	 * file.
	 */
	public static class Parametros {
		
		public static final String TABELA = "parametros";
		
		public static final String COL_ID = "id";
		public static final String COL_IP = "ip";
		public static final String COL_TIMEOUT = "timeout";
		public static final String COL_PORTA = "porta";			
		public static final String COL_EMPRESA = "empresa";
		public static final String COL_SIMBMONEY = "simbmoney";
		public static final String COL_BUFFER = "buffer";
		public static final String COL_SEMFILTROGRUPO = "semfiltrogrupo";
		public static final String COL_DESATIVAR_CONTA = "desativar_conta";
		public static final String COL_AGRUPAR = "agrupar";
		public static final String COL_CTRLIMPACMD = "ctrlimpacmd";
		public static final String COL_TIPO_VERIF = "tipo_verif";
		public static final String COL_TEXT1 = "text1";
		public static final String COL_NUM1 = "num1";
		public static final String COL_NUM4 = "num4";
		public static final String COL_CHECK1 = "check1";
		public static final String COL_CHECK2 = "check2";	
		public static final String COL_OPCAOFORM1 = "opcaoform1";	
		public static final String COL_CHECK3 = "check3";			
				
	}	
	
}
