/*
 * Stats tab. newInstances stores the stats text in the fragment arguments, and onCreateView parses
 * it with DadosUtil.getStats into StatsAdapter rows.
 */
package com.priralor.sports.estadual.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.adapter.StatsAdapter;
import com.priralor.sports.estadual.model.StatsModel;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stats tab: one row per metric with the home and away values.
 */
public class StatsFragment extends Fragment {

    /**
     * The text travels in the arguments Bundle so it survives the fragment being recreated.
     */
    public static StatsFragment newInstances(String stats) {
        StatsFragment fragment = new StatsFragment();
        Bundle args = new Bundle();
        args.putString("stats", stats);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_stats, container, false);
        String stats = getArguments().getString("stats");
        // getStats throws on an empty text (a row without "|").
        List<StatsModel> lista = StringUtil.isEmptyOrNull(stats) ? new ArrayList<StatsModel>() : DadosUtil.getStats(stats);
        ListView lstStats = (ListView) view.findViewById(R.id.lstStats);
        // An empty list still gets an adapter, so the tab shows no rows.
        lstStats.setAdapter(new StatsAdapter(getActivity(), lista));
        return view;
    }
}
