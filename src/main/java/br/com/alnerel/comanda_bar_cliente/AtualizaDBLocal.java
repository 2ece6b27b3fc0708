package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import classes.AtualizaDataBase;
import classes.DataBaseHelper;

public class AtualizaDBLocal 
{
	private final Context context;
  	/**
  	 * Each helper overwrites this after its server call, so atualizaDB returns the last call's
  	 * status, or -99 when there is no connection.
  	 */
  	private int respostaservidor = 0;
  	private LerLocal lerlocal;
  	private LerServidor lerservidor;

	public AtualizaDBLocal(Context context) 
	{ 
		this.context = context; 

	}
  	
	public int atualizaDB(int optAtualiza, int dataBaseTmp) throws SQLiteException
	{
    	if (VerWiFiSocket.seComOk(context, true)) 
    	{
		    lerservidor = new LerServidor(context);
      		lerservidor.limpaDados();

      		if (optAtualiza == 0) //TABS sem movimento
      		{
        		String strresp = lerservidor.executaSql("PRAGMA user_version", true);
				respostaservidor = lerservidor.getResposta();
			
				// A negative reply to the version query returns before any local table is touched.
				if (respostaservidor < 0)
					return respostaservidor;
			    else
				    verSeAtualizaDB(Integer.parseInt(strresp));
			}
			
      		lerlocal = new LerLocal(context);      		

      		// Option 2 sends every LerLocal write in this run to the second database; option 1 is
      		// restored after compaction.
      		if (optAtualiza == 1)
      		    if (dataBaseTmp == 2)
                    lerlocal.setOpcaoDataBase(2);

        	String[] campos_grupos  = new String[]{"id", "nome", "controle", "desativar", "imagem"};
        	String[] campos_produto = new String[]{"id", "nome", "unidade", "preco", "id_grupo", "id_local", "taxaservico",
        			"enviarpedido", "desativar", "imagem", "ctrreg", "controle"};
        	String[] campos_conta   = new String[]{"id", "nome", "aberta", "fecharconta", "taxaservico", "desativar", "numerocupom",
        			"ctrreg", "controle", "endereco", "numero", "compl", "bairro", "municipio", "uf", "cep", "telefone"};
      		String[] campos, camposParametros;

      		// The third argument selects the merge path for tables that have ctrreg and the
      		// wipe-and-insert path for the rest.
      		atualizaTabela("grupos", campos_grupos, false);
			atualizaTabela("produtos", campos_produto, true);
			atualizaTabela("contas", campos_conta, true);
			
    		if (optAtualiza == 1)
	    	{
            	String[] campos_comanda = new String[]{"id", "id_conta", "id_produto", "quantidade", "preco", "data", "taxaservico",
            			"pendente", "obs", "pedido", "enviar", "ctrreg", "controle", "id_dispositivo"};
        		atualizaTabela("comanda", campos_comanda, true);

        		campos = new String[]{"id", "valor1", "valor2", "valor3", "valor4", "valor5", "valor6", "valor7",
        				"valor8", "valor9", "valor10", "data"};
        		atualizaTabela("saldocaixa", campos, false);
				
			}
            
            String[] campos_dispositivos = new String[]{"id", "id_dispositivo", "descricao", "ordem", "bloqueado", "backup", "check1",
            		"check2", "check3", "check4", "check5", "check6", "check7", "check8", "check9", "check10",
            		"check11", "check12"};
            atualizaTabela("dispositivos", campos_dispositivos, false);

            campos = new String[]{"id", "nome", "ip", "porta", "cmd_inicial", "cmd_final", "cmd_outro", "saltoinicial",
            		"saltofinal", "margem_left", "controle", "imprimirvia", "xencoding", "timeout"};
            atualizaTabela("impressoras", campos, false);

            campos = new String[]{"id", "nome", "id_impressora", "enviar_relatorio", "replicar"};
            atualizaTabela("locais", campos, false);

      		// The full refresh also copies three extra parameter columns.
      		camposParametros = (optAtualiza == 0)
      				? new String[]{"empresa", "simbmoney", "desativar_conta", "agrupar", "check1", "num1", "check2",
      						"text1"}
      				: new String[]{"empresa", "simbmoney", "desativar_conta", "agrupar", "check1", "num1", "check2",
      						"text1", "semfiltrogrupo", "opcaoform1", "ctrlimpacmd"};

			atualizaTabParametros("parametros", camposParametros);

			// Compaction runs only after every table has been written.
			lerlocal.compactaBancoDados();
      		
			if (optAtualiza == 1)
			    if (dataBaseTmp == 2)
    		        lerlocal.setOpcaoDataBase(1);

      		// Tells MainActivity that its settings must be reloaded from the refreshed tables.
      		MainActivity.reiniciar_configuracoes = true;
            
    	} else
      		respostaservidor = -99;
    	
    	return respostaservidor;
  	}
  	
	private void atualizaTabela(String nometabela, String[] campos, boolean terctrreg) throws SQLiteException
	{
    	ContentValues[] contentValues = lerservidor.getContentValues(nometabela, campos, null, null, campos[0]);
    	respostaservidor = lerservidor.getResposta();
    	
		// A null result from the server leaves the local table as it was, although
		// respostaservidor has already been updated.
		if (contentValues != null)
		{
			if (terctrreg) 
			{
    			// ctrreg is reset and the table padded before the server rows are saved by id.
    			limpaRegistros(nometabela, contentValues.length);
    			
    			lerlocal.salvaRegistros(nometabela, contentValues, campos[0]);

			} else
			{
				lerlocal.excluirRegistros(nometabela, null, null);
				
				lerlocal.incluiRegistros(nometabela, contentValues, null);
			}
		}
			
	}
	
  	private void atualizaTabParametros(String nometabela, String[] campos) throws SQLiteException
  	{
    	String where = "id = 1";

    	// Only the row with id 1 of the parameters table is copied.
    	String[] registro = lerservidor.lerRegistro(nometabela, campos, where, null);
      	respostaservidor = lerservidor.getResposta();
      
      	if (registro != null)
      	{
			try
        	{
          		lerlocal.salvaRegistro(registro, nometabela, campos, where, null);
          
        	} catch (SQLiteException ex)
        	{
		    	// A failed save is taken as a missing num1 column: the column is added and the
		    	// save is retried once. A second failure is caught here and not reported.
		    	incluiRegNum1Parametros();
          
        		try
          		{
            		lerlocal.salvaRegistro(registro, nometabela, campos, where, null);
            
          		} catch (SQLiteException exx)
          		{		    	
			  	
          		}
		    }
      	}
      
    }

	private void incluiRegNum1Parametros() 
    {
    	// ALTER TABLE throws when the column already exists, so the UPDATE to 45 is skipped in
    	// that case.
    	String sql = "ALTER TABLE parametros ADD num1 INTEGER DEFAULT 45";
		
		try
		{
      		lerlocal.executaSql(sql);
      		
      		sql = "UPDATE parametros SET num1 = 45";
      		lerlocal.executaSql(sql);
      		
      	} catch (SQLiteException ignored)
        {
        }
		
	}

    private void limpaRegistros(String nometabela, int quant_servidor)
  	{
      	// Every local row starts with ctrreg 0; rows that the server data does not rewrite keep
      	// that value.
      	String sql = String.format("UPDATE %s SET ctrreg = 0 WHERE ctrreg != 0", nometabela);
      	lerlocal.executaSql(sql);
	
      	int quant = lerlocal.quantRegistros(nometabela, null, null);  	
      	// With 50 server rows and 40 local rows, 10 plus QUANT_REG_ADD_TABELAS rows are added.
      	// With 30 server rows and 40 local rows the count is QUANT_REG_ADD_TABELAS minus 10, and
      	// rows are added only if that is positive.
      	int quant_registros = quant_servidor - quant + Const.QUANT_REG_ADD_TABELAS;
    	
      	if (quant_registros > 0)
      	{
            GetFreeIdTable getFreeIdTable = new GetFreeIdTable(context);
            getFreeIdTable.incluirRegistros(lerlocal, nometabela, "id", quant_registros, "controle", "");
      	}
    	
    }
  	
	private void verSeAtualizaDB(int versao_db)
    {
  		try
        {
  			// The server schema is upgraded before the local one; an SQLiteException from either
  			// step is swallowed here.
  			seAtualizaDBServer(versao_db);

        	seAtualizaDBLocal();
  			
        } catch (SQLiteException ignored)
        {
        }  
  		
    }
  	
    private void seAtualizaDBServer(int versao_db)
    {
    	// The upgrade runs only when the server is behind, from its current version up to
    	// Const.VERSAO_BANCODADOS.
    	if (Const.VERSAO_BANCODADOS > versao_db)
		{
            try
            {
  				AtualizaDataBase atualizaDataBase = new AtualizaDataBase(context);
  			  
                atualizaDataBase.atualizaDBServer(versao_db, Const.VERSAO_BANCODADOS);
                
            } catch (SQLiteException ex)
            {
            	Message.boxOk("Error update database: " + ex.getMessage(), context);
            }

		}

    }

    private void seAtualizaDBLocal()
    {
    	// If the local file cannot be opened or read, 1000 stays, and an upgrade runs only if
    	// VERSAO_BANCODADOS exceeds 1000.
    	int versao_db = 1000;
    	
    	try
        {
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
    		
    		try 
    		{
                dataBaseHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
    		  
                versao_db = dataBaseHelper.userVersion();
                
    		} finally 
    		{
                // The finally block closes the helper even when userVersion throws.
                dataBaseHelper.close();
    		}
    		
        } catch (SQLiteException ignored)
        {
        }

    	if (Const.VERSAO_BANCODADOS > versao_db)
		{
            try
            {
            	AtualizaDataBase atualizaDataBase = new AtualizaDataBase(context);
			  
                atualizaDataBase.atualizaDBLocal(versao_db, Const.VERSAO_BANCODADOS);
                
            } catch (SQLiteException ex)
            {
            	Message.boxOk("Error update database: " + ex.getMessage(), context);
            }

		}
    	
    }

}
