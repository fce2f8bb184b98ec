/*
 * Orders games for display with a chain of rules: the favourite team's games first, then monitored
 * games, then a fixed ranking of game states, returning 0 when no rule applies. The monitored
 * check reads MyApplication's cached list on every comparison, so the application must already be
 * created when a sort runs.
 */
package com.priralor.sports.estadual.comparator;

import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.Comparator;

public class JogosComparator implements Comparator<JogoModel> {

    /**
     * Team code matched against both mandante and visitante; set once by the constructor.
     */
    int timeFavorito = 0;

    public JogosComparator(int clubeFavorito) {
        super();
        this.timeFavorito = clubeFavorito;
    }

    // Games of the favourite team first, then monitored games, then by game state
    public int compare(JogoModel m1, JogoModel m2) {

        int resultado = 0;

        boolean isFavorito1 = m1.getMandante() == timeFavorito || m1.getVisitante() == timeFavorito;
        boolean isFavorito2 = m2.getMandante() == timeFavorito || m2.getVisitante() == timeFavorito;

        // When both games involve the favourite team, they are ordered like any other pair below.
        if(isFavorito1 && !isFavorito2){
            resultado = -1;
        }else if(isFavorito2 && !isFavorito1){
            resultado = 1;
        }else{
            // Each comparison scans the cached monitored list twice, once per game.
            boolean isMonitorado1 = MyApplication.getInstance().isJogoMonitor(m1.getCodigo());
            boolean isMonitorado2 = MyApplication.getInstance().isJogoMonitor(m2.getCodigo());
            if (isMonitorado1 && !isMonitorado2) {
                resultado = -1;
            } else if (!isMonitorado1 && isMonitorado2) {
                resultado = 1;
            } else if (m1.isSuspenso() && !m2.isSuspenso()) {
                resultado = 1;
            } else if ((m2.isSuspenso() && !m1.isSuspenso()) || (m2.isAdiado() && !m1.isAdiado()) || (m1.isIniciado() && m2.isFinalizado())) {
                resultado = -1;
            } else if (m1.isFinalizado() && m2.isIniciado()) {
                resultado = 1;
            } else if (m1.isAdiado() && !m2.isAdiado()) {
                resultado = 1;
            } else if (m1.isSRF() && m2.isIniciado()) {
                resultado = 1;
            } else if(!m1.isSRF() && m2.isSRF()){
                resultado = -1;
            }else if(m1.isFinalizado() && m2.isSRF()){
                resultado = -1;
            }else if(m1.isSRF() && m2.isFinalizado()){
                resultado = 1;
            }else if(m1.isSRF() && (m2.isAdiado() || m2.isSuspenso()) ){
                resultado = -1;
            }else if((m1.isAdiado() || m1.isSuspenso()) && m2.isSRF()){
                resultado = 1;
            } else if(StringUtil.isEmptyOrNull(m1.getStatus()) && m2.isSRF()){
                resultado = -1;
            }
        }
        return resultado;
    }
}
