/*
 * Robolectric test of the scorers screen for championship 26. It covers the row layout with shared
 * positions, the favourite team's highlight, the crest loading, a manual refresh after a goal
 * count changes, and a refresh while offline. The helper linhas turns every adapter row into text
 * so a whole list compares as one string.
 */
package com.priralor.sports.estadual.activity;

import android.content.Intent;
import android.graphics.drawable.*;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.*;

import com.priralor.sports.estadual.util.PreferencesManager;
import com.priralor.sports.estadual.BackendRule;
import com.priralor.sports.estadual.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class ArtilheiroActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    // position ("-": hidden) name team goals / assists, "*": highlighted
    private static String linhas(ListView l) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Rows are built through the adapter with no view to reuse, so rows off screen are
            // included as well.
            View v = l.getAdapter().getView(i, null, l);
            TextView pos = (TextView) v.findViewById(R.id.artilheiro_posicao);
            s.append(pos.getVisibility() == View.VISIBLE ? pos.getText() : "-").append(' ')
                    .append(((TextView) v.findViewById(R.id.artilheiro_nome)).getText()).append(' ')
                    .append(((TextView) v.findViewById(R.id.equipeNome)).getText()).append(' ')
                    .append(((TextView) v.findViewById(R.id.artilheiro_gols)).getText().toString().trim())
                    .append(v.getBackground() instanceof ColorDrawable ? " *" : "").append(';');
        }
        return s.toString();
    }

    @Test
    public void posicoesEscudoDestaqueEAtualizacao() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SelectCampeonatoActivityTest.carregarBase();
        // Saving team 102 as the favourite is what puts the "*" on Diego Alves's row below.
        PreferencesManager.saveTimeFavorito(102, app);
        ArtilheiroActivity a = Robolectric.buildActivity(ArtilheiroActivity.class, new Intent(app, ArtilheiroActivity.class)
                .putExtra("campeonato", 26).putExtra("refresh", true)).setup().get();
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout);
        final ListView l = (ListView) a.findViewById(R.id.listaArtilheiro);
        // The list must have rows and the swipe spinner must have stopped, so the first load has
        // finished.
        BackendRule.aguardar(() -> l.getAdapter().getCount() > 0 && !refresh.isRefreshing());
        // The position shows only when the goal count differs from the row above. Diego ties Caio
        // on 02 goals, so his position is hidden. Zeca's position is 04, the row count, not 03.
        String topo = "01 Rafael Souza (03) Atlético Jaguaribe 03 / 01;02 Caio Lima (03) Atlético Jaguaribe 02 / 02;"
                + "- Diego Alves (02) Sertão FC 02 / 00 *;";
        assertEquals(topo + "04 Zeca Iracema EC 01 / 00;", linhas(l));
        final ImageView escudo = (ImageView) l.getChildAt(0).findViewById(R.id.artilheiro_equipe);
        // The crest appears after the rows, so its bitmap is awaited until it is 32 pixels wide.
        BackendRule.aguardar(() -> ((BitmapDrawable) escudo.getDrawable()).getBitmap().getWidth() == 32);

        // Team 103's scorer goes from 1 goal to 2. After the refresh, Zeca ties Diego on 02, so
        // his position is hidden too.
        backend.editar("\"idEquipe\": 103, \"numGols\": 1", "\"idEquipe\": 103, \"numGols\": 2");
        // Calls the refresh button's handler directly with a null view.
        a.onAtualizar(null);
        BackendRule.aguardar(() -> !refresh.isRefreshing());
        assertEquals("Atualizado", getTextOfLatestToast());
        assertEquals(topo + "- Zeca Iracema EC 02 / 00;", linhas(l));

        SelectCampeonatoActivityTest.semInternet(a);
        // The spinner is set first so the test can check that an offline onRefresh clears it and
        // shows the no-internet toast.
        refresh.setRefreshing(true);
        a.onRefresh();
        assertEquals("Sem conexão com a internet", getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
    }
}
