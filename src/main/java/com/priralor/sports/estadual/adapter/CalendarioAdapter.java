/*
 * Renders the match calendar from a mixed list in which AdView objects sit between JogoModel
 * items. getItemViewType tells them apart with instanceof, and getView returns an ad as the row
 * itself while each match gets a newly inflated jogo_item view. A match row shows the phase or
 * round, date, both teams' crests and names looked up in MyApplication, score, match code, venue
 * and a status band whose colour follows the match state.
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

import com.google.android.gms.ads.AdView;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.DateUtil;
import com.priralor.sports.estadual.util.ImageLoader;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.List;

public class CalendarioAdapter extends BaseAdapter {

	// CONSTANTES PARA CONTROLE DE VIEWTYPE
	private static final int ITEM_VIEW_AD = 0;
	private static final int ITEM_VIEW_ITEM = 1;

	/**
	 * Holds JogoModel and AdView instances side by side; any element that is not an AdView is cast
	 * to JogoModel in getView, so another type would throw ClassCastException there.
	 */
	private List<Object> jogos;
	private Activity activity;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private Integer idCampeonato;

	/**
	 * CONSTRUTOR DA CLASSE
	 * 
	 * @param jogos
	 * @param activity
	 * @param idCampeonato
	 */
	public CalendarioAdapter(List<Object> jogos, Activity activity,
			Integer idCampeonato) {

		this.jogos = jogos;
		this.activity = activity;
		this.idCampeonato = idCampeonato;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		return jogos.size();
	}

	@Override
	public Object getItem(int position) {
		return jogos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// método para definir um tipo para um item de uma determinada posição
	// este método é chamado antes do getView(...)
	// note que o método getItem(position) é usado para obter o item pela
	// posição
	@Override
	public int getItemViewType(int position) {
		// Because getView branches on this value, an ad and a match can never be rendered with the
		// other's code path.
		return (getItem(position) instanceof AdView) ? ITEM_VIEW_AD
				: ITEM_VIEW_ITEM;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// recebe o tipo da view para a posição atual
		int type = getItemViewType(position);

		// verifica o tipo e processa a view
		switch (type) {

		case ITEM_VIEW_AD:
			// The AdView instance from the list is itself the row, so the same ad object is
			// displayed at that position; the recycled view passed in is ignored.
			view = (AdView) getItem(position);

			break;
		case ITEM_VIEW_ITEM:
			JogoModel jogo = (JogoModel) getItem(position);
			// The recycled view is replaced by a fresh inflation, so each match row starts from
			// the layout's defaults.
			view = createView(inflater, R.layout.jogo_item, jogo);
		}
		return view;
	}

	/**
	 * CRIA VIEW COM OS DADOS RETORNADOS
	 * 
	 * @param inflater
	 * @param layout
	 * @param jogo
	 * @return View
	 */
	private View createView(LayoutInflater inflater, int layout, JogoModel jogo) {

		View view = inflater.inflate(layout, null);

		TextView labelCampeonato = (TextView) view
				.findViewById(R.id.label_campeonato);
		TextView labelData = (TextView) view.findViewById(R.id.label_data);
		ImageView imgMandante = (ImageView) view
				.findViewById(R.id.ic_mandante);
		TextView labelPlacar = (TextView) view
				.findViewById(R.id.label_placar);
		ImageView imgVisitante = (ImageView) view
				.findViewById(R.id.ic_visitante);
		TextView labelStatus = (TextView) view.findViewById(R.id.label_status);
		TextView labelCodigo = (TextView) view.findViewById(R.id.codigo_label);
		TextView labelLocal = (TextView) view.findViewById(R.id.label_local);
		
		TextView labelMandante = (TextView) view.findViewById(R.id.label_mandante_nome);
		TextView labelVisitante = (TextView) view.findViewById(R.id.label_visitante_nome);
		
		EquipeModel mandante = MyApplication.getInstance().getEquipe(jogo.getMandante());
		
		// A non-empty phase wins over the round: with no phase and round 3 the header reads the
		// label_rodada string, a space and "03".
		String nomeCampeonatoRodada;
		
		// VERIFICA A FASE DO JOGO
		if(!StringUtil.isEmptyOrNull(jogo.getFase())) {
			nomeCampeonatoRodada = jogo.getFase();
		} else {
			nomeCampeonatoRodada = view.getResources().getString(R.string.label_rodada) + " " + 
					String.format("%02d", jogo.getRodada());
		}
		
		// VERIFICA O ESTADIO DE REALIZACAO DA PARTIDA
		if(! StringUtil.isEmptyOrNull(jogo.getEstadio())) {
			labelLocal.setText(jogo.getEstadio());
		} else if (!StringUtil.isEmptyOrNull(mandante.getEstadio())) {
			labelLocal.setText(mandante.getEstadio());
		}
		
		
		labelCampeonato.setText(nomeCampeonatoRodada);
		labelData.setText(DateUtil.obterDataActivity(jogo.getData()));

		loader.DisplayImage(mandante.getEscudo(), R.drawable.ic_noflag, imgMandante);

		labelPlacar.setText(jogo.getPlacar());

		EquipeModel visitante = MyApplication.getInstance()
				.getEquipe(jogo.getVisitante());

		loader.DisplayImage(visitante.getEscudo(), R.drawable.ic_noflag, imgVisitante);

		labelCodigo.setText(Integer.toString(jogo.getCodigo()));
		
		labelMandante.setText(mandante.getEquipe());
		labelVisitante.setText(visitante.getEquipe());

		String status = "";

		// FINALIZADO or CANCELADO is tested first and gets a red band, so it wins over the
		// in-progress flags; the null check keeps the equals calls from running on a missing
		// status.
		if (((jogo.getStatus() != null) && (jogo.getStatus().equals("FINALIZADO") || jogo
				.getStatus().equals("CANCELADO")))) {

			labelStatus.setBackgroundColor(view.getResources().getColor(
					R.color.vermelho));

			status = DadosUtil.getTraducaoStatus(jogo.getStatus(),
					view.getContext());

			labelStatus.setText(status);

		} else if (jogo.isIniciado() || jogo.isTempoExtra()
				|| (jogo.isPenaltis())) {

			labelStatus.setBackgroundColor(view.getResources().getColor(
					R.color.verdeEscuro));

			status = DadosUtil.getTraducaoStatus(jogo.getStatus(),
					view.getContext());

			labelStatus.setText(status);

		} else {

			// caso não tenha status, limpar banda
			labelStatus.setBackgroundColor(view.getResources().getColor(
					android.R.color.transparent));
			labelStatus.setText("");
		}

		return view;
	}
}
