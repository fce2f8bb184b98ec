/*
 * Line-up tab. newInstance stores the line-up text in the fragment arguments, and onCreateView
 * parses it with DadosUtil.getEscalacao into an EscalacaoAdapter on the list.
 */
package com.priralor.sports.estadual.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.adapter.EscalacaoAdapter;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.StringUtil;

/**
 * Line-up tab: home and away players side by side, then the substitutes.
 */
public class EscalacaoFragment extends Fragment {

    /**
     * Uses arguments rather than a constructor parameter because the system recreates fragments
     * through the empty constructor and restores only the Bundle.
     */
    public static EscalacaoFragment newInstance(String escalacao) {
        EscalacaoFragment fragment = new EscalacaoFragment();
        Bundle args = new Bundle();
        args.putString("escalacao", escalacao);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_escalacao, container, false);
        // getArguments is set only for instances made by newInstance.
        String escalacao = getArguments().getString("escalacao");
        // Without a line-up the tab stays empty, since getEscalacao needs two sections.
        if (!StringUtil.isEmptyOrNull(escalacao)) {
            ListView lstEscalacao = (ListView) view.findViewById(R.id.lstEscalacao);
            lstEscalacao.setAdapter(new EscalacaoAdapter(getActivity(), DadosUtil.getEscalacao(escalacao)));
        }
        return view;
    }
}
