/*
 * Shows teams as rows with a crest and a name, in both the closed and the drop-down views, and
 * narrows them with a name filter. FavoritoFilter builds a new list from originais, and
 * publishResults swaps it into times, which getCount and getItem read instead of the
 * ArrayAdapter's own list. The filter is created once and reused.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Team list with a case-insensitive name filter. The count and the items come from times, which
 * the filter replaces. originais keeps the list given to the constructor.
 */
public class TimeFavoritoAdapter extends ArrayAdapter<EquipeModel> {


    private List<EquipeModel> times;
    private List<EquipeModel> originais;
    private Activity activity;
    private ImageLoader loader;
    private AdView adView;
    private LayoutInflater inflater;
    private Filter filter;
    

    public TimeFavoritoAdapter(Activity activity, int idResource, List<EquipeModel> objects) {
        super(activity, idResource, objects);
        this.activity = activity;
        this.times = objects;
        // Both fields start as the same list. Filtering always searches originais, so a shorter
        // query after a longer one still finds every match.
        this.originais = objects;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loader = new ImageLoader(activity);
        // Creates the single filter instance up front; getFilter returns that same object from
        // then on.
        this.getFilter();
    }

	@Override
	public Filter getFilter() {
		
		if(filter == null) {
			filter = new FavoritoFilter();
		}
		return filter;
	}
	
	// Filters the teams by name, case-insensitively
	public class FavoritoFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The query and the names are both lowercased, so "VER" matches a team named "Rio
			// Verde" because "rio verde" contains "ver". An empty query restores the full
			// originais list.
			String input  = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			if((input == null) || (input.length() == 0)) {
				results.count = originais.size();
				results.values = originais;
			} else {
				// Matches keep their order from originais, and originais itself is never changed.
				List<EquipeModel>aux = new ArrayList<EquipeModel>();
				for(int i = 0; i < originais.size(); i++) {
					EquipeModel equipe = originais.get(i);
					if(equipe.getEquipe().toLowerCase().contains(input)) {
						aux.add(equipe);						
					}
				}
				 results.count = aux.size();
				 results.values = aux;
			}			
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Filter runs performFiltering on a worker thread and publishResults on the UI thread,
			// so times is reassigned only here. notifyDataSetChanged then redraws the list with
			// the new count.
			times = (List<EquipeModel>) results.values;
			notifyDataSetChanged();
		
		}
		
	}

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // Counts times, not the list given to super, so filtering changes the visible size.
        return times.size();
    }

    @Override
    public EquipeModel getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {

        EquipeModel time = getItem(position);

        // Both view kinds use the same layout, and convertView is not reused.
        return createView(inflater, R.layout.time_noticia_item, time);
    }

    private View createView(LayoutInflater inflater, int resourceLayout, EquipeModel time) {
        View convertView = inflater.inflate(resourceLayout, null);
        TextView labelTime = (TextView)  convertView.findViewById(R.id.label_time);
        ImageView escudo = (ImageView)  convertView.findViewById(R.id.logo_time);
        labelTime.setText(time.getEquipe());
        // The text colour is set in code to preto80.
        labelTime.setTextColor(convertView.getResources().getColor(R.color.preto80));
        loader.DisplayImage(time.getEscudo(), R.drawable.ic_noflag, escudo);
        return convertView;
    }
}
