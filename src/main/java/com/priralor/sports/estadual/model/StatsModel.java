/*
 * Pairs a metrica label with a mandante value and a visitante value. All three are kept as
 * strings, so any numeric parsing or formatting is left to the caller.
 */
package com.priralor.sports.estadual.model;

public class StatsModel {

    private String metrica;
    private String mandante;
    private String visitante;

    public String getMandante() {
        return mandante;
    }

    public void setMandante(String mandante) {
        this.mandante = mandante;
    }

    public String getMetrica() {
        return metrica;
    }

    public void setMetrica(String metrica) {
        this.metrica = metrica;
    }

    public String getVisitante() {
        return visitante;
    }

    public void setVisitante(String visitante) {
        this.visitante = visitante;
    }
}
