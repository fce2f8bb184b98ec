/*
 * Shows one row per game statistic: the home value, the translated metric name and the away value,
 * with each count padded to at least two digits.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.model.StatsModel;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.List;

public class StatsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<StatsModel> stats;

    public StatsAdapter(Activity activity, List<StatsModel> stats){

        this.activity = activity;
        this.stats = stats;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stats.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Monta cada view da lista
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View linha = view;

        if(linha == null){

            // The row offered by the list is reused when present; every label is set below on each
            // call, so no stale values remain.
            linha = inflater.inflate(R.layout.stats_item, null);
        }

        StatsModel model = stats.get(position);

        TextView mandante = (TextView) linha.findViewById(R.id.label_home_stats);
        TextView visitante = (TextView) linha.findViewById(R.id.label_away_stats);
        TextView metrica = (TextView) linha.findViewById(R.id.label_metrica_stats);

        if (!StringUtil.isEmptyOrNull(model.getMandante())) {
            // Non-empty values must be decimal integers, or parseInt throws NumberFormatException.
            // "%02d" pads single digits, so "7" shows as 07, while "12" or "105" stay unchanged.
            // Empty or null values show 00.
            mandante.setText(String.format("%02d", Integer.parseInt(model.getMandante())));
        } else {
            mandante.setText("00");
        }

        // The metric key is turned into display text by DadosUtil using the row's context.
        metrica.setText(DadosUtil.getTraducaoEstatisticas(model.getMetrica(), linha.getContext()));

        if (!StringUtil.isEmptyOrNull(model.getVisitante())) {
            visitante.setText(String.format("%02d", Integer.parseInt(model.getVisitante())));
        } else {
            visitante.setText("00");
        }

        return linha;
    }
}
