/*
 * Creates and versions the app's SQLite file and holds the table and column names that the DAOs
 * use to build their SQL. onCreate makes six tables. onUpgrade drops all six and calls onCreate
 * again, so raising the version discards every stored row. buildInSql produces placeholder lists
 * for IN clauses whose values are bound separately.
 */
package com.priralor.sports.estadual.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Classe para criacao do banco de dados
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper{
	
	private static final String DB_NAME = "estadual.db";
	/**
	 * When this number goes up, the framework calls onUpgrade on an existing database file, and
	 * onUpgrade wipes all the tables.
	 */
	private static final int DB_VERSION = 23;

	//Tabela campeonato
	
	public static final String TB_CAMPEONATO = "tbCampeonato";
	
	/**
	 * Primary key of the classification, match, scorer and championship tables. tbMonitor and
	 * tbEquipe are keyed by CODIGO instead.
	 */
	public static final String ID = "_id";
	
	public static final String CAMPEONATO = "campeonato";
	
	public static final String RODADA = "rodada"; 
	
	public static final String TEMPORADA = "temporada";

	public static final String ATIVO = "ativo";
	
	public static final String NUM_RODADAS = "numrodadas";
	
	public static final String DESCRICAO = "descricao";
	
	public static final String FAVORITO = "favorito";
	
	public static final String BLK_MESSAGE = "blkmessages";

	public static final String MINRODADA = "minrodada";
	
	/**
	 * Shared column name. It appears in tbCampeonato, tbTabela and tbClassificacao.
	 */
	public static final String FASE_CAMPEONATO = "fasecampeonato";
	
	public static final String ORDENACAO = "ordenacao";

	public static final String CONFIG = "config";
	
	public static final String FLAG = "flag";
	
	public static final String BANNER = "banner";
	//Fim tabela campeonato
	
	
	public static final String TABELA = "tbTabela";
	
	/**
	 * Primary key of tbMonitor and tbEquipe, and a plain int column in tbTabela and tbArtilheiro.
	 * getClassificacao joins classification rows to teams through it.
	 */
	public static final String CODIGO = "codigo";
	
	public static final String MANDANTE = "mandante";
	
	public static final String VISITANTE = "visitante";

	public static final String STATS = "stats";

	public static final String ESCALACAO = "escalacao";

	public static final String TEMPO_REAL = "tempoReal";

	public static final String ARBITRO  = "arbitro";
	
	/**
	 * Used by the classification, match and scorer tables. The DAOs bind it as a string parameter.
	 */
	public static final String ID_CAMPEONATO = "idcampeonato";
	
	public static final String FASE = "fase";
	
	public static final String ESTADIO = "estadio";

	public static final String DATA_JOGO = "dataJogo";

	public static final String STATUS = "status";

	public static final String RESUMO = "resumo";

	public static final String PLACAR = "placar";

	public static final String CLASSIFICADO = "classificado";

	public static final String GRUPO = "grupo";

	public static final String PONTOS = "pontos";

	public static final String JOGOS = "jogos";

	public static final String VITORIAS = "vitorias";

	public static final String EMPATES = "empates";

	public static final String DERROTAS = "derrotas";

	public static final String SALDO_GOLS = "saldo";

	public static final String GOLS_PRO = "golspro";

	public static final String GOLS_CONTRA = "golscontr";

	/**
	 * An int team code in tbClassificacao and tbArtilheiro, but a text column in tbEquipe.
	 */
	public static final String EQUIPE = "equipe";

	public static final String SIGLA = "sigla";

	public static final String JOGADOR = "jogador";

	public static final String GOLS = "gols";

	public static final String POSICAO = "posicao";

	public static final String ESCUDO = "escudo";

	public static final String FORMA = "forma";

	public static final String APROVEITAMENTO = "aproveitamento";

	public static final String ARRAYJOGOS = "arrayjogos";

	public static final String ASSISTENCIA = "assistencia";

	public static final String VIDEO_ID = "videoId";

	public static final String PRESENCAS = "presencas";
	
	public static final String ARTILHEIRO = "tbArtilheiro";

	public static final String TB_MONITOR = "tbMonitor";

	public static final String TB_EQUIPE = "tbEquipe";

	public static final String URL = "url";

	//Tabela classificacao
	public static final String CLASSIFICACAO = "tbClassificacao";
	
	
	/**
	 * Passes a null cursor factory, so the framework uses its default cursors.
	 */
	public DatabaseHelper(Context context){
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement is built with String.format, so the number and order of arguments must
		// match the %s markers. Too few arguments makes format throw, and a shifted list gives
		// columns the wrong types.
		String sql = "";

		//tabela classificacao
		sql = String.format("create table %s (%s INTEGER primary key, %s int, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER," +
				                   " %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s text, %s text, %s text, %s INTEGER, %s INTEGER," +
								   "  %s TEXT)",
				CLASSIFICACAO, ID, EQUIPE, PONTOS, JOGOS, VITORIAS, EMPATES, DERROTAS, SALDO_GOLS, GOLS_PRO, ID_CAMPEONATO,
					GRUPO, FASE_CAMPEONATO, FORMA, GOLS_CONTRA, APROVEITAMENTO, ARRAYJOGOS);

		// The classification table has 17 markers: the table name plus 16 columns. Because _id is
		// exactly INTEGER primary key, it aliases the rowid and is filled in automatically when an
		// insert omits it.
		db.execSQL(sql);

		// Here _id is declared int primary key, which is not a rowid alias, so SQLite does not
		// assign it.
		sql = String.format("create table %s (%s int primary key, %s int, %s int, %s text, %s int, %s text, %s text, %s int," +
								    " %s text,%s text, %s text, %s text, %s INTEGER, %s text, %s text, %s text, %s text ,%s int, %s text)", TABELA, ID,
				MANDANTE, VISITANTE, PLACAR, RODADA, DATA_JOGO, STATUS,
				CODIGO, RESUMO, STATS, ARBITRO, TEMPO_REAL, ID_CAMPEONATO, FASE, ESTADIO, ESCALACAO,
					FASE_CAMPEONATO, CLASSIFICADO, VIDEO_ID);

		db.execSQL(sql);

		sql = String.format("create table %s (%s int primary key, %s text, %s int, " +
				                    "%s int, %s int, %s INTEGER, %s INTEGER, %s text, %s INTEGER)", ARTILHEIRO,
				ID, JOGADOR, EQUIPE, GOLS, CODIGO, ID_CAMPEONATO, ASSISTENCIA, POSICAO, PRESENCAS);

		db.execSQL(sql);

		// BLK_MESSAGE is the only column in the schema with a default; it gets 0 when an insert
		// omits it.
		sql = String.format("create table %s (%s int primary key, %s int, %s int, %s int, %s int, %s text, %s text, %s int," +
				                " %s text, %s int, %s int DEFAULT 0, %s text, %s text, %s text,%s int)",
				TB_CAMPEONATO, ID, CAMPEONATO, RODADA, ATIVO, NUM_RODADAS, DESCRICAO, TEMPORADA,
					MINRODADA, FASE_CAMPEONATO, FAVORITO, BLK_MESSAGE, CONFIG, FLAG, BANNER, ORDENACAO);

		db.execSQL(sql);

		// Monitor rows are keyed by the match CODIGO and store its status, summary, lineup and
		// score as text.
		sql = String.format("create table %s (%s int primary key, %s text,%s text, %s text, %s text)",
								TB_MONITOR, CODIGO, STATUS, RESUMO, ESCALACAO, PLACAR);

		db.execSQL(sql);

		// Team rows are keyed by CODIGO, and here EQUIPE holds the team's text name.
		sql = String.format("create table %s (%s int primary key, %s text,%s text, %s text, %s text, %s text)", TB_EQUIPE,
														CODIGO, EQUIPE, SIGLA, ESCUDO, URL, ESTADIO);

		db.execSQL(sql);

	}

	/**
	 * oldVersion and newVersion are not consulted, so every upgrade path drops all six tables and
	 * rebuilds the current schema. Any locally stored rows are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		/* FIXME Sugestao alter table nome_da_tabela add column novo_campo text, onde text eh o tipo de dado
		 * original da coluna
		 */

		db.execSQL("drop table if exists " +CLASSIFICACAO);
		db.execSQL("drop table if exists " +TABELA);
		db.execSQL("drop table if exists " +ARTILHEIRO);
		db.execSQL("drop table if exists " +TB_CAMPEONATO);
		db.execSQL("drop table if exists " +TB_MONITOR);
		db.execSQL("drop table if exists " +TB_EQUIPE);

		onCreate(db);

	}

    /**
     * Monta a lista de placeholders de uma clausula IN, um "?" por parametro
     * @param valores
     */
    public static String buildInSql(String[] valores){

		// Returns placeholders only; the values are bound elsewhere. Three values give " (  ?,  ?,
		// ? ) " and an empty array gives " (  ) ". A null array throws NullPointerException when
		// its length is read.
		StringBuilder sb = new StringBuilder();

		sb.append(" ( ");

		for(int i=0; i< valores.length; i++){
			sb.append(" ?");

			// The comma goes after every placeholder except the last, so the list never ends with
			// a separator.
			if (i < valores.length - 1){
				sb.append(", ");
			}
		}

		sb.append(" ) ");

        return sb.toString();
    }

}
