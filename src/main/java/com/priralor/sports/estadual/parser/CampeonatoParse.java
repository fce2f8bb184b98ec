/*
 * Fetches the full championship list from a fixed endpoint and builds two collections in one pass:
 * a CampeonatoModel for each array element, and the teams nested in that element's "equipes"
 * array. All championships add their teams to one shared TreeSet, so a team listed in several
 * championships is kept once whenever EquipeModel's ordering treats the copies as equal. Both
 * collections are returned in a map under the keys "campeonatos" and "equipes", and the map is
 * filled even when the download or the parsing fails.
 */
package com.priralor.sports.estadual.parser;

import android.util.Log;

import com.priralor.sports.estadual.model.CampeonatoModel;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampeonatoParse {
	
	/**
	 * Unlike the other parsers here, this one uses a fixed address instead of one passed in by the
	 * caller.
	 */
	private static final String URL = "http://api.example/rest/campeonato";
    
	private static final String TAG = CampeonatoParse.class.getSimpleName();
	 
	  // These are the names of the JSON objects that need to be extracted.
	  private static final String ID_TAG = "id";
	  private static final String DESCRICAO_TAG = "descricao";
	  private static final String ATIVO_TAG = "ativo";
	  private static final String NUMRODADAS_TAG = "numRodadas";
	  private static final String PROXIMARODADA_TAG = "proximaRodada";
	  private static final String TEMPORADA_TAG = "temporada";
	  private static final String MINRODADA_TAG = "minRodada";
	  private static final String FASE_TAG = "fase";
	  private static final String EQUIPES_TAG = "equipes";
	  private static final String EQUIPE_TAG = "equipe";
	  private static final String SIGLA_TAG = "sigla";
	  private static final String ESCUDO_TAG = "escudo";
	  private static final String URL_TAG = "url";
	  private static final String CODIGO_TAG = "codigo";
	  private static final String ESTADIO_TAG = "estadio";
	  private static final String FAVORITO_TAG = "favorito";
	  private static final String CONFIG_TAG = "config";
	  private static final String FLAG_TAG = "flag";
	  private static final String FLAG_BANNER = "banner";
	  private static final String ORDENACAO = "ordenacao";
	  
      
	  /**
	   * Every championship field read below is required: getInt and getString throw on a missing
	   * key, and that aborts the rest of the parse.
	   */
	  public static Map<String, Collection<?>> getCampeonato() {
		  Map<String, Collection<?>> mapResult = new HashMap<String, Collection<?>>();
		  List<CampeonatoModel> campeonatos = new ArrayList<CampeonatoModel>();
		  // The TreeSet orders and deduplicates through EquipeModel's compareTo, so EquipeModel
		  // must be Comparable or add will throw.
		  Set<EquipeModel> equipes = new TreeSet<EquipeModel>();
        String jsonResult = HttpUtil.readFromURL(URL);
        if (jsonResult != null) {
        	      
       	try {
  				JSONArray results = new JSONArray(jsonResult);
  		
  		        for (int i = 0; i < results.length(); i++) {	
  		          JSONObject result = results.getJSONObject(i);
  		          int id = result.getInt(ID_TAG);
  		          String descricao = result.getString(DESCRICAO_TAG);         
  		          int ativo = result.getInt(ATIVO_TAG);
  		          int numRodadas = result.getInt(NUMRODADAS_TAG);
  		          int proxRodada = result.getInt(PROXIMARODADA_TAG);
  		          String temporada = result.getString(TEMPORADA_TAG);      
  			      // These two fields are read as text because org.json's getString turns a JSON
  			      // null into the string "null", which is checked below before any conversion.
  			      String minRodada;
  			      minRodada = result.getString(MINRODADA_TAG);
  			      String fase;
  			      fase = result.getString(FASE_TAG);
  			      int favorito = result.getInt(FAVORITO_TAG);
			      String config = result.getString(CONFIG_TAG);
  			      String flag = result.getString(FLAG_TAG); 
  			      String banner = result.getString(FLAG_BANNER);
  			      int ordenacao = result.getInt(ORDENACAO);
  		          CampeonatoModel model = new CampeonatoModel();
  		          model.setCampeonato(id);
  		          model.setAtivo(ativo);
  		          model.setNumRodadas(numRodadas);
  		          model.setDescricao(descricao);
  		          model.setRodada(proxRodada);
  		          model.setTemporada(temporada);
  		          model.setFavorito(favorito);
  		          model.setConfig(config);
  		          model.setFlag(flag);
  			      model.setBanner(banner);
  			      model.setOrdenacao(ordenacao);
  		          
  			      // A JSON null leaves the initial round unset; a non-numeric value makes
  			      // Integer.valueOf throw, which stops the parse.
  			      if (minRodada !=null && !minRodada.equals("null")) {
  			    	  model.setRodadaInicial(Integer.valueOf(minRodada));
  			      }
  			      
  			      if (fase !=null && !fase.equals("null")){
  			    	  model.setFaseCampeonato(fase);
  			      }
  			      // The championship is added before its teams are read, so a bad team entry still
  			      // leaves this championship in the result.
  			      campeonatos.add(model);
  		          

  		          JSONArray equipesJSON = result.getJSONArray(EQUIPES_TAG);
  		          for (int j = 0; j < equipesJSON.length(); j++) {
  		        	  JSONObject equipe = equipesJSON.getJSONObject(j);
  		        	  EquipeModel modelEquipe = new EquipeModel();
  		        	  modelEquipe.setCodigo(equipe.getInt(CODIGO_TAG));
  		        	  modelEquipe.setEquipe(equipe.getString(EQUIPE_TAG));
  		        	  modelEquipe.setSigla(equipe.getString(SIGLA_TAG));
  		        	  modelEquipe.setEscudo(equipe.getString(ESCUDO_TAG));
  		        	  
  		              // A URL that StringUtil.isEmptyOrNull accepts is stored as null rather than
  		              // as the raw text.
  		              String url = equipe.getString(URL_TAG);
  		              if (!StringUtil.isEmptyOrNull(url)) {
  		            	  modelEquipe.setUrl(url);
  		              } else {
  		            	  modelEquipe.setUrl(null);
  		              }
  		              

  		        	  modelEquipe.setEstadio(equipe.getString(ESTADIO_TAG));
  		        	  equipes.add(modelEquipe);
				}
  			      
                 
  		          
                 }
       	} catch (Exception e) {
  		        // After a failure, whatever was gathered up to that point is still returned.
  		        Log.e(TAG, "Nao foi possivel ler os objetos");  
  		    } 
   	    
  		} else {
  			Log.w(TAG, "Nenhum objeto encontrado");
  		}
        	// Both keys are always present; after a failure or an empty download the collections
        	// may be empty or partial.
        	mapResult.put("campeonatos", campeonatos);
        	mapResult.put("equipes", equipes);
        
  		return mapResult;
	  }
	  
	}
