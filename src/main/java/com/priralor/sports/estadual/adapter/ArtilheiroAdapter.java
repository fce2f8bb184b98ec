/*
 * Fills a list of top scorers with one freshly inflated row per ArtilheiroModel. Each row shows
 * rank, name with appearance count, goals and assists, field position, and the team's name and
 * crest. Team data comes from the application-wide lookup MyApplication.getInstance().getEquipe,
 * and crests load through an ImageLoader owned by the adapter. The favourite team code is read
 * from PreferencesManager once in the constructor, so a later change shows only in a newly built
 * adapter; that team's rows get a dark blue background.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.model.ArtilheiroModel;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.ImageLoader;
import com.priralor.sports.estadual.util.PreferencesManager;

import java.util.List;

public class ArtilheiroAdapter extends BaseAdapter {

	private Activity activity;
	private List<ArtilheiroModel> lista;
	private LayoutInflater inflater;
	private ImageLoader loader;
	/**
	 * Favourite team code, read once at construction and compared with each row's team code in
	 * createView.
	 */
	private int timeFavorito;
	private AdView adView;

	private Integer idCampeonato;

	/**
	 * CONSTRUTOR DA CLASSE
	 * 
	 * @param activity
	 * @param artilheiros
	 * @param idCampeonato
	 */
	public ArtilheiroAdapter(Activity activity, List<ArtilheiroModel> artilheiros,
			Integer idCampeonato) {
		this.activity = activity;
		this.lista = artilheiros;
		this.idCampeonato = idCampeonato;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loader = new ImageLoader(activity);
		timeFavorito = PreferencesManager.getTimeFavorito(activity
				.getApplicationContext());
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 marks an AdView item and type 1 everything else; getView still renders both types
		// with the scorer layout.
		return (getItem(position) instanceof AdView) ? 0 : 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// convertView is not reused, so every call inflates a new row and no state carries over
		// from a previously shown scorer.
		View view = null;

		switch(type){
		// o tipo 0 tambem usa o layout do artilheiro
		case 0:
		case 1:
			ArtilheiroModel artilheiro = lista.get(position);
			view = createView(inflater, R.layout.artilheiro_item, activity,
					artilheiro);
		}
		return view;
	}

	/**
	 * CRIA VIEW COM OS NOMES DOS ARTILHEIROS
	 * 
	 */
	private View createView(LayoutInflater inflater, int layout,
			Activity activity, ArtilheiroModel artilheiro) {

		View vi = inflater.inflate(layout, null);

		TextView posicao = (TextView) vi.findViewById(R.id.artilheiro_posicao);
		TextView nomeEquipe = (TextView) vi.findViewById(R.id.equipeNome);
		ImageView equipe = (ImageView) vi.findViewById(R.id.artilheiro_equipe);
		TextView nome = (TextView) vi.findViewById(R.id.artilheiro_nome);
		TextView gols = (TextView) vi.findViewById(R.id.artilheiro_gols);
		TextView posicaoCampo = (TextView) vi.findViewById(R.id.artilheiro_nomePosicao);

		// Counts are padded to two digits, so 7 goals and 3 assists later read "07 / 03 ".
		String sGols = String.format("%02d", artilheiro.getGols());
		String sAssist = String.format("%02d", artilheiro.getAssistencias());
		String sPresencas = String.format("%02d", artilheiro.getPresencas());

		// A hidden rank uses INVISIBLE rather than GONE, so the column keeps its width and names
		// stay aligned with ranked rows.
		if (artilheiro.isShowPosicao()) {

			String lPosicao = String.format("%02d", artilheiro.getPosicao());
			posicao.setText(lPosicao);
			posicao.setVisibility(View.VISIBLE);

		} else {
			posicao.setVisibility(View.INVISIBLE);
		}

		// Appearances are appended only when above zero, e.g. 12 appearances give "Name (12)";
		// with zero the bare name is shown.
		if(artilheiro.getPresencas() > 0){
			nome.setText(String.format("%s (%s)", artilheiro.getNome(), sPresencas));
		}else{
			nome.setText(artilheiro.getNome());
		}

		
		gols.setText(String.format("%s / %s ", sGols, sAssist));
		posicaoCampo.setText(DadosUtil.getTraducaoPosicaoNome(artilheiro.getPosicaoNome(), vi.getContext()));
		
		// The team is looked up by the code stored on the scorer and fills the team column;
		// ic_noflag is the placeholder passed for the crest image.
		EquipeModel time = MyApplication.getInstance().getEquipe(artilheiro.getEquipe());
		
		nomeEquipe.setText(time.getEquipe());
		loader.DisplayImage(time.getEscudo(), R.drawable.ic_noflag, equipe);

		// Only the favourite team's rows are repainted; other rows keep the layout's own
		// background because each row is newly inflated.
		if (time.getCodigo() == timeFavorito) {

			vi.setBackgroundColor(vi.getResources().getColor(R.color.azulEscuroClassificacao));
		}

		return vi;
	}
}
