/*
 * Stores and reads league standings rows in the classification table, one row per team and
 * championship, and optionally per phase. The insert and update methods write through the database
 * field, so open() must run before them and close() releases it afterwards. The query methods each
 * fetch their own handle from the helper and turn cursor rows into models or plain strings.
 * getClassificacao joins each row to the team table to get a sort key, and its ORDER BY clause
 * comes from getClassificacaoOrdem.
 */
package com.priralor.sports.estadual.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priralor.sports.estadual.model.ClassificacaoModel;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager de classificacao
 */
public class ClassificacaoDAO {
	
	/**
	 * Handle used by insert and update; it stays null until open() or apagarTemporada assigns it,
	 * and apagarTemporada leaves it closed.
	 */
	private SQLiteDatabase database;
	/**
	 * Each DAO builds its own helper from the context it is given.
	 */
	private DatabaseHelper dbHelper;
	
	public ClassificacaoDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

    /**
     * Insere a classificacao; requer open() antes
     * @param classificacao
     */
    public void insert(ClassificacaoModel classificacao){

        // Copies every model field except the _id column. That column is declared INTEGER primary
        // key, so SQLite assigns the row id itself.
        ContentValues content = new ContentValues();

        content.put(DatabaseHelper.EQUIPE, classificacao.getEquipe());
        content.put(DatabaseHelper.PONTOS, classificacao.getPontos());
        content.put(DatabaseHelper.JOGOS, classificacao.getJogos());
        content.put(DatabaseHelper.VITORIAS, classificacao.getVitorias());
        content.put(DatabaseHelper.EMPATES, classificacao.getEmpates());
        content.put(DatabaseHelper.DERROTAS, classificacao.getDerrotas());
        content.put(DatabaseHelper.SALDO_GOLS, classificacao.getSaldoGols());
        content.put(DatabaseHelper.GOLS_PRO, classificacao.getGolsPro());
        content.put(DatabaseHelper.ID_CAMPEONATO, classificacao.getIdCampeonato());
        content.put(DatabaseHelper.GRUPO, classificacao.getGrupo());
        content.put(DatabaseHelper.FASE_CAMPEONATO, classificacao.getFaseCampeonato());
        content.put(DatabaseHelper.GOLS_CONTRA, classificacao.getGolsContra());
        content.put(DatabaseHelper.FORMA, classificacao.getForma());
        content.put(DatabaseHelper.APROVEITAMENTO, classificacao.getAproveitamento());
        content.put(DatabaseHelper.ARRAYJOGOS, classificacao.getArrayJogos());

        // Needs open() first, or database is still null. The row id that insert returns is not
        // used here.
        database.insert(DatabaseHelper.CLASSIFICACAO, null, content);

    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        database.close();
    }

	/**
	 *
	 * @param idCampeonato
	 * @param grupo
	 * @param fase
	 * @param ordenacao
	 * @return
	 */
	public List<ClassificacaoModel> getClassificacao(int idCampeonato, String grupo, String fase, int ordenacao){
		// Builds one query for a championship, optionally narrowed to one phase. The placeholders
		// and the params list grow together, so their order always matches.
		SQLiteDatabase lDatabase = dbHelper.getReadableDatabase();
        List<ClassificacaoModel> classificacao = new ArrayList<ClassificacaoModel>();

        List<String> params = new ArrayList<String>();

        // The subquery takes the EQUIPE column of the team table row whose codigo equals this
        // row's team code, and names it SIGLA. It is read only by the ORDER BY tiebreak, not
        // copied into the model.
        String sql = "SELECT C.* , (SELECT E."+DatabaseHelper.EQUIPE+" FROM "+DatabaseHelper.TB_EQUIPE+" E" +
                " WHERE C."+DatabaseHelper.EQUIPE+" = E."+DatabaseHelper.CODIGO+") SIGLA "+
                " FROM "+DatabaseHelper.CLASSIFICACAO+" C WHERE "+ "C."+DatabaseHelper.ID_CAMPEONATO+" =? ";

        params.add(Integer.toString(idCampeonato));

        // A null or empty phase adds no filter, so the rows of every phase of the championship
        // come back together.
        if (!StringUtil.isEmptyOrNull(fase)){
            sql+=" AND C."+DatabaseHelper.FASE_CAMPEONATO+" =?";
            params.add(fase);
        }

        // The ORDER BY is appended only after every WHERE condition is in place, because SQL
        // requires it to come last.
        sql+=getClassificacaoOrdem(ordenacao);

        String[] prm = params.toArray(new String[params.size()]);

        Cursor cursor = lDatabase.rawQuery(sql, prm);

        // When nothing matches, moveToFirst is false and the method returns an empty list, never
        // null.
        if (cursor.moveToFirst()){

            do{
                ClassificacaoModel model = new ClassificacaoModel();

                model.setEquipe(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.EQUIPE)));
                model.setPontos(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.PONTOS)));
                model.setJogos(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.JOGOS)));
                model.setVitorias(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.VITORIAS)));
                model.setEmpates(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.EMPATES)));
                model.setDerrotas(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.DERROTAS)));
                model.setSaldoGols(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.SALDO_GOLS)));
                model.setGolsPro(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.GOLS_PRO)));
                model.setIdCampeonato(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ID_CAMPEONATO)));
                model.setGrupo(cursor.getString(cursor.getColumnIndex(DatabaseHelper.GRUPO)));
                model.setFaseCampeonato(cursor.getString(cursor.getColumnIndex(DatabaseHelper.FASE_CAMPEONATO)));
                model.setForma(cursor.getString(cursor.getColumnIndex(DatabaseHelper.FORMA)));
                model.setGolsContra(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.GOLS_CONTRA)));
                model.setAproveitamento(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.APROVEITAMENTO)));
                model.setArrayJogos(cursor.getString(cursor.getColumnIndex(DatabaseHelper.ARRAYJOGOS)));

                classificacao.add(model);

            }while(cursor.moveToNext());

        }

        // Both the cursor and the database handle fetched above are closed before returning.
        cursor.close();
        lDatabase.close();

        return classificacao;
	}

    /**
     * Atualiza classificacao do time
     * @param model
     * @return
     */
    public int update(ClassificacaoModel model){
        // EQUIPE, ID_CAMPEONATO and FASE_CAMPEONATO are left out of the new values because they
        // pick the row in the where clause. The method returns the number of rows changed, and 0
        // means no row matched.
        ContentValues content = new ContentValues();

        content.put(DatabaseHelper.PONTOS, model.getPontos());
        content.put(DatabaseHelper.JOGOS, model.getJogos());
        content.put(DatabaseHelper.VITORIAS, model.getVitorias());
        content.put(DatabaseHelper.EMPATES, model.getEmpates());
        content.put(DatabaseHelper.DERROTAS, model.getDerrotas());
        content.put(DatabaseHelper.SALDO_GOLS, model.getSaldoGols());
        content.put(DatabaseHelper.GOLS_PRO, model.getGolsPro());
        content.put(DatabaseHelper.GRUPO, model.getGrupo());
        content.put(DatabaseHelper.GOLS_CONTRA, model.getGolsContra());
        content.put(DatabaseHelper.FORMA, model.getForma());
        content.put(DatabaseHelper.APROVEITAMENTO, model.getAproveitamento());
        content.put(DatabaseHelper.ARRAYJOGOS, model.getArrayJogos());

        List<String> params = new ArrayList<String>();
        // The parameter order must match the placeholders: team first, then championship. For team
        // 5 in championship 10 with an empty phase, the arguments are ["5","10"], and every phase
        // row of that team is updated.
        params.add(Integer.toString(model.getEquipe()));
        params.add(Integer.toString(model.getIdCampeonato()));

        String sql = DatabaseHelper.EQUIPE+"=? AND "+DatabaseHelper.ID_CAMPEONATO+" =?";


        // TextUtils.isEmpty treats null and "" alike, so either one skips the phase condition.
        if (!TextUtils.isEmpty(model.getFaseCampeonato())){
            sql+= " AND "+DatabaseHelper.FASE_CAMPEONATO+" =?";
            params.add(model.getFaseCampeonato());
        }

        String[] prmStr = params.toArray(new String[params.size()]);
        // Writes through the field set by open(), so open() must have been called.
        return database.update(DatabaseHelper.CLASSIFICACAO, content, sql, prmStr);

    }

    /**
     *
     * @param equipe
     * @param idCampeonato
     * @param fase
     * @return
     */
    public boolean isExisteRegistro(int equipe, Integer idCampeonato, String fase){
        // Returns true when at least one row matches. idCampeonato is an Integer that is unboxed
        // for Integer.toString, so passing null throws NullPointerException.
        boolean result = false;

        SQLiteDatabase lDatabase = dbHelper.getReadableDatabase();
        String sql = "SELECT DISTINCT * FROM "+DatabaseHelper.CLASSIFICACAO+ " WHERE "+ DatabaseHelper.ID_CAMPEONATO+" =? " +
                "AND "+DatabaseHelper.EQUIPE+" =?";

        List<String> params = new ArrayList<String>();

        // The championship id is bound first and the team second, in the order the placeholders
        // appear in the SQL.
        params.add(Integer.toString(idCampeonato));
        params.add(Integer.toString(equipe));

        if(!TextUtils.isEmpty(fase)){
             sql += " AND "+ DatabaseHelper.FASE_CAMPEONATO+" =? ";
             params.add(fase);
        }

        String[] strParams = params.toArray(new String[params.size()]);

        Cursor cursor = lDatabase.rawQuery(sql, strParams);

        if (cursor.moveToFirst()) {
          result = true;
        }
        cursor.close();

        return result;
    }

    /**
     *
     * @param idCampeonato
     * @param fase
     * @return
     */
    public List<String> getGrupos(int idCampeonato,  String fase){

        // Lists the distinct groups of a championship, sorted by text. Unlike the other methods,
        // this filter tests only for null, so fase "" matches only rows whose phase is the empty
        // string.
        SQLiteDatabase lDatabase = dbHelper.getReadableDatabase();
        List<String> grupos = new ArrayList<String>();

        List<String> params = new ArrayList<String>();
        params.add(Integer.toString(idCampeonato));

        String sql = "SELECT DISTINCT "+DatabaseHelper.GRUPO+" FROM "+DatabaseHelper.CLASSIFICACAO+" WHERE "+DatabaseHelper.ID_CAMPEONATO+
                " =? ";

        if (fase != null){
            sql+= " AND "+DatabaseHelper.FASE_CAMPEONATO+" = ? ";
            params.add(fase);
        }

        sql+= " ORDER BY "+DatabaseHelper.GRUPO;

        String[] paramStr = params.toArray(new String[params.size()]);

        Cursor cursor = lDatabase.rawQuery(sql, paramStr);

        if(cursor.moveToFirst()){

            do{
                String grupo = (cursor.getString(cursor.getColumnIndex(DatabaseHelper.GRUPO)));
                // Skips both a SQL NULL group and the literal text "null", so neither one reaches
                // the caller's list.
                if (grupo != null && !grupo.equals("null"))
                    grupos.add(grupo);

            }while(cursor.moveToNext());

        }

        cursor.close();
        lDatabase.close();

        return grupos;
    }

    /**
     * Retorna as fases da classificação
     * @param idCampeonato
     * @return
     */
    public List<String> getFases(int idCampeonato){

        // Returns the distinct phases of the championship in text order. Rows whose phase is NULL
        // are dropped in the loop below.
        SQLiteDatabase lDatabase = dbHelper.getReadableDatabase();
        List<String> fases = new ArrayList<String>();

        String sql = "SELECT DISTINCT C."+DatabaseHelper.FASE_CAMPEONATO+" FROM "+DatabaseHelper.CLASSIFICACAO+" C "+
                " WHERE C."+DatabaseHelper.ID_CAMPEONATO+" =? "+
                " ORDER BY C."+DatabaseHelper.FASE_CAMPEONATO;

        String[] prm = {Integer.toString(idCampeonato)};

        Cursor cursor = lDatabase.rawQuery(sql, prm);

        if(cursor.moveToFirst()){

            do{
                String fase = (cursor.getString(cursor.getColumnIndex(DatabaseHelper.FASE_CAMPEONATO)));

                if (fase != null)
                    fases.add(fase);

            }while(cursor.moveToNext());

        }

        cursor.close();
        lDatabase.close();
        return fases;
    }

    /**
     * Define a ordenação da classificação
     * @param ordenacao
     * @return
     */
    private String getClassificacaoOrdem(int ordenacao){
        // Mode 2 breaks ties on points by goal difference, then goals scored, then SIGLA. Any
        // other value puts wins right after points. Example: two group A teams on 10 points, one
        // with 3 wins and +2, the other with 2 wins and +5. The default order puts the 3-win team
        // first, and mode 2 puts the +5 team first. SIGLA exists only as the alias in
        // getClassificacao's query.
        String sqlOrdenacao = "";

        switch(ordenacao){

            case 2:
                sqlOrdenacao  = " ORDER BY "+DatabaseHelper.GRUPO+", "+DatabaseHelper.PONTOS+" desc, "+
                        DatabaseHelper.SALDO_GOLS+" desc, "+DatabaseHelper.GOLS_PRO+" desc, SIGLA asc";
                break;

            default:
                sqlOrdenacao   = " ORDER BY "+DatabaseHelper.GRUPO+", "+DatabaseHelper.PONTOS+" desc, "+
                        DatabaseHelper.VITORIAS+" desc, "+DatabaseHelper.SALDO_GOLS+" desc, "+DatabaseHelper.GOLS_PRO+
                        " desc, SIGLA  asc";

                break;

        }

        return sqlOrdenacao;
    }

    /**
     * Apaga a classificacao do campeonato
     * @param campeonatos
     */
    public void apagarTemporada(String campeonatos[]){
        // buildInSql makes one placeholder per array element, and the same array is passed as the
        // bind arguments, so the counts always agree. For ["3","7"] the clause is "idcampeonato in
        // (  ?,  ? ) ". The handle is stored in the shared field and then closed, so insert or
        // update later needs open() again.
        database = dbHelper.getWritableDatabase();
        database.delete(DatabaseHelper.CLASSIFICACAO, DatabaseHelper.ID_CAMPEONATO+" in "+DatabaseHelper.buildInSql(campeonatos), campeonatos);
        database.close();
    }



}
