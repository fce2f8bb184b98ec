/*
 * Plain data holder for one team, with its number, name, short code, crest, link and stadium. Each
 * field has a getter and setter pair with no checks, so any field may stay null or zero until it
 * is set.
 */
package com.priralor.sports.estadual.model;

/**
 * Team. Ordered by codigo, so a TreeSet keeps one team per codigo.
 */
public class EquipeModel implements Comparable<EquipeModel> {

    /**
     * codigo alone decides ordering; equals and hashCode are not overridden, so hash-based
     * collections still compare teams by reference.
     */
    private int codigo;
    private String equipe;
    private String sigla;
    private String escudo;
    private String url;
    private String estadio;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getEquipe() {
        return equipe;
    }

    public void setEquipe(String equipe) {
        this.equipe = equipe;
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public String getEscudo() {
        return escudo;
    }

    public void setEscudo(String escudo) {
        this.escudo = escudo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEstadio() {
        return estadio;
    }

    public void setEstadio(String estadio) {
        this.estadio = estadio;
    }

    @Override
    public int compareTo(EquipeModel outra) {
        // Integer.compare avoids the overflow that subtracting could cause, e.g. Integer.MIN_VALUE
        // minus 1 wrapping to a positive result.
        return Integer.compare(codigo, outra.codigo);
    }
}
