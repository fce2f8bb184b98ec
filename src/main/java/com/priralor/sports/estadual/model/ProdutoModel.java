/*
 * Mutable holder for one product's sku, name, price and description, set field by field with no
 * validation.
 */
package com.priralor.sports.estadual.model;

/**
 * Subscription product listed by MyApplication.
 */
public class ProdutoModel {

    private String sku;
    private String nome;
    /**
     * preco is kept as text, so it is never parsed or compared as a number here.
     */
    private String preco;
    private String descricao;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getPreco() {
        return preco;
    }

    public void setPreco(String preco) {
        this.preco = preco;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
