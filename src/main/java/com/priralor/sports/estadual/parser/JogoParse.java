/*
 * Fetches one match by appending its id to a base URL and passes the field mapping to
 * TabelaParse.getJogoModel. It returns null when the download yields nothing or the parsing fails.
 */
package com.priralor.sports.estadual.parser;

import android.util.Log;

import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.util.HttpUtil;

import org.json.JSONObject;

public class JogoParse {
	
	private static final String TAG = JogoParse.class.getName();
	
	public static JogoModel getJgo(String url, Integer idJogo) {
		JogoModel model = null;		
		// No separator is added, so the base must end with one: "base/" plus 12 gives "base/12",
		// and a null id appends the text "null".
		String urlFinal = url+idJogo;
		
		String jsonResult = HttpUtil.readFromURL(urlFinal);
		if (jsonResult != null) {
	      try {
			JSONObject jsonObejct = new JSONObject(jsonResult);
			model = TabelaParse.getJogoModel(jsonObejct);
		    	        
	      } catch (Exception e) {
	        Log.e(TAG, "N\u00e3o foi possivel ler o objeto");  
	      } 
	     	    
	    } else {
	    	Log.w(TAG, "Nenhum objeto encontrado");
	    }
		
		return model;
	}

}
