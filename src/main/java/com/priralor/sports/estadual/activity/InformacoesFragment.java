/*
 * Pre-game tab. newInstance stores the three texts in the fragment arguments. onCreateView splits
 * the referee text and fills one label per value through setTexto; the phase/round text goes
 * straight into its label.
 */
package com.priralor.sports.estadual.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.util.StringUtil;

/**
 * Pre-game tab: phase or round, referee, assistants and venue. A missing value hides its line.
 */
public class InformacoesFragment extends Fragment {

    /**
     * Values travel in the arguments Bundle so they survive the system recreating the fragment.
     */
    public static InformacoesFragment newInstance(String arbitro, String local, String motivo) {
        InformacoesFragment fragment = new InformacoesFragment();
        Bundle args = new Bundle();
        args.putString("arbitro", arbitro);
        args.putString("local", local);
        args.putString("motivo", motivo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_informacoes, container, false);
        // arbitro is "referee|assistants", as TabelaParse builds it.
        String arbitro = getArguments().getString("arbitro");
        String assistentes = null;
        // Example: "A|B, C" gives arbitro "A" and assistentes "B, C". Text with no "|" stays whole
        // as the referee, and the assistants line is hidden.
        if (arbitro != null && arbitro.indexOf("|") > -1) {
            assistentes = arbitro.substring(arbitro.indexOf("|") + 1);
            arbitro = arbitro.substring(0, arbitro.indexOf("|"));
        }
        ((TextView) view.findViewById(R.id.label_motivo_info)).setText(getArguments().getString("motivo"));
        setTexto((TextView) view.findViewById(R.id.label_arbitro_info), R.string.informacao_frag_label_arbitro, arbitro);
        setTexto((TextView) view.findViewById(R.id.label_assistentes_info), R.string.informacao_frag_label_assistentes, assistentes);
        setTexto((TextView) view.findViewById(R.id.label_local_info), R.string.informacao_frag_label_local, getArguments().getString("local"));
        return view;
    }

    /**
     * texto is a string resource formatted with valor. A null or empty valor hides the label
     * instead of showing the bare caption.
     */
    private void setTexto(TextView label, int texto, String valor) {
        if (StringUtil.isEmptyOrNull(valor)) {
            label.setVisibility(View.GONE);
        } else {
            label.setText(getString(texto, valor));
        }
    }
}
