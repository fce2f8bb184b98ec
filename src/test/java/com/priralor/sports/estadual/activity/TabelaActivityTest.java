/*
 * Tests the round table screen, which opens on the current round, steps through rounds with
 * rodadaAnt and rodadaProx, switches phase through SelecionarFaseActivity's result, and reloads on
 * onAtualizar or a swipe. tela condenses the title, the round label and the listed game codes into
 * one string for comparison. abrir is shared with ResumoActivityTest, which calls it before
 * reading rounds from the database. The last test opens a championship missing from the local list
 * and pauses and resumes the screen while its refresh runs.
 */
package com.priralor.sports.estadual.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.*;

import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.BackendRule;
import com.priralor.sports.estadual.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class TabelaActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * This helper is static so that ResumoActivityTest can reuse it, and it returns only after the
     * screen's refresh spinner has stopped.
     */
    static TabelaActivity abrir(int campeonato) throws Exception {
        TabelaActivity a = Robolectric.buildActivity(TabelaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TabelaActivity.class).putExtra("campeonato", campeonato)).setup().get();
        aguardar(a);
        return a;
    }

    private static void aguardar(TabelaActivity a) throws Exception {
        final SwipeRefreshLayout r = (SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout);
        // Idling first runs the screen's posted start-up work, so the wait below checks the
        // spinner after those messages rather than before them.
        shadowOf(a.getMainLooper()).idle();
        BackendRule.aguardar(() -> !r.isRefreshing());
    }

    // title | round label | games shown
    private static String tela(TabelaActivity a) {
        ListView l = (ListView) a.findViewById(R.id.lista_jogos);
        StringBuilder s = new StringBuilder(((TextView) a.findViewById(R.id.label_barratitulo)).getText() + "|"
                + ((TextView) a.findViewById(R.id.label_rodada)).getText() + "|");
        // The codes are joined in adapter order with a trailing space that trim removes, for
        // example "1009 1007 1008".
        for (int i = 0; i < l.getAdapter().getCount(); i++) s.append(((JogoModel) l.getAdapter().getItem(i)).getCodigo()).append(' ');
        return s.toString().trim();
    }

    private static String texto(ListView l, int i, int id) {
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
    }

    @Test
    public void abreRodadaAtualNavegaEAbreJogo() throws Exception {
        SelectCampeonatoActivityTest.carregarBase();
        TabelaActivity a = abrir(26);
        assertEquals("Tabela - Primeira Fase|Rodada 3|1009 1007 1008", tela(a));
        // The round arrows' handlers are called directly with a null View.
        a.rodadaAnt(null);
        assertEquals("Tabela - Primeira Fase|Rodada 2|1004 1005 1006", tela(a));
        ListView l = (ListView) a.findViewById(R.id.lista_jogos);
        assertEquals("Sertão FC 1 x 1 Iracema EC", texto(l, 0, R.id.label_mandante_nome) + " "
                + texto(l, 0, R.id.label_placar) + " " + texto(l, 0, R.id.label_visitante_nome));
        l.performItemClick(null, 0, 0);
        Intent jogo = shadowOf(a).getNextStartedActivity();
        assertEquals(ResumoActivity.class.getName(), jogo.getComponent().getClassName());
        assertEquals(1004, ((JogoModel) jogo.getSerializableExtra("jogo")).getCodigo());
    }

    @Test
    public void setasFasesEAtualizacao() throws Exception {
        SelectCampeonatoActivityTest.carregarBase();
        TabelaActivity a = abrir(26);
        // On the phase's last round, the forward arrow leaves round 3 in place.
        a.rodadaProx(null);
        assertEquals("Tabela - Primeira Fase|Rodada 3|1009 1007 1008", tela(a));
        // Three steps back from round 3 stop at round 1.
        for (int i = 0; i < 3; i++) a.rodadaAnt(null);
        assertEquals("Tabela - Primeira Fase|Rodada 1|1001 1002 1003", tela(a));

        a.findViewById(R.id.btnOpen).performClick();
        Intent pedido = shadowOf(a).getNextStartedActivity();
        SelecionarFaseActivity f = Robolectric.buildActivity(SelecionarFaseActivity.class, pedido).setup().get();
        ListView fases = (ListView) f.findViewById(R.id.listCampeonato);
        assertEquals("Primeira Fase|Segunda Fase", fases.getAdapter().getItem(0) + "|" + fases.getAdapter().getItem(1));
        fases.performItemClick(null, 1, 1);
        // receiveResult delivers the phase picker's result to TabelaActivity as onActivityResult
        // would, and position 1 is "Segunda Fase".
        shadowOf(a).receiveResult(pedido, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        assertEquals("Tabela - Segunda Fase|Rodada 1|1010 1011", tela(a));
        a.rodadaProx(null);
        a.rodadaProx(null);
        // Two steps forward from round 1 end on round 2, the last round of this phase.
        assertEquals("Tabela - Segunda Fase|Rodada 2|1012 1013", tela(a));

        // The refresh button loads the current round's games and returns to the current phase.
        backend.editar("\"idVisitante\": 105, \"arbitro\"", "\"idVisitante\": 105, \"placar\": \"0 x 2\", \"status\": \"INICIADO\", \"tempoReal\": \"5' 2T\", \"arbitro\"");
        a.onAtualizar(null);
        aguardar(a);
        assertEquals("Atualizado", getTextOfLatestToast());
        assertEquals("Tabela - Primeira Fase|Rodada 3|1009 1007 1008", tela(a));
        assertEquals("5' 2T", texto((ListView) a.findViewById(R.id.lista_jogos), 2, R.id.label_status));

        // A knockout round is labelled with its name.
        TabelaActivity b = abrir(10);
        b.findViewById(R.id.btnOpen).performClick();
        // The result is built by hand instead of running the picker.
        shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivity(), TabelaActivity.RESULT_OK, new Intent().putExtra("faseSelecionada", "Fase Final"));
        // Knockout rounds carry names, so the label reads "Semifinal" instead of a round number.
        assertEquals("Tabela - Fase Final|Semifinal|3013 3014", tela(b));

        SelectCampeonatoActivityTest.semInternet(a);
        SwipeRefreshLayout r = (SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout);
        r.setRefreshing(true);
        a.onRefresh();
        assertEquals("Sem conexão com a internet", getTextOfLatestToast());
        // The offline swipe shows the toast and turns the spinner off.
        assertFalse(r.isRefreshing());
    }

    @Test
    public void voltaDuranteAtualizacaoEFaseDeCampeonatoForaDaLista() throws Exception {
        // Without the first load the championship is not in the app's list; the screen fetches it.
        ActivityController<TabelaActivity> c = Robolectric.buildActivity(TabelaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TabelaActivity.class).putExtra("campeonato", 26)).setup();
        SwipeRefreshLayout r = (SwipeRefreshLayout) c.get().findViewById(R.id.swipe_refresh_layout);
        // A 15-second wall-clock bound ends the loop even if the spinner never stops, which leaves
        // the assertion below to fail.
        long fim = System.currentTimeMillis() + 15000;
        // Returning from a game reloads the round while the refresh still writes.
        while (r.isRefreshing() && System.currentTimeMillis() < fim) shadowOf(c.pause().resume().get().getMainLooper()).idle();
        assertFalse(r.isRefreshing());
        TabelaActivity a = c.get();
        assertEquals("Tabela - Primeira Fase|Rodada 3|1009 1007 1008", tela(a));

        a.findViewById(R.id.btnOpen).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), TabelaActivity.RESULT_OK, new Intent().putExtra("faseSelecionada", "Segunda Fase"));
        // The phase chosen by the result opens on its first round, with games 1010 and 1011.
        assertEquals("Tabela - Segunda Fase|Rodada 1|1010 1011", tela(a));
    }
}
