/*
 * Reads and writes match rows in the tbTabela SQLite table, converting between JogoModel objects
 * and table columns. Writes go through insert, and through update keyed by codigo. The query
 * methods build SQL with ? placeholders, walk the cursor, turn each row into a model through
 * createModel, and close the cursor in a finally block. The db field is shared by all methods.
 * Several methods reassign it to the readable database themselves, but insert, update, getRodada
 * and getCampanha use it as it stands, so open() or an earlier call that sets it must come first.
 * getFases and getListaJogos use a local handle instead.
 */
package com.priralor.sports.estadual.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class JogoDAO {
	
	/**
	 * Set by open() and reassigned by several queries; apagarTemporada closes it, so open() must
	 * be called again before insert, update, getRodada or getCampanha.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;
	
	public JogoDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
	}
	
	public void open() {
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Closes whichever handle db currently holds, which may be one that a query method reassigned.
	 */
	public void close() {
		db.close();
	}
	
	public void insert (JogoModel jogo) throws SQLException {

		ContentValues value = new ContentValues();
		
		// Packs stadium and place into one column as "estadio|local", e.g. "Arena" and "Centro"
		// become "Arena|Centro"; a local with no estadio is dropped, and an empty estadio is
		// stored as "". createModel splits the value back apart.
		String localidade = "";
	    if(!StringUtil.isEmptyOrNull(jogo.getEstadio())){
	    	localidade += jogo.getEstadio();
	    	if(!StringUtil.isEmptyOrNull(jogo.getLocal())){
	    		localidade += "|" + jogo.getLocal();
	    	}
	    }

		value.put("mandante", jogo.getMandante());
		value.put("visitante", jogo.getVisitante());
		value.put("rodada", jogo.getRodada());
		value.put("dataJogo", jogo.getData());
		value.put("placar", jogo.getPlacar());
		value.put("status", jogo.getStatus());
		value.put("codigo", jogo.getCodigo());
		value.put("resumo", jogo.getResumo());
		value.put("stats", jogo.getStats());
		value.put("arbitro", jogo.getArbitro());
		value.put("tempoReal", jogo.getTempoReal());
		value.put("idcampeonato", jogo.getIdCampeonato());
		value.put("fase", jogo.getFase());
		value.put("estadio", localidade);
		value.put("escalacao", jogo.getEscalacao());
		value.put("fasecampeonato", jogo.getFaseCampeonato());
		value.put("classificado", jogo.getClassificado());
		value.put("videoId", jogo.getVideoId());

		// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
		// value is not checked here.
		db.insert("tbTabela", null, value);
	}
	
	/**
	 * Returns the matches of one round in one championship, ordered by dataJogo; a null fase
	 * leaves the phase unfiltered, while an empty string still filters on fasecampeonato = ''.
	 */
	public java.util.List<JogoModel> getRodada(int rodada, int idCampeonato, String fase){
		
		java.util.List<JogoModel> jogos = new ArrayList<JogoModel>();
		
		List<String> params = new ArrayList<String>();
		 
		// Argument order must follow the placeholders: rodada, idcampeonato, then fase when it is
		// added.
		params.add(Integer.toString(rodada));
		params.add(Integer.toString(idCampeonato));

		String sql = 	"SELECT * FROM "				
				+ "tbTabela"
				+ " WHERE "
				+ "rodada" + " =? AND "
				+ "idcampeonato" +" =? ";

		if(fase != null){
			sql += " AND " + "fasecampeonato" + " = ? ";
			params.add(fase);	
		}
		
		sql+= " ORDER BY " + "dataJogo"; 
		
		String[] selectionArgs = params.toArray(new String[params.size()]);
		
		Cursor c = null;
		try {
		c = db.rawQuery(sql, selectionArgs);
		// moveToFirst is false on an empty result, so the list is returned empty.
		if (c.moveToFirst()){
			do { 
			    JogoModel jogo = this.createModel(c);
			    jogos.add(jogo);
			} while(c.moveToNext());
		}
		} finally {
			if (c != null){
				c.close();
			}
		}
		return jogos;
	}
	
	/**
	 * Reports whether a row with this codigo exists; as a side effect it repoints the shared db
	 * field to the readable database.
	 */
	public boolean isExisteRegistro(int codigo){
		
		this.db =  dbHelper.getReadableDatabase();
		
		Cursor c = null;
		try {
		c = db.query("tbTabela", new String[]{"codigo"}, "codigo" +"=?", new String[] {Integer.toString(codigo)}, null, null, null);
		if (c.moveToFirst()) {
		    return true;
		} else {
		    return false;
		}
		} finally {
			if (c != null){
				c.close();
			}
		}
	}
		
	/**
	 * Rewrites every stored column except codigo, which only selects the row; if no row has that
	 * codigo, nothing changes. Estadio and local are combined the same way as in insert.
	 */
	public void update (JogoModel jogo){

		ContentValues value = new ContentValues();

		String localidade = "";
	    if(!StringUtil.isEmptyOrNull(jogo.getEstadio())){
	    	localidade += jogo.getEstadio();
	    	if(!StringUtil.isEmptyOrNull(jogo.getLocal())){
	    		localidade += "|" + jogo.getLocal();
	    	}
	    }

	    value.put("placar", jogo.getPlacar());
		value.put("status", jogo.getStatus());
		value.put("dataJogo", jogo.getData());
		value.put("mandante", jogo.getMandante());
		value.put("visitante", jogo.getVisitante());
		value.put("rodada", jogo.getRodada());
		value.put("resumo", jogo.getResumo());
		value.put("stats", jogo.getStats());
		value.put("arbitro", jogo.getArbitro());
		value.put("tempoReal", jogo.getTempoReal());
		value.put("idcampeonato", jogo.getIdCampeonato());
		value.put("fase", jogo.getFase());
		value.put("estadio", localidade);
		value.put("escalacao", jogo.getEscalacao());
		value.put("fasecampeonato", jogo.getFaseCampeonato());
		value.put("classificado", jogo.getClassificado());
		value.put("videoId", jogo.getVideoId());
		db.update("tbTabela", value, "codigo" +" =?", new String[] { Integer.toString(jogo.getCodigo()) });
	}

	/**
	 * Lists one team's matches, home or away, in a championship, ordered by rodada. idCampeonato
	 * is unboxed, so a null value throws NullPointerException; a null or empty fase skips the
	 * phase filter.
	 */
	public List <JogoModel> getCampanha(int time, Integer idCampeonato, String fase){

		List<JogoModel> jogos = new ArrayList<JogoModel>();

		List<String> params = new ArrayList<String>();

		// time is bound twice, once for mandante and once for visitante.
		params.add(Integer.toString(time));
		params.add(Integer.toString(time));
		params.add(Integer.toString(idCampeonato));

		String sql = "SELECT * FROM " 
				+ "tbTabela"
				+ " WHERE ("
				+ "mandante" + " =? OR "
				+ "visitante" + " =?)" + " AND "
				+ "idcampeonato" + " =? ";

		if(fase != null && !fase.equals("")){
			sql += " AND " + "fasecampeonato" + " =? ";
			params.add(fase);		
		}

		sql += " ORDER BY " + "rodada";

		String[] strParams = params.toArray(new String[params.size()]);

		Cursor c = null;
		try {

			c = db.rawQuery(sql, strParams);

			if(c.moveToFirst()){
				do {
					JogoModel jogo = createModel(c);

					jogos.add(jogo);

				}while(c.moveToNext());
			}
		} finally {
			if (c != null){
				c.close();
			}
		}
		return jogos;
	}
	
	/**
	 * Returns null when no row has this codigo.
	 */
	public JogoModel getJogo(int codigo){

		this.db = dbHelper.getReadableDatabase();		
		JogoModel jogo = null;
		
		String sql = 	"SELECT * FROM " 
						+ "tbTabela" 
						+ " WHERE "						+ "codigo" + " =?" ;
		Cursor c = null;
				
		try {
			c = db.rawQuery(sql, new String[] { Integer.toString(codigo) });

			if (c.moveToFirst()) {
				jogo = this.createModel(c);
			}
		} finally {
			if (c != null){
				c.close();
			}
		}
		return jogo;
	}
	
	/**
	 * LIKE with dataAtual plus % matches every dataJogo that starts with dataAtual. When
	 * finalizados is true, rows whose status is FINALIZADO are left out; rows are ordered by
	 * status descending, then by dataJogo.
	 */
	public List<JogoModel> getJogosAoVivo(String dataAtual, boolean finalizados){
		
		java.util.List<JogoModel> jogos = new ArrayList<JogoModel>();
		
		String sql = "SELECT * FROM " + "tbTabela" 
				 + " WHERE " + "dataJogo" + " like ? ";
		
		if(finalizados){
			sql += " AND " + "status" + " != 'FINALIZADO' ";
		}
		
		sql += " ORDER BY " + "status" + " DESC, " + "dataJogo";
		
		this.db = dbHelper.getReadableDatabase();

		Cursor c = null;
		
		try {
			c = db.rawQuery(sql, new String[] { dataAtual + "%" });
	 
			if (c.moveToFirst()) {
			       do {
			    	   JogoModel jogo = this.createModel(c);
			           jogos.add(jogo);
	
			       } while (c.moveToNext());
			}
		} finally {
			if (c != null){
				c.close();
			}
		}
		return jogos;	
	}
	
	/**
	 * Returns the full tbTabela rows whose codigo appears in tbMonitor, so the monitor table acts
	 * as a list of codes to watch.
	 */
	public List<JogoModel> getJogosMonitor(){
	
		this.db = dbHelper.getReadableDatabase();
		
		java.util.List<JogoModel> jogos = new ArrayList<JogoModel>();
		
		String sql = 	"SELECT * FROM "				
				+ "tbTabela"
				+ " WHERE "
				+ "codigo" + " IN " 
				+ "(SELECT " +"codigo" + " FROM " + "tbMonitor" + ")"
				+ " ORDER BY "
				+ "status" + " DESC, "
				+ "dataJogo";
		
		Cursor c = null;

		try {
			c = db.rawQuery(sql, null);

			if (c.moveToFirst()){
				do {
			    JogoModel jogo = this.createModel(c);
			    
			    jogos.add(jogo);
				}while(c.moveToNext());
			}
		} finally {
			if (c != null){
				c.close();
			}
		}
		return jogos;
	}
	
	/**
	 * Collects the distinct phase names of a championship; a null fasecampeonato value is skipped
	 * in the loop.
	 */
	public List<String> getFases(int idCampeonato){
			
		SQLiteDatabase lDatabase = dbHelper.getReadableDatabase();
		
		List<String> fases = new ArrayList<String>();
		
		String sql = 	"SELECT DISTINCT " 
						+ "fasecampeonato" 
						+ " FROM " 
						+ "tbTabela" 
						+ " WHERE " 
						+ "idcampeonato" + " =? "
						+ " ORDER BY " + "dataJogo"
						+ ", " + "fasecampeonato"
						;
		
		Cursor c = null;
		try {
			c = lDatabase.rawQuery(sql, new String[] { Integer.toString(idCampeonato)});

			if(c.moveToFirst()){
				do{
					String fase = c.getString(c.getColumnIndex("fasecampeonato"));
					if(fase != null){
						fases.add(fase);
					}
				}while(c.moveToNext());
			}
		} finally {
			if (c != null){
				c.close();
			}
		}
		return fases;
	}
	
	/**
	 * Takes codes as comma-separated text and binds one placeholder per code, e.g. "12, 7" becomes
	 * ["12","7"] and IN (?,?). Results are ordered by status descending, then by rodada.
	 */
	public List<JogoModel> getListaJogos(String lista) {
		SQLiteDatabase lDatabase = dbHelper.getReadableDatabase();

		List<JogoModel> jogos = new ArrayList<JogoModel>();
		
		String[] codigos = lista.split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < codigos.length; i++) {
			codigos[i] = codigos[i].trim();
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		
		String sql = "SELECT * FROM " + "tbTabela" + " WHERE " + "codigo" + " IN (" + placeholders + ")"
				+ " ORDER BY " + "status" + " desc, " + "rodada"; 
		
		Cursor c = null;
		try {
			c = lDatabase.rawQuery(sql, codigos);
			
			if(c.moveToFirst()){
				do {
					JogoModel jogo = this.createModel(c);

					jogos.add(jogo);

				} while(c.moveToNext());
			}

		} finally {
			if (c != null){
				c.close();
			}
		}
		return jogos ;
	}
	
	/**
	 * Maps the row under the cursor to a JogoModel by column name; the cursor must already be
	 * positioned on a row.
	 */
	private JogoModel createModel(Cursor c){

		JogoModel jogo = new JogoModel();
		jogo.setMandante(c.getInt(c.getColumnIndex("mandante")));
		jogo.setVisitante(c.getInt(c.getColumnIndex("visitante")));
		jogo.setRodada(c.getInt(c.getColumnIndex("rodada")));
		jogo.setPlacar(c.getString(c.getColumnIndex("placar")));
		jogo.setData(c.getString(c.getColumnIndex("dataJogo")));
		jogo.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		jogo.setStatus(c.getString(c.getColumnIndex("status")));
		jogo.setStats(c.getString(c.getColumnIndex("stats")));
		jogo.setArbitro(c.getString(c.getColumnIndex("arbitro")));
		jogo.setTempoReal(c.getString(c.getColumnIndex("tempoReal")));
		jogo.setIdCampeonato(c.getInt(c.getColumnIndex("idcampeonato")));
		jogo.setFase(c.getString(c.getColumnIndex("fase")));
		jogo.setEscalacao(c.getString(c.getColumnIndex("escalacao")));
		jogo.setResumo(c.getString(c.getColumnIndex("resumo")));
		jogo.setFaseCampeonato(c.getString(c.getColumnIndex("fasecampeonato")));
		jogo.setVideoId(c.getString(c.getColumnIndex("videoId")));
		
		String localidade = c.getString(c.getColumnIndex("estadio"));
		
		jogo.setClassificado(c.getInt(c.getColumnIndex("classificado")));
		
		// "estadio" is stored as "estadio|local" when a local is present
		if(localidade.indexOf("|") == -1){
			jogo.setEstadio(localidade);
			jogo.setLocal(null);
		}else{
			// The pipe is escaped because split takes a regex; "Arena|Centro" gives estadio
			// "Arena" and local "Centro".
			String[] locais = localidade.split("\\|");
			jogo.setEstadio(locais[0]);
			jogo.setLocal(locais[1]);
		}
		
		return jogo;
	}
	
	/**
	 * Deletes every match of the given championships. The array is passed both to the helper that
	 * builds the IN clause and as the bound arguments, and the shared handle is closed afterward.
	 */
	public void apagarTemporada(String []  campeonatos){
		
		this.db = dbHelper.getWritableDatabase();
	
		String buildInSql = DatabaseHelper.buildInSql(campeonatos);
		
		String selection = "idcampeonato" + " in " + buildInSql; 
		
		this.db.delete("tbTabela", selection, campeonatos);
		
		this.db.close();
	}
}
