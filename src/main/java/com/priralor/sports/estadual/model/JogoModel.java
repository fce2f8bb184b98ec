/*
 * Carries one match: home and away team numbers, score text, date, round, code, status and
 * optional detail strings such as stats, lineup and video id. It is serializable. Each status
 * predicate tests status against a fixed code with exact, case-sensitive equals, and returns false
 * when status is null.
 */
package com.priralor.sports.estadual.model;

import java.io.Serializable;

public class JogoModel implements Serializable {

    /**
     * This value is kept fixed so that serialized instances stay readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = -4149794398486755076L;

    private int mandante;
    private String placar;
    private int visitante;
    private String data;
    private int rodada;
    private int codigo;
    private String status;

    private String resumo;
    private String stats;
    private String arbitro;
    private String tempoReal;
    private Integer idCampeonato;
    /**
     * idMandante and idVisitante are stored apart from mandante and visitante, and the constructor
     * fills only the latter two.
     */
    private int idMandante;
    private int idVisitante;
    private String fase;
    private String estadio;
    private String escalacao;
    private String faseCampeonato;
    private String local;
    /**
     * Boxed and left null by both constructors, so isClassificado must not run before
     * setClassificado.
     */
    private Integer classificado;
    private String videoId;

    private boolean showHeader;

    public JogoModel(){}

    /**
     * Only the core fields are set here. The ids, idCampeonato, the detail strings and
     * classificado stay 0 or null.
     */
    public JogoModel(int mandante, int visitante, String data, int rodada, String placar, int codigo, String status){
        this.mandante = mandante;
        this.placar = placar;
        this.visitante = visitante;
        this.data = data;
        this.rodada = rodada;
        this.codigo = codigo;
        this.status = status;
    }

    public int getMandante() {
        return mandante;
    }

    public void setMandante(int mandante) {
        this.mandante = mandante;
    }

    public String getPlacar() {
        return placar;
    }

    public void setPlacar(String placar) {
        this.placar = placar;
    }

    public int getVisitante() {
        return visitante;
    }

    public void setVisitante(int visitante) {
        this.visitante = visitante;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getRodada() {
        return rodada;
    }

    public void setRodada(int rodada) {
        this.rodada = rodada;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResumo() {
        return resumo;
    }

    public void setResumo(String resumo) {
        this.resumo = resumo;
    }

    public String getStats() {
        return stats;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public String getArbitro() {
        return arbitro;
    }

    public void setArbitro(String arbitro) {
        this.arbitro = arbitro;
    }

    public String getTempoReal() {
        return tempoReal;
    }

    public void setTempoReal(String tempoReal) {
        this.tempoReal = tempoReal;
    }

    public Integer getIdCampeonato() {
        return idCampeonato;
    }

    public void setIdCampeonato(Integer idCampeonato) {
        this.idCampeonato = idCampeonato;
    }

    public String getFase() {
        return fase;
    }

    public void setFase(String fase) {
        this.fase = fase;
    }

    public String getEstadio() {
        return estadio;
    }

    public void setEstadio(String estadio) {
        this.estadio = estadio;
    }

    public String getEscalacao() {
        return escalacao;
    }

    public void setEscalacao(String escalacao) {
        this.escalacao = escalacao;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public int getIdMandante() {
        return idMandante;
    }

    public void setIdMandante(int idMandante) {
        this.idMandante = idMandante;
    }

    public int getIdVisitante() {
        return idVisitante;
    }

    public void setIdVisitante(int idVisitante) {
        this.idVisitante = idVisitante;
    }

    public String getFaseCampeonato() {
        return faseCampeonato;
    }

    public void setFaseCampeonato(String faseCampeonato) {
        this.faseCampeonato = faseCampeonato;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public Integer getClassificado() {
        return classificado;
    }

    public void setClassificado(Integer classificado) {
        this.classificado = classificado;
    }

    /**
     * classificado is unboxed, so null throws NullPointerException. Any value above 0 counts: 2
     * gives true and 0 gives false.
     */
    public boolean isClassificado(){
        return classificado > 0;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Only the exact text "SRF" matches; "srf" or " SRF" give false.
     */
    public boolean isSRF(){
        return status != null && status.equals("SRF");
    }

    /**
     * "PK" and "ET" also count as started, so a match in either state is iniciado but not
     * finalizado. "FINALIZADO" itself gives false here.
     */
    public boolean isIniciado(){
        return status != null && (status.equals("INICIADO") || isPenaltis() || isTempoExtra());
    }

    public boolean isFinalizado(){
        return status != null && status.equals("FINALIZADO");
    }

    public boolean isAdiado(){
        return status != null && status.equals("ADIADO");
    }

    public boolean isSuspenso(){
        return status != null && status.equals("SUSPENSO");
    }

    /**
     * Compares against mandante and visitante, not idMandante/idVisitante. codigoTime is unboxed,
     * so null throws NullPointerException.
     */
    public boolean isTimeFavorito(Integer codigoTime){
        return mandante == codigoTime || visitante == codigoTime;
    }

    /**
     * Only the exact code "ET" matches, and isIniciado relies on this.
     */
    public boolean isTempoExtra(){
        return status != null && "ET".equals(status);
    }

    /**
     * Only the exact code "PK" matches, and isIniciado relies on this.
     */
    public boolean isPenaltis(){
        return status != null && "PK".equals(status);
    }
}
