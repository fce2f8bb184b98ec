/*
 * Shows the details of one match, which arrives in the launching intent under "jogo". The header
 * shows the date, crests, score, venue and a coloured status label, and below it is a four-tab
 * pager built by ResumoPageAdapter from the same model. onCreate also decides whether the alert
 * button appears, adds to the ad-view counter in preferences, and may schedule an interstitial
 * through controlarAds. Tapping the alert (onMonitorar → atualizarMonitor) switches the match
 * between monitored and not: it posts to the notification service in the background, updates the
 * local MonitorDAO table, flips the icon, and then reloads the application's monitored list.
 */
package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.dao.MonitorDAO;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.tasks.InterstitialTask;
import com.priralor.sports.estadual.tasks.LoadAds;
import com.priralor.sports.estadual.util.Constantes;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.DateUtil;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.ImageLoader;
import com.priralor.sports.estadual.util.PreferencesManager;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResumoActivity extends FragmentActivity {
	/**
	 * Set once in onCreate from the intent extra and read, without null checks, by the header
	 * code, the alert and video handlers, and the pager adapter.
	 */
	private JogoModel model;
	private TextView lblNotificacao;
	private AdView mAdView;
	private ImageButton btnMonitor;
	private Handler handler = new Handler();
	private InterstitialAd mInterstitial;
	/**
	 * Read once in onCreate; when true, the banner is hidden and controlarAds never schedules the
	 * interstitial.
	 */
	private boolean removerAds;
	private PagerTabStrip pts;
	/**
	 * Favourite team from preferences; when model.isTimeFavorito reports true for it, the ad
	 * counter grows by 2 instead of 1 and the video player is told so.
	 */
	private Integer timeFavorito;
	private ViewPager vp;
	/**
	 * Created in onCreate; atualizarMonitor inserts or deletes this match's row through it.
	 */
	private MonitorDAO monitorDAO;
	private Activity current;
	protected static final String TAG = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumo);
		removerAds = PreferencesManager.getRemoverAds(this);
		timeFavorito = PreferencesManager.getTimeFavorito(this);
		bannerAds = (RelativeLayout) findViewById(R.id.ads_resumo);
		TextView titulo = (TextView) findViewById(R.id.label_barra_resumo);
		titulo.setText(getResources().getString(R.string.title_activity_resumo));
		btnMonitor = (ImageButton) findViewById(R.id.button_monitor);
		lblNotificacao = (TextView) findViewById(R.id.lblAlerta);
		// Starts hidden; further down it is given the same visibility as the alert button.
		lblNotificacao.setVisibility(View.INVISIBLE);
		ImageLoader loader = new ImageLoader(this);
		model = (JogoModel) getIntent().getSerializableExtra("jogo");
		
		LinearLayout barra = (LinearLayout) findViewById(R.id.barra_jogo_item);
		barra.setVisibility(View.GONE);

		TextView data = (TextView) findViewById(R.id.label_data);
		ImageView mandante = (ImageView) findViewById(R.id.ic_mandante);
		TextView placar = (TextView) findViewById(R.id.label_placar);
		ImageView visitante = (ImageView) findViewById(R.id.ic_visitante);
		TextView status = (TextView) findViewById(R.id.label_status);
		TextView codigo = (TextView) findViewById(R.id.codigo_label);
		TextView local = (TextView) findViewById(R.id.label_local);
		TextView labelMandante = (TextView) findViewById(R.id.label_mandante_nome);
		TextView labelVisitante = (TextView) findViewById(R.id.label_visitante_nome);
		
		ImageButton ibVideo = (ImageButton) findViewById(R.id.imVideo);
		
		vp = (ViewPager) findViewById(R.id.vp);
		vp.setAdapter(new ResumoPageAdapter(this.getSupportFragmentManager(), this));
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				vp.setCurrentItem(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		// Home team looked up in the application's cache; it supplies the fallback stadium, the
		// crest and the displayed name.
		EquipeModel equipe = MyApplication.getInstance().getEquipe(model.getMandante());
		// Venue choice: the match's own stadium, else the home team's stadium, else an empty
		// label.
		if(!StringUtil.isEmptyOrNull(model.getEstadio())) {
			local.setText(model.getEstadio());
		} else if(!StringUtil.isEmptyOrNull(equipe.getEstadio())) {
			local.setText(equipe.getEstadio());
		} else {
			local.setText("");
		}
		
		data.setText(DateUtil.obterDataActivity(model.getData()));
		loader.DisplayImage(equipe.getEscudo(), R.drawable.ic_noflag, mandante);
		placar.setText(model.getPlacar());

		EquipeModel equipeVisitante = MyApplication.getInstance().getEquipe(model.getVisitante());
		loader.DisplayImage(equipeVisitante.getEscudo(), R.drawable.ic_noflag, visitante);
		codigo.setText(Integer.toString(model.getCodigo()));

		// An asterisk marks the team whose code equals getClassificado, only when isClassificado
		// is true; e.g. classificado 12 and home code 12 gives "Name *" on the home side only.
		if(model.isClassificado() && model.getClassificado() == equipe.getCodigo())
			labelMandante.setText(equipe.getEquipe() + " *");
		else
			labelMandante.setText(equipe.getEquipe());
		
		if(model.isClassificado() && model.getClassificado() == equipeVisitante.getCodigo())
			labelVisitante.setText(equipeVisitante.getEquipe() + " *");
		else
			labelVisitante.setText(equipeVisitante.getEquipe());

		// Status colouring: finished or cancelled is red, live (started, extra time, penalties) is
		// green, postponed or suspended is orange, anything else has no colour change and blank
		// text unless the status is "SRF".
		if(model.getStatus() != null && (model.getStatus().equals("FINALIZADO") || model.getStatus().equals("CANCELADO"))) {
			status.setBackgroundColor(getResources().getColor(R.color.vermelho));
			status.setText(DadosUtil.getTraducaoStatus(model.getStatus(), this));
		} else if (model.isIniciado() || model.isTempoExtra() || model.isPenaltis()) {
			status.setBackgroundColor(getResources().getColor(R.color.verdeEscuro));
			// For a live match, tempoReal "IV" shows the interval string, and any other value
			// except the literal text "null" is shown as-is unless in penalties or extra time;
			// otherwise the translated status is used.
			if(!model.getTempoReal().equals("null") && model.getTempoReal().equals("IV"))
				status.setText(getResources().getString(R.string.label_status_intervalo));
			else if(!model.getTempoReal().equals("null") && !model.getTempoReal().equals("IV") && !model.isPenaltis() && !model.isTempoExtra())
				status.setText(model.getTempoReal());
			else 
				status.setText(DadosUtil.getTraducaoStatus(model.getStatus(), this));
		} else if (model.isAdiado() || model.isSuspenso()) {
			status.setBackgroundColor(getResources().getColor(R.color.laranja));
			status.setText(DadosUtil.getTraducaoStatus(model.getStatus(), this));
		} else {
			if (model.getStatus() != null && model.getStatus().equals("SRF"))
				status.setText(DadosUtil.getTraducaoStatus(model.getStatus(), this));
			else
				status.setText("");
		}
		
		// Monitor 
		monitorDAO = new MonitorDAO(this);
		// The button is offered when a registration id exists and the monitored list has no more
		// than MAX_JOGOS_ALERTAS entries (the check is <=, so a list exactly at the limit still
		// qualifies), or when this match is already monitored so it can be removed.
		List<JogoModel> monitores = MyApplication.getInstance().monitores;
		boolean ehMonitor = MyApplication.getInstance().isJogoMonitor(model.getCodigo());
		String regId = PreferencesManager.getRegistrationId(this);
		if((regId != null && !StringUtil.isEmptyOrNull(regId) && monitores.size() <= Constantes.MAX_JOGOS_ALERTAS) 
				|| ehMonitor) {
			if(ehMonitor) {
				btnMonitor.setImageResource(R.drawable.ic_alert_on);
			} else if(!ehMonitor) {
				btnMonitor.setImageResource(R.drawable.ic_alert_off);
			}
			// Even when offered, it is hidden for finished, cancelled or "SRF" matches.
			if(model.getStatus() != null && (model.getStatus().equals("FINALIZADO") || model.getStatus().equals("CANCELADO") || model.getStatus().equals("SRF"))) {
				btnMonitor.setVisibility(View.INVISIBLE);
			} else {
				btnMonitor.setVisibility(View.VISIBLE);
			}
		} else {
			btnMonitor.setVisibility(View.INVISIBLE);
		}
		lblNotificacao.setVisibility(btnMonitor.getVisibility());

		if(removerAds) {
			bannerAds.setVisibility(View.GONE);
		} else {
			bannerAds.setVisibility(View.VISIBLE);
			mAdView = (AdView) findViewById(R.id.adViewResumo);
			LoadAds ads = new LoadAds(this, mAdView);
			ads.execute();
			// Favourite-team matches push the counter twice as fast toward the interstitial limit
			// checked in controlarAds.
			if(model.isTimeFavorito(timeFavorito))
				PreferencesManager.incrementaShowAds(getApplicationContext(), 2);
			else 
				PreferencesManager.incrementaShowAds(getApplicationContext(), 1);
		}
		
		// Opening tab: "INICIADO" goes to the summary (2), "FINALIZADO" to stats (3), and no
		// status but a lineup goes to the lineup (1); any other case stays on tab 0, the
		// information tab.
		if(!StringUtil.isEmptyOrNull(model.getStatus()) && model.getStatus().equals("INICIADO"))
			vp.setCurrentItem(2);
		else if(!StringUtil.isEmptyOrNull(model.getStatus()) && model.getStatus().equals("FINALIZADO"))
			vp.setCurrentItem(3);
		else if(StringUtil.isEmptyOrNull(model.getStatus()) && !StringUtil.isEmptyOrNull(model.getEscalacao()))
			vp.setCurrentItem(1);
		
		MyApplication.getInstance().getCampeonato(model.getIdCampeonato());
		
		ibVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ResumoActivity.this, PlayerActivity.class);
				i.putExtra("idVideo", model.getVideoId());
				i.putExtra("VIDEO_TIME_FAVORITO", model.isTimeFavorito(timeFavorito));
				i.putExtra("force_fullscreen", true);
				startActivity(i);
			}
		});
		
		// The video button, whose listener is attached above, is only visible when the match has a
		// video id.
		if(!StringUtil.isEmptyOrNull(model.getVideoId())) {
			ibVideo.setVisibility(View.VISIBLE);
		} else {
			ibVideo.setVisibility(View.GONE);
		}
		
		// Runs after the counter increment above, so this view already counts toward the limit.
		controlarAds(handler, getApplicationContext(), removerAds);
		
	}
	
	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
	
	private RelativeLayout bannerAds;
	
	/**
	 * Without connectivity per HttpUtil.isConnect, it only shows a toast, and neither the server
	 * nor the local table is touched.
	 */
	public void onMonitorar(View v) {
		if (!HttpUtil.isConnect(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.msg_sem_iternet), 
					Toast.LENGTH_SHORT).show();	
		} else {
			atualizarMonitor();
		}
	}
	
	/**
	 * When the stored counter has reached the limit and ads are not removed, posts
	 * InterstitialTask to run 2000 ms later and resets the counter to 0; e.g. limit 5 and counter
	 * 5 fires it, while counter 4 does nothing.
	 */
	private void controlarAds(Handler handler, Context context, boolean removerAds) {
		Integer countFS = PreferencesManager.getShowAds(context);
		Integer limiteAds = PreferencesManager.getLimiteAds(context);
		if(countFS >= limiteAds && !removerAds) {
			handler.postDelayed(new InterstitialTask(mInterstitial, true, context), 2000);
			PreferencesManager.salvarShowAds(context, 0);
		}
	}
	
	/**
	 * The branch comes from the application's current monitored list, not from the button icon.
	 * registrarNotificacao runs asynchronously, so the DAO change and icon flip happen without
	 * waiting for the server, and a server failure is only logged; the catch blocks react only to
	 * exceptions thrown by the local steps.
	 */
	private void atualizarMonitor() {
		boolean ehMonitor = MyApplication.getInstance().isJogoMonitor(model.getCodigo());
		if(ehMonitor) {
			try {
				registrarNotificacao(true);
				monitorDAO.delete(model.getCodigo());
				btnMonitor.setImageResource(R.drawable.ic_alert_off);
				Toast.makeText(this, 
						getResources().getString(R.string.msg_alerta_removido), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(this, "Erro ao remover alerta", Toast.LENGTH_SHORT).show();
			}
		} else if (!ehMonitor) {
			try {
				registrarNotificacao(false);
				// Stores a snapshot of code, status, summary, lineup and score rather than the
				// whole model.
				JogoModel monitor = new JogoModel();
				monitor.setCodigo(model.getCodigo());
				monitor.setStatus(model.getStatus());
				monitor.setResumo(model.getResumo());
				monitor.setEscalacao(model.getEscalacao());
				monitor.setPlacar(model.getPlacar());
				monitorDAO.insert(monitor);
				btnMonitor.setImageResource(R.drawable.ic_alert_on);
				Toast.makeText(this,
						getResources().getString(R.string.msg_alerta_ativado), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(this, "Erro ao ativar alerta.", Toast.LENGTH_SHORT).show();
			}
		}
		// Recarrega os jogos monitorados
		MyApplication.getInstance().reloadMonitor();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.resumo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * remove=true appends "/remover" to the endpoint; otherwise the match is registered. It posts
	 * the device token and the match code. doInBackground yields "OK" only when the JSON "status"
	 * is "OK"; a null response, another status or any exception yields null, but nothing here
	 * consumes that result.
	 */
	public void registrarNotificacao(boolean remove) {
		new AsyncTask() {
			protected Object doInBackground(Object[] value) {
				boolean remove = (Boolean) value[0];
				
				String url = "http://www.sports-service.example/rest/notificacao";
				if(remove) {
					url += "/remover";
				}
				Map<String,String> data = new HashMap<String, String>();
				data.put("token", PreferencesManager.getRegistrationId(ResumoActivity.this));
				data.put("idJogo", String.valueOf(model.getCodigo()));
				try {
					String response = HttpUtil.postData(data, url);
					if(response != null) {
						JSONObject responseJson = new JSONObject(response);
						String status = responseJson.getString("status");
						if(status.equals("OK")) {
							return "OK";
						} else {
							throw new Exception("ERRO");
						}
					}
				} catch (Exception e) {
					Log.e(ResumoActivity.TAG, "Erro atualizar monitor");
				}
				return null;
			}
		}.execute(new Object[]{remove, null, null});
	}
	
	/**
	 * Fixed four tabs; the position given to getItem and getPageTitle must stay within 0–3.
	 */
	public class ResumoPageAdapter extends FragmentPagerAdapter {
		/**
		 * Title order must match the case numbers in getItem: info, lineup, summary, stats.
		 */
		private String[] titulo = {
				getResources().getString(R.string.label_tab_prejogo), 
				getResources().getString(R.string.label_tab_escalacao), 
				getResources().getString(R.string.label_tab_resumo),
				getResources().getString(R.string.label_tab_stats)};
        final int pages = 4;
		private Context context;

		public ResumoPageAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		@Override
		public int getCount() {
			return pages;
		}

		/**
		 * The info tab's subtitle is faseCampeonato + " - " + (fase, or the round label + rodada),
		 * else just the round text or fase; e.g. faseCampeonato "Final", empty fase, rodada 3
		 * gives "Final - <round label> 3". A position outside 0–3 returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			String motivo;
			Fragment fragment = null;
			if(!StringUtil.isEmptyOrNull(model.getFaseCampeonato())) {
				motivo = model.getFaseCampeonato() + " - " + 
						(StringUtil.isEmptyOrNull(model.getFase()) ? 
								getResources().getString(R.string.label_rodada) + " " + model.getRodada() : model.getFase());
			} else if (StringUtil.isEmptyOrNull(model.getFase())) {
				motivo = getResources().getString(R.string.label_rodada) + " " + model.getRodada();
			} else {
				motivo = model.getFase();
			}
			
			switch (position) {
			case 0:
				fragment = InformacoesFragment.newInstance(model.getArbitro(), model.getLocal(), motivo);
				break;
			case 1:
				fragment = EscalacaoFragment.newInstance(model.getEscalacao());
				break;
			case 2:
				fragment = ResumoFragment.newInstance(model.getResumo());
				break;
			case 3:
				fragment = StatsFragment.newInstances(model.getStats());
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titulo[position];
		}
	}
}
