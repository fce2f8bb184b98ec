/*
 * Summary tab. newInstance stores the summary text in the fragment arguments, and onCreateView
 * turns it into EventoModel rows for GolsAdapter.
 */
package com.priralor.sports.estadual.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.adapter.GolsAdapter;
import com.priralor.sports.estadual.model.EventoModel;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary tab: goals, cards and substitutions of the match, grouped by half.
 */
public class ResumoFragment extends Fragment {

    /**
     * Arguments rather than constructor fields, since the system recreates fragments through the
     * empty constructor and keeps only the Bundle.
     */
    public static ResumoFragment newInstance(String resumo) {
        ResumoFragment fragment = new ResumoFragment();
        Bundle args = new Bundle();
        args.putString("resumo", resumo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_resumo, container, false);
        String resumo = getArguments().getString("resumo");
        // An empty summary has no events (getGolsPartida would give one blank row).
        List<EventoModel> eventos = StringUtil.isEmptyOrNull(resumo) ? new ArrayList<EventoModel>() : DadosUtil.getGolsPartida(resumo);
        ListView lstEventos = (ListView) view.findViewById(R.id.lstEventos);
        // An empty list still gets an adapter, so the tab shows no rows.
        lstEventos.setAdapter(new GolsAdapter(eventos, getActivity()));
        return view;
    }
}
