/*
 * Downloads a JSON array of top-scorer rows from the given URL and turns each row into an
 * ArtilheiroModel. A single static method handles the whole path: HttpUtil fetches the text,
 * org.json parses it, required fields are read with getInt or getString, and two optional counters
 * fall back to zero. Errors are only logged, so callers always receive a list, which may be empty
 * or partial.
 */
package com.priralor.sports.estadual.parser;

import android.util.Log;

import com.priralor.sports.estadual.model.ArtilheiroModel;
import com.priralor.sports.estadual.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtilheiroParse {
	
	private static final String TAG = ArtilheiroParse.class.getSimpleName();
	 
	  // These are the names of the JSON objects that need to be extracted.
	  private static final String JOGADOR_TAG = "nome";
	  private static final String GOLS_TAG = "numGols";
	  private static final String ASSISTENCIA_TAG = "assistencia";
	  private static final String POSICAONOME_TAG = "posicao";
	  private static final String PRESENCAS_TAG = "presencas";
	  private static final String CODIGO_TAG = "codigo";
	  private static final String CAMPEONATO_TAG = "idCampeonato";
	  private static final String ID_EQUIPE_TAG = "idEquipe";
	  private static final String EQUIPE_TAG = "time";
	  
	  /**
	   * Each row needs codigo, time, nome, numGols, idCampeonato, idEquipe and posicao; a missing
	   * or non-numeric value throws and ends the loop at that row.
	   */
	  public static List<ArtilheiroModel> getArtilheiro(String url) {

	    List<ArtilheiroModel> artilheiro = new ArrayList<ArtilheiroModel>();
	    String jsonResult = HttpUtil.readFromURL(url);
	    if (jsonResult != null) {
	      
		try {
			JSONArray results = new JSONArray(jsonResult);
	
	        for (int i = 0; i < results.length(); i++) {
	
	          JSONObject result = results.getJSONObject(i);
	          int codigo = result.getInt(CODIGO_TAG);
	          // Read only to require the field; the team name is not used
	          result.getString(EQUIPE_TAG);
	          String jogador = result.getString(JOGADOR_TAG); 
	          int gols = result.getInt(GOLS_TAG);
	          int campeonato = result.getInt(CAMPEONATO_TAG);
	          int idEquipe = result.getInt(ID_EQUIPE_TAG);
	          // The assistencia and presencas fields may be absent or hold JSON null, and in
	          // either case they stay 0: for example, {"assistencia": null} gives 0 assists.
	          Integer assistencias = 0;
	          if (!result.isNull(ASSISTENCIA_TAG)) {
		          assistencias = result.getInt(ASSISTENCIA_TAG);
	          }
	          String posicao = result.getString(POSICAONOME_TAG);
	          int presencas = 0;	          
	          if (!result.isNull(PRESENCAS_TAG)) {
	        	 presencas = result.getInt(PRESENCAS_TAG);
	          }
	          
	          ArtilheiroModel model = new ArtilheiroModel(codigo, jogador, idEquipe, gols, assistencias, posicao,  presencas);
	          model.setIdCampeonato(campeonato);
	          artilheiro.add(model);
	        }
	
	      } catch (Exception e) {
	        Log.e(TAG, "N\u00e3o foi poss\u00edvel ler os objetos");  
	      } 
	     	    
	    } else {
	    	Log.w(TAG, "Nenhum objeto encontrado");
	    }

	    return artilheiro;
	  }
	}
