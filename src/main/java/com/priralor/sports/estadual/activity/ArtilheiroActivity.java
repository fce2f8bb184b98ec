/*
 * Shows a championship's top-scorer list, read first from the local store through ArtilheiroDAO
 * and then refreshed from a remote service. onCreate takes the championship id from the
 * "campeonato" extra and fills the list from the DAO. It starts a download when that list is empty
 * or the "refresh" extra is true. Swipe-to-refresh and onAtualizar go through the same
 * carregaDados path. AtualizarTask clears the stored rows, fetches and parses the remote list in
 * the background, inserts or updates each record, and rebuilds the adapter on the UI thread.
 * Banner ads and a delayed interstitial appear unless the remove-ads preference is set.
 */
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.adapter.ArtilheiroAdapter;
import com.priralor.sports.estadual.dao.ArtilheiroDAO;
import com.priralor.sports.estadual.model.ArtilheiroModel;
import com.priralor.sports.estadual.parser.ArtilheiroParse;
import com.priralor.sports.estadual.tasks.InterstitialTask;
import com.priralor.sports.estadual.tasks.LoadAds;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.PreferencesManager;

import java.util.List;

public class ArtilheiroActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Created on the main thread; controlarAds uses it to schedule the interstitial after a delay.
	 */
	private Handler handler = new Handler();
	
	private boolean removerAds; 
	
	private RelativeLayout bannerAds;
	
	private List<ArtilheiroModel> lista;
	
	private ListView listArtilheiro; 
	
	private Integer idCampeonato; 
	
	private ArtilheiroAdapter adapter; 
	
	private ArtilheiroDAO dao; 
	private AdView adView;

	private InterstitialAd mInterstitial;

	private SwipeRefreshLayout refresh;
	
	/**
	 * AtualizarTask appends the championship id to this base, so id 12 requests
	 * ".../artilheiro/12".
	 */
	private final String url = "http://www.scores.example/rest/artilheiro/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artilheiro);
		
		removerAds = PreferencesManager.getRemoverAds(this);
				
		bannerAds = (RelativeLayout) findViewById(R.id.barra_ads);
		
		TextView titulo = (TextView ) findViewById(R.id.label_barratitulo);
		titulo.setText(getResources().getString(R.string.title_activity_artilheiro));
		
		listArtilheiro = (ListView) findViewById(R.id.listaArtilheiro);
		refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		refresh.setOnRefreshListener(this);
		refresh.setColorSchemeResources(R.color.verdeEscuro);
		
		Intent intent = getIntent();
		// Falls back to 0 when the intent carries no "campeonato" extra.
		idCampeonato = intent.getIntExtra("campeonato", 0);
		boolean atualizar = intent.getBooleanExtra("refresh", false); 
		
		dao = new ArtilheiroDAO(this);
		dao.open();
		
		// The stored copy is read first so the list shows at once, without waiting for the
		// network.
		lista = dao.getArtilheiro(idCampeonato); 
		
		adapter = new ArtilheiroAdapter(this, DadosUtil.getArtilheiros(lista),idCampeonato);
		listArtilheiro.setAdapter(adapter); 
		listArtilheiro.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
			}
		}); 
		
		// The DAO is closed here; AtualizarTask reopens it in onPreExecute and closes it again in
		// onPostExecute.
		dao.close(); 
		if (lista.isEmpty() || atualizar) {
			// Posting to the view queues the start until after onCreate returns, so the spinner is
			// set on a view that is already attached.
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
            new LoadAds(ArtilheiroActivity.this, adView).execute();
            // Each visit without remove-ads adds one to the counter that controlarAds then
            // compares with the stored limit.
            PreferencesManager.incrementaShowAds(getApplicationContext(), 1);
        }
        controlarAds(handler, getApplicationContext(), removerAds); 
	}
	
	/**
	 * Shows an interstitial once the visit counter reaches the stored limit. With a limit of 5 and
	 * a count of 5, the task is posted to run 2000 ms later and the counter is reset to 0, so five
	 * more visits are needed before the next one.
	 */
	public void controlarAds(Handler handler, Context c, boolean removerAds){
        Integer countFS = PreferencesManager.getShowAds(c);
        Integer limiteAds = PreferencesManager.getLimiteAds(c);

        if( (countFS >= limiteAds) && (!removerAds) ){
            handler.postDelayed(new InterstitialTask(mInterstitial, true, c), 2000);
            PreferencesManager.salvarShowAds(c, 0);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		carregaDados();
		
	}
	private void carregaDados(){
		// With no connection no task runs to clear the spinner, so it is turned off here.
		if(!HttpUtil.isConnect(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_sem_iternet), Toast.LENGTH_SHORT).show();
			refresh.setRefreshing(false);
		}else{
			new AtualizarTask().execute(); 
		}
	}
	  @Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onAtualizar(View view){
		carregaDados(); 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	
	class AtualizarTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Removes this championship's stored rows before the download, so the list is rebuilt
			// from the downloaded data.
			dao.apagarTemporada(new String[]{idCampeonato.toString()});
			refresh.setRefreshing(true);
			dao.open();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String urlBase = url+String.valueOf(idCampeonato);
			List<ArtilheiroModel> dados = ArtilheiroParse.getArtilheiro(urlBase);
			// Upsert keyed on codigo: a record whose code is not stored yet is inserted, otherwise
			// the stored row is updated.
			for(ArtilheiroModel m : dados) {
				if (!dao.isExisteRegistro(m.getCodigo())) {
					dao.insert(m);
				} else {
					dao.update(m);
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Reloads from the store instead of using the parsed list, so the screen shows what
			// was actually saved.
			lista = dao.getArtilheiro(idCampeonato); 
			adapter = new ArtilheiroAdapter(ArtilheiroActivity.this, DadosUtil.getArtilheiros(lista),idCampeonato);
			listArtilheiro.setAdapter(adapter); 
			dao.close();
			refresh.setRefreshing(false);
			Toast.makeText(ArtilheiroActivity.this, getResources().getString(R.string.msg_atualizado), Toast.LENGTH_LONG).show();
		}
		
	}
}
