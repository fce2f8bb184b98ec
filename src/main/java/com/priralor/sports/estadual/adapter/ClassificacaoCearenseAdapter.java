/*
 * Colours the standings' rank numbers by the phase name passed in, with different position bands
 * for the first and second phases. The name is lowercased once, and null becomes empty, so the
 * phase checks ignore case.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.model.ClassificacaoModel;

import java.util.List;

public class ClassificacaoCearenseAdapter extends ClassificacaoAdapter {
	
	private String fase;
	
	public ClassificacaoCearenseAdapter(List<ClassificacaoModel> classificacao,
			Activity tela, Integer idCampeonato, String fase) {
		
		super(classificacao, tela, idCampeonato, "", null);
		this.fase = fase != null ? fase.toLowerCase() : "";
	}
	
	@Override
	public void setClassificacaoCor(TextView rank, int posicao, View view){
	
		// "primeira fase" is tested first, so it wins when a name contains both; a phase matching
		// neither keeps the layout's text colour.
		if(fase.indexOf("primeira fase") > -1){
			
			this.setPrimeiraFase(rank, posicao, view);
			
		}else if(fase.indexOf("segunda fase") > -1){
			
			this.setSegundaFase(rank, posicao, view);			
		}
	}
	
	private void setSegundaFase(TextView rank, int posicao, View view){
		
		// In the second phase the top four are blue and every other position is white.
		if(posicao >= 1 && posicao <= 4){
			
			rank.setTextColor(view.getResources().getColor(R.color.azul));
			
		} else {
			
			rank.setTextColor(view.getResources().getColor(R.color.branco));			
		}
	}
	
	private void setPrimeiraFase(TextView rank, int posicao, View view){
		
		// In the first phase 1 to 6 are blue, 9 and below red, and 7 and 8 white; e.g. position 8
		// ends in the white branch.
		if(posicao >= 1 && posicao <= 6){
			
			rank.setTextColor(view.getResources().getColor(R.color.azul));
			
		} else if(posicao >= 9){
			
			rank.setTextColor(view.getResources().getColor(R.color.vermelho));
			
		} else {
			
			rank.setTextColor(view.getResources().getColor(R.color.branco));			
		}		
	}

}
