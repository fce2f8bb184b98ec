/*
 * Reads an RSS feed from a URL and turns its items into RssItemModel objects, dropping any item
 * whose category matches a fixed exclusion list and keeping at most 20. getRssItems fetches the
 * text with HttpUtil, getDomElement builds a DOM tree with external entities disabled, and
 * isCategoriaValida checks each item before it is added. Only the first channel element is read.
 */
package com.priralor.sports.estadual.parser;

import android.util.Log;

import com.priralor.sports.estadual.model.RssItemModel;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.HttpUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RSSParser {
	
	private static final String TAG_TITLE = "title";
	private static final String TAG_LINK = "link";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_PUB_DATE = "pubDate";
	private static final String TAG_CHANNEL = "channel";
	private static final String TAG_ITEM = "item";
	private static final String TAG_CATEGORY = "category";
	
	/**
	 * Any exception inside the loop is printed and ends it, so the list holds the items accepted
	 * up to that point.
	 */
	public List<RssItemModel> getRssItems(String url) {
		List<RssItemModel> rssItems = new ArrayList<RssItemModel>();
		String xml = HttpUtil.readFromURL(url);
		try {
			if(xml != null) {
				Document doc = this.getDomElement(xml); 
				NodeList nl = doc.getElementsByTagName(TAG_CHANNEL);
		        // This assumes at least one channel exists; with none, or when getDomElement
		        // returned null, the resulting NullPointerException is caught below and an empty
		        // list is returned.
		        Element e = (Element) nl.item(0);
		        NodeList items = e.getElementsByTagName(TAG_ITEM);
		        for (int i = 0; i < items.getLength(); i++) {
					Element ne = (Element) items.item(i);
					
		            // Every item must contain title, link, description, pubDate and category; a
		            // missing one causes a NullPointerException that stops parsing.
		            String title = ne.getElementsByTagName(TAG_TITLE).item(0).getTextContent();
		            String link = ne.getElementsByTagName(TAG_LINK).item(0).getTextContent();
		            String description = ne.getElementsByTagName(TAG_DESCRIPTION).item(0).getTextContent();
		            String pubdate = ne.getElementsByTagName(TAG_PUB_DATE).item(0).getTextContent();
		            String category = ne.getElementsByTagName(TAG_CATEGORY).item(0).getTextContent();
		            				            
		            // Once 20 items are kept, the loop keeps running but adds nothing more.
		            if (rssItems.size() < 20 && isCategoriaValida(category)) {
		            	RssItemModel item = new RssItemModel(title, link, DadosUtil.getDescricaoNoticia(description), pubdate);
		            	rssItems.add(item);
		            }
					
				}
			}    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rssItems;
	}
 
    /**
     * Returns null when the builder cannot be created or the XML is malformed; these errors are
     * only logged.
     */
    public Document getDomElement(String xml){
    	Document doc = null;
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	// Keep external entities out of the parsed feed; ignore parsers that lack these features
    	try {
    		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	} catch (ParserConfigurationException e) {
    		Log.w("Error: ", "external-general-entities not supported");
    	}
    	try {
    		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	} catch (ParserConfigurationException e) {
    		Log.w("Error: ", "external-parameter-entities not supported");
    	}
    	// Entity references are kept as reference nodes instead of being replaced by their
    	// content.
    	dbf.setExpandEntityReferences(false);
    
        try {
    
            DocumentBuilder db = dbf.newDocumentBuilder();
    
            InputSource is = new InputSource();
            // The XML is read from the in-memory string, so the parser itself opens no URL or
            // file.
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is); 
    
        } catch (ParserConfigurationException e) {
        	Log.e("Error: ", e.getMessage());
        } catch (SAXException e) {
        	Log.e("Error: ", e.getMessage());
        } catch (IOException e) {
        	Log.e("Error: ", e.getMessage());
        }
        

        return doc;
    }
	
	/**
	 * Returns false when the category equals, or starts with, any listed entry, and true
	 * otherwise; null or empty categories pass. Matching is case-sensitive, so "Torcedor" and
	 * "Torcedor online" are rejected while "torcedor" is accepted.
	 */
	private boolean isCategoriaValida(String categoria) {
		String[] categorias = {"Blog do Cartola FC", "sele\u00e7\u00e3o sportv", "cartola fc", "Painel T\u00e1tico", 
				"troca de passes","t\u00e1 na \u00e1rea", "reda\u00e7\u00e3o sportv", "Trof\u00e9u Armando Nogueira", 
				"Completando a jogada", "Bastidores FC", "\u00e9 gol", "sportv news", "Torcedor"};
		boolean retorno = true;
		
		if (categoria != null && !categoria.equals("")) {
			for (String lcategoria : categorias) {
				if (lcategoria.equals(categoria) || categoria.startsWith(lcategoria)) {
					retorno = false;
					break;
				}
			}
			
		} else {
			retorno = true;
		}
		
		
		return retorno;
	}
}
