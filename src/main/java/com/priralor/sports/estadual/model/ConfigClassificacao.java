/*
 * Chooses a color code for a table position from a rule string and maps it to a color resource.
 * The constructor runs obterConfigs at once. That method splits config on ';' and hands each rule
 * to montaConfig until one sets achou. A rule has the form "low-high|color", with an optional
 * third field holding a phase. verificaFase compares that phase with a prefix built from
 * faseCampeonato, and getColorResource reads the resulting cor.
 */
package com.priralor.sports.estadual.model;

import android.util.Log;
import android.view.View;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.util.StringUtil;

public class ConfigClassificacao {

    private String config;
    private int posicao;
    private String cor;
    private View view;

    private int limite1;
    private int limite2;
    private boolean achou;

    private String faseCampeonato;

    public ConfigClassificacao(String config, int posicao, View view, String faseCampeonato) {
        this.config = config;
        this.posicao = posicao;
        this.view = view;
        this.faseCampeonato = faseCampeonato;

        obterConfigs();
    }

    public String getCor() {
        return cor;
    }

    /**
     * Example: with config "1-4|vc;17-20|vr" and posicao 18, the first rule misses and the second
     * matches. cor becomes "vr" and the loop stops, so getColorResource gives R.color.vermelho.
     * With a null or empty config, cor stays null.
     */
    private void obterConfigs() {
        if (!StringUtil.isEmptyOrNull(config)) {
            String[] arrayConfig = config.split(";");
            for (int i = 0; i < arrayConfig.length; i++) {
                String configItem = arrayConfig[i];
                montaConfig(configItem);
                if (achou) {
                    break;
                }
            }

        }
    }

    private void montaConfig(String item) {
        String[] parse = item.split("\\|");
        if (parse.length == 0) return;

        String faseConfig = null;
        if (parse.length > 2)
            faseConfig = parse[2];

        // cor is reset for every rule, so when no rule matches it ends as "br" from the last rule
        // tried.
        this.cor = "br";
        limite1 = Integer.valueOf(parse[0].substring(0, parse[0].indexOf("-")));

        limite2 = Integer.valueOf(parse[0].substring(parse[0].indexOf("-") + 1, parse[0].length()));

        // Both limits are inclusive. A range with no '-' or with non-numeric text throws before
        // this check is reached.
        if (posicao >= limite1 && posicao <= limite2 && verificaFase(faseConfig)) {
            achou = true;
            this.cor = parse[1];

        } else {
            achou = false;
        }
    }

    /**
     * A rule with no phase, or a model with no faseCampeonato, matches any phase.
     */
    private boolean verificaFase(String faseConfig) {
        if (faseCampeonato == null) return true;
        if (StringUtil.isEmptyOrNull(faseConfig)) return true;

        if (faseConfig.equals(obterPrefixo(faseCampeonato))) {
            return true;
        }

        return false;
    }

    /**
     * A single word gives its first two letters, as "Semifinal" gives "se". Two or more words give
     * the first letter of each of the first two, as "Segunda Fase" gives "sf".
     */
    private String obterPrefixo(String fase) {
        String[] prefixos = fase.split("\\s");
        String prefixo = "";

        if (prefixos.length == 1) prefixo = prefixos[0].substring(0, 2).toLowerCase();
        else if (prefixos.length > 1) {
            prefixo = prefixos[0].substring(0, 1).toLowerCase() + prefixos[1].substring(0, 1).toLowerCase();
        }

        Log.i("obterPrefixo >>>>>>>>", prefixo);

        return prefixo;
    }

    public int getColorResource(){
        switch (cor.toLowerCase()){
            case "br": return R.color.preto;
            case "vr": return R.color.vermelho;
            case "vc": return R.color.verde;
            case "ae": return R.color.azulEscuroClassificacao;
            case "ac": return R.color.azul;
            case "lr": return R.color.laranja;
            default:  return R.color.preto;
        }
    }
}
