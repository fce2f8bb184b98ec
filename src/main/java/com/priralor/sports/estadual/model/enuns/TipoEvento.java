/*
 * Enumerates four kinds of match event: goal, yellow card, red card and substitution.
 */
package com.priralor.sports.estadual.model.enuns;

public enum TipoEvento {

	GOL, CARTAO_AMARELO, CARTAO_VERMELHO, SUBSTITUICAO;
	
}
