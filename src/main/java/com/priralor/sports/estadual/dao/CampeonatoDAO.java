/*
 * Persists championships in tbCampeonato and loads them back as CampeonatoModel objects. Writes
 * use the db field, which open(), getCampeonato or getAtivos assign, so one of them must run
 * before insert, isExisteRegistro, update or updateConfig. update refreshes championship data and
 * leaves favorito alone, while updateConfig writes only favorito and blkmessages, so a data
 * refresh keeps the user's choices. Both readers build models through createModel, and only
 * getAtivos also computes the next-game date used for ordering.
 */
package com.priralor.sports.estadual.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priralor.sports.estadual.model.CampeonatoModel;

import java.util.ArrayList;
import java.util.List;

public class CampeonatoDAO {
    private SQLiteDatabase db;
    private DatabaseHelper dbHelper;

    public CampeonatoDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        db.close();
    }

    /**
     * Optional fields are put only when non-null and otherwise left out of the row; minrodada is
     * always put, null included.
     */
    public void insert(CampeonatoModel campeonato) {
        ContentValues content = new ContentValues();
        content.put("campeonato", campeonato.getCampeonato());
        content.put("rodada", campeonato.getRodada());
        content.put("temporada", campeonato.getTemporada());
        content.put("banner", campeonato.getBanner());
        content.put("ordenacao", campeonato.getOrdenacao());

        if(campeonato.getFavorito() != 0){
            content.put("favorito", campeonato.getFavorito());
        }else{
            content.put("favorito", Integer.valueOf(0));
        }

        if(campeonato.getConfig() != null){
          content.put("config", campeonato.getConfig());
        }

        if(campeonato.getFlag() != null){
            content.put("flag", campeonato.getFlag());
        }

        if(campeonato.getAtivo() != null){
            content.put("ativo", campeonato.getAtivo());
        }

        if(campeonato.getNumRodadas() != null){
            content.put("numrodadas", campeonato.getNumRodadas());
        }

        if(campeonato.getDescricao() != null){
            content.put("descricao", campeonato.getDescricao());
        }

        content.put("minrodada", campeonato.getRodadaInicial());

        if(campeonato.getFaseCampeonato() != null){
            content.put("fasecampeonato", campeonato.getFaseCampeonato());
        }

        db.insert("tbCampeonato", null, content);
    }

    /**
     * Only tests whether a row exists; the finally block closes the cursor even if the query
     * throws.
     */
    public boolean isExisteRegistro(int campeonato) {

        Cursor c = null;

        try {
            c = db.query("tbCampeonato", new String[]{"campeonato"}, "campeonato" + "=?",
                    new String[]{Integer.toString(campeonato)}, null, null, null);

            return c.moveToFirst();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Keyed by championship id; returns the number of rows changed, 0 if the id is absent.
     * fasecampeonato is written even when null, clearing the stored phase, while the other
     * optional columns keep their stored values when the model's value is null.
     */
    public int update(CampeonatoModel model) {
        ContentValues content = new ContentValues();
        content.put("rodada", model.getRodada());
        content.put("temporada", model.getTemporada());
        content.put("fasecampeonato", model.getFaseCampeonato());
        content.put("banner", model.getBanner());
        content.put("ordenacao", model.getOrdenacao());

        if(model.getConfig() != null){
            content.put("config", model.getConfig());
        }

        if(model.getFlag() != null){
            content.put("flag", model.getFlag());
        }

        if(model.getBlkMessage() != null){
            content.put("blkmessages", model.getBlkMessage());
        }

        if(model.getAtivo() != null){
            content.put("ativo", model.getAtivo());
        }

        if(model.getNumRodadas() != null){
            content.put("numrodadas", model.getNumRodadas());
        }

        if(model.getDescricao() != null){
            content.put("descricao", model.getDescricao());
        }

        if(model.getRodadaInicial() != null){
            content.put("minrodada", model.getRodadaInicial());
        }

        return db.update("tbCampeonato", content, "campeonato" + "=?",
                new String[]{Integer.toString(model.getCampeonato())});
    }

    /**
     * Overwrites only blkmessages and favorito; MyApplication calls it after changing favorito on
     * its cached model.
     */
    public int updateConfig(CampeonatoModel model) {
        ContentValues content = new ContentValues();
        content.put("blkmessages", model.getBlkMessage());
        content.put("favorito", model.getFavorito());

        return db.update("tbCampeonato", content, "campeonato" + "=?",
                new String[]{Integer.toString(model.getCampeonato())});
    }

    /**
     * Returns null when no row matches. It also replaces the db field with a readable handle,
     * which later writes then use.
     */
    public CampeonatoModel getCampeonato(int idCampeonato) {

        CampeonatoModel campeonato = null;

        String sql = "SELECT * FROM " + "tbCampeonato"
                + " WHERE " + "campeonato" + " =?";
        db = dbHelper.getReadableDatabase();

        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{Integer.toString(idCampeonato)});
            if (c.moveToFirst()) {
                campeonato = createModel(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return campeonato;
    }

    /**
     * Loads active championships (ativo = 1) with DTREF, the earliest dataJogo among their
     * tbTabela games whose status is not FINALIZADO, SUSPENSO or ADIADO, or null when there is no
     * such game. Rows come ordered by favorito descending, then DTREF and descricao ascending;
     * SQLite puts null DTREF first in that order.
     */
    public List<CampeonatoModel> getAtivos() {

        List<CampeonatoModel> campeonatos = new ArrayList<CampeonatoModel>();

        String sql = "SELECT C.*, "
                + "(SELECT MIN(" + "dataJogo" + ") FROM  " + "tbTabela" + " T WHERE C." + "campeonato" + " = T." + "idcampeonato" + " AND " +
                " T." + "status" + " not in ('FINALIZADO','SUSPENSO','ADIADO')) " +
                "DTREF "
                + " FROM "
                + "tbCampeonato" + " C"
                + " WHERE C." + "ativo" + " = 1"
                + " ORDER BY " + "C." + "favorito" + " DESC, DTREF ,C." + "descricao";

        db = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    CampeonatoModel campeonato = createModel(c);
                    campeonatos.add(campeonato);
                }
                while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return campeonatos;
    }

    /**
     * Cursor.getInt gives 0 for a NULL column, so ativo, numrodadas, minrodada, favorito and the
     * other int fields never come back null from here. getColumnIndex returns -1 for a column
     * absent from the result.
     */
    private CampeonatoModel createModel(Cursor c) {
        CampeonatoModel campeonato = new CampeonatoModel();
        campeonato.setCampeonato(c.getInt(c.getColumnIndex("campeonato")));
        campeonato.setRodada(c.getInt(c.getColumnIndex("rodada")));
        campeonato.setAtivo(c.getInt(c.getColumnIndex("ativo")));
        campeonato.setNumRodadas(c.getInt(c.getColumnIndex("numrodadas")));
        campeonato.setDescricao(c.getString(c.getColumnIndex("descricao")));
        campeonato.setTemporada(c.getString(c.getColumnIndex("temporada")));
        campeonato.setRodadaInicial(c.getInt(c.getColumnIndex("minrodada")));
        campeonato.setFaseCampeonato(c.getString(c.getColumnIndex("fasecampeonato")));
        // Only getAtivos selects DTREF; getCampeonato's rows leave it null.
        if (c.getColumnIndex("DTREF") != -1) {
            campeonato.setDtRef(c.getString(c.getColumnIndex("DTREF")));
        }
        campeonato.setFavorito(c.getInt(c.getColumnIndex("favorito")));
        campeonato.setBlkMessage(c.getInt(c.getColumnIndex("blkmessages")));
        campeonato.setConfig(c.getString(c.getColumnIndex("config")));
        campeonato.setFlag(c.getString(c.getColumnIndex("flag")));
        campeonato.setBanner(c.getString(c.getColumnIndex("banner")));
        campeonato.setOrdenacao(c.getInt(c.getColumnIndex("ordenacao")));
        return campeonato;
    }
}
