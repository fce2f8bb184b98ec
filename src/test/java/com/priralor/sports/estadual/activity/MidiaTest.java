/*
 * Exercises the media screen, the team news viewer and the video player against the BackendRule
 * server. linhas condenses the four video rows into one string in screen order, so each assertion
 * checks both which group sits in which row and how many videos it holds. The tests vary the
 * favourite team, edit the backend data and press the refresh button to see the rows reorder and
 * an emptied row clear. They then open PlayerActivity to check that views are reported and that
 * the ad counter moves.
 */
package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.priralor.sports.estadual.BackendRule;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.util.PreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Media (videos by group, team news, news page) and the video player. */
@RunWith(RobolectricTestRunner.class)
public class MidiaTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the picker with UPDATE_BASE and waits until it finishes, so the local database holds
     * the championships; unlike SelectCampeonatoActivityTest.carregarBase, it does not check which
     * screen opens next.
     */
    public static void carregarBase() throws Exception {
        final Activity select = Robolectric.buildActivity(SelectCampeonatoActivity.class, new Intent()
                .putExtra(SelectCampeonatoActivity.UPDATE_BASE, true)).setup().get();
        BackendRule.aguardar(() -> select.isFinishing());
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Each row as "title count|". */
    private static String linhas(Activity a) {
        // The ids come in pairs of title view and RecyclerView for each row, which is why the loop
        // steps by two over these eight ids.
        int[] ids = {R.id.titulo_videos1, R.id.rcVideo1, R.id.titulo_videos2, R.id.rcVideo2, R.id.titulo_videos3, R.id.rcVideo3, R.id.titulo_videos4, R.id.rcVideo4};
        String r = "";
        for (int i = 0; i < 8; i += 2) {
            // For example, a row titled "Destaques" whose adapter holds one video adds "Destaques
            // 1|", and an emptied row adds " 0|".
            r += texto(a, ids[i]) + " " + ((RecyclerView) a.findViewById(ids[i + 1])).getAdapter().getItemCount() + "|";
        }
        return r;
    }

    @Test
    public void videosPorGrupoENoticiasDosTimes() throws Exception {
        carregarBase();
        PreferencesManager.saveTimeFavorito(204, app);
        final NoticiasActivity a = Robolectric.buildActivity(NoticiasActivity.class).setup().visible().get();
        // The rows fill asynchronously, so text in the fourth title is taken as the sign that the
        // load has reached the last row.
        BackendRule.aguardar(() -> texto(a, R.id.titulo_videos4).length() > 0);
        assertEquals("Destaques 1|Melhores momentos 2|Pós-jogo 2|Notícias 1|", linhas(a));

        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(1);
        // Idling the main looper lets the pager switch to the team page and lay out its list
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = (ListView) a.findViewById(R.id.lstEquipes);
        assertEquals(5, lista.getCount());
        shadowOf(lista).performItemClick(0);
        ViewNewsActivity news = Robolectric.buildActivity(ViewNewsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        String url = "http://globoesporte.globo.com/pe/futebol/times/olinda/";
        assertEquals("Notícias - Olinda SC", texto(news, R.id.label_barratitulo));
        WebView web = (WebView) news.findViewById(R.id.webview);
        assertEquals(url, web.getUrl());
        // Two history entries give the WebView a page to go back to, so the first back press calls
        // goBack once and leaves the screen open, while the second back press finishes it.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(url + "noticia");
        news.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(news.isFinishing());
        news.onBackPressed();
        assertTrue(news.isFinishing());
    }

    @Test
    public void favoritoEDestaquesOrdenamAsLinhasERecargaNaoDeixaSobras() throws Exception {
        PreferencesManager.saveTimeFavorito(301, app);
        final NoticiasActivity a = Robolectric.buildActivity(NoticiasActivity.class).setup().visible().get();
        BackendRule.aguardar(() -> texto(a, R.id.titulo_videos4).length() > 0);
        // Without carregarBase and with 301 as favourite, the post-match row comes first, whereas
        // the previous test shows the highlights first.
        assertEquals("Pós-jogo 2|Destaques 1|Melhores momentos 2|Notícias 1|", linhas(a));

        // The highlight moves from the first video to the last one and the news group goes away.
        backend.editar("\"destaque\": 1", "\"destaque\": 0");
        backend.editar("\"NT\", \"destaque\": 0", "\"NT\", \"destaque\": 1");
        a.findViewById(R.id.fabRefresh).performClick();
        // The refresh is asynchronous; the fourth title turning empty shows that the reloaded
        // groups are on screen.
        BackendRule.aguardar(() -> texto(a, R.id.titulo_videos4).isEmpty());
        assertEquals("Pós-jogo 2|Destaques 1|Melhores momentos 3| 0|", linhas(a));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.fabRefresh).performClick();
        assertEquals("Sem conexão com a internet", ShadowToast.getTextOfLatestToast());
        // An offline refresh shows the toast and leaves all four rows as they were.
        assertEquals("Pós-jogo 2|Destaques 1|Melhores momentos 3| 0|", linhas(a));
    }

    @Test
    public void playerTocaOVideoContaAdsEReportaAView() throws Exception {
        // Starting from 0, the counter reads 3 after the favourite-team video and 4 after the next
        // plain one.
        PreferencesManager.salvarShowAds(app, 0);
        final PlayerActivity favorito = Robolectric.buildActivity(PlayerActivity.class, new Intent()
                .putExtra("idVideo", "de101x103").putExtra("VIDEO_TIME_FAVORITO", true)).setup().get();
        BackendRule.aguardar(() -> backend.servidor.views.containsKey("de101x103"));
        // The player container's first child is a TextView showing the requested video id.
        assertEquals("de101x103", ((TextView) ((ViewGroup) favorito.findViewById(R.id.player)).getChildAt(0)).getText().toString());
        assertEquals(3, PreferencesManager.getShowAds(app));

        // Built without get, since only the server's view record and the counter are checked.
        Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("idVideo", "nt28tabela")).setup();
        BackendRule.aguardar(() -> backend.servidor.views.containsKey("nt28tabela"));
        assertEquals(4, PreferencesManager.getShowAds(app));
    }
}
