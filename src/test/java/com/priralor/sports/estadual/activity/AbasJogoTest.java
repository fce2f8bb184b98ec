/*
 * Robolectric tests of the match screen as reached by tapping a game in the today list, plus the
 * parsing rules behind its tabs. Each screen test first rewrites the backend data through the
 * rule, then calls abrirJogo, which walks the real path: a first load with UPDATE_BASE, the today
 * list, a click on the chosen game, and a ResumoActivity built from the intent that click started.
 * The tests check which ViewPager page opens for each game state and what each tab's rows show,
 * using linha and icone to turn a row into comparable text and resource ids. The last three tests
 * call DadosUtil directly to pin down its event, line-up and stats formats.
 */
package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priralor.sports.estadual.BackendRule;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.model.EventoModel;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.model.StatsModel;
import com.priralor.sports.estadual.model.enuns.TipoEvento;
import com.priralor.sports.estadual.util.DadosUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The match tabs (issue 8) as a user opens them from today's games, and the video rows' taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AbasJogoTest {

    /**
     * Every test that changes data calls editar before abrirJogo, so the screens load the edited
     * text.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void jogoEncerradoAbreNasEstatisticas() throws Exception {
        // Game 1007 changes from in progress to finished, so the screen opens on page 3, the stats
        // tab. The live game in the next test opens on page 2.
        backend.editar("\"status\": \"INICIADO\", \"tempoReal\": \"30' 2T\"", "\"status\": \"FINALIZADO\"");
        FragmentActivity a = abrirJogo(1007);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        ListView stats = lista(a, StatsFragment.class, R.id.lstStats);
        // Each stats row reads home value, metric and away value; only the first and last of the
        // four rows are checked.
        assertEquals(4, stats.getChildCount());
        assertEquals("04|Chutes a gol|02", linha(stats.getChildAt(0), R.id.label_home_stats, R.id.label_metrica_stats, R.id.label_away_stats));
        assertEquals("52|Posse de bola|48", linha(stats.getChildAt(3), R.id.label_home_stats, R.id.label_metrica_stats, R.id.label_away_stats));
    }

    @Test
    public void jogoAoVivoAbreNoResumo() throws Exception {
        // Two events are added after 1007's yellow card. Following regrasDosEventos, "MSI-Alan" is
        // a home substitution and "V-Ivo" is a visitor goal, which gives one first-half row and
        // three second-half rows.
        backend.editar("VCA-Zeca - 10 2T", "VCA-Zeca - 10 2T;MSI-Alan - 15 2T;V-Ivo - 40 2T");
        FragmentActivity a = abrirJogo(1007);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        ListView eventos = lista(a, ResumoFragment.class, R.id.lstEventos);
        // The half label shows only on the first event of each half ("1º Tempo", then "2º Tempo"
        // on row 1). The player and minute go on the home or the visitor side by the team letter;
        // the other side stays empty.
        String[] esperados = {"1º Tempo|Rafael Souza|22 1T||", "2º Tempo|||10 2T|Zeca", "|Alan|15 2T||", "|||40 2T|Ivo"};
        // Each pair is the home icon, then the visitor icon; 0 means the ImageView has no
        // drawable, as returned by icone.
        int[][] icones = {{R.drawable.ic_gol_20, 0}, {0, R.drawable.ic_cartao_amarelo}, {R.drawable.ic_troca_15, 0}, {0, R.drawable.ic_gol_20}};
        assertEquals(4, eventos.getChildCount());
        for (int i = 0; i < 4; i++) {
            View l = eventos.getChildAt(i);
            assertEquals(esperados[i], linha(l, R.id.label_tempo_evento, R.id.label_jogador_evento1, R.id.label_tempo_mandante, R.id.label_tempo_visitante, R.id.label_jogador_evento2));
            assertEquals(icones[i][0], icone(l, R.id.img_evento_mandante));
            assertEquals(icones[i][1], icone(l, R.id.img_evento_visitante));
        }
    }

    @Test
    public void escalacaoMostraTitularesEReservas() throws Exception {
        // In the line-up text, "|" splits the teams and ";" splits the players. Ari and Beto play
        // for the home side and Caio and Dida for the visitor, and the home side gets one reserve
        // fewer than the visitor.
        backend.editar("\"arbitro\": \"Jorge Ramos\"", "\"arbitro\": \"Jorge Ramos\", \"escalacao\": \"Ari;Beto|Caio;Dida\", \"reservas\": \"Edu|Fabio;Gil\"");
        FragmentActivity a = abrirJogo(1008);
        // Game 1008 with a line-up opens on page 1. Without one, the next test shows it opening on
        // page 0.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        ListView esc = lista(a, EscalacaoFragment.class, R.id.lstEscalacao);
        // The last field is the divider's visibility: 0 is VISIBLE and 8 is GONE. It shows only on
        // the first reserves row. The home cell of the last row is empty because the home side has
        // only Edu as a reserve.
        String[] esperados = {"Ari|Caio|8", "Beto|Dida|8", "Edu|Fabio|0", "|Gil|8"};
        assertEquals(4, esc.getChildCount());
        for (int i = 0; i < 4; i++)
            assertEquals(esperados[i], linha(esc.getChildAt(i), R.id.txtEscalacaoMandante, R.id.txtEscalacaoVisitante)
                    + "|" + esc.getChildAt(i).findViewById(R.id.barra_escalacao).getVisibility());
    }

    @Test
    public void jogoSemEscalacaoNemEventosAbreSemErro() throws Exception {
        FragmentActivity a = abrirJogo(1008);
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
        assertEquals(0, vp.getCurrentItem());
        // The assistants and venue fields come out empty, either blank or hidden, since linha
        // counts a hidden view as empty.
        assertEquals("Primeira Fase - Rodada 3|Árbitro: Jorge Ramos||", linha(aba(a, InformacoesFragment.class),
                R.id.label_motivo_info, R.id.label_arbitro_info, R.id.label_assistentes_info, R.id.label_local_info));
        assertEquals(0, lista(a, EscalacaoFragment.class, R.id.lstEscalacao).getCount());
        // ViewPager creates only the pages next to the current one. The summary and stats
        // fragments are searched after moving to page 3 and running the main looper, because aba
        // throws when a fragment is not attached.
        vp.setCurrentItem(3, false);
        shadowOf(a.getMainLooper()).idle();
        assertEquals(0, lista(a, ResumoFragment.class, R.id.lstEventos).getCount());
        assertEquals(0, lista(a, StatsFragment.class, R.id.lstStats).getCount());
    }

    @Test
    public void toqueNoVideoDeCadaLinhaAbreOPlayer() throws Exception {
        Activity a = Robolectric.buildActivity(NoticiasActivity.class).setup().get();
        final RecyclerView ultima = (RecyclerView) a.findViewById(R.id.rcVideo4);
        // The taps wait until the fourth video list has rows.
        BackendRule.aguardar(() -> ultima.getChildCount() > 0);
        List<String> abertos = new ArrayList<>();
        for (int id : new int[]{R.id.rcVideo1, R.id.rcVideo2, R.id.rcVideo3, R.id.rcVideo4}) {
            RecyclerView rv = (RecyclerView) a.findViewById(id);
            // The tap goes to the last child laid out in each list.
            View video = rv.getChildAt(rv.getChildCount() - 1);
            float x = video.getLeft() + video.getWidth() / 2f, y = video.getTop() + video.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            // A down and an up event 50 ms apart at the child's centre, sent to the RecyclerView
            // so it routes them to the child as a tap.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent started by its own tap.
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
            abertos.add(i.getStringExtra("idVideo"));
        }
        assertEquals(Arrays.asList("de101x103", "go1001rs", "pj3005bor", "nt28tabela"), abertos);
    }

    @Test
    public void regrasDosEventos() {
        // Each event reads "<team><type>-<name> - <minute half>": "M-" is a goal, "CV" a red card,
        // "SI" a substitution, and the team letter M or V comes first.
        List<EventoModel> ev = DadosUtil.getGolsPartida("M-Ana - 5 1T;VCV-Bia - 9 1T;VSI-Cid - 1 2T;MCV-Dan - 7 2T");
        String[] esperados = {"M|GOL|Ana|5 1T|true", "V|CARTAO_VERMELHO|Bia|9 1T|false", "V|SUBSTITUICAO|Cid|1 2T|true", "M|CARTAO_VERMELHO|Dan|7 2T|false"};
        assertEquals(4, ev.size());
        for (int i = 0; i < 4; i++) {
            EventoModel e = ev.get(i);
            // isShowTop is true only for the first event of each half: Ana (first of 1T) and Cid
            // (first of 2T).
            assertEquals(esperados[i], e.getEquipe() + "|" + e.getTipo() + "|" + e.getNome() + "|" + e.getTempo() + "|" + e.isShowTop());
        }
        assertEquals(TipoEvento.CARTAO_AMARELO, DadosUtil.getGolsPartida("MCA-Eli - 3 1T").get(0).getTipo());
    }

    @Test
    public void regrasDaEscalacao() {
        // Empty entries between ";" are dropped, so "A;;B" gives two home players.
        Map<String, List<String>> duas = DadosUtil.getEscalacao("A;;B|C");
        assertEquals(Arrays.asList("A", "B"), duas.get("mandante"));
        assertEquals(Arrays.asList("C"), duas.get("visitante"));
        // With four "|" sections, sections 0 and 2 go to the home side and 1 and 3 to the visitor.
        // The "RSV-" text stays in the name.
        Map<String, List<String>> quatro = DadosUtil.getEscalacao("A|C|RSV-E;F|G");
        assertEquals(Arrays.asList("A", "RSV-E", "F"), quatro.get("mandante"));
        assertEquals(Arrays.asList("C", "G"), quatro.get("visitante"));
        try {
            // Input with a single section must throw; if it does not, the AssertionError on the
            // next line fails the test.
            DadosUtil.getEscalacao("A;B");
            throw new AssertionError("one section");
        } catch (ArrayIndexOutOfBoundsException e) {
            // the reason the line-up tab leaves an empty line-up alone
        }
    }

    @Test
    public void regrasDasEstatisticas() {
        // Entries are split on ";", and each is read as home|metric|away. The literal "null" entry
        // yields no row, so three entries give two stats. The four-part entry rejoins to its
        // original text.
        List<StatsModel> s = DadosUtil.getStats("5|Faltas|7;null;10|Posse|bola|90");
        assertEquals(2, s.size());
        assertEquals("5|Faltas|7", s.get(0).getMandante() + "|" + s.get(0).getMetrica() + "|" + s.get(0).getVisitante());
        assertEquals("10|Posse|bola|90", s.get(1).getMandante() + "|" + s.get(1).getMetrica() + "|" + s.get(1).getVisitante());
        // A text that is only "null" gives an empty list, not an error.
        assertTrue(DadosUtil.getStats("null").isEmpty());
    }

    /** Loads the base as on a first start, then taps the game in today's games. */
    private FragmentActivity abrirJogo(int codigo) throws Exception {
        // Building the selector with UPDATE_BASE starts a full load, and when that load ends the
        // selector starts the today screen.
        final Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SelectCampeonatoActivity.class, new Intent(app, SelectCampeonatoActivity.class)
                .putExtra(SelectCampeonatoActivity.UPDATE_BASE, true)).setup();
        // A one-element array lets the lambda store the intent, since a captured local must be
        // effectively final.
        final Intent[] hoje = new Intent[1];
        BackendRule.aguardar(() -> (hoje[0] = shadowOf(app).getNextStartedActivity()) != null);
        final ListView jogos = (ListView) Robolectric.buildActivity(HojeActivity.class, hoje[0]).setup().get().findViewById(R.id.lista_jogos);
        BackendRule.aguardar(() -> jogos.getCount() > 0);
        for (int p = 0; p < jogos.getCount(); p++) {
            Object item = jogos.getItemAtPosition(p);
            // Only JogoModel items are compared. The click passes a null view with the position as
            // both position and id.
            if (item instanceof JogoModel && ((JogoModel) item).getCodigo() == codigo) jogos.performItemClick(null, p, p);
        }
        // If no row matched, no activity was started and there is no intent to build from.
        return Robolectric.buildActivity(ResumoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the view of the first attached fragment that is an instance of the given class.
     */
    private static View aba(FragmentActivity a, Class<? extends Fragment> aba) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (aba.isInstance(f)) return f.getView();
        throw new AssertionError("no tab " + aba.getSimpleName());
    }

    private static ListView lista(FragmentActivity a, Class<? extends Fragment> classe, int id) {
        return (ListView) aba(a, classe).findViewById(id);
    }

    /** The texts a user sees in a row, "|"-joined; a hidden view counts as empty. */
    private static String linha(View linha, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            TextView t = (TextView) linha.findViewById(ids[i]);
            s.append(i > 0 ? "|" : "").append(t.getVisibility() == View.VISIBLE ? t.getText() : "");
        }
        return s.toString();
    }

    /**
     * Compared against R.drawable ids, since Robolectric's shadow records the resource id each
     * drawable was created from.
     */
    private static int icone(View linha, int id) {
        ImageView img = (ImageView) linha.findViewById(id);
        return img.getDrawable() == null ? 0 : shadowOf(img.getDrawable()).getCreatedFromResId();
    }
}
