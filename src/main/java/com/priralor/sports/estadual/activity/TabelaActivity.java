package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.adapter.TabelaAdapter;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.dao.CampeonatoDAO;
import com.priralor.sports.estadual.dao.JogoDAO;
import com.priralor.sports.estadual.model.CampeonatoModel;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.parser.TabelaParse;
import com.priralor.sports.estadual.tasks.InterstitialTask;
import com.priralor.sports.estadual.tasks.LoadAds;
import com.priralor.sports.estadual.util.Constantes;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.PreferencesManager;
import com.priralor.sports.estadual.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabelaActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
	private JogoDAO dao;
	private ListView lstJogos;
	private int rodada;
	private Integer idCampeonato;
	private List<Object> itensAds;
	private Integer totRodadas = 0;
	private Integer minRodada = 1;
	private TextView titulo;
	private TextView rodadaLabel;
	private String faseAtual = null;
	private TabelaAdapter adapter;
	private List<String> lstFases;
	private AdView adView;
	private boolean removerAds;
	private List<JogoModel> jogos;
	private CampeonatoDAO campeonatoDAO;
	private CampeonatoModel campeonato;
	private RelativeLayout bannerAds;
	private ImageButton btnOpen;
	private SwipeRefreshLayout refresh;
	private int timeFavorito;
	private final String url = "http://www.sports-api.example/rest/tabela/";
	private Handler handler = new Handler();
	private InterstitialAd mInterstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabela);

		// Admob: obtendo campo de seleção se deve exibir o Ads
		removerAds 		= PreferencesManager.getRemoverAds(TabelaActivity.this);

		// Admob: instanciando layout do banner ADS
		bannerAds		= (RelativeLayout) findViewById(R.id.barra_ads);

		titulo 			= (TextView) findViewById(R.id.label_barratitulo);
		refresh 		= (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		refresh.setOnRefreshListener(this);
		refresh.setColorSchemeResources(R.color.verdeEscuro);
		timeFavorito	= PreferencesManager.getTimeFavorito(this);

		btnOpen 		= (ImageButton) findViewById(R.id.btnOpen);

		// Obtendo o campeonato da lista
		Intent intent	= getIntent();
		// Without the extra the id is -1. When no championship is found, rounds fall back to 1
		// below.
		idCampeonato	= intent.getIntExtra("campeonato", -1);
		
		Boolean atualizar = intent.getBooleanExtra("refresh", false);
		//Instanciando DAO
		dao				= new JogoDAO(TabelaActivity.this);
		
		//Obtendo dados do campeonato
		campeonato		= MyApplication.getInstance().getCampeonato(idCampeonato);
		
		if(campeonato  != null) {
			rodada		= campeonato.getRodada();
			totRodadas	= campeonato.getNumRodadas();
			// A missing initial round means rounds start at 1.
			minRodada	= campeonato.getRodadaInicial()!= null ? campeonato.getRodadaInicial() : 1;
			
			if(campeonato.getFaseCampeonato() != null){
				faseAtual		= campeonato.getFaseCampeonato();
			}
		}else {
			rodada		= 1;
			totRodadas	= 1;
			minRodada	= 1;
		}
		
		carregaTitulo();

		lstJogos 		= (ListView) findViewById(R.id.lista_jogos);
		rodadaLabel 	= (TextView) findViewById(R.id.label_rodada);
		
		itensAds				= new ArrayList<Object>();

		//Chamando método navegar que carrega o DAO e seta em uma lista
		navegarRodada();
		configurarFases();
		lstJogos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item		= parent.getAdapter().getItem(position);
				if(item instanceof JogoModel  ){
					JogoModel model = (JogoModel)item;
					Intent intent = new Intent(getApplicationContext(), ResumoActivity.class);
					intent.putExtra("jogo", model);

					startActivity(intent);
				}
			}
		});

		// jogos is only set by navegarRodada above, so that call must come first. Posting makes
		// the spinner start after the layout is attached.
		if(jogos.isEmpty() || atualizar) {
			refresh.post(new Runnable() {
				@Override
				public void run() {
					refresh.setRefreshing(true);
					carregaDados(null);
				}
			});
		}

		lstJogos.setSelection(setarPosicaoList(jogos));
		
		if(removerAds){
			bannerAds.setVisibility(View.GONE);
		}else{
			bannerAds.setVisibility(View.VISIBLE);
			adView = (AdView) findViewById(R.id.adViewMain);
			new LoadAds(this, adView).execute();
			
			//Admob: incrementando variávell para o controle de exibição de ADS quando fullscreen
			PreferencesManager.incrementaShowAds(getApplicationContext(), 1);
		}
		
		controlarAds(handler, getApplicationContext(), removerAds);
	}

	public void controlarAds(Handler handler, Context c, boolean removerAds){
		Integer countFS = PreferencesManager.getShowAds(c);
		Integer limiteAds = PreferencesManager.getLimiteAds(c);
		// The interstitial runs once the shared counter reaches the limit, 2000 ms later, and the
		// counter is reset to 0.
		if(countFS >= limiteAds && !removerAds){
			handler.postDelayed(new InterstitialTask(mInterstitial, true, c), 2000);
			//Admob: limpando contador de ADS full
			PreferencesManager.salvarShowAds(c, 0);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == Constantes.REQUEST_FASE && resultCode == RESULT_OK){
			String fase = data.getStringExtra("faseSelecionada");
			if(fase != null && !fase.equals("")){
				faseAtual = fase; 
				
				// Choosing a phase other than the championship's current one, or any phase of a
				// championship not in the app's list, starts at round 1. Choosing the current phase
				// returns to its current round.
				if(campeonato == null || campeonato.getFaseCampeonato() != null && !faseAtual.equals(campeonato.getFaseCampeonato())){
					rodada = 1;
				}else{
					rodada = campeonato.getRodada();
				}
				
				
				carregaTitulo();
				navegarRodada();
			}
		}
	}

	private void carregaDados(Integer tipo){
		boolean online = HttpUtil.isConnect(getApplicationContext());
		if(!online){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_sem_iternet), Toast.LENGTH_SHORT).show();
			refresh.setRefreshing(false);
		}else{
			// Parameter order matters: doInBackground reads index 1 as tipo and index 2 as the
			// championship id.
			new AtualizarTask().execute(new Integer[] { rodada, tipo, idCampeonato });
		}
	}

	/**
	 * Método para voltar rodada ao clicar no botão seta para esquerda 
	 * @param view
	 */
	public void rodadaAnt(View view){
		// Navigation is ignored while a refresh runs, because the task overwrites rodada when it
		// finishes.
		if(!refresh.isRefreshing()){
			--rodada;

			if(rodada < minRodada) {
				rodada = minRodada;
			}

			navegarRodada();		
		}
	}

	/**
	 * Método para ir para a próxima rodada ao clicar no botão seta para direita
	 * @param view
	 */
	public void rodadaProx(View view){
		// Same guard as rodadaAnt; the round is clamped to totRodadas before loading.
		if(!refresh.isRefreshing()){
			++rodada;

			if(rodada > totRodadas) {
				rodada = totRodadas;
			}

			navegarRodada();

			// When the next round has no rows stored yet, step back one round and redraw, so the
			// user stays on a round that has games.
			if(lstJogos.getAdapter().isEmpty()){
				rodada--;
				navegarRodada();
			}		
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) adView.resume();
		// Reloads from the database each time the screen returns, for example from ResumoActivity.
		navegarRodada();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		if (adView != null) adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	class AtualizarTask extends AsyncTask<Integer, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			refresh.setRefreshing(true);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// A null tipo, which only the first load from onCreate passes, fetches the full table;
			// any non-null tipo, such as the 0 from pull-to-refresh or the refresh button, fetches
			// the "/parcial" endpoint instead.
			boolean tabelaCompleta	= params[1] == null;
			int codigo		= params[2] != null ? params[2] : 0;
			
			String lUrl;
			List<JogoModel> jogos;
			CampeonatoModel campeonato;
			
			if(tabelaCompleta){
				lUrl			= url + codigo;
			}else{
				lUrl			= url + codigo + "/parcial";
			}
			
			Map<String, Object> parseResult =  TabelaParse.getTabela(lUrl, codigo);

			jogos			= (List<JogoModel>) parseResult.get("tabela");
			campeonato		= (CampeonatoModel) parseResult.get("campeonato");

			//Instanciando a DAO e salvando os registros
			campeonatoDAO = new CampeonatoDAO(TabelaActivity.this);
			campeonatoDAO.open();
			// The championship is saved, and rodada, totRodadas and faseAtual take the server
			// values, only when the response carries a non-zero round. Otherwise the screen keeps
			// the round it already had.
			if(campeonato.getRodada() != 0 ){
				if(campeonatoDAO.isExisteRegistro(campeonato.getCampeonato())){
					// The table carries no season, banner or ordering, and update writes them even
					// when null, so the stored ones are kept.
					CampeonatoModel salvo = MyApplication.getInstance().getCampeonato(codigo);
					if(salvo != null){
						campeonato.setTemporada(salvo.getTemporada());
						campeonato.setBanner(salvo.getBanner());
						campeonato.setOrdenacao(salvo.getOrdenacao());
					}
					campeonatoDAO.update(campeonato);	
				}else{
					campeonatoDAO.insert(campeonato);
				}	
				rodada = campeonato.getRodada();
				totRodadas = campeonato.getNumRodadas();
				faseAtual = campeonato.getFaseCampeonato();
			}
			campeonatoDAO.close();

			// Its own DAO: onResume reopens and closes the screen's one while this task writes.
			JogoDAO dao = new JogoDAO(TabelaActivity.this);
			dao.open();
			// This is an upsert keyed on codigo, so a game already stored is updated instead of
			// duplicated.
			for(JogoModel model : jogos) {
				if(!dao.isExisteRegistro(model.getCodigo())){
					dao.insert(model);
				}else{
					dao.update(model);
				}
			}

			dao.close();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Data may have new rounds or phases, so the list and the phase button are rebuilt.
			carregaTitulo();
			navegarRodada();
			configurarFases();
			refresh.setRefreshing(false);

			Toast.makeText(TabelaActivity.this, getResources().getString(R.string.msg_atualizado), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Método que preenche a lista de jogos de acordo com a rodada
	 */
	private void navegarRodada(){
		// itensAds is reused across calls, so it is cleared before the adapter is rebuilt.
		itensAds.clear();
		JogoModel jogo			= null;
		String labelRodada		= "";

		dao.open();
		labelRodada		=  getResources().getString(R.string.label_rodada) + " " + Integer.toString(rodada);
		jogos			= dao.getRodada(rodada, idCampeonato, faseAtual);
		itensAds.addAll(DadosUtil.getTabelaData(jogos,true));
		adapter = new TabelaAdapter(itensAds, this, true, R.layout.jogo_item, true);
		lstJogos.setAdapter(adapter);
		dao.close();

		if(!jogos.isEmpty()){
			jogo = jogos.get(0);
		}
		
		// The label shows the phase name of the first game when it has one, otherwise "Rodada N".
		if(jogo != null && !StringUtil.isEmptyOrNull(jogo.getFase())){
			rodadaLabel.setText(jogo.getFase());
		}else{
			rodadaLabel.setText(labelRodada);
		}

		lstJogos.setSelection(setarPosicaoList(jogos));
	}

	private void configurarFases() {
		lstFases = dao.getFases(idCampeonato);

		if(lstFases != null && !lstFases.isEmpty()){
			carregaFases();
		}else{
			btnOpen.setVisibility(View.GONE);
		}
	}

	private void carregaFases(){
		btnOpen.setVisibility(View.VISIBLE);
		btnOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent( TabelaActivity.this , SelecionarFaseActivity.class  );
				// The phases are sent as an array so the extra is Serializable.
				i.putExtra("fases", (Serializable)lstFases.toArray());
				startActivityForResult(i, Constantes.REQUEST_FASE);
			}
		});
	}

	private void carregaTitulo(){
		String lblTitulo = getResources().getString(R.string.title_activity_tabela);

		if(faseAtual != null && !faseAtual.equals("")){
			lblTitulo += " - " + faseAtual;
		}
		
		titulo.setText(lblTitulo);
	}

	@Override
	public void onRefresh() {
		carregaDados(0);
	}

	/**
	 * Returns the list index to scroll to. A game with the favorite team wins at once. Otherwise
	 * the first "SRF" game stops the scan, and empty or "INICIADO" statuses keep the last such
	 * index. Example: statuses [FINALIZADO, INICIADO, INICIADO] give 2, while [INICIADO, SRF] give
	 * 0 because nothing is finalized. An empty list gives 0.
	 */
	private int setarPosicaoList(List<JogoModel> jogos){
		int posicao = 0;
		int posicaoAtual = 0;
		boolean temFavorito = false;
		boolean temSRF = false;
		boolean temFinalizado = false;
		boolean temAguardando = false;

		for (JogoModel jogo : jogos) {
			if(jogo.getMandante() == timeFavorito || jogo.getVisitante() == timeFavorito){
				posicao = posicaoAtual;
				temFavorito = true;
				break;
			}else{
				if("FINALIZADO".equals(jogo.getStatus())){
					temFinalizado = true;
				}else if("SRF".equals(jogo.getStatus())){
					temSRF = true;
					posicao = posicaoAtual;
					break;
				}else if(StringUtil.isEmptyOrNull(jogo.getStatus()) || jogo.getStatus().equals("INICIADO")){
					temAguardando = true;
					posicao = posicaoAtual;
				}
			}

			posicaoAtual++;
		}

		// With no favorite and no finished game, a round that has games waiting to start goes to
		// the top.
		if(!temFavorito){
			if(!temFinalizado && temAguardando){
				posicao = 0;
			}
		}

		return posicao;
	}

	/**
	 * Método por padrão criado para o XML
	 * @param view
	 */
	public void onAtualizar(View view) {
		carregaDados(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tabela, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		switch (item.getItemId()) {
		
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
