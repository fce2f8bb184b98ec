/*
 * Parses match data from JSON in two layers. getTabela downloads one round's document, stores its
 * round number, round count and phase in a CampeonatoModel, and maps each element of its "jogos"
 * array through getJogoModel. TabelaHojeParse and JogoParse also call getJogoModel for their own
 * payloads. getJogoModel reads every match field as required, then folds the substitutes into the
 * line-up string and the assistants into the referee string before filling the JogoModel.
 */
package com.priralor.sports.estadual.parser;

import android.util.Log;

import com.priralor.sports.estadual.model.CampeonatoModel;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.util.DateUtil;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabelaParse {
	
	private static final String TAG = TabelaParse.class.getSimpleName();
	 
	  // These are the names of the JSON objects that need to be extracted.	  
	  private static final String CODIGO_TAG = "codigo";
	  private static final String DATA_TAG = "data";
	  private static final String TEMPOREAL_TAG = "tempoReal";
	  private static final String STATS_TAG = "estatisticas";
	  private static final String ARBITRO_TAG = "arbitro";	 
	  private static final String PLACAR_TAG = "placar";
	  private static final String STATUS_TAG = "status";
	  private static final String RODADA_TAG = "rodada";
	  private static final String TABELA_TAG = "jogos";
	  private static final String ID_CAMPEONATO_TAG = "idCampeonato";
	  private static final String RODADAS_TAG = "numRodadas";
	  private static final String RESUMO_TAG = "resumo";
	  private static final String FASE_TAG = "fase";
	  private static final String ESTADIO_TAG = "estadio";
	  private static final String ESCALACAO_TAG = "escalacao";
	  private static final String TAG_ID_MANDANTE = "idMandante";
	  private static final String TAG_ID_VISITANTE = "idVisitante";
	  private static final String TAG_FASE_CAMPEONATO = "faseCampeonato";
	  private static final String TAG_RESERVAS = "reservas";
	  private static final String TAG_ASSISTENTES = "assistentes";	  
  	  private static final String TAG_LOCAL = "local";
  	  private static final String TAG_TIMEZONE = "timeZone";
  	  private static final String TAG_CLASSIFICADO = "classificado";
  	  private static final String TAG_VIDEO_ID = "videoId";
  	  
	  /**
	   * The returned map always holds "campeonato" and "tabela"; after any failure they are a bare
	   * CampeonatoModel and an empty or partial list.
	   */
	  public static Map<String, Object> getTabela(String url, Integer idCampeonato) {
		  Map<String, Object> result = new HashMap<String, Object>();
		  List<JogoModel> jogos = new ArrayList<JogoModel>();
		  CampeonatoModel campeonatoModel = new CampeonatoModel();
		  String jsonResult = HttpUtil.readFromURL(url);
		  if (jsonResult != null) {
			  try {
				  JSONObject jsonObejct = new JSONObject(jsonResult);
				  // These header values are read as text; a JSON null round becomes "null", which
				  // parseInt rejects, so no match is read at all.
				  String rodada = jsonObejct.getString(RODADA_TAG);
				  String numRodadas = jsonObejct.getString(RODADAS_TAG);
				  String faseCampeonato = jsonObejct.getString(TabelaParse.TAG_FASE_CAMPEONATO);
				  if (rodada != null) {
					  // The championship id comes from the caller, not from the JSON.
					  campeonatoModel.setCampeonato(idCampeonato);
					  campeonatoModel.setRodada(Integer.parseInt(rodada));
					  campeonatoModel.setNumRodadas(Integer.parseInt(numRodadas));
					  if (faseCampeonato !=null && !faseCampeonato.equals("null")) {
						  campeonatoModel.setFaseCampeonato(faseCampeonato);
					  }					  
				  }
				  // Matches are read only after the header fields succeed; a failing match stops
				  // the loop but keeps the matches already added.
				  JSONArray results = jsonObejct.getJSONArray(TABELA_TAG);
				  for (int i = 0; i < results.length(); i++) {
					  JSONObject jogoJson = results.getJSONObject(i);
					  JogoModel model = getJogoModel(jogoJson);
					  jogos.add(model);	          
				  }

			  	} catch (Exception e) {
			  		Log.e(TAG, "Nao foi possivel ler os objetos");  
			  	} 

		 } else {
		    	Log.w(TAG, "Nenhum objeto encontrado");
		  }
		  	result.put("campeonato", campeonatoModel);
		  	result.put("tabela", jogos);
		  	return result;
	  }

	/**
	 * Every key read below must exist and the numeric ones must hold numbers; otherwise a
	 * JSONException propagates to the caller, which logs it.
	 */
	public static JogoModel getJogoModel(JSONObject jogoJson)
			throws JSONException, Exception {
		JogoModel model;
		  String placar = jogoJson.getString(PLACAR_TAG);
		  int rodadaJogo = jogoJson.getInt(RODADA_TAG);
		  String status = jogoJson.getString(STATUS_TAG);
		  String sData = jogoJson.getString(DATA_TAG);
		  int codigo = jogoJson.getInt(CODIGO_TAG);
		  String resumo = jogoJson.getString(RESUMO_TAG);
		  String stats = jogoJson.getString(STATS_TAG);
		  String arbitro = jogoJson.getString(ARBITRO_TAG);
		  String tempoReal = jogoJson.getString(TEMPOREAL_TAG);
		  int codCampeonato = jogoJson.getInt(ID_CAMPEONATO_TAG);
		  String fase = jogoJson.getString(FASE_TAG);
		  String estadio = jogoJson.getString(ESTADIO_TAG);
		  String escalacao = jogoJson.getString(ESCALACAO_TAG);
		  int idMandante = jogoJson.getInt(TAG_ID_MANDANTE);
		  int idVisitante = jogoJson.getInt(TAG_ID_VISITANTE);
		  String faseCampeonato = jogoJson.getString(TAG_FASE_CAMPEONATO);
		  String reservas = jogoJson.getString(TAG_RESERVAS);
		  String assistentes = jogoJson.getString(TAG_ASSISTENTES);
		  String local = jogoJson.getString(TAG_LOCAL);
		  String timeZone = jogoJson.getString(TAG_TIMEZONE);
		  // getInt throws on JSON null, so a match without a qualification value is rejected.
		  Integer classificado = jogoJson.getInt(TAG_CLASSIFICADO);
		  String videoId = jogoJson.getString(TAG_VIDEO_ID);
		  // Line-up followed by the substitutes, separated by "|RSV-"
		  String lineUp = "";
		  // Reserves are kept only alongside a line-up: escalacao "A,B" with reservas "C" gives
		  // "A,B|RSV-C", but when StringUtil.isEmptyOrNull accepts escalacao the line-up stays ""
		  // whatever reservas holds.
		  if (!StringUtil.isEmptyOrNull(escalacao)) {
			  lineUp += escalacao;
			  if (!StringUtil.isEmptyOrNull(reservas)) {
				  lineUp += "|RSV-"+reservas;
			  }
		  }
		  
		  // The time-zone text is appended directly to the date text before
		  // DateUtil.obterDataBanco converts it, so together they must form the format that method
		  // expects.
		  model = new JogoModel(idMandante, idVisitante, DateUtil.obterDataBanco(sData+timeZone), rodadaJogo, placar, codigo, status);
		  model.setResumo(resumo);
		// Assistants are appended after a pipe: arbitro "X" with assistentes "Y, Z" gives "X|Y,
		// Z"; without assistants the referee text is kept as it is.
		String arbitragem = arbitro;
		if (!StringUtil.isEmptyOrNull(assistentes)) {
			arbitragem += "|"+assistentes;
		}
		model.setArbitro(arbitragem);
		  model.setTempoReal(tempoReal);
		  model.setStats(stats);
		  model.setIdCampeonato(codCampeonato);
		  if (fase == null) {
			  fase = "";
		  }
		  model.setFase(fase);
		  model.setEstadio(estadio);
		  
		  model.setLocal(local);
		  model.setEscalacao(lineUp);
		  // Maps the text "null", which getString yields for JSON null, back to a real null.
		  if (faseCampeonato.equals("null")) {
			  faseCampeonato = null;
		  }
		  model.setFaseCampeonato(faseCampeonato);
		  model.setClassificado(classificado);
		  model.setVideoId(videoId);
		return model;
	}
	  
	}
