/*
 * Displays one team's campaign summary in a dialog-sized window, built from a ClassificacaoModel
 * passed as the "model" serializable extra. onCreate fills the statistics labels from the model
 * and looks up the team's name and crest through MyApplication. It colours up to five form boxes
 * with carregarFormas and configuraForma. It loads the model's listed games through JogoDAO into a
 * TabelaAdapter. The window is then sized to 90% of the screen width, and to 85% or 60% of the
 * height depending on whether any games were loaded.
 */
package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.adapter.TabelaAdapter;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.dao.JogoDAO;
import com.priralor.sports.estadual.model.ClassificacaoModel;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.util.ImageLoader;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CampanhaActivity extends Activity {
	
	/**
	 * The five form boxes in display order; carregarFormas fills them starting from index 0.
	 */
	private TextView[] formas = null;
	private TextView tvForma1,tvForma2,tvForma3,tvForma4,tvForma5; 
	private TabelaAdapter adapter; 
	private ListView lvJogos; 
	private Button btnOk; 
	
	/**
	 * Stays empty when the model has no game list, which selects the shorter window height.
	 */
	private List<Object> jogos = new ArrayList<Object>();
	private JogoDAO jogoDAO; 

	private String faseAtual; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campanha);
		
		ImageLoader loader = new ImageLoader(this); 
		jogoDAO = new JogoDAO(getApplicationContext());
		ImageView imgLogo =  (ImageView) findViewById(R.id.imgLogo); 
		TextView titulo = (TextView ) findViewById(R.id.label_barratitulo);
		TextView tvPontos = (TextView) findViewById(R.id.tvPontos);
		TextView tvJogos = (TextView) findViewById(R.id.tvJogos);
		TextView tvGolsPro = (TextView) findViewById(R.id.tvGolsPro);
		TextView tvGolsCont = (TextView) findViewById(R.id.tvGolsContra);
		TextView tvSaldo = (TextView) findViewById(R.id.tvSaldo);
		TextView tvAproveitamento = (TextView) findViewById(R.id.tvAproveitamento);
		TextView tvEquipe = (TextView) findViewById(R.id.tvEquipe);
		TextView tvVitorias =(TextView) findViewById(R.id.tvVitorias);
		TextView tvEmpates = (TextView) findViewById(R.id.tvEmpates);
		TextView tvDerrotas = (TextView) findViewById(R.id.tvDerrotas);
		TextView tvPosicao = (TextView) findViewById(R.id.tvPosicao);
		
		tvForma1 =  (TextView) findViewById(R.id.tvForma1);
		tvForma2 =  (TextView) findViewById(R.id.tvForma2);
		tvForma3 =  (TextView) findViewById(R.id.tvForma3);
	    tvForma4 =  (TextView) findViewById(R.id.tvForma4);
	    tvForma5 =  (TextView) findViewById(R.id.tvForma5);
		
		lvJogos =  (ListView) findViewById(R.id.lsvJogos);
		
		formas = new TextView[]{tvForma1,tvForma2,tvForma3,tvForma4,tvForma5}; 
		
		btnOk = (Button) findViewById(R.id.btnOK); 
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		
		// Each statistic below is formatted through a string resource that takes the model's value
		// as its argument.
		ClassificacaoModel modelCl = (ClassificacaoModel) getIntent().getSerializableExtra("model"); 
		
		tvPosicao.setText(getResources().getString(R.string.label_posicao,modelCl.getPosiscao()));
		tvPontos.setText(getResources().getString(R.string.label_info_pontos,modelCl.getPontos()));
		tvJogos.setText(getResources().getString(R.string.label_info_jogos,modelCl.getJogos()));
		tvVitorias.setText(getResources().getString(R.string.label_vitorias_detalhe, modelCl.getVitorias()));
		tvEmpates.setText(getResources().getString(R.string.label_empates_detalhe, modelCl.getEmpates()));
		tvDerrotas.setText(getResources().getString(R.string.label_derrotas_detalhe, modelCl.getDerrotas()));
		tvGolsPro.setText(getResources().getString(R.string.golsPro,modelCl.getGolsPro()));
		tvGolsCont.setText(getResources().getString(R.string.golsContra,modelCl.getGolsContra()));
		tvSaldo.setText(getResources().getString(R.string.saldoGols,modelCl.getSaldoGols()));
		// The percent sign is appended after formatting, outside the resource string.
		tvAproveitamento.setText(getResources().getString(R.string.label_info_aproveitamento,modelCl.getAproveitamento())+"%");
						
		String lblTitulo  = getResources().getString(R.string.title_activity_campanha);		
		// The phase is added after " - " only when faseAtual is non-null and non-empty.
		if (faseAtual != null && faseAtual.equals("") == false) {
			lblTitulo = lblTitulo + " - "+faseAtual;
		}
		
		titulo.setText(lblTitulo); 
		// The team name and crest come from the application's team lookup by the model's team key,
		// not from the model itself, with ic_noflag passed to the loader as the default image.
		EquipeModel equipeModel = MyApplication.getInstance().getEquipe(modelCl.getEquipe()); 
		loader.DisplayImage(equipeModel.getEscudo(), R.drawable.ic_noflag,imgLogo);
		tvEquipe.setText(equipeModel.getEquipe());
		
		if (StringUtil.isEmptyOrNull(modelCl.getForma()) == false) {
			carregarFormas(modelCl.getForma()); 
		}
		
		if (StringUtil.isEmptyOrNull(modelCl.getArrayJogos()) == false) {
			 // The game-list string from the model is handed to the DAO, which returns the
			 // matching games; verificarListaJogos shows a toast when none match.
			 jogos.addAll(jogoDAO.getListaJogos(modelCl.getArrayJogos())); 
			verificarListaJogos(jogos); 
		}	
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int w = dm.widthPixels;
	    int h = dm.heightPixels;
	    // On a 1080x1920 screen the window becomes 972 wide, and 1632 tall with games or 1152 tall
	    // without.
	    getWindow().setLayout((int)(w*.9),jogos.isEmpty() == false?(int)(h*.85):(int)(h*.6));  		
	}
	private void verificarListaJogos(List<Object> jogos){
		// With no games the user gets the empty-table toast and no adapter is set.
		if(jogos.isEmpty()){
			Toast.makeText(getApplicationContext(), R.string.msg_tabela_vazia, Toast.LENGTH_SHORT).show(); 
		}else{
			adapter = new TabelaAdapter( jogos, this, false, R.layout.jogo_item_preto, false);
			lvJogos.setAdapter(adapter); 
			adapter.notifyDataSetChanged(); 
		}
	}
	// Shows only the last five results of the form string
	private void carregarFormas(String forma ){
		// Results are pipe-separated. "V|E|D|V|V|E" has 6 entries, so inicio is 1 and entries 1 to
		// 5 fill the five views.
		String[] info = forma.split("\\|");

		// Fewer than five entries gives a negative start, which is clamped to 0, so "V|E" fills
		// only the first two boxes and leaves the other three as laid out.
		int inicio = info.length - 5; 
		int cp = 0; 
		if (inicio < 0) {
			inicio = 0;
		}
		for (int f=inicio ;f < info.length ;f++) {
			configuraForma(info[f],formas[cp]); 
			cp++;
		}		
	}
	/**
	 * "V" shows a win in green and "E" a draw in orange; any other code, including an empty entry,
	 * shows a loss in red.
	 */
	private void configuraForma(String forma, TextView tv){
		if ("V".equals(forma)) {
			tv.setBackgroundResource(R.color.verdeEscuro);
			tv.setText(getResources().getString( R.string.label_vitorias));
		} else if ("E".equals(forma)) {
			tv.setBackgroundResource(R.color.laranja);
			tv.setText(getResources().getString( R.string.label_empates)); 
		} else {
			tv.setBackgroundResource(R.color.vermelho);
			tv.setText(getResources().getString( R.string.label_derrotas)); 
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.campanha, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
