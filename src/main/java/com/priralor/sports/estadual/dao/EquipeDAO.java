/*
 * Reads and writes team rows in the team table, turning each cursor row into an EquipeModel
 * through one shared mapper. insert and update use the db field, so openDB must run before them.
 * The lookup methods and apagarEquipes also overwrite that field with a handle from the helper,
 * and apagarEquipes closes it on the way out.
 */
package com.priralor.sports.estadual.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priralor.sports.estadual.model.EquipeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager de equipe
 */
public class EquipeDAO {

    /**
     * Shared by every method here: the read methods reassign it, and insert and update write
     * through whatever it currently holds.
     */
    private SQLiteDatabase db;
    private DatabaseHelper dbHelper;

    public EquipeDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void openDB() {
        db = dbHelper.getWritableDatabase();
    }

    public void closeDB() {
        db.close();
    }

    /**
     *
     * @param sigla
     * @return
     */
    public EquipeModel getEquipeBySigla(String sigla){

        // Returns the first row whose SIGLA matches, or null when none does. The finally block
        // closes the cursor on both return paths.
        db = dbHelper.getReadableDatabase();

        String sql = " SELECT * FROM " + DatabaseHelper.TB_EQUIPE + " WHERE "+ DatabaseHelper.SIGLA + " = ?";

        Cursor c = null;

        try{
            c = db.rawQuery(sql, new String[]{sigla});

            if (!c.moveToFirst()) return null;

            return createEquipe(c);

        }finally{
            if (c != null) c.close();
        }
    }

    /**
     * CODIGO is the table's primary key, so this finds at most one team, or returns null.
     */
    public EquipeModel getEquipeByCodigo(int codigo){

        db = dbHelper.getReadableDatabase();

        String sql = " SELECT * FROM " + DatabaseHelper.TB_EQUIPE + " WHERE "+ DatabaseHelper.CODIGO + " = ?";

        Cursor c = null;

        try{
            c = db.rawQuery(sql, new String[]{Integer.toString(codigo)});

            if (!c.moveToFirst()) return null;

            return createEquipe(c);

        }finally{
            if (c != null) c.close();
        }

    }

    /**
     * Returns all teams sorted by the EQUIPE text column, or an empty list when the table is
     * empty.
     */
    public List<EquipeModel> getEquipes(){
        List<EquipeModel> result = new ArrayList<EquipeModel>();

        String sql = "SELECT * FROM " + DatabaseHelper.TB_EQUIPE + " ORDER BY "+ DatabaseHelper.EQUIPE;

        db = dbHelper.getReadableDatabase();

        Cursor c = null;

        try{
            c = db.rawQuery(sql, null);

            if (c.moveToFirst()){

                do{

                    EquipeModel model = createEquipe(c);
                    result.add(model);

                }while (c.moveToNext());
            }

        }finally{
           if (c != null) c.close();
        }

        return result;

    }

    /**
     * Same as getEquipes, but only teams whose URL is not NULL are returned.
     */
    public List<EquipeModel> getEquipesNoticias(){
        List<EquipeModel> result = new ArrayList<EquipeModel>();

        String sql = "SELECT * FROM "+DatabaseHelper.TB_EQUIPE+" WHERE "+DatabaseHelper.URL+
                               " IS NOT NULL "+ " ORDER BY "+DatabaseHelper.EQUIPE;

        db = dbHelper.getReadableDatabase();

        Cursor c = null;

        try{
            c = db.rawQuery(sql, null);

            if (c.moveToFirst()){

                do{

                    EquipeModel model = createEquipe(c);
                    result.add(model);

                }while (c.moveToNext());
            }

        }finally{
            if (c != null) c.close();
        }

        return result;
    }

    /**
     * 
     * @param c
     * @return
     */
    private EquipeModel createEquipe(Cursor c){
        // Reads the cursor's current row by column name. The cursor must already be on a row and
        // include all six columns, which the SELECT * queries here provide.
        EquipeModel model = new EquipeModel();

        model.setCodigo(c.getInt(c.getColumnIndex(DatabaseHelper.CODIGO)));
        model.setEquipe(c.getString(c.getColumnIndex(DatabaseHelper.EQUIPE)));
        model.setSigla(c.getString(c.getColumnIndex(DatabaseHelper.SIGLA)));
        model.setEscudo(c.getString(c.getColumnIndex(DatabaseHelper.ESCUDO)));
        model.setUrl(c.getString(c.getColumnIndex(DatabaseHelper.URL)));
        model.setEstadio(c.getString(c.getColumnIndex(DatabaseHelper.ESTADIO)));

        return model;
    }

    /**
     *
     * @param model
     */
    public void insert(EquipeModel model){
        // CODIGO is set explicitly because it is the table's key. A duplicate code makes
        // SQLiteDatabase.insert fail and return -1 instead of throwing, and that result is not
        // checked here. openDB must have run first.
        ContentValues cv = new ContentValues();

        cv.put(DatabaseHelper.CODIGO, model.getCodigo());
        cv.put(DatabaseHelper.EQUIPE, model.getEquipe());
        cv.put(DatabaseHelper.SIGLA, model.getSigla());
        cv.put(DatabaseHelper.ESCUDO, model.getEscudo());
        cv.put(DatabaseHelper.URL, model.getUrl());
        cv.put(DatabaseHelper.ESTADIO, model.getEstadio());

        db.insert(DatabaseHelper.TB_EQUIPE, null, cv);
    }

    /**
     * Finds the row by CODIGO and overwrites the other five columns with the model's values, nulls
     * included. When no row has that code, nothing changes.
     */
    public void update(EquipeModel model){

        ContentValues cv = new ContentValues();

        cv.put(DatabaseHelper.EQUIPE, model.getEquipe());

        cv.put(DatabaseHelper.SIGLA, model.getSigla());

        cv.put(DatabaseHelper.ESCUDO, model.getEscudo());

        cv.put(DatabaseHelper.ESTADIO, model.getEstadio());

        cv.put(DatabaseHelper.URL, model.getUrl());

        String where = DatabaseHelper.CODIGO+" =?";
        String[] prm = {Integer.toString(model.getCodigo())};

        this.db.update(DatabaseHelper.TB_EQUIPE, cv, where, prm);

    }

    public void apagarEquipes(){
        // A null where clause deletes every team row. The field is left holding a closed handle,
        // so insert or update afterwards needs openDB again.
        db = dbHelper.getWritableDatabase();
        db.delete(DatabaseHelper.TB_EQUIPE, null, null);
        db.close();

    }



}
