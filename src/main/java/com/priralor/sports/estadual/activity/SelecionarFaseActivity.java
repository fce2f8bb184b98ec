/*
 * Lets the user pick one phase from the array passed under "fases" and hands it back to the caller
 * as the "faseSelecionada" extra with RESULT_OK, then closes. It reuses the championship-selection
 * layout, hiding that layout's button and favourite header.
 */
package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priralor.sports.estadual.R;

public class SelecionarFaseActivity extends Activity {
	
	private Button btnObter;
	private ListView lista;
	private TextView txHead;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_campeonato);
		btnObter = (Button) findViewById(R.id.btnObter);
		btnObter.setVisibility(View.GONE);
		txHead = (TextView) findViewById(R.id.txtHeader);
		txHead.setText(R.string.label_selecionar_fase);
		
		LinearLayout lHeadFavorito = (LinearLayout)findViewById(R.id.head_favorito);
		lHeadFavorito.setVisibility(View.INVISIBLE);
		
		lista = (ListView) findViewById(R.id.listCampeonato);
		Bundle bundle = getIntent().getExtras();
		// The "fases" extra must be present; each element becomes list text via toString, and an
		// empty array leaves the list empty with no click handler.
		Object[] fases = (Object[]) bundle.get("fases");
		if(fases.length > 0) {
			String[] dados = new String[fases.length];
			for (int i = 0; i < fases.length; i++) {
				dados[i] = fases[i].toString();
			}
			ArrayAdapter<String> adpt = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dados);
			lista.setAdapter(adpt);
			lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String fase = (String) parent.getAdapter().getItem(position);
					Intent returnIntent = new Intent();
					returnIntent.putExtra("faseSelecionada", fase);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			});
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int w = dm.widthPixels;
		int h = dm.heightPixels;

		// Shrinks the window to 75% of the screen width and 50% of its height; e.g. 1080×1920
		// becomes 810×960.
		getWindow().setLayout((int) (w * .75), (int) (h * .50));
	}
}
