package com.priralor.sports.estadual.model;

/**
 * Subscription product listed by MyApplication.
 */
public class ProdutoModel {

    private String sku;
    private String nome;
    private String preco;
    private String descricao;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setPreco(String preco) {
        this.preco = preco;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
