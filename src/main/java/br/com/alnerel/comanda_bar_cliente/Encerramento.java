/*
 * Runs the screen that closes one account: the amount due (total plus totalservico from the intent
 * extras) is paid across five payment fields and an advance field, and each edit recomputes troco
 * as the sum of the five values plus adiantamento minus total. Confirming adds the amounts into
 * row 1 of saldocaixa and then updates the account's comanda and contas rows. The labels of the
 * five fields come from the itenscaixa table, and aid maps each field position to its slot in
 * valor. Focus listeners share valor_transf, bTransferiu and idxLostFocus to move the last typed
 * value into an empty field. onCreate must run atrTextView before any code that reads aid or
 * idxPix.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import classes.CorrigeDecimal;
import classes.Oper_Data;
import classes.Oper_Math;
import classes.Oper_String;

/**
 * The confirmation dialog reports back through onOkClicked and onCancelClicked. OK closes the
 * account; cancel undoes an advance merged during validation.
 */
public class Encerramento extends AppCompatActivity implements GeneralDialogFragment.OnDialogFragmentClickListener {
  private TextView textTitulo,textTroco;
  private EditText editValor1,editValor2,editValor3,editValor4,editValor5,editTotalRec,editTroco,editAdiant;
  private Button btnQRCodePix,btnReceber;
  private int id_conta=-1;
  private String conta="";
  /**
   * After onCreate, total already includes totalservico and is rounded to two decimals. A negative
   * troco is a shortfall, and its absolute value is shown.
   */
  private double total=0,totalservico=0,troco=0;
  /**
   * valor is indexed by the zero-based slot from aid, not by field position, so field i always
   * reads and writes valor[aid[i]].
   */
  private final double[] valor=new double[5];
  /**
   * atrTextView replaces this array with the list from listaInteiro1 and subtracts one from each
   * entry.
   */
  private int[] aid=new int[5];
  /**
   * idxPix is the valor slot of the item labelled Pix, matched ignoring case; -1 hides the QR
   * button.
   */
  private int idxPix=-1;
  /**
   * adiant_lido is the advance as loaded or last saved. adiant_aux is the advance last applied by
   * corrigeValor. adiant_ant is an advance merged into a field by addAdiantamento, kept so cancel
   * can undo it. valor_transf is the typed value waiting to be moved.
   */
  private double adiant_lido=0, adiantamento=0, adiant_aux=0, adiant_ant=0, valor_transf=0;
  /**
   * Positions 0 to 4 are the payment fields and 5 is the advance field; -1 means no field has lost
   * focus yet.
   */
  private int idxLostFocus=-1;
  /**
   * bTransferiu flips on each move between fields, so consecutive focus events alternate between
   * arming and clearing a move.
   */
  private boolean bTransferiu=false;
  /**
   * seDesativaConta sets seAlterarNome and nomeAlterar from the parametros row.
   */
  private boolean seAlterarNome;
  private String nomeAlterar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_encerramento);
    ShowToolBar.setToolBar(this,R.mipmap.encerramento);
    Bundle extras=getIntent().getExtras();
    if (extras!=null) {
      id_conta=extras.getInt("id_conta");
      conta=extras.getString("conta");
      total=extras.getDouble("total");
      totalservico=extras.getDouble("totalservico");
      // All three advance values start equal, so corrigeValor does nothing until the user edits
      // the advance.
      adiantamento=extras.getDouble("adiantamento"); adiant_lido=adiantamento;
      adiant_aux=adiantamento;
      // The service charge is added before rounding. For example, 100.10 + 10.01 gives 110.11.
      total+=totalservico;
      total=Oper_Math.round(total,2);
    }
    textTitulo=findViewById(R.id.textView1);
    textTitulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
    textTitulo.setText(conta);
    atrTextView();
    btnQRCodePix=findViewById(R.id.btnQRCodePix);
    // idxPix is only known after atrTextView has run above.
    if (idxPix>-1) {
      btnQRCodePix.setVisibility(View.VISIBLE);
    } else {
      btnQRCodePix.setVisibility(View.GONE);
    }
    // Field texts are set before the watchers are attached in atrTextChanged, so this setup does
    // not trigger calculaTroco.
    atrEditText(total);
    atrGotLostFocus();
    atrTextChanged();
    btnReceber=findViewById(R.id.btnreceber);
    btnReceber.setEnabled(!MainActivity.desativar_encerramento);
  }

  public void encerrar_Click(View v) {
    boolean bOk=dadosOk();
    // A zero total silently does nothing. Otherwise the dialog opens only when dadosOk passes.
    if (bOk && total>0) {
      mensagemBoxYesNo(getString(R.string.msg_encerr_cta),getString(R.string.msg_conf_enc_cta)+":\n "+conta);
    }
  }

  public void cancelar_Click(View v) {
    finish();
  }

  public void salvaAdiant_Click(View v) {
    salvaAdiantamento();
  }

  public void qrcode_Click(View v) {
    abrirFormQRCode();
  }

  /**
   * dadosOk first recalculates with onde 0, which may fold an exactly matching advance into a
   * payment field. It then rejects a remaining advance, a troco larger than the first field's
   * amount, or a shortfall. Example with total 50: fields 30 and 30 give troco 10, which is at
   * most 30, so it passes. Fields 5 and 55 give troco 10, which is more than 5, so it is rejected.
   */
  private boolean dadosOk() {
    calculaTroco(0);
    // When addAdiantamento merged the advance, it wrote 0.00 into editAdiant, and that field's
    // watcher recalculated adiantamento to 0. So this check only fires for an advance that no
    // field absorbed.
    if (this.adiantamento>0) {
      mensagem(getString(R.string.msg_adiant_zero));
      editAdiant.requestFocus();
      return false;
    } else if (troco>=0) {
      // The first field must be able to absorb troco, because encerraConta subtracts troco from
      // that slot.
      if (troco>valor[aid[0]]) {
        mensagem(getString(R.string.msg_troco_indev)+": $ "+ FormatoDecimal.formata(valor[aid[0]]));
        return false;
      } else
        return true;
    } else {
      mensagem(getString(R.string.msg_faltavalor)+": $ "+FormatoDecimal.formata(Math.abs(troco)));
      return false;
    }
  }

  /**
   * onde is 0 only from dadosOk, the one caller that may move the advance into a field; the text
   * watchers pass 1. Example: total 100, fields 60 and 30, advance 10 gives 90 + 10 - 100 = 0.
   */
  private void calculaTroco(int onde) {
    valor[aid[0]]=CorrigeDecimal.converte(editValor1.getText().toString());
    valor[aid[1]]=CorrigeDecimal.converte(editValor2.getText().toString());
    valor[aid[2]]=CorrigeDecimal.converte(editValor3.getText().toString());
    valor[aid[3]]=CorrigeDecimal.converte(editValor4.getText().toString());
    valor[aid[4]]=CorrigeDecimal.converte(editValor5.getText().toString());
    adiantamento=CorrigeDecimal.converte(editAdiant.getText().toString());
    double soma=0;
    for (double v : valor) soma+=v;
    troco=soma+adiantamento-total;
    // Any difference under half a cent counts as zero, so 0.004 becomes 0 while 0.01 stays a
    // difference.
    if (Math.abs(troco)<0.005) {
      troco=0; // descarta resíduo de arredondamento
      if (onde==0 && adiantamento>0) { // transfere o adiantamento para o item que cobre o total
        addAdiantamento(adiantamento,true);
      }
    }
    // A troco of exactly zero shows the troco label in the non-shortfall colour.
    if (troco>=0) {
      textTroco.setText(getString(R.string.troco));
      textTroco.setTextColor(ContextCompat.getColor(this,R.color.azul_verde));
      editTroco.setTextColor(ContextCompat.getColor(this,R.color.azul_verde));
      editTroco.setText(FormatoDecimal.formata(troco));
    } else {
      textTroco.setText(getString(R.string.falta));
      textTroco.setTextColor(ContextCompat.getColor(this,R.color.vermelho));
      editTroco.setTextColor(ContextCompat.getColor(this,R.color.vermelho));
      editTroco.setText(FormatoDecimal.formata(Math.abs(troco)));
    }
  }

  private void encerraConta() {
    btnReceber.setEnabled(false);
    btnReceber.setClickable(false);
    // The QR button stays enabled only when the Pix slot holds an amount.
    if (idxPix>-1 && valor[idxPix]==0) {
      btnQRCodePix.setEnabled(false);
    }
    // Positions 0 to 4 line up with the valor slots, so dados[aid[i]] and atr[aid[i]] refer to the
    // same item. Position 5 is the valor10 column for the service total.
    String campo,campos[]=new String[6];
    campo="valor10"; // totalservico
    campos[0]="valor1";  campos[1]="valor2";  campos[2]="valor3";
    campos[3]="valor4";  campos[4]="valor5";  campos[5]=campo;

    // the troco is not added to the cash balance
    if (troco>0) valor[aid[0]]-=troco;

    LerDadosX ldx=OpDados.getDB(this);
    String[] dados=null;
    try {
      dados=ldx.lerRegistro("saldocaixa",campos,"id = 1",null); // soma valores ao caixa
      if (dados==null) {
        // With no row id 1, the ids are remapped, or row 1 is created, and the read is tried once
        // more.
        ajustaIdsSaldoCaixa(ldx);
        dados=ldx.lerRegistro("saldocaixa",campos,"id = 1",null);
      }
      // The loop fills atr only at positions aid[0..4]; position 5 is filled separately below.
      String[] atr=new String[dados.length];
      for (int i=0; i<5; i++) {
        // The stored balance is added to this payment. For example, a stored 200.00 plus 50.00
        // paid saves 250.00.
        valor[aid[i]]+=Double.parseDouble(dados[aid[i]]);
        atr[aid[i]]=String.valueOf(valor[aid[i]]);
      }
      totalservico+=Double.parseDouble(dados[5]);
      atr[5]=String.valueOf(totalservico);
      ldx.salvaRegistro(atr,"saldocaixa",campos,"id = 1",null);
      // The account rows are only updated after the balance row has been written.
      limpaRegistros(ldx,id_conta);
      textTitulo.setText(String.format("%s  >>  %s",conta,getString(R.string.msg_encerrada)));
      // The screen is locked after closing, and both static flags tell other screens to reload
      // their data.
      editTotalRec.setText("0");
      editAdiant.setGravity(Gravity.START);
      editAdiant.setText("");
      desativaCampos();
      DadosContas.finalizar=true;
      Contas.renovardados=true;
    } catch (SQLiteException e) { mensagem(e.getMessage()); }
  }

  /**
   * Negative ids are turned positive, the row with id 42 is renumbered to 1, and row 1 is inserted
   * only when it does not already exist, because of Insert Or Ignore.
   */
  private void ajustaIdsSaldoCaixa(LerDadosX ldx) {
    ldx.executaSql("Update saldocaixa Set id = -(id) Where id < 0");
    ldx.executaSql("Update saldocaixa Set id = 1 Where id = 42");
    ldx.executaSql("Insert Or Ignore Into saldocaixa (id) Values (1)");
  }

  /**
   * Order matters here. The first two updates select comanda rows with ctrreg = 1, so they must
   * run before the increment, which moves those rows to 2. The taxaservico = -1 update must also
   * run before the contas update, which zeroes fecharconta and would make its subquery false.
   */
  private void limpaRegistros(LerDadosX ldx, int id_conta) {
    // Current rows get the closing timestamp in controle, and enviar gets the account's
    // numerocupom.
    String sql="UPDATE comanda SET" +
            " controle = '"+Oper_Data.getDate("yyyy-MM-dd HH:mm:ss")+"'," +
            " enviar = (Select numerocupom From contas Where id = comanda.id_conta)" +
            " WHERE ctrreg = 1 AND id_conta = "+String.valueOf(id_conta);
    ldx.executaSql(sql);
    sql="UPDATE comanda SET taxaservico = -1 WHERE" +
            " (Select Count(*) From contas" +
            " Where id = comanda.id_conta And" +
            "  fecharconta > 0 And taxaservico = 0) = 1" +
            " AND ctrreg = 1" +
            " AND id_conta = "+String.valueOf(id_conta);
    ldx.executaSql(sql);
    // Every row with a positive ctrreg is incremented, so no row of this account still matches
    // ctrreg = 1 after closing.
    ldx.executaSql("UPDATE comanda SET ctrreg = ctrreg + 1 WHERE ctrreg > 0 AND id_conta = "+String.valueOf(id_conta));
    // fecharconta is copied into taxaservico and then cleared, only when fecharconta is positive
    // and taxaservico is still 0.
    sql="UPDATE contas SET taxaservico = fecharconta, fecharconta = 0 WHERE id = "+String.valueOf(id_conta)+" AND fecharconta > 0 AND taxaservico = 0";
    ldx.executaSql(sql);
    if (MainActivity.multi_usuario) {
      // seDesativaConta also sets seAlterarNome and nomeAlterar, which the next lines read.
      int desativar=seDesativaConta(ldx) ? 1 : 0;
      sql="UPDATE contas SET aberta=0, numerocupom=0, adiantamento="+String.valueOf(0)+", desativar="+String.valueOf(desativar);
      // Single quotes are doubled so the name stays one SQL string literal.
      if (desativar==1 && seAlterarNome) { sql+=", nome='"+nomeAlterar.replace("'","''")+"'"; }
      sql+=" WHERE id = "+ String.valueOf(id_conta);
      ldx.executaSql(sql);
    }
    if (MainActivity.multi_usuario) { desativaContaLC(id_conta); atualizaFlagAbertaDBLocal(id_conta,0); }
    atualizaStatusContas();
  }
  /**
   * The check runs again against the local database, which resets seAlterarNome and nomeAlterar
   * from the local parametros row. A SQLiteException skips the local update.
   */
  private void desativaContaLC(int id_conta) {
    try {
      LerLocal ldxLocal = new LerLocal(this);
      if (seDesativaConta(ldxLocal)) {
        String sql = "UPDATE contas SET desativar = 1";
        if (seAlterarNome) {
          sql += ", nome = '" + nomeAlterar.replace("'","''") + "'";
        }
        sql += " WHERE id = " + String.valueOf(id_conta);
        ldxLocal.executaSql(sql);
      }
    } catch (SQLiteException e) { }
  }

  /**
   * Multi-user mode calls atualizaSvToLc(0); otherwise atualizaLocal refreshes the status.
   */
  private void atualizaStatusContas() {
    AtualizaStatus as=new AtualizaStatus(this);
    if (MainActivity.multi_usuario) {
      as.atualizaSvToLc(0);
    } else {
      as.atualizaLocal();
    }
  }

  public void atualizaFlagAbertaDBLocal(int id_conta, int flag) throws SQLiteException {
    LerLocal ldxLocal=new LerLocal(this);
    ldxLocal.atualizaFlagAberta(id_conta,flag);
  }

  /**
   * parametros row 1 supplies three text flags, each compared with "1", plus a name pattern. When
   * desativar_conta is set, the result is true only if more than one contas row has desativar = 0
   * and ctrreg != 0. On a SQLiteException, the value of desativar read so far is returned.
   */
  private boolean seDesativaConta(LerDadosX ldx) {
    boolean desativar=false;
    String sql="SELECT desativar_conta, check2, text1 FROM parametros WHERE id = 1";
    try {
      String[] dados=ldx.lerRegistro(sql,null);
      if (dados!=null) {
        desativar=dados[0].equals("1");
        seAlterarNome=dados[1].equals("1");
        // An empty pattern after trimming is kept but not expanded.
        nomeAlterar=dados[2].trim();
        if (seAlterarNome && !nomeAlterar.isEmpty()) {
          nomeAlterar=geraNomeAlterar(nomeAlterar);
        }
      }
      if (desativar) {
        int quant=ldx.quantRegistros("contas", "WHERE desativar = 0 AND ctrreg != 0", null);
        return (quant>1);
      }
    } catch (SQLiteException e) { }
    return desativar;
  }
  /**
   * Every run of quant '#' characters is replaced by id_conta, zero-padded to quant digits, with
   * quant capped at 3. For example, "Mesa ##" with id_conta 7 becomes "Mesa 07". An id with more
   * digits than the width, such as 123 with "##", is written in full.
   */
  private String geraNomeAlterar(String nome) {
    if (nome.contains("#")) {
      int quant=quantosCaracteres(nome,'#');
      if (quant>3) { quant=3; }
      String fm="%0"+String.valueOf(quant)+"d";
      nome=nome.replace(Oper_String.replicate('#',quant),String.format(fm,id_conta));
    }
    return nome;
  }
  /**
   * This returns 0 for an empty string.
   */
  public static int quantosCaracteres(String s, char ch) {
    int quant=0;
    for (int i=0; i<s.length(); i++) {
      if (s.charAt(i)==ch) quant++;
    }
    return quant;
  }

  /**
   * Both buttons were already disabled in encerraConta, so the form is now fully read-only.
   */
  private void desativaCampos() {
    editValor1.setEnabled(false);
    editValor2.setEnabled(false);
    editValor3.setEnabled(false);
    editValor4.setEnabled(false);
    editValor5.setEnabled(false);
    editAdiant.setEnabled(false);
  }

  /**
   * Exactly five itenscaixa rows with id at most 5, ordered by ordem, label the fields; any other
   * count finishes the activity. Example: ids in ordem 3, 1, 2, 5, 4 give aid 2, 0, 1, 4, 3, so
   * the first field writes valor[2].
   */
  private void atrTextView() {
    String campos[]=new String[2];
    campos[0]="id";  campos[1]="nome";
    try {
      GeraDadosX gdx=OpDados.getGD(this);
      String[] nome=gdx.lerDados("itenscaixa",campos,"id <= 5",null,"ordem");
      aid=gdx.listaInteiro1();
      if (nome!=null && nome.length==5) {
        TextView textValor1=findViewById(R.id.textValor01),textValor2=findViewById(R.id.textValor02),
                 textValor3=findViewById(R.id.textValor03),textValor4=findViewById(R.id.textValor04),
                 textValor5=findViewById(R.id.textValor05);
        textValor1.setText(nome[0]); textValor2.setText(nome[1]); textValor3.setText(nome[2]);
        textValor4.setText(nome[3]); textValor5.setText(nome[4]);
        for (int i=0; i<aid.length; i++) {
          aid[i]=aid[i]-1;
          // idxPix takes the slot after the decrement, so it indexes valor directly.
          if (nome[i].equalsIgnoreCase("Pix")) idxPix=aid[i];
        }
      } else finish(); // the five fields need exactly five items, as in Caixa
    } catch (SQLiteException e) { mensagem(e.getMessage()); }
    TextView textTotalRec=findViewById(R.id.textTotalRec);
    textTotalRec.setText(getString(R.string.totalrec));
    textTroco=findViewById(R.id.textTroco);
    textTroco.setText(getString(R.string.troco));
  }

  /**
   * The first field starts at total minus the loaded advance, so the screen opens with troco 0.
   * For example, total 110.11 with advance 10 prefills 100.11. Each input accepts at most 18
   * characters.
   */
  private void atrEditText(double total) {
    editTotalRec=findViewById(R.id.editTotalRec);
    editTotalRec.setText(FormatoDecimal.formata(total));
    editTotalRec.setInputType(InputType.TYPE_NULL);
    editTotalRec.setSelected(false);
    editTotalRec.setFocusable(false);
    editTotalRec.setFocusableInTouchMode(false);
    valor_transf=total-adiant_lido;
    editValor1=findViewById(R.id.editValor01);
    editValor1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    editValor1.setText(FormatoDecimal.formata(valor_transf));
    editValor1.requestFocus();
    editValor1.selectAll();
    editValor2=findViewById(R.id.editValor02);
    editValor2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    editValor3=findViewById(R.id.editValor03);
    editValor3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    editValor4=findViewById(R.id.editValor04);
    editValor4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    editValor5=findViewById(R.id.editValor05);
    editValor5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    editAdiant=findViewById(R.id.editAdiant);
    editAdiant.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    // With no advance, both hint and text are empty.
    String htAdiant=adiant_lido>0 ? FormatoDecimal.formata(adiant_lido) : "";
    editAdiant.setHint(htAdiant);
    editAdiant.setText(htAdiant);
    editTroco=findViewById(R.id.editTroco);
    // The troco box is display only and cannot take focus or input.
    editTroco.setInputType(InputType.TYPE_NULL);
    editTroco.setFocusableInTouchMode(false);
    editTroco.setFocusable(false);
    editTroco.setSelected(false);
    editTroco.setText(FormatoDecimal.formata(0.0));
  }

  /**
   * Each watcher recalculates with onde 1, so typing never merges the advance. It then records the
   * typed value under the field's position, with 5 for the advance.
   */
  private void atrTextChanged() {
    editValor1.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { }
      @Override
      public void afterTextChanged(Editable s) {
        calculaTroco(1);
        atrUltValor(editValor1,0);
      }
    });
    editValor2.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { }
      @Override
      public void afterTextChanged(Editable s) {
        calculaTroco(1);
        atrUltValor(editValor2,1);
      }
    });
    editValor3.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { }
      @Override
      public void afterTextChanged(Editable s) {
        calculaTroco(1);
        atrUltValor(editValor3,2);
      }
    });
    editValor4.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { }
      @Override
      public void afterTextChanged(Editable s) {
        calculaTroco(1);
        atrUltValor(editValor4,3);
      }
    });
    editValor5.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { }
      @Override
      public void afterTextChanged(Editable s) {
        calculaTroco(1);
        atrUltValor(editValor5,4);
      }
    });
    editAdiant.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { }
      @Override
      public void afterTextChanged(Editable s) {
        calculaTroco(1);
        atrUltValor(editAdiant,5);
        // Only the advance field's watcher adjusts a payment field to match the new advance.
        corrigeValor();
      }
    });
  }

  /**
   * While a move is armed, payment fields do not overwrite valor_transf; the advance field always
   * updates it.
   */
  private void atrUltValor(EditText editValor, int idx) {
    if (bTransferiu && idx!=5) return;
    valor_transf=CorrigeDecimal.converte(editValor.getText().toString()); // get last value typed
  }

  /**
   * Each field passes its position, 0 to 4 or 5 for the advance, to the shared focus handlers.
   */
  private void atrGotLostFocus() {
    editValor1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          atrGotFocus(editValor1,0);
        } else {
          atrLostFocus(editValor1,0);
        }
      }
    });
    editValor2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          atrGotFocus(editValor2,1);
        } else {
          atrLostFocus(editValor2,1);
        }
      }
    });
    editValor3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          atrGotFocus(editValor3,2);
        } else {
          atrLostFocus(editValor3,2);
        }
      }
    });
    editValor4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          atrGotFocus(editValor4,3);
        } else {
          atrLostFocus(editValor4,3);
        }
      }
    });
    editValor5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          atrGotFocus(editValor5,4);
        } else {
          atrLostFocus(editValor5,4);
        }
      }
    });
    editAdiant.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          editAdiant.setGravity(Gravity.END);
          atrGotFocus(editAdiant,5);
        } else {
          atrLostFocus(editAdiant,5);
        }
      }
    });
  }

  /**
   * A field with an amount arms a move of its value when the previous field was a payment field,
   * or disarms a pending move. When the previous field was the advance, the advance is added here
   * and the advance field is emptied. An empty payment field receives the pending value, and the
   * field that lost focus is emptied. Example: type 40 in field 1, then focus empty field 2; field
   * 2 gets 40 and field 1 is cleared.
   */
  private void atrGotFocus(EditText editValor, int idx) {
    double v=CorrigeDecimal.converte(editValor.getText().toString());
    if (v>0) {
      if (idxLostFocus<5) {
        if (!bTransferiu) {
          valor_transf=v;
        } else {
          valor_transf=0;
        }
      } else {
        // For example, 90 here with an advance of 10 becomes 100.
        valor_transf=v+adiantamento;
        editValor.setText(FormatoDecimal.formata(valor_transf));
        atrEmpty(idxLostFocus);
        valor_transf=0;
      }
      bTransferiu=!bTransferiu;
    } else if (valor_transf>0 && idx<5) {
      // moves the last value typed into this empty field
      editValor.setText(FormatoDecimal.formata(valor_transf));
      atrEmpty(idxLostFocus);
      valor_transf=0;
      bTransferiu=!bTransferiu;
    }
    editValor.requestFocus();
    // With no move armed, the whole text is selected so typing replaces it; otherwise the cursor
    // goes to the start.
    if (!bTransferiu) {
      editValor.setSelectAllOnFocus(true);
      editValor.selectAll();
      valor_transf=0;
    } else {
      editValor.setSelection(0);
    }
  }

  /**
   * Setting the text fires the field's watcher, so troco is recalculated. A zero or unparsable
   * value is shown as an empty field.
   */
  private void atrLostFocus(EditText editValor, int idx) {
    idxLostFocus=idx;
    editValor.clearFocus();
    double v=CorrigeDecimal.converte(editValor.getText().toString());
    if (v>0) {
      editValor.setText(FormatoDecimal.formata(v,true));
    } else {
      editValor.setText("");
    }
  }

  /**
   * Positions match atribuiValor; any other index, such as the initial -1, does nothing.
   */
  private void atrEmpty(int idx) {
    switch (idx) {
      case 0: editValor1.setText(""); break;
      case 1: editValor2.setText(""); break;
      case 2: editValor3.setText(""); break;
      case 3: editValor4.setText(""); break;
      case 4: editValor5.setText(""); break;
      case 5: editAdiant.setText(""); break;
    }
  }

  /**
   * When the advance changes after a payment field had focus, the first field whose value plus the
   * previous advance equals total is rewritten as total minus the new advance. Example: total 100,
   * a field at 90, advance changed from 10 to 15, so the field becomes 85.
   */
  private void corrigeValor() {
    if (adiant_lido>0) {
      if (editAdiant.getText().toString().equals("")) {
        editAdiant.setGravity(Gravity.START);
      } else {
        editAdiant.setGravity(Gravity.END);
      }
    }
    if (idxLostFocus<5) {
      if (adiantamento!=adiant_aux) {
        for (int i=0; i<valor.length; i++) {
          if (Oper_Math.round(valor[aid[i]]+adiant_aux,2)==total) {
            valor[aid[i]]=total-adiantamento;
            atribuiValor(i,valor[aid[i]]);
            adiant_aux=adiantamento;
            return;
          }
        }
      }
    }
  }

  /**
   * With somar true, the first field whose value plus the advance equals total absorbs the
   * advance, the advance field shows 0.00, and adiant_ant remembers the amount. With somar false,
   * the field equal to total gives it back. Example: 90 plus 10 becomes 100; cancelling restores
   * 90 and 10.
   */
  private void addAdiantamento(double adiantamento, boolean somar) {
    for (int i=0; i<valor.length; i++) { // locate the item that covers the total
      double v=valor[aid[i]];
      if (somar) {
        v+=adiantamento;
      }
      if (Oper_Math.round(v,2)==total) {
        if (somar) {
          valor[aid[i]]+=adiantamento;
        } else {
          valor[aid[i]]-=adiantamento;
        }
        atribuiValor(i,valor[aid[i]]);
        if (somar) {
          adiant_ant=adiantamento;
          editAdiant.setText(FormatoDecimal.formata(0.0));
        } else {
          editAdiant.setGravity(Gravity.END);
          atribuiValor(5,adiantamento);
          adiant_ant=0;
        }
        return;
      }
    }
  }

  /**
   * Positions 0 to 4 are the payment fields and 5 is the advance. Each setText fires that field's
   * watcher.
   */
  private void atribuiValor(int i, double v) {
    switch (i) {
      case 0: editValor1.setText(FormatoDecimal.formata(v,true)); break;
      case 1: editValor2.setText(FormatoDecimal.formata(v,true)); break;
      case 2: editValor3.setText(FormatoDecimal.formata(v,true)); break;
      case 3: editValor4.setText(FormatoDecimal.formata(v,true)); break;
      case 4: editValor5.setText(FormatoDecimal.formata(v,true)); break;
      case 5: editAdiant.setText(FormatoDecimal.formata(v,true)); break;
    }
  }

  /**
   * Nothing is written when the advance equals the last saved value. The %s conversion writes the
   * double with Double.toString, for example 12.5, whatever the device locale.
   */
  private void salvaAdiantamento() {
    adiantamento=CorrigeDecimal.converte(editAdiant.getText().toString());
    if (adiantamento!=adiant_lido) {
      String sql=String.format("UPDATE contas SET adiantamento = %s WHERE id = %d",adiantamento,id_conta);
      LerDadosX db=OpDados.getDB(this);
      db.executaSql(sql);
      // A non-negative getResposta counts as success; only then is the saved value recorded and
      // the account list flagged for reload.
      if (db.getResposta()>=0) {
        adiant_lido=adiantamento;
        DadosContas.renovardados=true;
        mensagem("Salvo adiantamento.");
      }
    }
  }

  /**
   * The QR screen gets the Pix slot's amount, or 0 when no item is labelled Pix, with a fixed
   * txtid.
   */
  private void abrirFormQRCode() {
    Intent intent=new Intent(this,QRCodePix.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    Bundle extras=new Bundle();
    extras.putString("txtid","***");
    extras.putDouble("valor",idxPix>-1 ? valor[idxPix] : 0);
    intent.putExtras(extras);
    startActivity(intent);
  }

  private void mensagemBoxYesNo(String titulo, String msg) {
    GeneralDialogFragment dlg=GeneralDialogFragment.newInstance(titulo,msg);
    FragmentManager manager=getSupportFragmentManager();
    dlg.show(manager, "dialog");
  }

  @Override
  public void onOkClicked(GeneralDialogFragment dialog) {
    dialog.dismiss();
    encerraConta();
  }

  @Override
  public void onCancelClicked(GeneralDialogFragment dialog) {
    if (adiant_ant>0) {
      addAdiantamento(adiant_ant,false);
    }
    dialog.dismiss();
  }

  /**
   * Every error and notice on this screen goes through this single OK box.
   */
  private void mensagem(String msg) {
    Message.boxOk(msg,this);
  }
}
