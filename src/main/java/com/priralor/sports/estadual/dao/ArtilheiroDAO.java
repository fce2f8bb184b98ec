/*
 * Reads and writes scorer rows in tbArtilheiro through one SQLiteDatabase field. open() must be
 * called before insert, getArtilheiro, isExisteRegistro or update, because each of them uses that
 * field as it stands. apagarTemporada instead assigns its own handle to the same field and closes
 * it, so open() is needed again afterwards. Rows are keyed by codigo for lookups and updates, and
 * grouped by idcampeonato for reads and deletes.
 */
package com.priralor.sports.estadual.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priralor.sports.estadual.model.ArtilheiroModel;

import java.util.ArrayList;
import java.util.List;

public class ArtilheiroDAO {

    private SQLiteDatabase db;
    private DatabaseHelper dbHelper;

    public ArtilheiroDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        db.close();
    }

    /**
     * Column names differ from the model: getNome is stored as jogador and getPosicaoNome as
     * posicao.
     */
    public void insert(ArtilheiroModel artileiro) {
        ContentValues content = new ContentValues();
        content.put("jogador", artileiro.getNome());
        content.put("equipe", artileiro.getEquipe());
        content.put("gols", artileiro.getGols());
        content.put("codigo", artileiro.getCodigo());
        content.put("idcampeonato", artileiro.getIdCampeonato());
        content.put("assistencia", artileiro.getAssistencias());
        content.put("posicao", artileiro.getPosicaoNome());
        content.put("presencas", artileiro.getPresencas());
        db.insert("tbArtilheiro", null, content);
    }

    /**
     * Returns the championship's scorers ordered by goals, then assists, both descending, then by
     * equipe and jogador ascending. For two players with 5 goals each, the one with 3 assists
     * comes before the one with 1. idCampeonato is not copied back into the models.
     */
    public List<ArtilheiroModel> getArtilheiro(Integer idCampeonato) {

        List<ArtilheiroModel> artilheiros = new ArrayList<ArtilheiroModel>();

        String sql = "SELECT * FROM "
                + "tbArtilheiro"
                + " WHERE " + "idcampeonato" + " = ? "
                + " ORDER BY " + "gols" + " DESC, "
                + "assistencia" + " DESC, " + "equipe" +" ,"+ "jogador";

        Cursor c = db.rawQuery(sql, new String[]{Integer.toString(idCampeonato)});

        if (c.moveToFirst()) {
            do {
                ArtilheiroModel artilheiro = new ArtilheiroModel();
                artilheiro.setCodigo(c.getInt(c.getColumnIndex("codigo")));
                artilheiro.setNome(c.getString(c.getColumnIndex("jogador")));
                artilheiro.setEquipe(c.getInt(c.getColumnIndex("equipe")));
                artilheiro.setGols(c.getInt(c.getColumnIndex("gols")));
                artilheiro.setAssistencias(c.getInt(c.getColumnIndex("assistencia")));
                artilheiro.setPosicaoNome(c.getString(c.getColumnIndex("posicao")));
                artilheiro.setPresencas(c.getInt(c.getColumnIndex("presencas")));
                artilheiros.add(artilheiro);
            } while (c.moveToNext());
        }
        c.close();
        return artilheiros;
    }

    /**
     * True when at least one row has the code; only the jogador column is fetched because the row
     * content is not needed.
     */
    public boolean isExisteRegistro(int codigo) {
        Cursor cursor = db.query("tbArtilheiro", new String[]{"jogador"}, "codigo" + "=?",
                new String[] { Integer.toString(codigo) }, null, null, null);

        boolean existe = cursor.moveToFirst();
        cursor.close();
        return existe;
    }

    /**
     * Updates by codigo without changing it, and returns the number of rows changed, 0 when the
     * code is absent.
     */
    public int update(ArtilheiroModel model) {
        ContentValues content = new ContentValues();
        content.put("jogador", model.getNome());
        content.put("gols", model.getGols());
        content.put("equipe", model.getEquipe());
        content.put("idcampeonato", model.getIdCampeonato());
        content.put("assistencia", model.getAssistencias());
        content.put("posicao", model.getPosicaoNome());
        content.put("presencas", model.getPresencas());

        return db.update("tbArtilheiro", content, "codigo" + "=?",
               new String[] { Integer.toString(model.getCodigo()) });
    }

    public void apagarTemporada(String[] campeonatos){
        db = dbHelper.getWritableDatabase();
        // The ids are bound as selection arguments, so the clause from buildInSql must carry
        // exactly one placeholder per id.
        db.delete("tbArtilheiro", "idcampeonato" +" in " + DatabaseHelper.buildInSql(campeonatos) , campeonatos);
        db.close();
    }
}
