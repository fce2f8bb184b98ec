/*
 * Turns a top-level JSON array of matches from the given URL into JogoModel objects, using
 * TabelaParse.getJogoModel for each element so the field rules match those of the round table.
 */
package com.priralor.sports.estadual.parser;

import android.util.Log;

import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabelaHojeParse {
	
	private static final String TAG = TabelaHojeParse.class.getSimpleName();
	 
	  public static List<JogoModel> getTabela(String url) {
	    List<JogoModel> result = new ArrayList<JogoModel>();
	    String jsonResult = HttpUtil.readFromURL(url);
	    if (jsonResult != null) {
	      try {
			JSONArray results = new JSONArray(jsonResult);
	
			for (int i = 0; i < results.length(); i++) {
				JSONObject jogoJson = results.getJSONObject(i);
				// An element missing any required field throws; the loop then stops, but the
				// earlier matches are still returned.
				JogoModel model = TabelaParse.getJogoModel(jogoJson);
	          result.add(model);
	        }
	
	      } catch (Exception e) {
	        Log.e(TAG, "N\u00e3o foi poss\u00edvel ler os objetos");  
	      } 
	     	    
	    } else {
	    	Log.w(TAG, "Nenhum objeto encontrado");
	    }

	    return result;
	  }

	}
