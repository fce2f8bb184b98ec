/*
 * Checks ResumoActivity's header, status label, alert button and video button against the
 * BackendRule server. abrir sends a JogoModel as the "jogo" extra, optionally overriding its
 * status first, and status folds the label text, its background colour and the alert button's
 * visibility into one comparable string. Games come from the database filled by
 * SelectCampeonatoActivityTest.carregarBase and TabelaActivityTest.abrir, either by clicking the
 * round list or through JogoDAO. Alert toggling is verified both in MyApplication's monitor check
 * and in the server's alertas set.
 */
package com.priralor.sports.estadual.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.*;

import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.dao.*;
import com.priralor.sports.estadual.model.JogoModel;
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
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** The match screen's header, status, alert and video button (its tabs are tested elsewhere). */
@RunWith(RobolectricTestRunner.class)
public class ResumoActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private ResumoActivity abrir(JogoModel jogo, String status) {
        // setStatus changes the given model itself, so a later call with the same model and a null
        // status keeps the last status set.
        if (status != null) jogo.setStatus(status);
        return Robolectric.buildActivity(ResumoActivity.class, new Intent(app, ResumoActivity.class).putExtra("jogo", jogo)).setup().get();
    }

    // status text | its colour (0: none) | alert button visibility
    private static String status(ResumoActivity r) {
        TextView s = (TextView) r.findViewById(R.id.label_status);
        // A missing or non-colour background counts as 0; otherwise toHexString gives the ARGB
        // value with its alpha byte, as in "ff1b5e20".
        int cor = s.getBackground() instanceof ColorDrawable ? ((ColorDrawable) s.getBackground()).getColor() : 0;
        return s.getText() + "|" + Integer.toHexString(cor) + "|" + r.findViewById(R.id.button_monitor).getVisibility();
    }

    private static String texto(ResumoActivity r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }

    @Test
    public void mostraJogoELigaEDesligaOAlerta() throws Exception {
        // The saved token is what the server records, paired with the game code as "tok-1|1007".
        PreferencesManager.salvarRegistro(app, "tok-1");
        SelectCampeonatoActivityTest.carregarBase();
        TabelaActivity t = TabelaActivityTest.abrir(26);
        ((ListView) t.findViewById(R.id.lista_jogos)).performItemClick(null, 1, 1);
        ResumoActivity r = Robolectric.buildActivity(ResumoActivity.class, shadowOf(t).getNextStartedActivity()).setup().get();
        assertEquals("Atlético Jaguaribe 1 x 0 Iracema EC Arena Jaguaribe", texto(r, R.id.label_mandante_nome) + " " + texto(r, R.id.label_placar)
                + " " + texto(r, R.id.label_visitante_nome) + " " + texto(r, R.id.label_local));
        assertEquals("30' 2T|ff1b5e20|" + View.VISIBLE, status(r));

        r.findViewById(R.id.button_monitor).performClick();
        assertEquals("Alerta ativado", getTextOfLatestToast());
        assertTrue(MyApplication.getInstance().isJogoMonitor(1007));
        BackendRule.aguardar(() -> backend.servidor.alertas.contains("tok-1|1007"));
        r.findViewById(R.id.button_monitor).performClick();
        assertEquals("Alerta removido", getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().isJogoMonitor(1007));
        BackendRule.aguardar(() -> backend.servidor.alertas.isEmpty());
    }

    @Test
    public void statusBotaoDeAlertaEVideo() throws Exception {
        SelectCampeonatoActivityTest.carregarBase();
        TabelaActivityTest.abrir(26);
        JogoDAO dao = new JogoDAO(app);
        dao.open();
        // The indices follow the list order shown in TabelaActivityTest: round 1's first game is
        // 1001, and round 3's second and third games are 1007 and 1008.
        JogoModel j1001 = dao.getRodada(1, 26, null).get(0), j1007 = dao.getRodada(3, 26, null).get(1), j1008 = dao.getRodada(3, 26, null).get(2);
        dao.close();

        // This game is opened before any registration is saved, and its alert button is invisible;
        // after salvarRegistro, the same game shows the button as visible further down.
        assertEquals("|0|" + View.INVISIBLE, status(abrir(j1008, null)));
        PreferencesManager.salvarRegistro(app, "tok-1");
        assertEquals("Pênaltis|ff1b5e20|" + View.VISIBLE, status(abrir(j1007, "PK")));
        assertEquals("Adiado|ffef6c00|" + View.VISIBLE, status(abrir(j1007, "ADIADO")));
        assertEquals("Sem resultado|0|" + View.INVISIBLE, status(abrir(j1007, "SRF")));
        // A real time of "IV" with status INICIADO is shown as "Intervalo".
        j1007.setTempoReal("IV");
        assertEquals("Intervalo|ff1b5e20|" + View.VISIBLE, status(abrir(j1007, "INICIADO")));
        ResumoActivity r = abrir(j1001, null);
        assertEquals("Encerrado|ffc62828|" + View.INVISIBLE, status(r));
        // A finished game keeps its video button, and clicking it starts PlayerActivity with the
        // game's video id.
        r.findViewById(R.id.imVideo).performClick();
        Intent video = shadowOf(r).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("pj1001aja", video.getStringExtra("idVideo"));

        // No video button without a video; offline nothing changes; with 30 games monitored no other can be added.
        r = abrir(j1008, null);
        // The two visibilities are concatenated; VISIBLE is 0 and GONE is 8, so the expected tail
        // is "|0|08".
        assertEquals("|0|" + View.VISIBLE + View.GONE, status(r) + r.findViewById(R.id.imVideo).getVisibility());
        SelectCampeonatoActivityTest.semInternet(app);
        r.findViewById(R.id.button_monitor).performClick();
        assertEquals("Sem conexão com a internet", getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().isJogoMonitor(1008));
        MonitorDAO monitor = new MonitorDAO(app);
        for (int i = 1; i <= 30; i++) {
            JogoModel m = new JogoModel();
            m.setCodigo(i);
            monitor.insert(m);
        }
        // The rows written straight through MonitorDAO are reloaded into MyApplication before the
        // screen is opened again.
        MyApplication.getInstance().reloadMonitor();
        assertEquals("|0|" + View.INVISIBLE, status(abrir(j1008, null)));
        // Neither the offline click nor the full monitor list sent an alert to the server.
        assertTrue(backend.servidor.alertas.isEmpty());
    }
}
