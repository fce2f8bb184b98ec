/*
 * Shows one championship's standings. onCreate reads the championship id and the "refresh" flag
 * from the intent, takes phase, colour config and ordering from MyApplication, then fills title,
 * list and phase button from ClassificacaoDAO. A phase picked in SelecionarFaseActivity comes back
 * through onActivityResult and reloads the title and the list. The swipe gesture, the onAtualizar
 * button and an empty or flagged open all go through carregaDados. carregaDados checks
 * connectivity before AtualizarTask downloads and upserts in the background, then reloads the
 * screen on the UI thread. Banner and interstitial ads run unless the remove-ads preference is
 * set.
 */
package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.priralor.sports.estadual.adapter.ClassificacaoAdapter;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.dao.ClassificacaoDAO;
import com.priralor.sports.estadual.model.CampeonatoModel;
import com.priralor.sports.estadual.model.ClassificacaoModel;
import com.priralor.sports.estadual.parser.ClassificacaoParse;
import com.priralor.sports.estadual.tasks.InterstitialTask;
import com.priralor.sports.estadual.tasks.LoadAds;
import com.priralor.sports.estadual.util.ClassificacaoUtil;
import com.priralor.sports.estadual.util.Constantes;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.PreferencesManager;

import java.io.Serializable;
import java.util.List;

/**
 * Standings of one championship per group, read from the local database in the chosen phase. It
 * refreshes from the server on swipe, on the refresh button, or on open when empty or "refresh".
 */
public class ClassificacaoActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Built while the activity is constructed on the UI thread, so the interstitial that
	 * controlarAds posts runs on that thread.
	 */
	private Handler handler = new Handler();
	private boolean removerAds;
	private RelativeLayout bannerAds;
	private AdView adView;
	private InterstitialAd mInterstitial;
	private SwipeRefreshLayout refresh;
	private ListView listClassificacao;
	private TextView titulo;
	private ImageButton btnOpen;
	/**
	 * 0 when the intent has no "campeonato" extra; used for the DAO queries, the championship
	 * lookup and the download path.
	 */
	private Integer idCampeonato;
	/**
	 * Stays null until the championship or a phase choice sets it; carregaTitulo then adds no
	 * suffix.
	 */
	private String faseAtual = null;
	private String config = null;
	/**
	 * Kept at 0 when the championship is unknown or has no ordering, since a null Integer cannot
	 * be unboxed.
	 */
	private int ordenacao = 0;
	private List<String> lstFases;
	private List<ClassificacaoModel> lista;
	private ClassificacaoDAO dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classificacao);

		removerAds = PreferencesManager.getRemoverAds(this);
		bannerAds = (RelativeLayout) findViewById(R.id.barra_ads);
		titulo = (TextView) findViewById(R.id.label_barratitulo);
		btnOpen = (ImageButton) findViewById(R.id.btnOpen);
		listClassificacao = (ListView) findViewById(R.id.listaClassificacao);
		refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		refresh.setOnRefreshListener(this);
		refresh.setColorSchemeResources(R.color.verdeEscuro);

		Intent intent = getIntent();
		idCampeonato = intent.getIntExtra("campeonato", 0);
		boolean atualizar = intent.getBooleanExtra("refresh", false);

		// Phase, colour config and ordering come from the championship; without it every phase
		// is listed in the default order.
		CampeonatoModel campeonato = MyApplication.getInstance().getCampeonato(idCampeonato);
		if (campeonato != null) {
			faseAtual = campeonato.getFaseCampeonato();
			config = campeonato.getConfig();
			ordenacao = campeonato.getOrdenacao() != null ? campeonato.getOrdenacao() : 0;
		}

		dao = new ClassificacaoDAO(this);
		carregaTitulo();
		carregaClassificacao();
		configurarFases();

		listClassificacao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(ClassificacaoActivity.this, CampanhaActivity.class);
				i.putExtra("model", (ClassificacaoModel) parent.getAdapter().getItem(position));
				startActivity(i);
			}
		});

		// lista is set by carregaClassificacao above, so this check must come after it. Posting to
		// the view runs the spinner and download once the layout is attached, not during onCreate.
		if (lista.isEmpty() || atualizar) {
			refresh.post(new Runnable() {
				@Override public void run() {
					refresh.setRefreshing(true);
					carregaDados();
				}
			});
		}

		if (removerAds) {
			bannerAds.setVisibility(View.GONE);
		} else {
			bannerAds.setVisibility(View.VISIBLE);
			adView = (AdView) findViewById(R.id.adViewMain);
			new LoadAds(this, adView).execute();
			// Each opening of this screen with ads on adds one to the shared counter that
			// controlarAds compares with the limit.
			PreferencesManager.incrementaShowAds(getApplicationContext(), 1);
		}
		controlarAds(handler, getApplicationContext(), removerAds);
	}

	/**
	 * Schedules an interstitial 2 seconds later once the counter read from preferences reaches the
	 * limit, and resets the counter to 0 so the next one waits for a full count again. Example:
	 * limit 5 and counter 5 after this opening's increment gives an interstitial and counter 0.
	 * With remove-ads set, nothing happens and the counter is left as it is.
	 */
	public void controlarAds(Handler handler, Context c, boolean removerAds){
		Integer countFS = PreferencesManager.getShowAds(c);
		Integer limiteAds = PreferencesManager.getLimiteAds(c);

		if (countFS >= limiteAds && !removerAds) {
			handler.postDelayed(new InterstitialTask(mInterstitial, true, c), 2000);
			PreferencesManager.salvarShowAds(c, 0);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the phase request with a non-empty phase changes the screen;
		// going back keeps the current phase. Phases are not reread, since choosing one writes
		// nothing.
		if (requestCode == Constantes.REQUEST_FASE && resultCode == RESULT_OK) {
			String fase = data.getStringExtra("faseSelecionada");
			if (fase != null && !fase.equals("")) {
				faseAtual = fase;
				carregaTitulo();
				carregaClassificacao();
			}
		}
	}

	/**
	 * Rows of the current phase with group headers and positions; championships 26 and 28 use
	 * their own adapters.
	 */
	private void carregaClassificacao(){
		// The DAO returns this championship's rows for the current phase in the championship's
		// ordering. DadosUtil.getClassificacao then builds the list the adapter shows.
		lista = DadosUtil.getClassificacao(dao.getClassificacao(idCampeonato, null, faseAtual, ordenacao));
		ClassificacaoAdapter adapter = ClassificacaoUtil.getClassificacao(idCampeonato, lista, this, faseAtual);
		// A null from ClassificacaoUtil falls back to the generic adapter, the only one that is
		// given the colour config.
		if (adapter == null) {
			adapter = new ClassificacaoAdapter(lista, this, idCampeonato, config, faseAtual);
		}
		listClassificacao.setAdapter(adapter);
	}

	private void configurarFases() {
		// Rerun after each download, since new rows can bring phases that were not stored before.
		// The button stays hidden while there are none.
		lstFases = dao.getFases(idCampeonato);

		if (lstFases != null && !lstFases.isEmpty()) {
			btnOpen.setVisibility(View.VISIBLE);
			btnOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ClassificacaoActivity.this, SelecionarFaseActivity.class);
					// toArray gives an Object[], passed as the "fases" extra. lstFases is read at
					// click time, so it reflects the latest configurarFases.
					i.putExtra("fases", (Serializable) lstFases.toArray());
					startActivityForResult(i, Constantes.REQUEST_FASE);
				}
			});
		} else {
			btnOpen.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: phase "Final" gives the title resource followed by " - Final"; a null or empty
	 * phase leaves the plain title.
	 */
	private void carregaTitulo(){
		String lblTitulo = getResources().getString(R.string.title_activity_classificacao);

		if (faseAtual != null && !faseAtual.equals("")) {
			lblTitulo += " - " + faseAtual;
		}

		titulo.setText(lblTitulo);
	}

	/**
	 * Every refresh path ends here. Without a connection it shows a toast and stops the spinner
	 * that the swipe or the onCreate post turned on.
	 */
	private void carregaDados(){
		if (!HttpUtil.isConnect(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_sem_iternet), Toast.LENGTH_SHORT).show();
			refresh.setRefreshing(false);
		} else {
			new AtualizarTask().execute();
		}
	}

	@Override
	public void onRefresh() {
		carregaDados();
	}

	/**
	 * Public with a single View argument, the form a layout onClick attribute calls.
	 */
	public void onAtualizar(View view){
		carregaDados();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adView stays null when ads are removed, hence the null checks here and in onPause and
		// onDestroy.
		if (adView != null) adView.resume();
	}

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

	/**
	 * Downloads the championship's standings from /classificacao/<id>, a path that carries no
	 * phase, writes them in the background and reloads the screen on the UI thread.
	 */
	class AtualizarTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Also runs for swipe starts, where the spinner is already on.
			refresh.setRefreshing(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Network and parsing happen here, off the UI thread. The loop below needs a non-null
			// list.
			List<ClassificacaoModel> dados = ClassificacaoParse.getClassificacao(Constantes.URL_MOBILE_WS + "/classificacao/" + idCampeonato);

			// Its own DAO: a phase chosen meanwhile reloads the list through the screen's one,
			// which closes its handle.
			ClassificacaoDAO dao = new ClassificacaoDAO(ClassificacaoActivity.this);
			dao.open();
			// Upsert keyed on team, championship and phase, so refreshes do not duplicate rows.
			for (ClassificacaoModel m : dados) {
				if (!dao.isExisteRegistro(m.getEquipe(), m.getIdCampeonato(), m.getFaseCampeonato())) {
					dao.insert(m);
				} else {
					dao.update(m);
				}
			}
			dao.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Reloaded after close: the DAO's reads close the shared database handle.
			carregaClassificacao();
			// Phases are reread so that a newly downloaded phase can show the picker button.
			configurarFases();
			refresh.setRefreshing(false);
			Toast.makeText(ClassificacaoActivity.this, getResources().getString(R.string.msg_atualizado), Toast.LENGTH_SHORT).show();
		}
	}
}
