package com.priralor.sports.estadual.model;

import java.util.List;

/**
 * Video from the backend list. timestamp is the publication time in ms; tags holds the codes of
 * the teams the video is about.
 */
public class VideoModel {

    private String videoId;
    private String titulo;
    private String imagem;
    private long timestamp;
    private int views;
    private String tipo;
    private int destaques;
    private List<Integer> tags;

    public VideoModel(String videoId, String titulo, String imagem, long timestamp, int views, String tipo, int destaques, List<Integer> tags) {
        this.videoId = videoId;
        this.titulo = titulo;
        this.imagem = imagem;
        this.timestamp = timestamp;
        this.views = views;
        this.tipo = tipo;
        this.destaques = destaques;
        this.tags = tags;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getImagem() {
        return imagem;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getViews() {
        return views;
    }

    public String getTipo() {
        return tipo;
    }

    /**
     * 1 marks a highlight; any other value is a plain video.
     */
    public int getDestaques() {
        return destaques;
    }

    public boolean isDestaque() {
        return destaques == 1;
    }

    public boolean isTemTag(int time) {
        return tags.contains(time);
    }
}
