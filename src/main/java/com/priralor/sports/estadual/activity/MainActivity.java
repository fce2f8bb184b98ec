/*
 * Launch screen that decides where the app starts and then finishes. A push message with "url"
 * goes straight to ViewNewsActivity. Offline, it opens HojeActivity without checking anything.
 * Online, it registers the push token once, then VersaoTask compares the server's championship
 * version with the stored one and opens the screen abrirTela chooses.
 */
package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.parser.VersaoParse;
import com.priralor.sports.estadual.util.Constantes;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Launcher: opens the linked page of a push message, or registers the device token and opens
 * SelectCampeonatoActivity (first run or newer championship version) or HojeActivity, then finishes.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = getIntent().getStringExtra("url");
		// Push path: the link and its "compl" text pass through untouched, and no registration or
		// version check runs.
		if (url != null) {
			Intent intent = new Intent(this, ViewNewsActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("compl", getIntent().getStringExtra("compl"));
			startActivity(intent);
			finish();
		} else if (!HttpUtil.isConnect(getApplicationContext())) {
			abrirTela(false);
		} else {
			// Runs only while the saved registration is empty. The current token is sent with the
			// stored registration id, then saved so later launches skip this.
			if (PreferencesManager.checkRegistro(this).equals("")) {
				String token = FirebaseInstanceId.getInstance().getToken();
				doRegistroTask(token, PreferencesManager.getRegistrationId(this));
				PreferencesManager.salvarRegistro(this, token);
			}
			new VersaoTask().execute();
		}
	}

	/**
	 * true opens SelectCampeonatoActivity with UPDATE_BASE set; false opens HojeActivity. Either
	 * way this activity finishes so back does not return to it.
	 */
	private void abrirTela(boolean atualizar) {
		Intent intent;
		if (atualizar) {
			intent = new Intent(this, SelectCampeonatoActivity.class);
			intent.putExtra(SelectCampeonatoActivity.UPDATE_BASE, true);
		} else {
			intent = new Intent(this, HojeActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Sends the token, and the one it replaces ("" when none), to the server off the UI thread.
	 */
	public static void doRegistroTask(final String token, final String tokenAnterior) {
		// Fire-and-forget: the result of postData is not read, and nothing waits for the task.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Map<String, String> dados = new HashMap<String, String>();
				dados.put("token", token);
				dados.put("tokenAnterior", tokenAnterior);
				HttpUtil.postData(dados, Constantes.URL_MOBILE_WS + "/registro");
				return null;
			}
		}.execute();
	}

	/**
	 * Network work in doInBackground, screen choice in onPostExecute on the UI thread.
	 */
	class VersaoTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Example: server versaoCamp 5 and stored 4 saves the update flag and returns true, so
			// the picker opens. Equal versions still return true when MyApplication has no
			// championships.
			int versaoCamp = (Integer) VersaoParse.getVersaoApp(
					Constantes.URL_MOBILE_WS + "/versao").get("versaoCamp");

			boolean atualizar = versaoCamp > PreferencesManager.getVersionCamp(getApplicationContext());
			if (atualizar) {
				PreferencesManager.saveAtualizaDados(true, getApplicationContext());
			}
			return atualizar || MyApplication.getInstance().getCampeonatos().isEmpty();
		}

		@Override
		protected void onPostExecute(Boolean atualizar) {
			abrirTela(atualizar);
		}
	}
}
