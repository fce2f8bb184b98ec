/*
 * Robolectric tests of the standings screen: group headers, positions, the colour zones read from
 * each championship's config, a refresh after a score change, the phase picker, and opening a
 * team's campaign. Before each test, a full base load must finish. Every screen is opened with
 * refresh on, and the test waits for the "updated" toast. aguardarToast clears the toasts after
 * each wait, so the next wait needs a new one. The last two tests call ClassificacaoUtil,
 * ClassificacaoDAO and ConfigClassificacao directly to check colours and tie ordering outside the
 * screen.
 */
package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priralor.sports.estadual.BackendRule;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.dao.ClassificacaoDAO;
import com.priralor.sports.estadual.model.ClassificacaoModel;
import com.priralor.sports.estadual.model.ConfigClassificacao;
import com.priralor.sports.estadual.util.ClassificacaoUtil;
import com.priralor.sports.estadual.util.Constantes;
import com.priralor.sports.estadual.util.DadosUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassificacaoActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private Application app = RuntimeEnvironment.getApplication();

    @Before
    public void carregarCampeonatos() throws Exception {
        Robolectric.buildActivity(SelectCampeonatoActivity.class,
                new Intent().putExtra(SelectCampeonatoActivity.UPDATE_BASE, true)).setup();
        // Championship 10 being in MyApplication shows the load has stored the championships. The
        // toast wait then makes sure that load has finished.
        BackendRule.aguardar(() -> MyApplication.getInstance().getCampeonato(10) != null);
        aguardarToast(R.string.msg_atualizado);
    }

    private void aguardarToast(int msg) throws Exception {
        BackendRule.aguardar(() -> app.getString(msg).equals(ShadowToast.getTextOfLatestToast()));
        // Reset so a toast left from an earlier step cannot satisfy the next wait.
        ShadowToast.reset();
    }

    private ClassificacaoActivity abrir(int campeonato) throws Exception {
        ClassificacaoActivity a = Robolectric.buildActivity(ClassificacaoActivity.class,
                new Intent().putExtra("campeonato", campeonato).putExtra("refresh", true)).setup().get();
        aguardarToast(R.string.msg_atualizado);
        return a;
    }

    private static List<View> linhas(Activity a, int lista) {
        ListView l = (ListView) a.findViewById(lista);
        List<View> linhas = new ArrayList<View>();
        // The adapter's views are built one by one, so rows the ListView has not laid out are
        // included too.
        for (int i = 0; i < l.getAdapter().getCount(); i++) linhas.add(l.getAdapter().getView(i, null, l));
        return linhas;
    }

    private static String texto(View v, int id) {
        View t = v.findViewById(id);
        // Returning null for a hidden view lets the asserts compare a hidden field with null.
        return t.getVisibility() == View.VISIBLE ? ((TextView) t).getText().toString() : null;
    }

    private int cor(int res) {
        return app.getColor(res);
    }

    private static int fundo(View linha) {
        // Assumes the position cell's background is a ColorDrawable; any other background throws
        // ClassCastException.
        return ((ColorDrawable) linha.findViewById(R.id.posicao).getBackground()).getColor();
    }

    private static int corTexto(View linha) {
        return ((TextView) linha.findViewById(R.id.posicao)).getCurrentTextColor();
    }

    @Test
    public void gruposComCabecalhoPosicoesECoresDaConfig() throws Exception {
        Activity a = abrir(10);
        assertEquals("Classificação - Primeira Fase", ((TextView) a.findViewById(R.id.label_barratitulo)).getText().toString());
        List<View> l = linhas(a, R.id.listaClassificacao);
        assertEquals(8, l.size());
        // Championship 10 has two groups of four. Only the first row of each group shows a header
        // with the group name, and positions restart at 01.
        String[] grupos = {"Grupo A", null, null, null, "Grupo B", null, null, null};
        String[] posicoes = {"01", "02", "03", "04", "01", "02", "03", "04"};
        // Colours depend on the position inside the group, so i % 4 picks them: rows 0 and 4 are
        // green, rows 3 and 7 red.
        int[] cores = {R.color.verde, R.color.verde, R.color.preto, R.color.vermelho};
        for (int i = 0; i < 8; i++) {
            boolean cabecalho = l.get(i).findViewById(R.id.barra_item_class).getVisibility() == View.VISIBLE;
            assertEquals(grupos[i], cabecalho ? texto(l.get(i), R.id.label_campeonato) : null);
            assertEquals(posicoes[i], texto(l.get(i), R.id.posicao));
            assertEquals(cor(cores[i % 4]), fundo(l.get(i)));
        }
        assertEquals("Borborema FC", texto(l.get(0), R.id.equipe_label));
        assertEquals("06", texto(l.get(0), R.id.pontos));
    }

    @Test
    public void atualizarLeOJogoMudadoEAvisaSemInternet() throws Exception {
        Activity a = abrir(10);
        // Changing one result from 2 x 0 to 0 x 2 reorders group A after the refresh.
        backend.editar("\"idVisitante\": 302, \"placar\": \"2 x 0\"", "\"idVisitante\": 302, \"placar\": \"0 x 2\"");
        // The refresh button is the third child (index 2) of the title bar holding btnOpen.
        View atualizar = ((ViewGroup) a.findViewById(R.id.btnOpen).getParent()).getChildAt(2);
        atualizar.performClick();
        aguardarToast(R.string.msg_atualizado);
        List<View> l = linhas(a, R.id.listaClassificacao);
        String[] times = {"Litoral Norte", "Cabedelo EC", "Borborema FC", "Patos Atlético"};
        for (int i = 0; i < 4; i++) assertEquals(times[i], texto(l.get(i), R.id.equipe_label));
        // Cabedelo EC, now second, has 03 points.
        assertEquals("03", texto(l.get(1), R.id.pontos));
        assertEquals(8, l.size());

        // With no active network, the refresh shows its toast right away, so the assert does not
        // wait.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        atualizar.performClick();
        assertEquals(app.getString(R.string.msg_sem_iternet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void escolherFase() throws Exception {
        ClassificacaoActivity a = abrir(26);
        a.findViewById(R.id.btnOpen).performClick();
        // The phase button starts the phase picker for a result with REQUEST_FASE.
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Constantes.REQUEST_FASE, pedido.requestCode);
        Activity fases = Robolectric.buildActivity(SelecionarFaseActivity.class, pedido.intent).setup().get();
        ListView lista = (ListView) fases.findViewById(R.id.listCampeonato);
        assertEquals(Arrays.asList("Primeira Fase", "Segunda Fase"),
                Arrays.asList(lista.getAdapter().getItem(0), lista.getAdapter().getItem(1)));
        shadowOf(lista).performItemClick(1);
        // The picker's result code and intent are passed back to the standings screen, reaching
        // its onActivityResult.
        shadowOf(a).receiveResult(pedido.intent, shadowOf(fases).getResultCode(), shadowOf(fases).getResultIntent());
        assertEquals("Classificação - Segunda Fase", ((TextView) a.findViewById(R.id.label_barratitulo)).getText().toString());
        List<View> l = linhas(a, R.id.listaClassificacao);
        assertEquals(4, l.size());
        // Each of the four second-phase teams shows 00 games played.
        assertEquals("00", texto(l.get(0), R.id.jogos));

        // The phase chosen again while a refresh writes the standings.
        ((ViewGroup) a.findViewById(R.id.btnOpen).getParent()).getChildAt(2).performClick();
        // For 500 ms the same phase result is delivered again and again while the refresh started
        // above runs. Afterwards the list must still hold exactly the four second-phase rows.
        for (long fim = System.currentTimeMillis() + 500; System.currentTimeMillis() < fim; ) {
            a.onActivityResult(Constantes.REQUEST_FASE, Activity.RESULT_OK, shadowOf(fases).getResultIntent());
        }
        aguardarToast(R.string.msg_atualizado);
        assertEquals(4, linhas(a, R.id.listaClassificacao).size());
    }

    @Test
    public void toqueAbreACampanhaDoTime() throws Exception {
        // Championship 10's game table is refreshed first, before the standings screen is opened.
        Robolectric.buildActivity(TabelaActivity.class, new Intent().putExtra("campeonato", 10).putExtra("refresh", true)).setup();
        aguardarToast(R.string.msg_atualizado);
        Activity a = abrir(10);
        // Row 4 is the first row of group B, Cariri SC.
        shadowOf((ListView) a.findViewById(R.id.listaClassificacao)).performItemClick(4);
        Intent intent = shadowOf(a).getNextStartedActivity();
        Activity c = Robolectric.buildActivity(CampanhaActivity.class, intent).setup().get();
        assertEquals("Cariri SC", ((TextView) c.findViewById(R.id.tvEquipe)).getText().toString());
        assertEquals("Pontos: 4", ((TextView) c.findViewById(R.id.tvPontos)).getText().toString());
        int[] formas = {R.id.tvForma1, R.id.tvForma2, R.id.tvForma3};
        // The form boxes show V and E for two games, and the third is empty.
        String[] esperado = {"V", "E", ""};
        for (int i = 0; i < 3; i++) assertEquals(esperado[i], ((TextView) c.findViewById(formas[i])).getText().toString());
        List<View> jogos = linhas(c, R.id.lsvJogos);
        assertEquals(3, jogos.size());
    }

    @Test
    public void cearenseEPernambucanoColoremAPosicao() throws Exception {
        // Row index 5, which is position 6, gets a blue position text in championship 26 and also
        // in 28.
        assertEquals(cor(R.color.azul), corTexto(linhas(abrir(26), R.id.listaClassificacao).get(5)));
        Activity a = abrir(28);
        assertEquals(cor(R.color.azul), corTexto(linhas(a, R.id.listaClassificacao).get(5)));
        // Championship 28 has no phase picker, so btnOpen is GONE.
        assertEquals(View.GONE, a.findViewById(R.id.btnOpen).getVisibility());

        // Zones beyond the six teams of the data (row index = position - 1).
        List<ClassificacaoModel> dez = new ArrayList<ClassificacaoModel>();
        for (int i = 0; i < 10; i++) dez.add(new ClassificacaoModel());
        // Ten empty models go through getClassificacao so the adapter has rows for positions
        // beyond the six teams in the data.
        dez = DadosUtil.getClassificacao(dez);
        // Each case reads: championship, phase, row index, and expected text colour. For example,
        // championship 26, first phase, row 5 (position 6) is blue, and row 8 (position 9) is red.
        Object[][] casos = {{26, "Primeira Fase", 5, R.color.azul}, {26, "Primeira Fase", 7, R.color.branco},
                {26, "Primeira Fase", 8, R.color.vermelho}, {26, "Segunda Fase", 4, R.color.branco},
                {28, null, 7, R.color.azul}, {28, null, 8, R.color.branco}, {28, null, 9, R.color.vermelho}};
        for (Object[] c : casos) {
            ListView l = new ListView(a);
            View linha = ClassificacaoUtil.getClassificacao((Integer) c[0], dez, a, (String) c[1]).getView((Integer) c[2], null, l);
            assertEquals(Arrays.toString(c), cor((Integer) c[3]), corTexto(linha));
        }
        // For championship 10, ClassificacaoUtil gives no adapter.
        assertNull(ClassificacaoUtil.getClassificacao(10, dez, a, null));
    }

    @Test
    public void regrasDeOrdenacaoEDeCorPorFase() {
        ClassificacaoDAO dao = new ClassificacaoDAO(app);
        dao.open();
        // 10 points each: team 1 with more wins, team 2 with the better goal difference.
        for (int[] t : new int[][] {{1, 3, 1, 2}, {2, 2, 4, 5}}) {
            ClassificacaoModel m = new ClassificacaoModel(t[0], 10, 8, t[1], t[2], 8 - t[1] - t[2], t[3], 9, "");
            m.setIdCampeonato(99);
            m.setFaseCampeonato("Primeira Fase");
            dao.insert(m);
        }
        dao.close();
        // The last argument picks the tie-break: with 2 the team with the better goal difference
        // comes first, with 1 the team with more wins. Both teams have 10 points.
        assertEquals(2, dao.getClassificacao(99, null, "Primeira Fase", 2).get(0).getEquipe());
        assertEquals(1, dao.getClassificacao(99, null, "Primeira Fase", 1).get(0).getEquipe());
        // Rows are filtered by phase, so another phase returns nothing.
        assertEquals(0, dao.getClassificacao(99, null, "Segunda Fase", 2).size());

        // Entries are split on ";", and each is read as "from-to|colour code|optional phase code".
        // The first entry that covers the position and fits the phase decides the colour.
        String config = "1-2|vc|pf;4-4|vr|pf;1-8|ae";
        // Worked cases: position 1 in the first phase matches "1-2|vc|pf", so green. Position 3
        // falls through to "1-8|ae", so dark blue. Position 9 matches nothing, so black. In "Fase
        // Final" the "pf" entries are skipped. With a null phase, "4-4|vr|pf" still applies.
        Object[][] casos = {{1, "Primeira Fase", R.color.verde}, {4, "Primeira Fase", R.color.vermelho},
                {3, "Primeira Fase", R.color.azulEscuroClassificacao}, {9, "Primeira Fase", R.color.preto},
                {1, "Fase Final", R.color.azulEscuroClassificacao}, {4, null, R.color.vermelho}};
        for (Object[] c : casos) {
            assertEquals(Arrays.toString(c), (int) (Integer) c[2],
                    new ConfigClassificacao(config, (Integer) c[0], null, (String) c[1]).getColorResource());
        }
        // The upper-case code "LR" with phase code "fi" matches the phase "Final" and gives
        // orange.
        assertEquals(R.color.laranja, new ConfigClassificacao("1-1|LR|fi", 1, null, "Final").getColorResource());
    }
}
