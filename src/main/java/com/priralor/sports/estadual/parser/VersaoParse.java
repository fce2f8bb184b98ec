package com.priralor.sports.estadual.parser;

import android.util.Log;

import com.priralor.sports.estadual.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VersaoParse {
	
	private static final String TAG = VersaoParse.class.getSimpleName();
	 
	  private static final String VERSAO_CAMP_TAG = "versaoCamp";
	  
	  /**
	   * Reads {"versaoCamp": n}. The key is always present as an Integer, 0 when the fetch or the
	   * parse fails, since callers unbox it.
	   */
	  public static Map<String, Object> getVersaoApp(String url) {
		  Map<String, Object> versao = new HashMap<String, Object>();
		  versao.put(VERSAO_CAMP_TAG, 0);
	    String jsonResult = HttpUtil.readFromURL(url);
	    if (jsonResult != null) {
	      try {
	    	  JSONObject result = new JSONObject(jsonResult);
	    	  versao.put(VERSAO_CAMP_TAG, result.getInt(VERSAO_CAMP_TAG));
	      } catch (Exception e) {
	        Log.e(TAG, "Nao foi possivel ler os objetos");  
	      } 
	    } else {
	    	Log.w(TAG, "Nenhum objeto encontrado");
	    }

	    return versao;
	  }
	}
