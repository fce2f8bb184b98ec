/*
 * Colours rank numbers by fixed position bands whatever the phase: 1 to 8 blue, 9 white, 10 and
 * below red.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.model.ClassificacaoModel;

import java.util.List;

public class ClassificacaoPernambucanoAdapter extends ClassificacaoAdapter {

	public ClassificacaoPernambucanoAdapter(List<ClassificacaoModel> classificacao, 
			Activity tela, Integer idCampeonato, String fase) {
		
		// The parent receives an empty config and a null phase.
		super(classificacao, tela, idCampeonato, "", null);
	}
	
	@Override
	public void setClassificacaoCor(TextView rank, int posicao, View view){
			
		if(posicao >= 1 && posicao <= 8){
			
			rank.setTextColor(view.getResources().getColor(R.color.azul));		
		
		} else if(posicao >= 10){
			
			rank.setTextColor(view.getResources().getColor(R.color.vermelho));
		
		} else {
			
			rank.setTextColor(view.getResources().getColor(R.color.branco));
		}
	}

}
