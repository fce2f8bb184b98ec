/*
 * Data holder for one row of a standings table. It carries the counts a table shows, the
 * championship, group and phase the row belongs to, and two display fields set after loading.
 * ClassificacaoActivity keys its upsert on equipe, idCampeonato and faseCampeonato. It passes the
 * object whole as an intent extra, which works because every field is a primitive or a String.
 */
package com.priralor.sports.estadual.model;

import java.io.Serializable;

/**
 * One team's row in the standings. Passed to CampanhaActivity as the "model" extra.
 */
public class ClassificacaoModel implements Serializable {

    /**
     * Fixed, so the class can be deserialised after members change, as long as the stored field
     * types still match.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Team id; with idCampeonato and faseCampeonato it forms the key ClassificacaoActivity checks
     * before inserting or updating.
     */
    private int equipe;
    private int pontos;
    private int jogos;
    private int vitorias;
    private int empates;
    private int derrotas;
    private int saldoGols;
    private int golsPro;
    private int golsContra;
    private int aproveitamento;
    private String forma;
    private String arrayJogos;
    private int idCampeonato;
    /**
     * Group name; DadosUtil.getClassificacao sets the header flag per group.
     */
    private String grupo;
    /**
     * Phase name; carregaClassificacao shows the rows of one phase, and the upsert key includes it
     * so each phase keeps its own row per team.
     */
    private String faseCampeonato;
    private int idEquipe;
    // Position within the group and group header flag, both set by DadosUtil.getClassificacao.
    private int posiscao;
    private boolean showHeader;

    public ClassificacaoModel() {
    }

    /**
     * Leaves golsContra, aproveitamento, forma, idCampeonato, grupo, faseCampeonato and idEquipe
     * at 0 or null until their setters run.
     */
    public ClassificacaoModel(int equipe, int pontos, int jogos, int vitorias, int empates, int derrotas, int saldoGols, int golsPro, String arrayJogos) {
        this.equipe = equipe;
        this.pontos = pontos;
        this.jogos = jogos;
        this.vitorias = vitorias;
        this.empates = empates;
        this.derrotas = derrotas;
        this.saldoGols = saldoGols;
        this.golsPro = golsPro;
        this.arrayJogos = arrayJogos;
    }

    public int getEquipe() {
        return equipe;
    }

    public void setEquipe(int equipe) {
        this.equipe = equipe;
    }

    public int getPontos() {
        return pontos;
    }

    public void setPontos(int pontos) {
        this.pontos = pontos;
    }

    public int getJogos() {
        return jogos;
    }

    public void setJogos(int jogos) {
        this.jogos = jogos;
    }

    public int getVitorias() {
        return vitorias;
    }

    public void setVitorias(int vitorias) {
        this.vitorias = vitorias;
    }

    public int getEmpates() {
        return empates;
    }

    public void setEmpates(int empates) {
        this.empates = empates;
    }

    public int getDerrotas() {
        return derrotas;
    }

    public void setDerrotas(int derrotas) {
        this.derrotas = derrotas;
    }

    public int getSaldoGols() {
        return saldoGols;
    }

    public void setSaldoGols(int saldoGols) {
        this.saldoGols = saldoGols;
    }

    public int getGolsPro() {
        return golsPro;
    }

    public void setGolsPro(int golsPro) {
        this.golsPro = golsPro;
    }

    public int getGolsContra() {
        return golsContra;
    }

    public void setGolsContra(int golsContra) {
        this.golsContra = golsContra;
    }

    public int getAproveitamento() {
        return aproveitamento;
    }

    public void setAproveitamento(int aproveitamento) {
        this.aproveitamento = aproveitamento;
    }

    public String getForma() {
        return forma;
    }

    public void setForma(String forma) {
        this.forma = forma;
    }

    public String getArrayJogos() {
        return arrayJogos;
    }

    public void setArrayJogos(String arrayJogos) {
        this.arrayJogos = arrayJogos;
    }

    public int getIdCampeonato() {
        return idCampeonato;
    }

    public void setIdCampeonato(int idCampeonato) {
        this.idCampeonato = idCampeonato;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getFaseCampeonato() {
        return faseCampeonato;
    }

    public void setFaseCampeonato(String faseCampeonato) {
        this.faseCampeonato = faseCampeonato;
    }

    public void setIdEquipe(int idEquipe) {
        this.idEquipe = idEquipe;
    }

    /**
     * Position in the group, which DadosUtil.getClassificacao sets; 0 until then.
     */
    public int getPosiscao() {
        return posiscao;
    }

    public void setPosiscao(int posiscao) {
        this.posiscao = posiscao;
    }

    /**
     * true for the first row of a group, so the list can draw that group's header above it.
     */
    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }
}
