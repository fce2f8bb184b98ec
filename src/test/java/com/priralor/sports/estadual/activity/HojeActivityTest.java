/*
 * Robolectric tests of the today screen, reached the way a first start reaches it: the selector
 * loads the base and then starts it. They check how games are grouped under one header per
 * championship and round, and how favourites, monitored games and the only-favourites preference
 * reorder or filter them. They also cover the title-bar refresh and menu, per-row popups, the
 * favourite-team dialog, and behaviour when offline. abrir stores the controller, activity and
 * list in fields that the helpers read. The comparator test checks JogosComparator directly.
 */
package com.priralor.sports.estadual.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priralor.sports.estadual.BackendRule;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.comparator.JogosComparator;
import com.priralor.sports.estadual.model.ArtilheiroModel;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.util.PreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HojeActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Header prefixes in the exact form linhas() writes them, with a trailing space before the
     * game codes.
     */
    private static final String CE = "[Campeonato Cearense - Rodada 3] ", PE = "[Campeonato Pernambucano - Rodada 3] ";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so a test can pause and resume the same screen.
     */
    private ActivityController<HojeActivity> tela;
    private HojeActivity hoje;
    private ListView lista;

    /** The first load of the championships, then the today screen it opens, filled from the stand-in. */
    private void abrir() throws Exception {
        final SelectCampeonatoActivity select = Robolectric.buildActivity(SelectCampeonatoActivity.class,
                new Intent().putExtra(SelectCampeonatoActivity.UPDATE_BASE, true)).setup().get();
        // The selector finishes after it starts the today screen, so the next started intent is
        // the one for that screen.
        BackendRule.aguardar(select::isFinishing);
        tela = Robolectric.buildActivity(HojeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        hoje = tela.get();
        lista = (ListView) hoje.findViewById(R.id.lista_jogos);
        BackendRule.aguardar(() -> lista.getCount() > 0);
    }

    /** Header texts and game codes as listed. */
    private String linhas() {
        StringBuilder s = new StringBuilder();
        for (int p = 0; p < lista.getCount(); p++) {
            // Header text is added only for rows flagged to show a header, which is the first game
            // of each championship and round.
            if (((JogoModel) lista.getItemAtPosition(p)).isShowHeader()) s.append('[').append(texto(p, R.id.label_campeonato)).append("] ");
            s.append(((JogoModel) lista.getItemAtPosition(p)).getCodigo()).append(' ');
        }
        return s.toString().trim();
    }

    private String texto(int posicao, int id) {
        return ((TextView) lista.getAdapter().getView(posicao, null, lista).findViewById(id)).getText().toString();
    }

    private int estrela(int posicao) {
        return lista.getAdapter().getView(posicao, null, lista).findViewById(R.id.ivFavorito).getVisibility();
    }

    /** Title-bar buttons: 1 refresh, 2 menu. */
    private View botao(int i) {
        return ((ViewGroup) hoje.findViewById(R.id.label_barratitulo).getParent()).getChildAt(i);
    }

    private void menu(int item) {
        botao(2).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    private void popupDaLinha(int posicao, int item) {
        lista.getAdapter().getView(posicao, null, lista).findViewById(R.id.ibMenu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void jogosDeHoje() throws Exception {
        abrir();
        // By default Pernambucano comes before Cearense, and inside Cearense the order is 1007,
        // 1009, 1008.
        assertEquals(PE + "2007 2008 2009 " + CE + "1007 1009 1008", linhas());

        backend.editar("\"placar\": \"1 x 0\", \"status\": \"INICIADO\", \"tempoReal\": \"30' 2T\"",
                "\"placar\": \"2 x 0\", \"status\": \"INICIADO\", \"tempoReal\": \"35' 2T\"");
        botao(1).performClick();
        // Row 3 is 1007, the first Cearense game, because the three Pernambucano games take rows 0
        // to 2.
        BackendRule.aguardar(() -> texto(3, R.id.label_placar).equals("2 x 0"));
        assertEquals("35' 2T", texto(3, R.id.label_status));

        // Row 4 holds game 1009, which is passed in the intent as the serialized "jogo" extra.
        lista.performItemClick(null, 4, 4);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ResumoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1009, ((JogoModel) intent.getSerializableExtra("jogo")).getCodigo());
    }

    @Test
    public void menu() throws Exception {
        abrir();
        menu(R.id.act_noticias);
        assertEquals(NoticiasActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menu(R.id.act_sobre);
        assertEquals(SobreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        menu(R.id.act_campeonatos);
        ShadowActivity.IntentForResult pedido = shadowOf(hoje).getNextStartedActivityForResult();
        SelectCampeonatoActivity select = Robolectric.buildActivity(SelectCampeonatoActivity.class, pedido.intent).setup().get();
        ((ListView) select.findViewById(R.id.listCampeonato)).performItemClick(null, 1, 1);
        shadowOf(hoje).receiveResult(pedido.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Intent tabela = shadowOf(app).getNextStartedActivity();
        assertEquals(TabelaActivity.class.getName(), tabela.getComponent().getClassName());
        assertEquals(26, tabela.getIntExtra("campeonato", 0));
        TabelaActivity rodadas = Robolectric.buildActivity(TabelaActivity.class, tabela).setup().get();
        BackendRule.aguardar(() -> !((SwipeRefreshLayout) rodadas.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        // The previous round of championship 26 has 3 games.
        rodadas.rodadaAnt(null);
        assertEquals(3, ((ListView) rodadas.findViewById(R.id.lista_jogos)).getCount());
    }

    @Test
    public void campeonatoETimeFavoritos() throws Exception {
        abrir();
        // Making row 3's championship (Cearense) a favourite moves its block first and shows the
        // star on its header row.
        popupDaLinha(3, R.id.act_addfav);
        assertEquals(CE + "1007 1009 1008 " + PE + "2007 2008 2009", linhas());
        assertEquals(View.VISIBLE, estrela(0));
        popupDaLinha(0, R.id.act_removefav);
        // Removing the favourite hides the star with INVISIBLE, not GONE, so the row keeps its
        // layout.
        assertEquals(View.INVISIBLE, estrela(0));

        menu(R.id.act_time_favorito);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        final ListView times = (ListView) dialogo.findViewById(R.id.lstEquipes);
        ((EditText) dialogo.findViewById(R.id.edtSearch)).setText("SERT");
        // The search "SERT" matches two teams, in either order, so Sertão FC is picked by name.
        BackendRule.aguardar(() -> times.getCount() == 2);
        int p = ((EquipeModel) times.getItemAtPosition(0)).getEquipe().equals("Sertão FC") ? 0 : 1;
        times.performItemClick(null, p, p);
        // With Sertão FC as favourite team, its game 1008 moves to the top of the Cearense block.
        assertEquals(PE + "2007 2008 2009 " + CE + "1008 1007 1009", linhas());

        final ListView artilheiros = (ListView) Robolectric.buildActivity(ArtilheiroActivity.class,
                new Intent().putExtra("campeonato", 26)).setup().get().findViewById(R.id.listaArtilheiro);
        // The favourite team also affects the scorers screen: only Diego Alves's row gets the
        // highlight background.
        BackendRule.aguardar(() -> artilheiros.getCount() == 4);
        StringBuilder destacados = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (artilheiros.getAdapter().getView(i, null, artilheiros).getBackground() instanceof ColorDrawable) {
                destacados.append(((ArtilheiroModel) artilheiros.getItemAtPosition(i)).getNome());
            }
        }
        assertEquals("Diego Alves", destacados.toString());
    }

    @Test
    public void soCampeonatosAtivosOuFavoritosUmCabecalhoPorCampeonatoERodada() throws Exception {
        // Championship 10 is turned inactive. Game 3009 gets dia 0 but stays out, and 1008 moves
        // to dia 1 and drops from today's list.
        backend.editar("\"id\": 10, \"descricao\": \"Campeonato Paraibano\", \"ativo\": 1", "\"id\": 10, \"descricao\": \"Campeonato Paraibano\", \"ativo\": 0");
        backend.editar("\"codigo\": 3009, \"faseCampeonato\": \"Primeira Fase\", \"rodada\": 3, \"dia\": 2", "\"codigo\": 3009, \"rodada\": 3, \"dia\": 0");
        backend.editar("\"codigo\": 1008, \"faseCampeonato\": \"Primeira Fase\", \"rodada\": 3, \"dia\": 0", "\"codigo\": 1008, \"rodada\": 3, \"dia\": 1");
        abrir();
        assertEquals(PE + "2007 2008 2009 " + CE + "1007 1009", linhas());

        MyApplication.getInstance().adicionarMonitor(1009);
        // A pause and resume is what makes the screen read the new monitored game 1009, which then
        // leads the Cearense block.
        tela.pause().resume();
        assertEquals(PE + "2007 2008 2009 " + CE + "1009 1007", linhas());

        PreferencesManager.saveOnlyFavoritos(true, app);
        popupDaLinha(3, R.id.act_addfav);
        // With only-favourites on, favouriting Cearense leaves only its block.
        assertEquals(CE + "1009 1007", linhas());
    }

    private static JogoModel jogo(int codigo, int mandante, int visitante, String status) {
        JogoModel j = new JogoModel();
        j.setCodigo(codigo);
        j.setMandante(mandante);
        j.setVisitante(visitante);
        j.setStatus(status);
        return j;
    }

    @Test
    public void ordemDosJogosIgualNosDoisSentidos() {
        // Team 101 is the favourite passed to the comparator.
        JogosComparator c = new JogosComparator(101);
        // Two games of the favourite team go by state: the one in play first.
        JogoModel iniciado = jogo(1, 101, 102, "INICIADO"), finalizado = jogo(2, 103, 101, "FINALIZADO");
        // Checked both ways so the order is antisymmetric: the game in play sorts before the
        // finished one.
        assertEquals(-1, c.compare(iniciado, finalizado));
        assertEquals(1, c.compare(finalizado, iniciado));
        // Two suspended or two postponed games are equal.
        assertEquals(0, c.compare(jogo(3, 201, 202, "SUSPENSO"), jogo(4, 203, 204, "SUSPENSO")));
        assertEquals(0, c.compare(jogo(5, 201, 202, "ADIADO"), jogo(6, 203, 204, "ADIADO")));
    }

    @Test
    public void semInternet() throws Exception {
        // A null active network makes the screen start offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        hoje = Robolectric.buildActivity(HojeActivity.class).setup().get();
        // Opening offline shows one toast and the "no games" label. The refresh click adds a
        // second toast right away.
        BackendRule.aguardar(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(View.VISIBLE, hoje.findViewById(R.id.label_sem_jogos).getVisibility());
        botao(1).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.msg_sem_iternet), ShadowToast.getTextOfLatestToast());
    }
}
