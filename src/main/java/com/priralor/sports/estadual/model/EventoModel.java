/*
 * Holds one match event for display: a name, the score text, the time, a TipoEvento, the team as
 * text and a showTop flag. It has only a no-argument constructor, so every field starts null or
 * false until its setter runs.
 */
package com.priralor.sports.estadual.model;

import com.priralor.sports.estadual.model.enuns.TipoEvento;

public class EventoModel {

    private String nome;
    private String placar;
    private String tempo;
    /**
     * The kind of event is stored as the TipoEvento enum rather than as text, unlike the other
     * fields.
     */
    private TipoEvento tipo;
    private String equipe;
    private boolean showTop;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getPlacar() {
        return placar;
    }

    public void setPlacar(String placar) {
        this.placar = placar;
    }

    public String getTempo() {
        return tempo;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public TipoEvento getTipo() {
        return tipo;
    }

    public void setTipo(TipoEvento tipo) {
        this.tipo = tipo;
    }

    public String getEquipe() {
        return equipe;
    }

    public void setEquipe(String equipe) {
        this.equipe = equipe;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }
}
