package com.priralor.sports.estadual.parser;

import android.util.Log;

import com.priralor.sports.estadual.model.VideoModel;
import com.priralor.sports.estadual.util.Constantes;
import com.priralor.sports.estadual.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoParse {
	
	private static final String TAG = VideoParse.class.getSimpleName();
	
	private static final String URL = Constantes.URL_MOBILE_WS + "/videos";
	 
	  // These are the names of the JSON objects that need to be extracted.
	  private static final String VIDEO_ID_TAG = "videoId";
	  private static final String TITULO_TAG = "titulo";
	  private static final String IMAGEM_TAG = "imagem";
	  private static final String TIMESTAMP_TAG = "timestamp";
	  private static final String VIEWS_TAG = "views";
	  private static final String TIPO_TAG = "tipo";
	  private static final String DESTAQUE_TAG = "destaque";
	  private static final String TAGS_TAG = "tags";
	  
	  /**
	   * Videos in server order. A missing required field or malformed JSON ends the loop, keeping
	   * the videos already read; "tags" (team codes) may be missing or null. removerAds does not
	   * change the list.
	   */
	  public static List<VideoModel> getVideos(boolean removerAds) {
	    List<VideoModel> videos = new ArrayList<VideoModel>();
	    String jsonResult = HttpUtil.readFromURL(URL);
	    if (jsonResult != null) {
	      try {
			JSONArray results = new JSONArray(jsonResult);
	
	        for (int i = 0; i < results.length(); i++) {
	          JSONObject result = results.getJSONObject(i);
	          List<Integer> tags = new ArrayList<Integer>();
	          if (!result.isNull(TAGS_TAG)) {
	        	  JSONArray tagsJson = result.getJSONArray(TAGS_TAG);
	        	  for (int j = 0; j < tagsJson.length(); j++) {
	        		  tags.add(tagsJson.getInt(j));
	        	  }
	          }
	          videos.add(new VideoModel(result.getString(VIDEO_ID_TAG), result.getString(TITULO_TAG),
	        		  result.getString(IMAGEM_TAG), result.getLong(TIMESTAMP_TAG), result.getInt(VIEWS_TAG),
	        		  result.getString(TIPO_TAG), result.getInt(DESTAQUE_TAG), tags));
	        }
	
	      } catch (Exception e) {
	        Log.e(TAG, "Nao foi possivel ler os objetos");  
	      } 
	     	    
	    } else {
	    	Log.w(TAG, "Nenhum objeto encontrado");
	    }

	    return videos;
	  }
	}
