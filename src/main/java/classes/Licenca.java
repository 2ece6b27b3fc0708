/*
 * Validates a license key against a document number and tracks how close the encoded due date is.
 * verificaLicenca decodes a day count (fator) and a type from the document's tail and compares a
 * hash with its head. licencaOk then turns fator into a due date and sets the message index.
 */
package classes;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class Licenca {
	
	private Date dataVenc;
	private int tipo = 1;
	private int fator = 0;
	private int idxmsg = 0;

	@SuppressWarnings("SameParameterValue")
	public Licenca(Date dt_venc){
		this.dataVenc = dt_venc;
	}

	public int tipo(){
		return this.tipo;
	}

	public int fator(){
		return fator;
	}	

	public int indiceMensagem(){
		return this.idxmsg;
	}

	public Date dataVencimento() {
		return dataVenc;
	}    	
	
	@SuppressWarnings("SameParameterValue")
	public boolean licencaOk(String cpfcnpj, String chave, int tipo){
		this.tipo = tipo;
		boolean ok = verificaLicenca(cpfcnpj, chave);
		if(ok){
			Date dt_atu  = new Date();
			this.dataVenc = Oper_Data.dataFator(fator);
			long td1 = dt_atu.getTime();
			long td2 = this.dataVenc.getTime();
			long td3 = td2+172800000; // 172800000 equivale a 2 dias
			long td4 = td2-432000000; // 432000000 equivale a 5 dias
			// Message index: 1 within 5 days before the due date, 2 up to 2 days after it, and 3
			// beyond that, which also resets tipo to 1; otherwise it keeps its previous value.
			if(td1 > td4 && td1 <= td2){
				this.idxmsg = 1; //proximo da data de vencimento
			} else {
				if(td1 > td2 && td1 <= td3){
					this.idxmsg = 2; //passou da data de vencimento
				} else {
					if(td1 > td3){
						this.idxmsg = 3; //passou mais de 2 dias da data de vencimento
						this.tipo = 1;
					}
				}
			}
		}
		return ok;
	}
	
	public boolean verificaLicenca(String cpfcnpj, String chave){
		String s_fator;
		try {
			// Characters from index 9 are read as hex and zero-padded to 7 decimal digits: "1E240"
			// gives "0123456", so fat1 is 1234 and tipo1 is 56.
			s_fator = String.format("%07d", Integer.parseInt(cpfcnpj.substring(9), 16));
		} catch (NumberFormatException e) {
			return false;
		}
		String s_fator_index = String.valueOf(s_fator.length()-2);
		int fat1 = Integer.parseInt(s_fator.substring(0, Integer.parseInt(s_fator_index)));
		int tipo1 = Integer.parseInt(s_fator.substring(Integer.parseInt(s_fator_index)));
		String s_tipo = digito(fat1+tipo1); 
		// chave must have at least 12 characters; the first 9 hash characters must equal the first
		// 9 characters of cpfcnpj.
		String cpfcnpj_Ok = sha1(s_tipo+chave.substring(2, 6)+s_fator+chave.substring(8, 12), 9);
		boolean ok = cpfcnpj_Ok.equals(cpfcnpj.substring(0, 9)); 
		if(ok){
			this.fator = fat1;
			this.tipo = tipo1;
		}
		return ok;
	}
	
	private String sha1(String input, int qtdchar){
		String sha1 = input;
	    try {
	        sha1 = AeSimpleSHA1.sha1(input);
	        sha1 = sha1.substring(0, qtdchar>sha1.length() ? sha1.length() : qtdchar);
	    } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
	    }
	    return sha1;
	}
	
	/**
	 * Weights each digit by its position and maps the sum mod 26 to 'a'..'z': 1290 gives 1+4+27+0
	 * = 32, and 32 % 26 = 6 gives 'g'.
	 */
	private String digito(int num){
		int soma = 0;
		String nums = String.valueOf(num);
		for(int n = 0; n<nums.length(); n++)
			soma += Character.getNumericValue(nums.charAt(n))*(n+1);
		return String.valueOf((char)((soma%26)+97));
	}
}
