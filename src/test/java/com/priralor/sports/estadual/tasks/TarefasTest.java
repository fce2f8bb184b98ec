/*
 * Runs the app's tasks the way Android would start them. abrirHoje follows the launcher through
 * two started activities to HojeActivity, monitorar turns on game alerts from the match screen,
 * and push sends a key 0 push and then runs the service it starts until it stops itself. The alert
 * tests edit the backend's JSON between pushes and read the notification posted under the game's
 * code. The season test fills three tables for two championships and checks what a season change
 * removes. The ad tests read the banner's child and the static InterstitialAd.showCount.
 */
package com.priralor.sports.estadual.tasks;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.priralor.sports.estadual.BackendRule;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.activity.ArtilheiroActivity;
import com.priralor.sports.estadual.activity.ClassificacaoActivity;
import com.priralor.sports.estadual.activity.HojeActivity;
import com.priralor.sports.estadual.activity.ResumoActivity;
import com.priralor.sports.estadual.activity.SelectCampeonatoActivity;
import com.priralor.sports.estadual.activity.TabelaActivity;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.dao.DatabaseHelper;
import com.priralor.sports.estadual.fcm.MyFirebaseMessageService;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.util.PreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game alerts, season clean-up and ads (tasks/), run as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class TarefasTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Game alerts are looked up in it by id, which is the game's code.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Follows the app from its launcher (first run) to the day's games. */
    private HojeActivity abrirHoje() throws Exception {
        Intent it = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Two hops: the launcher and the screen it starts. Each start happens in the background,
        // so aguardar peeks until one is recorded, and getNextStartedActivity then takes it off
        // the queue.
        for (int i = 0; i < 2; i++) {
            // The class comes from the intent's component, and the activity is built with that
            // intent.
            Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup();
            BackendRule.aguardar(() -> shadowOf(app).peekNextStartedActivity() != null);
            it = shadowOf(app).getNextStartedActivity();
        }
        // The intent from the second hop opens the day's games.
        return Robolectric.buildActivity(HojeActivity.class, it).setup().get();
    }

    /** Taps each game in the day's games and turns its alert on in the match screen. */
    private void monitorar(int... jogos) throws Exception {
        HojeActivity hoje = abrirHoje();
        final ListView lista = (ListView) hoje.findViewById(R.id.lista_jogos);
        for (final int jogo : jogos) {
            // The list fills in the background, so each game is waited for before its position is
            // clicked.
            BackendRule.aguardar(() -> posicao(lista, jogo) >= 0);
            lista.performItemClick(null, posicao(lista, jogo), 0);
            // The click's started intent builds the match screen, whose monitor button turns the
            // alert on.
            Robolectric.buildActivity(ResumoActivity.class, shadowOf(hoje).getNextStartedActivity()).setup().get()
                    .findViewById(R.id.button_monitor).performClick();
        }
    }

    /**
     * A linear scan that skips items that are not games; -1 keeps aguardar polling.
     */
    private static int posicao(ListView lista, int jogo) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            Object item = lista.getAdapter().getItem(i);
            if (item instanceof JogoModel && ((JogoModel) item).getCodigo() == jogo) return i;
        }
        return -1;
    }

    /** Starts a service as Android would (resolved from the manifest) and runs it until it stops itself. */
    private void iniciar(Intent it) throws Exception {
        // The class comes from the manifest entry the intent resolves to, so an intent recorded by
        // getNextStartedService, perhaps without a component, still works.
        Class<? extends Service> classe = Class.forName(app.getPackageManager().resolveService(it, 0).serviceInfo.name).asSubclass(Service.class);
        final ServiceController<? extends Service> sc = Robolectric.buildService(classe, it).create().startCommand(0, 1);
        // Waits for stopSelf, then destroy runs the service's teardown.
        BackendRule.aguardar(() -> shadowOf(sc.get()).isStoppedBySelf());
        sc.destroy();
    }

    /** A push with key 0 for the game; returns the game's notification, if any. */
    private Notification push(int jogo) throws Exception {
        // The old notification is cleared so a non-null result means this push posted a new one.
        nm.cancel(jogo);
        iniciar(new Intent(app, MyFirebaseMessageService.class).putExtra("key", "0").putExtra("jogo", String.valueOf(jogo)));
        // Runs the service that the key 0 push started.
        iniciar(shadowOf(app).getNextStartedService());
        // Work posted to the main looper, such as the notification, runs here.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(nm).getNotification(jogo);
    }

    private static String texto(Notification n) {
        // String.valueOf turns missing text into "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void alertaDeJogoMonitorado() throws Exception {
        // Both games are monitored; each edit below changes one of their scores.
        monitorar(1007, 2007);
        backend.editar("\"placar\": \"1 x 0\"", "\"placar\": \"2 x 0\"");
        backend.editar("\"placar\": \"0 x 0\", \"status\": \"INICIADO\"", "\"placar\": \"0 x 1\", \"status\": \"INICIADO\"");
        Notification n = push(1007);
        assertEquals("Atlético Jaguaribe 2 x 0 Iracema EC - Em andamento", texto(n));
        assertEquals("Capibaribe FC 0 x 1 Olinda SC - Em andamento", texto(push(2007)));
        // The earlier alert still opens its own game.
        n.contentIntent.send();
        ResumoActivity resumo = Robolectric.buildActivity(ResumoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("1007", ((TextView) resumo.findViewById(R.id.codigo_label)).getText().toString());
        assertEquals("2 x 0", ((TextView) resumo.findViewById(R.id.label_placar)).getText().toString());
        // Nothing has changed since the last push, so no new alert.
        assertNull(push(1007));
    }

    @Test
    public void alertaSoQuandoPlacarStatusResumoOuEscalacaoMudam() throws Exception {
        monitorar(1007);
        // A change of minute alone gives no alert.
        backend.editar("30' 2T", "35' 2T");
        assertNull(push(1007));
        // A new summary entry does alert, and the text still carries the score.
        backend.editar("VCA-Zeca - 10 2T", "VCA-Zeca - 10 2T;MCA-Davi - 33 2T");
        assertTrue(texto(push(1007)).contains("1 x 0"));
        // Changing a lineup name alerts too.
        backend.editar("Wesley|Abel", "Wagner|Abel");
        assertTrue(push(1007) != null);
        // FINALIZADO gives text ending in "Encerrado" instead of "Em andamento".
        backend.editar("\"status\": \"INICIADO\", \"tempoReal\": \"35' 2T\"", "\"status\": \"FINALIZADO\", \"tempoReal\": \"35' 2T\"");
        assertTrue(texto(push(1007)).endsWith("Encerrado"));
        // Game 1008 was never monitored, so no alert.
        assertNull(push(1008));
        // Once the game's code is 1907, even a score change gives no alert for 1007.
        backend.editar("\"codigo\": 1007", "\"codigo\": 1907");
        backend.editar("\"placar\": \"1 x 0\"", "\"placar\": \"2 x 0\"");
        assertNull(push(1007));
    }

    /**
     * Lists the distinct championship ids in each of the three tables, in table order,
     * space-separated.
     */
    private String contar() {
        StringBuilder s = new StringBuilder();
        for (String tabela : new String[]{"tbTabela", "tbClassificacao", "tbArtilheiro"}) {
            Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("select idcampeonato from " + tabela + " group by idcampeonato", null);
            while (c.moveToNext()) s.append(c.getInt(0)).append(' ');
            c.close();
        }
        return s.toString().trim();
    }

    @Test
    public void temporadaNovaApagaDadosAntigos() throws Exception {
        abrirHoje();
        // Each screen is opened with refresh on, and the test waits until its swipe indicator
        // stops, i.e. the load is done.
        for (int camp : new int[]{26, 28}) {
            for (Class<? extends Activity> tela : new Class[]{TabelaActivity.class, ClassificacaoActivity.class, ArtilheiroActivity.class}) {
                final SwipeRefreshLayout r = (SwipeRefreshLayout) Robolectric.buildActivity(tela, new Intent(app, tela).putExtra("campeonato", camp).putExtra("refresh", true))
                        .setup().get().findViewById(R.id.swipe_refresh_layout);
                BackendRule.aguardar(() -> !r.isRefreshing());
            }
        }
        // Each of the three tables holds rows for 26 and 28.
        assertEquals("26 28 26 28 26 28", contar());
        // Changes the season of the championship entry that matches this exact JSON text.
        backend.editar("\"ativo\": 1, \"temporada\": \"2025\", \"minRodada\": \"1\", \"favorito\": 0, \"config\": \"\", \"flag\": \"http://www.sports-feed.example/icons/flags/ce.png\"",
                "\"ativo\": 1, \"temporada\": \"2026\", \"minRodada\": \"1\", \"favorito\": 0, \"config\": \"\", \"flag\": \"http://www.sports-feed.example/icons/flags/ce.png\"");
        // The next start reads the championships from the database again.
        MyApplication.getInstance().resetList();
        // UPDATE_BASE false opens the selection screen; btnObter starts a service, which runs
        // until it stops.
        Robolectric.buildActivity(SelectCampeonatoActivity.class, new Intent(app, SelectCampeonatoActivity.class).putExtra(SelectCampeonatoActivity.UPDATE_BASE, false))
                .setup().get().findViewById(R.id.btnObter).performClick();
        BackendRule.aguardar(() -> shadowOf(app).peekNextStartedService() != null);
        iniciar(shadowOf(app).getNextStartedService());
        // Championship 26's rows are gone from all three tables, and 28's remain.
        assertEquals("28 28 28", contar());
    }

    private HojeActivity tela() throws Exception {
        HojeActivity hoje = Robolectric.buildActivity(HojeActivity.class).setup().get();
        ViewGroup ad = (ViewGroup) hoje.findViewById(R.id.adViewMain);
        // The banner loads from a background task; then the interstitial's 2 s delay passes.
        BackendRule.aguardar(() -> ad.getChildCount() > 0 || hoje.findViewById(R.id.barra_ads).getVisibility() == View.GONE);
        // Three seconds is enough to pass the interstitial's 2 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return hoje;
    }

    @Test
    public void bannerEInterstitialAoAtingirLimite() throws Exception {
        // showCount is static, so each test resets it.
        InterstitialAd.showCount = 0;
        // With a limit of 3, the interstitial shows once per three screens.
        PreferencesManager.saveLimiteAds(3, app);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            ViewGroup ad = (ViewGroup) tela().findViewById(R.id.adViewMain);
            // Each entry is the banner text "Ad", the ad counter after the screen, "/", then the
            // interstitial count.
            s.append(((TextView) ad.getChildAt(0)).getText()).append(PreferencesManager.getShowAds(app)).append('/').append(InterstitialAd.showCount).append(' ');
        }
        // The counter reads 0, 1, 2, then the fourth screen shows the interstitial and reads 0
        // again, e.g. "Ad0/1".
        assertEquals("Ad0/0 Ad1/0 Ad2/0 Ad0/1 Ad1/1", s.toString().trim());
    }

    @Test
    public void semAnunciosComRemoverAds() throws Exception {
        InterstitialAd.showCount = 0;
        // With ads removed, the bar is hidden, no banner loads, the counter stays at 40 and no
        // interstitial shows.
        PreferencesManager.saveRemoverAds(true, app);
        PreferencesManager.salvarShowAds(app, 40);
        HojeActivity hoje = tela();
        assertEquals(View.GONE, hoje.findViewById(R.id.barra_ads).getVisibility());
        assertEquals(0, ((ViewGroup) hoje.findViewById(R.id.adViewMain)).getChildCount());
        assertEquals(40, PreferencesManager.getShowAds(app));
        assertEquals(0, InterstitialAd.showCount);
    }
}
