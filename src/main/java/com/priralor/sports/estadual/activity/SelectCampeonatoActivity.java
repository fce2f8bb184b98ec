/*
 * Shows a picker list of championships taken from the application singleton, lets the user filter
 * it by typed text, and returns the tapped championship's id to the caller through setResult. A
 * long press opens a DialogConfig, whose saveCampeonato callback writes the change through
 * CampeonatoDAO and reloads the list. The button, a swipe gesture, or an automatic start (empty
 * list or UPDATE_BASE extra) runs ObterCampeonatoTask. That task downloads championships and teams
 * in the background, merges them into the DAOs, and then refills the list on the UI thread.
 */
package com.priralor.sports.estadual.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.adapter.CampeonatoAdapter;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.dao.CampeonatoDAO;
import com.priralor.sports.estadual.dao.EquipeDAO;
import com.priralor.sports.estadual.dialog.DialogConfig;
import com.priralor.sports.estadual.model.CampeonatoModel;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.parser.CampeonatoParse;
import com.priralor.sports.estadual.parser.VersaoParse;
import com.priralor.sports.estadual.tasks.RemoverTemporada;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.ImageLoader;
import com.priralor.sports.estadual.util.NotificationUtil;
import com.priralor.sports.estadual.util.PreferencesManager;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectCampeonatoActivity extends FragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, DialogConfig.ConfigListener {

	/**
	 * Besides showing progress, its refreshing state works as a busy flag, so the button does not
	 * start a second download while one is running.
	 */
	private SwipeRefreshLayout refresh;
	Button btnObter;
	CampeonatoDAO campeonatoDAO;
	EquipeDAO equipeDAO;
	CampeonatoAdapter adapter;
	ListView list;
	EditText edtSearch;
	/**
	 * The adapter holds this same list object, so reloads clear and refill it in place instead of
	 * assigning a new list.
	 */
	List<CampeonatoModel> campeonatos;
	LinearLayout headFavorito;
	LinearLayout headSearch;
	/**
	 * Intent extra key; when true, onCreate starts a download even if championships are already
	 * loaded.
	 */
	public static final String UPDATE_BASE = "UPDATE_BASE";
	/**
	 * Set only when onCreate starts the download on its own; onPostExecute reads it to decide
	 * whether to open HojeActivity afterwards.
	 */
	boolean updateDados = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_campeonato);

		refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		refresh.setOnRefreshListener(this);
		refresh.setColorSchemeResources(R.color.verdeEscuro);

		headSearch = (LinearLayout) this.findViewById(R.id.head_search);
		headSearch.setVisibility(View.VISIBLE);

		headFavorito = (LinearLayout) this.findViewById(R.id.head_favorito);

		campeonatoDAO = new CampeonatoDAO(this);
		equipeDAO = new EquipeDAO(this);

		campeonatos = getCampeonatos();

		edtSearch = (EditText) findViewById(R.id.edtSearch);
		list = (ListView) findViewById(R.id.listCampeonato);
		btnObter = (Button) findViewById(R.id.btnObter);
		// The activity must be started with an extras bundle: without one, getExtras returns null
		// and this call throws.
		boolean update = this.getIntent().getExtras().getBoolean(UPDATE_BASE);

		btnObter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap during an update only shows a wait message.
				if (refresh.isRefreshing()) {
					Toast.makeText(
							SelectCampeonatoActivity.this,
							getResources().getString(
									R.string.msg_aguarde_fim_atualizacao),
							Toast.LENGTH_SHORT).show();
				} else {
					refreshCampeonato();
				}
			}
		});

		adapter = new CampeonatoAdapter(this, campeonatos);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				CampeonatoModel camp = (CampeonatoModel) a.getAdapter()
						.getItem(position);

				// The caller receives the championship id under "campeonato" with RESULT_OK, and
				// the picker closes.
				Intent intentResult = new Intent();
				intentResult.putExtra("campeonato", camp.getCampeonato());

				setResult(RESULT_OK, intentResult);
				finish();
			}

		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> a, View v,
					int position, long id) {
				CampeonatoModel model = (CampeonatoModel) a.getAdapter()
						.getItem(position);
				showOptions(model);
				// Returning true consumes the long press, so the normal click that selects and
				// finishes does not also fire.
				return true;
			}

		});

		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change re-runs the adapter's filter with the full current text.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int w = dm.widthPixels;
		int h = dm.heightPixels;

		// Sizes the window like a dialog, for example 1080x1920 pixels gives 1058x1536 (98% of
		// width and 80% of height, truncated).
		getWindow().setLayout((int) (w * 0.98), (int) (h * 0.8));

		// Posting to the view delays the start until the layout is attached, so the spinner set in
		// run() is visible.
		if (campeonatos == null || campeonatos.isEmpty() || update) {
			updateDados = true;
			refresh.post(new Runnable() {
				@Override
				public void run() {
					refresh.setRefreshing(true);
					refreshCampeonato();
				}
			});
		}
	}

	private void showOptions(CampeonatoModel model) {
		FragmentManager fm = getSupportFragmentManager();
		DialogConfig.newInstance(model).show(fm, "ConfigDialog");

	}

	/**
	 * Refills the shared list in place from the application cache and tells the adapter to redraw.
	 */
	private void carregaDados() {
		// Atualiza a lista
		campeonatos.clear();
		List<CampeonatoModel> listTemp = getCampeonatos();
		campeonatos.addAll(listTemp);
		adapter.notifyDataSetChanged();
	}

	private List<CampeonatoModel> getCampeonatos() {
		return MyApplication.getInstance().getCampeonatos();
	}

	private void refreshCampeonato() {
		// When offline, the spinner is turned off because a swipe has already shown it before
		// onRefresh runs.
		if (!HttpUtil.isConnect(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.msg_sem_iternet),
					Toast.LENGTH_SHORT).show();
			refresh.setRefreshing(false);
		} else {
			new ObterCampeonatoTask().execute();
		}
	}

	@Override
	public void onRefresh() {
		refreshCampeonato();
	}

	/**
	 * The order matters: the DAO saves the config first, then resetList drops the application's
	 * cached list, so carregaDados reads the saved state.
	 */
	public void setCampeonato(CampeonatoModel model) {
		Log.i("TAG", model.getDescricao());

		campeonatoDAO.open();
		campeonatoDAO.updateConfig(model);
		campeonatoDAO.close();

		Toast.makeText(this,
				getResources().getString(R.string.message_config_save),
				Toast.LENGTH_SHORT).show();

		// resetar a lista de campeonato
		MyApplication.getInstance().resetList();

		carregaDados();
	}

	/**
	 * Runs the download and database merge off the UI thread. onPostExecute then refills the list
	 * and re-enables the search field.
	 */
	class ObterCampeonatoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Search is disabled while the list is about to be replaced, so the filter does not
			// run against it.
			edtSearch.setEnabled(false);

			refresh.setRefreshing(true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The result map holds a List under "campeonatos" and a Set under "equipes"; both are
			// cast without checks below.
			Map<String, Collection<?>> mapResult = CampeonatoParse
					.getCampeonato();

			List<CampeonatoModel> campeonatos = null;
			if (mapResult.get("campeonatos") != null)
				campeonatos = (List<CampeonatoModel>) mapResult
						.get("campeonatos");

			List<String> apagaTemporada = new ArrayList<String>();

			if (campeonatos != null && !campeonatos.isEmpty()) {
				campeonatoDAO.open();
				for (CampeonatoModel model : campeonatos) {
					// An existing record is merged with the cached copy before the update; a new
					// one is inserted as it is.
					if (campeonatoDAO.isExisteRegistro(model.getCampeonato())) {

						CampeonatoModel modelCamp = MyApplication.getInstance()
								.getCampeonato(model.getCampeonato());

						if (modelCamp != null) {
							// A favorite mark kept locally is not lost when the downloaded record
							// comes without it.
							if (modelCamp.isFavorito()) {
								if (!model.isFavorito()) {
									model.setFavorito(modelCamp.getFavorito());
								}
							}

							// An inactive cached championship has its season cleared in the record
							// being saved.
							if (modelCamp.getAtivo() == 0) {
								model.setTemporada(null);
							}

						}

						campeonatoDAO.update(model);

						// When the cached season is non-empty and differs from the new one, even
						// when cleared to null, the id is queued. For example, cached "A" and
						// downloaded "B" queues the championship for season removal.
						if (modelCamp != null
								&& !StringUtil.isEmptyOrNull(modelCamp
										.getTemporada())) {
							if (!modelCamp.getTemporada().equals(
									model.getTemporada())) {
								apagaTemporada.add(Integer.toString(modelCamp
										.getCampeonato()));
							}
						}
					} else {
						campeonatoDAO.insert(model);
					}
				}
				campeonatoDAO.close();
			}

			// Deleta a temporada dos campeonatos atualizados
			if (!apagaTemporada.isEmpty()) {
				Intent intent = new Intent(SelectCampeonatoActivity.this,
						RemoverTemporada.class);
				intent.putExtra("campeonatos",
						apagaTemporada.toArray(new String[apagaTemporada
								.size()]));

				// From Android 8 on, a service started here must be started as a foreground
				// service.
				if (!NotificationUtil.isOreoVersion()) {
					startService(intent);
				} else {
					startForegroundService(intent);
				}

			}

			// Limpar cache imagem
			new ImageLoader(SelectCampeonatoActivity.this).clearCache();

			// GET equipes
			Set<EquipeModel> equipes = null;
			if (mapResult.get("equipes") != null)
				equipes = (Set<EquipeModel>) mapResult.get("equipes");

			if (equipes != null && !equipes.isEmpty()) {

				// Existing teams are wiped first; each downloaded team is then updated if a row
				// with its code is found, or inserted otherwise.
				equipeDAO.apagarEquipes();

				equipeDAO.openDB();
				for (EquipeModel equipe : equipes) {
					EquipeModel model = equipeDAO.getEquipeByCodigo(equipe
							.getCodigo());
					if (model != null) {
						equipeDAO.update(equipe);
					} else {
						equipeDAO.insert(equipe);
					}
				}
				equipeDAO.closeDB();
			}

			// Clears the application cache so the refill in onPostExecute reads the merged
			// database rows.
			MyApplication.getInstance().resetList();

			// Unboxing to int needs the "versaoCamp" entry; the version is stored and the
			// pending-update flag is cleared afterwards.
			int versaoCamp = (Integer) (VersaoParse
					.getVersaoApp("http://www.sample-host.example/rest/versao"))
					.get("versaoCamp");

			// Salva as configuracoes
			PreferencesManager.salvarVersaoCampeonato(
					getApplicationContext(), versaoCamp);

			PreferencesManager.saveAtualizaDados(false,
					getApplicationContext());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// onPostExecute already runs on the UI thread, so this Runnable runs at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Atualiza a lista
					campeonatos.clear();
					List<CampeonatoModel> listTemp = getCampeonatos();
					campeonatos.addAll(listTemp);
					adapter.notifyDataSetChanged();

					refresh.setRefreshing(false);

					edtSearch.setEnabled(true);

					Toast.makeText(
							SelectCampeonatoActivity.this,
							getResources().getString(R.string.msg_atualizado),
							Toast.LENGTH_SHORT).show();

					boolean telaHoje = PreferencesManager
							.getLoadHojeActivity(SelectCampeonatoActivity.this);

					// HojeActivity opens only after an automatic update, and only when the
					// preference asks for it.
					if (telaHoje && updateDados) {
						Intent itHoje = new Intent(
								SelectCampeonatoActivity.this,
								HojeActivity.class);
						startActivity(itHoje);
						finish();
					}
				}
			});

		}

	}

	@Override
	public void saveCampeonato(CampeonatoModel model) {
		setCampeonato(model);
	}
}
