/*
 * Downloads a standings table from the given URL and maps each JSON array element to a
 * ClassificacaoModel. Points, games, wins, draws, losses and goal difference arrive as text and
 * are parsed to int. Optional fields are either set to null or skipped when empty. Parsing errors
 * are logged and end the loop, so the caller gets whatever rows were built before the failure.
 */
package com.priralor.sports.estadual.parser;

import android.util.Log;

import com.priralor.sports.estadual.model.ClassificacaoModel;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassificacaoParse {
	
	private static final String TAG = ClassificacaoParse.class.getSimpleName();
	 
	  // These are the names of the JSON objects that need to be extracted.
	  private static final String EQUIPE_TAG = "equipe";
	  private static final String PONTOS_TAG = "pontos";
	  private static final String JOGOS_TAG = "jogos";
	  private static final String VITORIAS_TAG = "vitorias";
	  private static final String EMPATES_TAG = "empates";
	  private static final String DERROTAS_TAG = "derrotas";
	  private static final String SALDO_TAG = "saldoGols";
	  private static final String GOLSPRO_TAG = "golsPro";
	  private static final String ID_CAMPEONATO_TAG = "idCampeonato";
	  private static final String GRUPO_TAG = "grupo";
	  private static final String ID_EQUIPE_TAG = "idEquipe";
	  private static final String ARRAY_JOGOS = "arrayJogos";
	  private static final String FASE_CAMPEONATO_TAG = "descFase";
	  private static final String FORMA = "formaAtual";
	  private static final String GOLSCONTRA = "golsContra";
	  private static final String APROV = "aproveitamento";
	  private static final String CLASSIFICACAO_TAG = "classificacao";	
	  
	  public static List<ClassificacaoModel> getClassificacao(String url) {
		  List<ClassificacaoModel> classificacao = new ArrayList<ClassificacaoModel>();
	    String jsonResult = HttpUtil.readFromURL(url);
	    if (jsonResult != null) {
	      
		try {
			JSONArray results = new JSONArray(jsonResult);
	
	        for (int i = 0; i < results.length(); i++) {
	
	          JSONObject result = results.getJSONObject(i);

	          // Read only to require the field; the team name is not used
	          result.getString(EQUIPE_TAG);
	          // Integer.parseInt needs plain decimal text: "12" becomes 12, but "12.0" or "null"
	          // throws and stops the loop at this row.
	          int pontos = Integer.parseInt(result.getString(PONTOS_TAG));
	          int jogos = Integer.parseInt(result.getString(JOGOS_TAG));
	          int vitorias = Integer.parseInt(result.getString(VITORIAS_TAG));
	          int empates = Integer.parseInt(result.getString(EMPATES_TAG));
	          int derrotas = Integer.parseInt(result.getString(DERROTAS_TAG));
	          int saldo = Integer.parseInt(result.getString(SALDO_TAG));
	          int golsPro = result.getInt(GOLSPRO_TAG);
              int codCampeonato = result.getInt(ID_CAMPEONATO_TAG);
	          String grupo = result.getString(GRUPO_TAG);
	          int idEquipe = result.getInt(ID_EQUIPE_TAG);
	          String faseCampeonato = result.getString(FASE_CAMPEONATO_TAG);
	          String forma = result.getString(FORMA);
	          String golsContra = result.getString(GOLSCONTRA);
	          String aproveitamento = result.getString(APROV);
	          // The arrayJogos value stays null when its key is missing or holds JSON null.
	          String arrayJogos = null;
	          if (!result.isNull(ARRAY_JOGOS)) {
	        	  arrayJogos = result.getString(ARRAY_JOGOS);
	          }
	          ClassificacaoModel model = new ClassificacaoModel(idEquipe, pontos, jogos, vitorias, empates, derrotas, saldo, golsPro, arrayJogos);
	          model.setIdCampeonato(codCampeonato);
	          model.setGrupo(grupo);
	          model.setIdEquipe(idEquipe);
	          // getString renders a JSON null as the text "null", so that text is mapped back to a
	          // real null here.
	          if (faseCampeonato.equals("null")) {
	        	  faseCampeonato = null;
	          }
	          model.setFaseCampeonato(faseCampeonato);
	          // Form, efficiency and goals against are set only when StringUtil.isEmptyOrNull
	          // rejects the text; otherwise the model keeps its own default.
	          if (!StringUtil.isEmptyOrNull(forma)) {
		          model.setForma(forma);
	          }
	          
	          if (!StringUtil.isEmptyOrNull(aproveitamento)) {
		          // Integer.valueOf throws on non-numeric text such as "87.5", which ends the loop
		          // and drops this row and every later one.
		          model.setAproveitamento(Integer.valueOf(aproveitamento));
	          }
	          
	          if (!StringUtil.isEmptyOrNull(golsContra)) {
	        	  model.setGolsContra(Integer.valueOf(golsContra));
	          }
	          	          
	          classificacao.add(model);
	        	          
	        }
	
	      } catch (Exception e) {
	        // Rows added before the failing one remain in the returned list.
	        Log.e(TAG, "N\u00e3o foi possivel ler os objetos");  
	      } 
	     	    
	    } else {
	    	Log.w(TAG, "Nenhum objeto encontrado");
	    }

	    return classificacao;
	  }
	  
	 
	}
