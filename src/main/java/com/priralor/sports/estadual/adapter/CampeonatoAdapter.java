/*
 * Lists championships with flag, description, id, and favourite and mute icons, and narrows the
 * shown rows to those whose description contains the typed text, ignoring case. CampeonatoFilter
 * builds its matches from originais when filtering runs, then publishResults replaces campeonatos
 * and refreshes the list.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.model.CampeonatoModel;
import com.priralor.sports.estadual.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Championship list with a text filter. campeonatos holds the rows currently shown, and originais
 * keeps the full list passed in.
 */
public class CampeonatoAdapter extends BaseAdapter implements Filterable{

	private List<CampeonatoModel> campeonatos;
	private List<CampeonatoModel> originais;
	private Activity activity;
	private LayoutInflater inflater;
	private ImageLoader imgLoader;
	private Filter filter;

	public CampeonatoAdapter(Activity activity, List<CampeonatoModel> campeonatos) {
		
		this.campeonatos = campeonatos;
		// Both fields start as the same list object; only publishResults reassigns campeonatos, so
		// originais stays the list given here.
		this.originais = campeonatos;
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imgLoader = new ImageLoader(activity);
		
		
		// Creates the filter up front; getFilter then returns the same cached instance on every
		// call.
		this.getFilter();
	}
	
	@Override
	public int getCount() {
		return campeonatos.size();
	}

	@Override
	public CampeonatoModel getItem(int position) {
		return campeonatos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public Filter getFilter() {
		if(filter == null)
			filter = new CampeonatoAdapter.CampeonatoFilter();
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Rows are recycled, so every widget below is rebound and both icons get their visibility
		// set explicitly each time to clear what a previous row left behind.
		if (convertView == null) {
			view = inflater.inflate(R.layout.campeonato_row, null);
		}
		
		ImageView image = (ImageView) view.findViewById(R.id.img_pais);
		TextView liga = (TextView) view.findViewById(R.id.label_liga);
		TextView idLiga = (TextView) view.findViewById(R.id.label_idLiga);
		ImageView imgFav = (ImageView) view.findViewById(R.id.imgFav);
		ImageView imgMute = (ImageView) view.findViewById(R.id.imgMute);
		
		// A position past the end of the current list returns the view without binding any data.
		if(position < campeonatos.size()){
			CampeonatoModel camp = campeonatos.get(position);
			
			imgLoader.DisplayImage(camp.getFlag(), R.drawable.ic_launcher, image);
			liga.setText(camp.getDescricao());
			idLiga.setText(Integer.toString(camp.getCampeonato()));
			
			// Only a value of 1 shows the icon; any other value hides it with INVISIBLE, which
			// keeps its space in the row.
			if(camp.getFavorito() == 1){
				imgFav.setVisibility(View.VISIBLE);
			} else {
				imgFav.setVisibility(View.INVISIBLE);
			}
			
			if(camp.getBlkMessage() == 1){
				imgMute.setVisibility(View.VISIBLE);
			} else {
				imgMute.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}
	
	
	public class CampeonatoFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String filterString = constraint.toString().toLowerCase();
			
			FilterResults results = new FilterResults();
			
			// An empty constraint restores the full list; otherwise both sides are lowercased, so
			// "paul" matches a description "Paulista A1".
			if(filterString != null && filterString.length() != 0) {
				List<CampeonatoModel> aux = new ArrayList<CampeonatoModel>();
				for(int x=0; x < originais.size(); x++ ){
					CampeonatoModel camp = originais.get(x);
					if(camp.getDescricao().toLowerCase().contains((filterString))){
						aux.add(camp);
					}
				}
				results.count = aux.size();
				results.values = aux;
			} else {
				results.count = originais.size();
				results.values = originais;
			}
			return results;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			
			// Only the shown list is swapped. originais keeps the original list.
			campeonatos = (List<CampeonatoModel>) results.values;
			notifyDataSetChanged();
		}
	}

}
