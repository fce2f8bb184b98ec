/*
 * Holds one player's scoring line: a code, a name, a team number, a goal count, an optional assist
 * count, a position label and an appearance count. Four more fields are filled only through
 * setters: championship id, team id, a numeric posicao and the showPosicao flag.
 */
package com.priralor.sports.estadual.model;

public class ArtilheiroModel {

    private int codigo;
    private String nome;
    private int equipe;
    private int gols;
    /**
     * Boxed so it can be null. Neither the constructor nor getAssistencias replaces null with a
     * default.
     */
    private Integer assistencias;
    private String posicaoNome;

    /**
     * None of these four fields are set by either constructor. They stay 0 or false until their
     * setters run.
     */
    private int idCampeonato;
    private int idEquipe;
    private int posicao;
    private boolean showPosicao;
    private int presencas;

    public ArtilheiroModel() {
    }

    public ArtilheiroModel(int codigo, String nome, int equipe, int gols, Integer assistencias, String posicaoNome, int presencas) {
        this.codigo = codigo;
        this.nome = nome;
        this.equipe = equipe;
        this.gols = gols;
        this.assistencias = assistencias;
        this.presencas = presencas;

        // A null position label becomes "" here, so a constructed instance never starts with null.
        if (posicaoNome == null) {
            this.posicaoNome = "";
        }else {
            this.posicaoNome = posicaoNome;
        }
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getEquipe() {
        return equipe;
    }

    public void setEquipe(int equipe) {
        this.equipe = equipe;
    }

    public int getGols() {
        return gols;
    }

    public void setGols(int gols) {
        this.gols = gols;
    }

    public int getIdCampeonato() {
        return idCampeonato;
    }

    public void setIdCampeonato(int idCampeonato) {
        this.idCampeonato = idCampeonato;
    }

    public int getPosicao() {
        return posicao;
    }

    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }

    public boolean isShowPosicao() {
        return showPosicao;
    }

    public void setShowPosicao(boolean showPosicao) {
        this.showPosicao = showPosicao;
    }

    public int getIdEquipe() {
        return idEquipe;
    }

    public void setIdEquipe(int idEquipe) {
        this.idEquipe = idEquipe;
    }

    public void setAssistencias(Integer assistencias) {
        this.assistencias = assistencias;
    }

    public Integer getAssistencias() {
        return assistencias;
    }

    public String getPosicaoNome() {
        // setPosicaoNome may store null, so the getter repeats the same null-to-"" rule on read.
        return posicaoNome == null ? "" : posicaoNome;
    }

    public void setPosicaoNome(String posicaoNome) {
        this.posicaoNome = posicaoNome;
    }

    public int getPresencas() {
        return presencas;
    }

    public void setPresencas(int presencas) {
        this.presencas = presencas;
    }
}
