/*
 * Keeps a watch list of matches in the tbMonitor table, each row holding a codigo with its status,
 * resumo, escalacao and placar. Each insert, delete, update and query opens the database into the
 * shared db field and closes it before returning, so these calls do not depend on open(). getJogo
 * combines a monitored row with the placar stored for the same codigo in tbTabela.
 */
package com.priralor.sports.estadual.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.priralor.sports.estadual.model.JogoModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorDAO {

	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;
	
	public MonitorDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
	}
	
	public void open() {
		db = dbHelper.getWritableDatabase();
	}
	
	public void close() {
		db.close();
	}
	
	/**
	 * Copies only the monitor fields; the full match row stays in tbTabela.
	 */
	public void insert(JogoModel jogo) throws SQLException {

		this.db = dbHelper.getWritableDatabase();

		ContentValues value = new ContentValues();
		value.put("codigo", jogo.getCodigo());
		value.put("status", jogo.getStatus());
		value.put("resumo", jogo.getResumo());
		value.put("escalacao", jogo.getEscalacao());
		value.put("placar", jogo.getPlacar());
		db.insert("tbMonitor", null, value);
		db.close();
	}
	
	public void delete(Integer codigo) throws SQLException {

		this.db = dbHelper.getWritableDatabase();

		// SQLite matches column names regardless of case, so CODIGO refers to the codigo column.
		db.delete("tbMonitor", "CODIGO =?", new String[]{Integer.toString(codigo)});
		db.close();
	}
	
	/**
	 * Overwrites the four tracked fields of the row whose codigo matches; codigo itself is not
	 * changed.
	 */
	public void update(JogoModel jogo) {

		this.db = dbHelper.getWritableDatabase();
		
		ContentValues value = new ContentValues();
		value.put("status", jogo.getStatus());
		value.put("resumo", jogo.getResumo());
		value.put("escalacao", jogo.getEscalacao());
		value.put("placar", jogo.getPlacar());
		db.update("tbMonitor", value, "codigo" +" =?", new String[] { Integer.toString(jogo.getCodigo()) });
		db.close();
	}
	
	/**
	 * Models returned here carry only the five monitor fields; no other field is set.
	 */
	public List<JogoModel> getMonitor(){
			
		java.util.List<JogoModel> monitores = new ArrayList<JogoModel>();

		this.db = dbHelper.getReadableDatabase();

		Cursor c = db.query("tbMonitor", new String[]{ "codigo", "status", "resumo", "escalacao", "placar" }, null, null, null, null, null );

		if(c.moveToFirst()){
			do {
				JogoModel jogo = new JogoModel();
				jogo.setStatus(c.getString(c.getColumnIndex("status")));
				jogo.setCodigo(c.getInt(c.getColumnIndex("codigo")));
				jogo.setResumo(c.getString(c.getColumnIndex("resumo")));
				jogo.setEscalacao(c.getString(c.getColumnIndex("escalacao")));
				jogo.setPlacar(c.getString(c.getColumnIndex("placar")));
				monitores.add(jogo);

			} while(c.moveToNext());
		}
		c.close();
		db.close();
		return monitores;

	}
	
	/**
	 * Because of the inner join, a row comes back only when the codigo is in both tables;
	 * otherwise null is returned.
	 */
	public JogoModel getJogo(Integer codigo){

		this.db = dbHelper.getReadableDatabase();
		JogoModel jogo = null;
		String sql = 	"SELECT M.*, T." 
				+ "placar"
				+ " FROM "
				+ "tbMonitor" + " M "
				+ " INNER JOIN"
				+ " tbTabela" + " T"
				+ " ON "
				+ "M." + "codigo" + " = "
				+ "T." + "codigo"
				+ " WHERE "
						+ "M." + "codigo" + " =?" ;

		Cursor c = db.rawQuery(sql, new String[] { Integer.toString(codigo) }); 

		if (c.moveToFirst()) {
			jogo = new JogoModel();
			jogo.setCodigo(c.getInt(c.getColumnIndex("codigo")));
			jogo.setStatus(c.getString(c.getColumnIndex("status")));
			jogo.setResumo(c.getString(c.getColumnIndex("resumo")));
			jogo.setPlacar(c.getString(c.getColumnIndex("placar")));
			jogo.setEscalacao(c.getString(c.getColumnIndex("escalacao")));

		}
		c.close();
		db.close();
		return jogo;
	}

}
