/*
 * Picks the standings adapter for a championship id. Id 26 builds a ClassificacaoCearenseAdapter,
 * 28 builds a ClassificacaoPernambucanoAdapter, and any other id returns null. Callers must check
 * for null before attaching the result.
 */
package com.priralor.sports.estadual.util;

import android.app.Activity;

import com.priralor.sports.estadual.adapter.ClassificacaoAdapter;
import com.priralor.sports.estadual.adapter.ClassificacaoCearenseAdapter;
import com.priralor.sports.estadual.adapter.ClassificacaoPernambucanoAdapter;
import com.priralor.sports.estadual.model.ClassificacaoModel;

import java.util.List;

public class ClassificacaoUtil {

    public static ClassificacaoAdapter getClassificacao(int campeonato, List<ClassificacaoModel> listClassificacao, Activity activity, String fase){
        ClassificacaoAdapter classificacaoAdapter = null;

        // The list, activity, id and phase are passed through unchanged, so the chosen adapter
        // gets the same data whichever branch runs.
        switch (campeonato){
            case 26:
                classificacaoAdapter = new ClassificacaoCearenseAdapter(listClassificacao, activity, campeonato, fase);
                break;
            case 28:
                classificacaoAdapter = new ClassificacaoPernambucanoAdapter(listClassificacao, activity, campeonato, fase);
                break;
            default:
                classificacaoAdapter = null;
        }

        return classificacaoAdapter;
    }
}
