/*
 * Lists today's games. carregaLista reads the day's games from JogoDAO, sorts them by championship
 * position in MyApplication, then by round, then by JogosComparator, and hands them to
 * HojeAdapter. It runs on create, on every resume, after a favourite-championship or
 * favourite-team change, and after AtualizarTask downloads and upserts the day from the server.
 * The popup menu leads to the championship picker, whose result opens TabelaActivity, and to news,
 * the about screen and the favourite-team dialog. Ad handling matches ClassificacaoActivity and
 * counts toward the same preference counter.
 */
package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.adapter.HojeAdapter;
import com.priralor.sports.estadual.adapter.TimeFavoritoAdapter;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.comparator.JogosComparator;
import com.priralor.sports.estadual.dao.JogoDAO;
import com.priralor.sports.estadual.model.CampeonatoModel;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.parser.TabelaHojeParse;
import com.priralor.sports.estadual.tasks.InterstitialTask;
import com.priralor.sports.estadual.tasks.LoadAds;
import com.priralor.sports.estadual.util.Constantes;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.DateUtil;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.PreferencesManager;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Today's games of the active championships, read from the local database and refreshed from the
 * server on swipe, on the refresh button, or on open when the day is empty.
 */
public class HojeActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
		HojeAdapter.OnCampeonatoFavoritoListener {

	/**
	 * Request code that onActivityResult matches for the championship picker.
	 */
	private static final int REQUEST_CAMPEONATO = 900;
	private Handler handler = new Handler();
	private boolean removerAds;
	private RelativeLayout bannerAds;
	private AdView adView;
	private InterstitialAd mInterstitial;
	private SwipeRefreshLayout refresh;
	private ListView lstJogos;
	private List<JogoModel> jogos;
	private JogoDAO dao;
	/**
	 * Endpoint AtualizarTask downloads from.
	 */
	private final String url = Constantes.URL_MOBILE_WS + "/hoje";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hoje);

		removerAds = PreferencesManager.getRemoverAds(this);

		bannerAds = (RelativeLayout) findViewById(R.id.barra_ads);

		TextView titulo = (TextView) findViewById(R.id.label_barratitulo);
		titulo.setText(getResources().getString(R.string.title_activity_hoje));

		refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		refresh.setOnRefreshListener(this);
		refresh.setColorSchemeResources(R.color.verdeEscuro);

		lstJogos = (ListView) findViewById(R.id.lista_jogos);
		// The no-games label shows whenever the adapter has no rows.
		lstJogos.setEmptyView(findViewById(R.id.label_sem_jogos));
		lstJogos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's JogoModel is passed whole as the "jogo" extra, which putExtra allows
				// only for Serializable or Parcelable types.
				Intent intent = new Intent(getApplicationContext(), ResumoActivity.class);
				intent.putExtra("jogo", (JogoModel) parent.getAdapter().getItem(position));
				startActivity(intent);
			}
		});

		dao = new JogoDAO(this);
		carregaLista();

		// jogos was set by carregaLista just above; an empty day starts a download once the view
		// is laid out. onResume follows onCreate and loads the list once more.
		if (jogos.isEmpty()) {
			refresh.post(new Runnable() {
				@Override
				public void run() {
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
			new LoadAds(HojeActivity.this, adView).execute();
			PreferencesManager.incrementaShowAds(getApplicationContext(), 1);
		}
		controlarAds(handler, getApplicationContext(), removerAds);
	}

	public void controlarAds(Handler handler, Context c, boolean removerAds) {
		Integer countFS = PreferencesManager.getShowAds(c);
		Integer limiteAds = PreferencesManager.getLimiteAds(c);

		// Same rule as in ClassificacaoActivity: at or above the limit, schedule one interstitial
		// after 2 seconds and reset the shared counter to 0.
		if ((countFS >= limiteAds) && (!removerAds)) {
			handler.postDelayed(new InterstitialTask(mInterstitial, true, c), 2000);
			PreferencesManager.salvarShowAds(c, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Favourites, alerts or the favourite team may have changed on another screen.
		carregaLista();
	}

	/**
	 * Games in the order of MyApplication's championships (favourites first) and round, then
	 * JogosComparator (favourite team, monitored games, state), one header per championship/round.
	 */
	private void carregaLista() {
		// Today's date in DateUtil.FORMATO_MM_DD is the key passed to the DAO query.
		String hoje = DateUtil.obterStringFromDate(new Date(), DateUtil.FORMATO_MM_DD);
		List<JogoModel> lista = dao.getJogosAoVivo(hoje, false);
		final List<CampeonatoModel> campeonatos = MyApplication.getInstance().getCampeonatos();
		final JogosComparator comparator = new JogosComparator(PreferencesManager.getTimeFavorito(this));
		// The favourite team, the championship list and the only-favourites flag are read on each
		// call, so changes made on other screens apply on return.
		jogos = DadosUtil.getTabela(lista, true, new Comparator<JogoModel>() {
			@Override
			public int compare(JogoModel m1, JogoModel m2) {
				int ordem = posicao(campeonatos, m1.getIdCampeonato()) - posicao(campeonatos, m2.getIdCampeonato());
				if (ordem == 0) {
					ordem = m1.getRodada() - m2.getRodada();
				}
				// Example: championships ordered [10, 4, 7]. A game of 10 against one of 7 gives 0
				// - 2 = -2, so the game of 10 comes first. Two games of 4 in rounds 3 and 5 give
				// -2, so round 3 comes first. Equal championship and round fall through to
				// JogosComparator.
				return ordem != 0 ? ordem : comparator.compare(m1, m2);
			}
		}, PreferencesManager.getOnlyFavoritos(this));
		lstJogos.setAdapter(new HojeAdapter(jogos, this, false));
	}

	/**
	 * Returns the index of the championship in the list, or the list size when absent. Example:
	 * [10, 4, 7] gives 1 for id 4 and 3 for id 99, so unknown championships sort after every known
	 * one.
	 */
	private int posicao(List<CampeonatoModel> campeonatos, int idCampeonato) {
		int i = 0;
		while (i < campeonatos.size() && campeonatos.get(i).getCampeonato() != idCampeonato) {
			i++;
		}
		return i;
	}

	private void carregaDados() {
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

	public void onAtualizar(View view) {
		carregaDados();
	}

	/**
	 * Called back from the adapter, since this activity implements
	 * HojeAdapter.OnCampeonatoFavoritoListener.
	 */
	@Override
	public void adicionar(int idCampeonato) {
		MyApplication.getInstance().adicionarFavorito(idCampeonato);
		// Reloaded so the championships are sorted again with the favourite first.
		MyApplication.getInstance().resetList();
		carregaLista();
	}

	@Override
	public void remover(int idCampeonato) {
		MyApplication.getInstance().removerFavorito(idCampeonato);
		MyApplication.getInstance().resetList();
		carregaLista();
	}

	/**
	 * Title-bar menu button.
	 */
	public void abrirMenu(View view) {
		PopupMenu popup = new PopupMenu(this, view);
		popup.getMenuInflater().inflate(R.menu.menu_hoje, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.act_campeonatos:
						Intent intent = new Intent(HojeActivity.this, SelectCampeonatoActivity.class);
						// Opens the picker with UPDATE_BASE false; MainActivity passes true when
						// the championship version changes.
						intent.putExtra(SelectCampeonatoActivity.UPDATE_BASE, false);
						startActivityForResult(intent, REQUEST_CAMPEONATO);
						return true;
					case R.id.act_noticias:
						startActivity(new Intent(HojeActivity.this, NoticiasActivity.class));
						return true;
					case R.id.act_sobre:
						startActivity(new Intent(HojeActivity.this, SobreActivity.class));
						return true;
					case R.id.act_time_favorito:
						showTimeFavorito();
						return true;
					default:
				}
				return false;
			}
		});
		popup.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply from the picker opens its championship, with "refresh" true. The
		// id is -1 if the reply lacks it.
		if (requestCode == REQUEST_CAMPEONATO && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, TabelaActivity.class);
			intent.putExtra("campeonato", data.getIntExtra("campeonato", -1));
			intent.putExtra("refresh", true);
			startActivity(intent);
		}
	}

	/**
	 * Team list with a search box; the tapped team is saved as the favourite.
	 */
	private void showTimeFavorito() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dlg_time_favorito, null);
		builder.setView(view);
		final Dialog dlg = builder.create();

		// The adapter's filter narrows the list as the search box changes. The click below
		// therefore takes the team from parent.getItemAtPosition, which indexes the filtered rows.
		final TimeFavoritoAdapter timesAdapter = new TimeFavoritoAdapter(this, 0, MyApplication.getInstance().getEquipes());
		ListView lstEquipes = (ListView) view.findViewById(R.id.lstEquipes);
		lstEquipes.setAdapter(timesAdapter);
		lstEquipes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				EquipeModel time = (EquipeModel) parent.getItemAtPosition(position);
				// Only the team's codigo is saved. carregaLista then builds JogosComparator with
				// it, so that team's games move up.
				PreferencesManager.saveTimeFavorito(time.getCodigo(), HojeActivity.this);
				Toast.makeText(HojeActivity.this, getResources().getString(R.string.message_config_save), Toast.LENGTH_SHORT).show();
				dlg.dismiss();
				carregaLista();
			}
		});

		EditText edtSearch = (EditText) view.findViewById(R.id.edtSearch);
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				timesAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		dlg.show();
	}

	/**
	 * Upserts today's games from the server, keyed on codigo like TabelaActivity.
	 */
	class AtualizarTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			refresh.setRefreshing(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Network and parsing run off the UI thread; the loop needs a non-null list.
			List<JogoModel> lista = TabelaHojeParse.getTabela(url);
			// Its own DAO: onResume reads through the screen's one while this task writes.
			JogoDAO dao = new JogoDAO(HojeActivity.this);
			dao.open();
			for (JogoModel model : lista) {
				// Keyed on codigo alone, so a game already stored is updated in place and repeated
				// refreshes add no rows.
				if (!dao.isExisteRegistro(model.getCodigo())) {
					dao.insert(model);
				} else {
					dao.update(model);
				}
			}
			dao.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Same reset that adicionar and remover do, before the list is rebuilt from the new
			// rows.
			MyApplication.getInstance().resetList();
			carregaLista();
			refresh.setRefreshing(false);
			Toast.makeText(HojeActivity.this, getResources().getString(R.string.msg_atualizado), Toast.LENGTH_SHORT).show();
		}
	}
}
