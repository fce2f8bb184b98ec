/*
 * Carries one championship's settings and its current round. The constructor taking campeonato and
 * rodada leaves every other field null or false. Callers read the settings through getters and a
 * few boolean helpers that turn the nullable Integer flags into yes or no.
 */
package com.priralor.sports.estadual.model;

import com.priralor.sports.estadual.util.StringUtil;

import java.io.Serializable;

public class CampeonatoModel implements Serializable {

    /**
     * This value is kept fixed so that serialized instances stay readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = -8904135793924002127L;

    private int campeonato;
    private int rodada;
    private boolean showHeader;
    private String descricao;
    private Integer ativo;
    private Integer numRodadas;
    private String temporada;
    private Integer rodadaInicial;
    private String faseCampeonato;
    private Integer favorito;
    private Integer blkMessage;
    private String flag;

    private String banner;
    private String config;

    private Integer ordenacao;

    /**
     * As a transient field, dtRef is skipped by Java serialization and comes back null after
     * deserializing.
     */
    private transient String dtRef;

    public CampeonatoModel(){}

    public CampeonatoModel(int campeonato, int rodada){
        this.campeonato = campeonato;
        this.rodada = rodada;
    }

    public int getCampeonato() {
        return campeonato;
    }

    public void setCampeonato(int campeonato) {
        this.campeonato = campeonato;
    }

    public int getRodada() {
        return rodada;
    }

    public void setRodada(int rodada) {
        this.rodada = rodada;
    }

    public Integer getAtivo() {
        return ativo;
    }

    public void setAtivo(Integer ativo) {
        this.ativo = ativo;
    }

    public Integer getNumRodadas() {
        return numRodadas;
    }

    public void setNumRodadas(Integer numRodadas) {
        this.numRodadas = numRodadas;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTemporada() {
        return temporada;
    }

    public void setTemporada(String temporada) {
        this.temporada = temporada;
    }

    public Integer getRodadaInicial() {
        return rodadaInicial;
    }

    public void setRodadaInicial(Integer rodadaInicial) {
        this.rodadaInicial = rodadaInicial;
    }

    public String getFaseCampeonato() {
        return faseCampeonato;
    }

    public void setFaseCampeonato(String faseCampeonato) {
        this.faseCampeonato = faseCampeonato;
    }

    public String getDtRef() {
        return dtRef;
    }

    public void setDtRef(String dtRef) {
        this.dtRef = dtRef;
    }

    public String getFlag(){
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Returns 0 in place of null, so callers can unbox the result without a check.
     */
    public Integer getFavorito() {
        return favorito == null ? 0 : favorito;
    }

    public void setFavorito(Integer favorito) {
        this.favorito = favorito;
    }

    public Integer getBlkMessage() {
        return blkMessage;
    }

    public void setBlkMessage(Integer blkMessage) {
        this.blkMessage = blkMessage;
    }

    /**
     * blkMessage is unboxed here, so it must be set first: null throws NullPointerException. Any
     * value except 1 counts as showing, so 0 or 2 give true.
     */
    public boolean showNotification(){
        return blkMessage != 1;
    }

    /**
     * True only for exactly 1. Both null and 2 give false, which differs from getFavorito's plain
     * number.
     */
    public boolean isFavorito(){
        return favorito != null && favorito == 1;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * True only when banner is non-null and StringUtil.isEmptyOrNull does not report it as empty.
     */
    public boolean temBanner(){
        return banner != null && !StringUtil.isEmptyOrNull(banner);
    }

    public Integer getOrdenacao() {
        return ordenacao;
    }

    public void setOrdenacao(Integer ordenacao) {
        this.ordenacao = ordenacao;
    }
}
