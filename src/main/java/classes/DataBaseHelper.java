package classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import br.com.alnerel.comanda_bar_cliente.Const;
import br.com.alnerel.comanda_bar_cliente.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DataBaseHelper extends SQLiteOpenHelper {
	
	private static String db_Name = MainActivity.multi_usuario ? "db_comanda.db" : "db_comanda.db".replace(".db", "_x.db");
	private static String db_Path = null;
	
	private static final int DB_VERSION = 25;
	
	private final Context dbContext;
	private SQLiteDatabase dbHandle = null;
	
	public DataBaseHelper(Context context) {
		super(context, db_Name, null, DB_VERSION);
		this.dbContext = context;
		if(db_Path == null) db_Path = String.format(Const.DB_PATH, context.getPackageName());
	}
	
	public DataBaseHelper(Context context, String databaseName) {
		super(context, databaseName, null, DB_VERSION);
		db_Name = databaseName;
		this.dbContext = context;
		if(db_Path == null) db_Path = String.format(Const.DB_PATH, context.getPackageName());
	}
	
	public void createDataBase() throws IOException, SQLException{
		boolean dbExist = checkDataBase(db_Path), dbExist2 = checkDataBase(db_Path);
		if(!dbExist && !dbExist2){
			dbHandle = getWritableDatabase();
			dbHandle.setVersion(DB_VERSION);
			close();
			copyDataBase();
			CopyImage copyImage = new CopyImage(dbContext);
			copyImage.copiarImagensProdutos();		
			incluirRegDispositivo();
		}
	}
	
	private boolean checkDataBase(String dbPath){
		SQLiteDatabase checkDB = null;
		try{
			checkDB = SQLiteDatabase.openDatabase(dbPath + db_Name, null, SQLiteDatabase.OPEN_READONLY);
		}catch(SQLException ignored){}
		if(checkDB != null){
			checkDB.close();
		}
		return checkDB != null;
	}
	
	private void copyDataBase() throws IOException{
		String fileName = db_Name.replace(".", "-pt.");
		String outFileName = db_Path + db_Name;
		try (InputStream inputStream = dbContext.getAssets().open(fileName, 0);
			 OutputStream outputStream = Build.VERSION.SDK_INT>=26 ? Files.newOutputStream(Paths.get(outFileName))
					 : new FileOutputStream(outFileName)) {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
		}
	}
	
	public void openDataBase(int openFlags) throws SQLiteException {
		dbHandle = SQLiteDatabase.openDatabase(db_Path + db_Name, null, openFlags);
	}
	
	@Override
	public synchronized void close() {
		if(dbHandle != null){
			dbHandle.close();
		}
		super.close();
	} 
	
	@Override
	public void onCreate(SQLiteDatabase db) {} 
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){}
	
	private void createDir(File dir){
		if(!dir.exists()) dir.mkdir();
	}
	
	private void deleteFile(File file){
		if(file.exists()) file.delete();
	}
	
	public int userVersion(){
		return Integer.parseInt(getColumn("PRAGMA user_version", null));
	}
	
	public Cursor getCursor(String table, String []fields, String where, String []whereArgs, 
	String groupBy, String having,  String orderBy) throws SQLiteException {
		return dbHandle.query(table, fields, where, whereArgs, groupBy, having, orderBy);
	}
	
	public Cursor getCursor(String sql, String []whereArgs) throws SQLiteException {
		return dbHandle.rawQuery(sql, whereArgs);
	}
	
	private ContentValues preencheContentValues(String []fields, String []values){
		ContentValues reg = new ContentValues();
		for(int n = 0; n<fields.length; n++){
			reg.put(fields[n], values[n]);
		}
		return reg;
	}
	
	public long insert(String table, String []fields, String []values, String nullColumnHack) throws SQLiteException {
		ContentValues reg = preencheContentValues(fields, values);
		return insert(table, reg, nullColumnHack);
	}
	
	public long insert(String table, ContentValues values, String nullColumnHack) throws SQLiteException {
		return dbHandle.insert(table, nullColumnHack, values);
	}
	
	public int update(String table, String []fields, String []values, String where, String []whereArgs) throws SQLiteException {
		ContentValues reg = preencheContentValues(fields, values);
		return update(table, reg, where, whereArgs);
	}
	
	public int update(String table, ContentValues values, String where, String []whereArgs) throws SQLiteException {
		return dbHandle.update(table, values, where, whereArgs);
	}
	
	public int delete(String table, String where, String []whereArgs) throws SQLiteException {
		return dbHandle.delete(table, where, whereArgs);
	}
	
	public void executaSql(String sql) throws SQLiteException {
		dbHandle.execSQL(sql);
	}
	
	public String getColumn(String sql, String []whereArgs) throws SQLiteException {
		Cursor cursor = dbHandle.rawQuery(sql, whereArgs);
		int idx = cursor.getColumnIndex(cursor.getColumnName(0));
		String res = null;
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			res = cursor.getString(idx);
		}
		cursor.close();
		return res;
	}

	public int QuantRegistros(String table, String where, String []whereArgs) throws SQLiteException {
		String sql = "SELECT COUNT(*) FROM " + table;
		if(where!=null){
			sql = sql  + " " + (where.toUpperCase().contains("WHERE ") ? where : "WHERE "+where);
		}
		Cursor cursor = dbHandle.rawQuery(sql, whereArgs);
		int res = 0;
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			res = cursor.getInt(0);
		}	
		cursor.close();
		return res;
	}

	public int getRegMax(String table, String coluna) throws SQLiteException {
		String sql = "SELECT MAX("+coluna+") maior FROM "+table;
		Cursor cursor = dbHandle.rawQuery(sql, null);
		int res = 0;
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			res = cursor.getInt(cursor.getColumnIndex("maior"));
		}
		cursor.close();
		return res;
	}
	
	public int getRegMin(String table, String coluna, String where) throws SQLiteException {
		String sql = "SELECT MIN("+coluna+") menor FROM "+table+" "+where;
		Cursor cursor = dbHandle.rawQuery(sql, null);
		int res = 0;
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			res = cursor.getInt(cursor.getColumnIndex("menor"));
		}
		cursor.close();
		return res;
	}
	
	public void CompactDataBase() throws SQLiteException {
		if(!dbHandle.inTransaction()){
			dbHandle.execSQL("VACUUM");
		}
	}

	private void incluirRegDispositivo() {
		final String txtSQL = "INSERT INTO dispositivos (id, ordem, id_dispositivo, descricao) VALUES (1, 1, ?, ?)";
		final Object[] args = new Object[]{MainActivity.id_dispositivo.substring(0, Const.TAM_ID_DISP), DeviceName.getDeviceName()};
		try {
			openDataBase(SQLiteDatabase.OPEN_READWRITE);
			dbHandle.execSQL(txtSQL, args);
			close();
		}catch(SQLiteException ignored){}
	}

	
}
