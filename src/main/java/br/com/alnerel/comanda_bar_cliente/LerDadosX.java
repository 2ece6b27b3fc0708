/*
 * Declares the shared data-access operations with default bodies. Most return 0, null, an empty
 * string or a one-element array holding 0, or do nothing, so a call does real work only on a
 * subclass that overrides it, as LerLocal does. The getContentValues overloads are the exception:
 * they delegate to a new LerServidor or LerLocal built on the same Context.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;

public class LerDadosX {
    private final Context context;

    public LerDadosX(Context pContext){ context = pContext;}

    /**
     * Both return 0 here; LerLocal returns its resposta field from each.
     */
    public int retornoCliente(){
        return 0;
    }
    public int getResposta(){
        return 0;
    }

    public String mensagemErro() {return "";}

    /**
     * The base result is {0}, not null; LerLocal returns null when no rows match.
     */
    public int[] lerIdsTabela(String pTabela, String pIdName, String pWhere, String[] pArgs, String pOrderBy) {
        return new int[]{0};
    }

    public String lerColuna(String pSql, String[] pWhere){ return null;}

    /**
     * The overload taking an operation code reads through LerServidor; the two below read through
     * LerLocal.
     */
    public ContentValues[] getContentValues(int pOp,String pSql, String[] pWhere, String[] pColunas){
        return new LerServidor(context).getContentValues(pOp,pSql,pWhere,pColunas);
    }

    /**
     * LerLocal does not override this two-argument form, so calling it on a LerLocal still builds
     * a second LerLocal.
     */
    public ContentValues[] getContentValues(String pSql, String[] pWhere){
        return new LerLocal(context).getContentValues(pSql,pWhere,false);
    }

    public ContentValues[] getContentValues(String pSql,String[] pWhere, boolean pColuna){
        return new LerLocal(context).getContentValues(pSql,pWhere, pColuna);
    }

    /**
     * Returns null here; LerLocal overrides this signature to build a SELECT with ORDER BY from
     * its parts.
     */
    public ContentValues[] getContentValues(String pTabela, String[] pColuna, String pWhere, String[] pArgs, String pOrderBy){
        return null;
    }

    public String[] lerRegistro(String pSql, String[] pWhere){
        return null;
    }

    public String[] lerRegistro(String pTabela, String[] pColunas, String pWhere, String[] pArgs){
        return null;
    }

    public int incluiRegistro(String pTabela, String[] pColunas, String[] pValores){
        return 0;
    }

    public int salvaRegistro(String pTabela, ContentValues pValores, String pWhere, String[] pArgs){
        return 0;
    }

    public int salvaRegistro(String[] pColunas, String pTabela, String[] pValores, String pWhere, String[] pArgs){
        return 0;
    }

    /**
     * Returns null here, while LerLocal's override returns an empty string and reports the outcome
     * in resposta.
     */
    public String executaSql(String pSql){
        return null;
    }

    public String executaSql(String pSql,boolean rotinas){
        return null;
    }

    public void limpaDados(){
    }

    public void compactaBancoDados(){
    }

    public void excluirRegistros(String pTabela,String pWhere, String[] pArgs){
    }

    public int quantRegistros(String pTabela,String pWhere, String[] pArgs){
        return 0;
    }
}
