/*
 * Shows teams with a crest and a name, using the same row for the selected view and the drop-down.
 * It has no filter, so the count and the items come from the ArrayAdapter's own list passed to the
 * constructor.
 */
package com.priralor.sports.estadual.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.util.ImageLoader;

import java.util.List;

public class TimeSelectAdapter extends ArrayAdapter<EquipeModel> {


    private List<EquipeModel> times;
    private FragmentActivity activity;
    private ImageLoader loader;
    private AdView adView;
    private LayoutInflater inflater;

    public TimeSelectAdapter(FragmentActivity activity, int idResource, List<EquipeModel> objects) {
        super(activity, idResource, objects);
        this.activity = activity;
        // Kept next to the list passed to super; getItem reads from the super list, not from this
        // field.
        this.times = objects;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loader = new ImageLoader(activity);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {

        EquipeModel time = getItem(position);

        // Each call inflates a new time_noticia_item row; convertView and parent are not used.
        return createView(inflater, R.layout.time_noticia_item, time);
    }

    private View createView(LayoutInflater inflater, int resourceLayout, EquipeModel time) {
        View convertView = inflater.inflate(resourceLayout, null);
        TextView labelTime = (TextView)  convertView.findViewById(R.id.label_time);
        ImageView escudo = (ImageView)  convertView.findViewById(R.id.logo_time);
        labelTime.setText(time.getEquipe());
        // Unlike TimeFavoritoAdapter, the text colour comes from the layout.
        loader.DisplayImage(time.getEscudo(), R.drawable.ic_noflag, escudo);
        return convertView;
    }
}
