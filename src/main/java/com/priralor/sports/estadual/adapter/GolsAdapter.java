/*
 * Feeds a list of match events (goals, yellow cards, red cards and substitutions) into gol_item
 * rows, one event per row. Each row has a home side and an away side. getView clears both sides,
 * then fills only the side named by the event's team code ("M" or "V") with an icon, the player
 * name and the time. A half-time header appears on a row only when that event itself is flagged
 * with isShowTop, so grouping by half depends on how that flag is set in the list.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.model.EventoModel;
import com.priralor.sports.estadual.model.enuns.TipoEvento;

import java.util.List;

/**
 * Row views passed in by the list are reused, so every field of a row is reset before it is
 * filled.
 */
public class GolsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<EventoModel> eventos;
    private static String tempoAtual = "";
    private String[] gols;

    /**
     * The list is kept by reference; the inflater is taken from the activity once and used for
     * every new row.
     */
    public GolsAdapter(List<EventoModel> eventos, Activity activity){
        this.eventos = eventos;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Retorna o tamanho da lista
     */
    @Override
    public int getCount() {
        // One row per event, including events whose type or team code getView does not draw.
        return eventos.size();
    }

    /**
     * Retorna a posicao do item na lista.
     */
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
    public View getView(final int position, View view, ViewGroup parent) {

        View linha = view;

        // A recycled row is reused as is; a new gol_item row is inflated, with no parent attached,
        // only when the list has none to offer.
        if(linha == null){

            linha = inflater.inflate(R.layout.gol_item, null);
        }

        TextView txtHeadTempo = (TextView)linha.findViewById(R.id.label_tempo_evento);

        ImageView imgMandante = (ImageView)linha.findViewById(R.id.img_evento_mandante);
        final TextView jogadorMandante = (TextView)linha.findViewById(R.id.label_jogador_evento1);
        TextView tempoMandante = (TextView)linha.findViewById(R.id.label_tempo_mandante);

        // A recycled row may still hold the icon and text of an earlier event; without this reset,
        // a card from the home side could linger next to a goal drawn on the away side.
        imgMandante.setImageResource(0);
        jogadorMandante.setText(null);
        tempoMandante.setText(null);

        ImageView imgVisitante = (ImageView)linha.findViewById(R.id.img_evento_visitante);
        final TextView jogadorVisitante = (TextView)linha.findViewById(R.id.label_jogador_evento2);
        TextView tempoVisitante = (TextView)linha.findViewById(R.id.label_tempo_visitante);

        imgVisitante.setImageResource(0);
        jogadorVisitante.setText(null);
        tempoVisitante.setText(null);

        final EventoModel evento = eventos.get(position);

        // getTempo must be non-null when isShowTop is true. A tempo containing "1T" gets the
        // first-half label and one containing "2T" the second-half label. A flagged event with
        // neither, like any unflagged one, hides the header with GONE so it takes no space.
        if (evento.isShowTop() && evento.getTempo().indexOf("1T") > -1 ) {

            txtHeadTempo.setText(linha.getResources().getString(R.string.informacao_frag_label_1_tempo));
            txtHeadTempo.setVisibility(View.VISIBLE);

        } else if (evento.isShowTop() && evento.getTempo().indexOf("2T") > -1 ) {

            txtHeadTempo.setText(linha.getResources().getString(R.string.informacao_frag_label_2_tempo));
            txtHeadTempo.setVisibility(View.VISIBLE);

        } else {

            txtHeadTempo.setText("");
            txtHeadTempo.setVisibility(View.GONE);
        }

        // "M" selects the home side and "V" the away side, and the event type picks the icon. For
        // example, equipe "V" with CARTAO_AMARELO puts the yellow card, name and time on the away
        // side. getEquipe must be non-null, and an event matching none of the eight pairs leaves
        // both sides blank.
        if (evento.getEquipe().equals("M") && evento.getTipo().equals(TipoEvento.GOL)) {

            imgMandante.setImageResource(R.drawable.ic_gol_20);
            jogadorMandante.setText(evento.getNome());
            tempoMandante.setText(evento.getTempo());

        } else if (evento.getEquipe().equals("V") && evento.getTipo().equals(TipoEvento.GOL)) {

            imgVisitante.setImageResource(R.drawable.ic_gol_20);
            jogadorVisitante.setText(evento.getNome());
            tempoVisitante.setText(evento.getTempo());

        } else if (evento.getEquipe().equals("M") && evento.getTipo().equals(TipoEvento.CARTAO_AMARELO)) {

            imgMandante.setImageResource(R.drawable.ic_cartao_amarelo);
            jogadorMandante.setText(evento.getNome());
            tempoMandante.setText(evento.getTempo());

        } else if (evento.getEquipe().equals("V") && evento.getTipo().equals(TipoEvento.CARTAO_AMARELO)) {

            imgVisitante.setImageResource(R.drawable.ic_cartao_amarelo);
            jogadorVisitante.setText(evento.getNome());
            tempoVisitante.setText(evento.getTempo());

        } else if (evento.getEquipe().equals("M") && evento.getTipo().equals(TipoEvento.CARTAO_VERMELHO)) {

            imgMandante.setImageResource(R.drawable.ic_cartao_vermelho);
            jogadorMandante.setText(evento.getNome());
            tempoMandante.setText(evento.getTempo());

        } else if (evento.getEquipe().equals("V") && evento.getTipo().equals(TipoEvento.CARTAO_VERMELHO)) {

            imgVisitante.setImageResource(R.drawable.ic_cartao_vermelho);
            jogadorVisitante.setText(evento.getNome());
            tempoVisitante.setText(evento.getTempo());

        } else if (evento.getEquipe().equals("M") && evento.getTipo().equals(TipoEvento.SUBSTITUICAO)) {

            imgMandante.setImageResource(R.drawable.ic_troca_15);
            jogadorMandante.setText(evento.getNome());
            tempoMandante.setText(evento.getTempo());

        } else if (evento.getEquipe().equals("V") && evento.getTipo().equals(TipoEvento.SUBSTITUICAO)) {

            imgVisitante.setImageResource(R.drawable.ic_troca_15);
            jogadorVisitante.setText(evento.getNome());
            tempoVisitante.setText(evento.getTempo());
        }

        return linha;
    }
}
