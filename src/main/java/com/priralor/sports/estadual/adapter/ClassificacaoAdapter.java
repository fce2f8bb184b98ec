/*
 * Builds the standings table: each row is inflated anew and filled from a ClassificacaoModel with
 * two-digit figures, the team's crest and name from MyApplication, and an optional group header
 * bar. The rank cell's background comes from a ConfigClassificacao built from the config string,
 * the row's position and the current phase, and falls back to black when that yields no colour.
 * setClassificacaoCor is an empty hook called afterwards, which subclasses override to colour the
 * rank text for their championship.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.model.ClassificacaoModel;
import com.priralor.sports.estadual.model.ConfigClassificacao;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.util.ImageLoader;
import com.priralor.sports.estadual.util.PreferencesManager;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.List;

public class ClassificacaoAdapter extends BaseAdapter {

	/**
	 * Static, so one inflater is shared by every instance and each new adapter's constructor
	 * replaces it with the one from its own activity.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * LISTA COM OS ITENS DA TABELA DE CLASSIFICACAO
	 */
	private List<ClassificacaoModel> itens;
	private Activity tela;

	private ImageLoader loader;

	private int timeFavorito;
	private Integer idCampeonato;
	private int rebaixamento = 0;

	/**
	 * Raw classification config handed unchanged to ConfigClassificacao for every row.
	 */
	private String config;
	private String faseAtual;

	private AdView adView;

	public ClassificacaoAdapter(List<ClassificacaoModel> classificacao,
			Activity tela, Integer idCampeonato, String config, 
			String faseAtual) {
		
		this.itens = classificacao;
		this.config = config;
		this.faseAtual = faseAtual;
		this.tela = tela;
		this.idCampeonato = idCampeonato;

		inflater = (LayoutInflater) tela
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loader = new ImageLoader(tela);

		timeFavorito = PreferencesManager.getTimeFavorito(tela
				.getApplicationContext());
	}

	@Override
	public int getCount() {
		return itens.size();
	}

	@Override
	public Object getItem(int posicao) {
		return itens.get(posicao);
	}

	@Override
	public long getItemId(int posicao) {
		return posicao;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	/**
	 * The recycled view v is ignored; every row is inflated from scratch, so no colours or
	 * visibility carry over between rows.
	 */
	@Override
	public View getView(int posicao, View v, ViewGroup parent) {
		
		ClassificacaoModel classificacao = itens.get(posicao);
		return createView(inflater, R.layout.classificacao_item, tela, classificacao);
	}

	/**
	 * INFLA A VIEW PARA CADA ITEM DA TABELA
	 * 
	 * @param layoutInflater
	 * @param layout
	 * @param activity
	 * @param atual
	 */
	private View createView(LayoutInflater layoutInflater, int layout, 
			Activity activity, ClassificacaoModel atual) {
		
		View vi = inflater.inflate(layout, null);

		TextView derrotas = (TextView) vi.findViewById(R.id.derrotas);
		TextView empates = (TextView) vi.findViewById(R.id.empates);
		TextView vitorias = (TextView) vi.findViewById(R.id.vitorias);
		TextView jogos = (TextView) vi.findViewById(R.id.jogos);
		TextView pontos = (TextView) vi.findViewById(R.id.pontos);
		ImageView equipe = (ImageView) vi.findViewById(R.id.equipe);
		TextView posicao = (TextView) vi.findViewById(R.id.posicao);
		TextView saldo = (TextView) vi.findViewById(R.id.saldo);
		TextView equipeLabel = (TextView) vi.findViewById(R.id.equipe_label);
		TextView golsPro = (TextView) vi.findViewById(R.id.golsPro);
		LinearLayout barra = (LinearLayout) vi.findViewById(R.id.barra_item_class);
		TextView label = (TextView) barra.findViewById(R.id.label_campeonato);

		// Only rows flagged isShowHeader show the bar with their group name; other rows hide it
		// with GONE so it takes no height.
		if (atual.isShowHeader()) {
			
			barra.setVisibility(View.VISIBLE);
			label.setText(atual.getGrupo());

		} else {
			
			barra.setVisibility(View.GONE);
			label.setText("");
		}

		// "%02d" pads to two characters: a goal difference of 5 shows "05", while -3 already fills
		// the width and shows "-3".
		saldo.setText(String.format("%02d", atual.getSaldoGols()));
		derrotas.setText(String.format("%02d", atual.getDerrotas()));
		empates.setText(String.format("%02d", atual.getEmpates()));
		vitorias.setText(String.format("%02d", atual.getVitorias()));
		jogos.setText(String.format("%02d", atual.getJogos()));
		pontos.setText(String.format("%02d", atual.getPontos()));

		EquipeModel time = MyApplication.getInstance().getEquipe(atual.getEquipe());

		loader.DisplayImage(time.getEscudo(), R.drawable.ic_noflag, equipe);
		posicao.setText(String.format("%02d", atual.getPosiscao()));
		equipeLabel.setText(time.getEquipe());
		golsPro.setText(String.format("%02d", atual.getGolsPro()));
		
		// The colour choice is delegated to ConfigClassificacao, which receives the raw config,
		// this row's position, its view and the phase; a non-empty getCor makes getColorResource
		// the rank background.
		ConfigClassificacao lConfig = new ConfigClassificacao(config, 
				atual.getPosiscao(), vi, this.faseAtual);
		
		if(! StringUtil.isEmptyOrNull(lConfig.getCor())) {
			posicao.setBackgroundResource(lConfig.getColorResource());
		// SE NAO EXISTE CONFIGURACAO, DEFINE COR PADRAO
		} else {
			posicao.setBackgroundResource(R.color.preto);
		}
		// The hook runs last, so a subclass's text colour is applied on top of the background
		// chosen above.
		setClassificacaoCor(posicao, atual.getPosiscao(), vi);

		return vi;
	}
	
	/**
	 * 
	 * @param rank - um textview que define a posicao do time na classificacao
	 * @param posicao - posicao do time na classificacao
	 * @param view - a view que serve de contexto
	 */
	public void setClassificacaoCor(TextView rank, int posicao, View view) {}

}
