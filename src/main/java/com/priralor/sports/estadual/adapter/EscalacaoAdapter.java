/*
 * Shows two line-ups side by side, one row per index, with home entries from the map key
 * "mandante" and away entries from "visitante". A home entry containing "RSV-" shows the
 * substitutes bar on that row and has the marker stripped from its text. When exactly one side's
 * entry contains "Tec", the other side's text is blanked for that row.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.sports.estadual.R;

import java.util.List;
import java.util.Map;

public class EscalacaoAdapter extends BaseAdapter {
	
	LayoutInflater inflator;
	Activity activity;
	
	Map<String, List<String>> escalacaoMap;
	
	List<String> escalacaoMandante;
	List<String> escalacaoVisitante;
	
	public EscalacaoAdapter(Activity activity, Map<String, List<String>> escalacaoMap){
	
		this.activity = activity;
		this.escalacaoMap = escalacaoMap;
		this.inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both keys must be present, since getCount calls size() on these lists without a check.
		this.escalacaoMandante = this.escalacaoMap.get("mandante");
		this.escalacaoVisitante = this.escalacaoMap.get("visitante");
	}

	@Override
	public int getCount() {
		// The row count follows the longer list; the shorter side's extra rows stay empty.
		return Math.max(this.escalacaoMandante.size(), this.escalacaoVisitante.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a player entry; getView reads both lists directly by
		// index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		
		if(view == null){
			view = inflator.inflate(R.layout.escalacao_row, null);
		}
		
		TextView txtMandante = (TextView) view.findViewById(R.id.txtEscalacaoMandante);
		TextView txtVisitante = (TextView) view.findViewById(R.id.txtEscalacaoVisitante);
		RelativeLayout barraSuplentes = (RelativeLayout) view.findViewById(R.id.barra_escalacao);
		
		String mandante = "";
		
		// Past the end of the shorter list, get throws and the catch leaves the value as "", so
		// the longer side's extra rows show one name only.
		try{
			
			mandante = escalacaoMandante.get(position) != null ? escalacaoMandante.get(position) : ""; 
		}catch(Exception e){
			
		}
		
		String visitante = "";
		
		try{
			visitante = escalacaoVisitante.get(position) != null ? escalacaoVisitante.get(position) : ""; 
		}catch(Exception e){
			
		}
		
//		verifica se ta informando o tecnico
		boolean tec1 = mandante.indexOf("Tec") > -1;
		boolean tec2 = visitante.indexOf("Tec") > -1;
		
//		verifica se eh atleta reserva
		if(mandante.indexOf("RSV-") > -1){
			barraSuplentes.setVisibility(RelativeLayout.VISIBLE);
		} else {
			barraSuplentes.setVisibility(RelativeLayout.GONE);
		}

		// If neither or both entries contain "Tec", both names show; if only one does, the other
		// side is cleared so that row carries just that entry.
		if(!tec1 && !tec2){
			
			txtMandante.setText(mandante.replace("RSV-", ""));
			txtVisitante.setText(visitante);
				
		} else if(tec1 && !tec2){
				
			txtMandante.setText(mandante.replace("RSV-", ""));
			txtVisitante.setText("");
				
		} else if(!tec1 && tec2){
				
			txtMandante.setText("");
			txtVisitante.setText(visitante);
		} else {
			
			txtMandante.setText(mandante.replace("RSV-", ""));
			txtVisitante.setText(visitante);
		}
		
		return view;
	}

}
