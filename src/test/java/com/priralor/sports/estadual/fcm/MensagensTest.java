/*
 * Delivers pushes by starting MyFirebaseMessageService directly, with the push data as intent
 * extras, then reads what NotificationManager recorded through its Robolectric shadow. The push
 * helper clears every notification after reading, so each assertion sees only its own push, and it
 * keeps the opened intent in abre for later extra checks. The first test walks each key to its
 * screen and its filters, the second turns media switches off in NoticiasActivity's dialog, and
 * the third starts the token service and reads the backend's recorded registrations.
 */
package com.priralor.sports.estadual.fcm;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Switch;

import com.google.firebase.iid.FirebaseInstanceId;
import com.priralor.sports.estadual.BackendRule;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.activity.MainActivity;
import com.priralor.sports.estadual.activity.NoticiasActivity;
import com.priralor.sports.estadual.activity.MidiaTest;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.util.PreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pushes delivered through the Firebase stand-in, the media options that filter them, and the token refresh. */
@RunWith(RobolectricTestRunner.class)
public class MensagensTest {

    /**
     * The token test waits on and reads this rule's servidor.registros map, keyed by token.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Notifications are read back through shadowOf(nm) rather than the status bar.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Set only when a push showed something, so after a null push it still holds the previous
     * notification's intent.
     */
    private Intent abre;

    /** Delivers a push (title "T", message "m" unless given); returns "title -> activity" it showed, or null. */
    private String push(String... dados) {
        // Defaults go in first so later pairs replace them, e.g. push("key", "4", "message",
        // "102") overwrites "m".
        Intent intent = new Intent(app, MyFirebaseMessageService.class).putExtra("title", "T").putExtra("message", "m");
        // Arguments are read as key/value pairs; an odd count would index past the end of dados.
        for (int i = 0; i < dados.length; i += 2) intent.putExtra(dados[i], dados[i + 1]);
        // startCommand runs onStartCommand once, so the push is handled before the next line reads
        // the notifications.
        Robolectric.buildService(MyFirebaseMessageService.class, intent).create().startCommand(0, 1);
        List<Notification> lista = shadowOf(nm).getAllNotifications();
        // The list is taken before cancelAll, which leaves the next push starting from no
        // notifications.
        nm.cancelAll();
        if (lista.isEmpty()) return null;
        // getSavedIntent gives the intent that tapping the notification would start.
        abre = shadowOf(lista.get(0).contentIntent).getSavedIntent();
        // substring(10) drops ".activity.", so ".activity.MainActivity" becomes "MainActivity"; it
        // fits only activities in that subpackage.
        return lista.get(0).extras.getString(Notification.EXTRA_TITLE) + " -> " + abre.getComponent().getShortClassName().substring(10);
    }

    @Test
    public void cadaChaveLevaAoSeuDestinoMenosCampeonatoSilenciadoOuNaoFavorito() throws Exception {
        MidiaTest.carregarBase();
        // Team 101 becomes the favourite, so message 101 passes below while 102 does not.
        PreferencesManager.saveTimeFavorito(101, app);
        // Championship 26 is not yet a favourite, so its key 1 push shows nothing until
        // adicionarFavorito(26).
        assertNull(push("key", "1", "campeonato", "26"));
        assertNull(push("key", "4", "message", "102"));
        MyApplication.getInstance().adicionarFavorito(26);
        assertEquals("T -> MainActivity", push("key", "1", "campeonato", "26"));
        // A blkMessage of 1 silences the championship's key 3 push; it is set back to 0 so the key
        // 3 push further down shows.
        MyApplication.getInstance().getCampeonato(26).setBlkMessage(1);
        assertNull(push("key", "3", "campeonato", "26"));
        MyApplication.getInstance().getCampeonato(26).setBlkMessage(0);

        // A given title replaces "T", and the url travels in the opened intent together with compl
        // "Destaque".
        assertEquals("Gol -> MainActivity", push("key", "1", "title", "Gol", "url", "http://u.example/n"));
        assertEquals("http://u.example/n", abre.getStringExtra("url"));
        assertEquals("Destaque", abre.getStringExtra("compl"));
        assertEquals("T -> NoticiasActivity", push("key", "2", "tipo", "MM"));
        // Key 3 with a championship opens its table with refresh on; without one it opens
        // HojeActivity.
        assertEquals("T -> TabelaActivity", push("key", "3", "campeonato", "26"));
        assertEquals(26, abre.getIntExtra("campeonato", 0));
        assertTrue(abre.getBooleanExtra("refresh", false));
        assertEquals("T -> HojeActivity", push("key", "3"));
        // Keys 4 and 5 for the favourite team carry their own titles instead of "T".
        assertEquals("Notícias do Atlético Jaguaribe -> NoticiasActivity", push("key", "4", "message", "101"));
        assertEquals("Compacto do seu time -> NoticiasActivity", push("key", "5", "message", "101"));
        // With proKey 7 present the key 1 does not decide the screen; the post-game notice opens
        // NoticiasActivity.
        assertEquals("Pós-jogo do seu time -> NoticiasActivity", push("proKey", "7", "key", "1", "message", "101"));

        // Key 6 shows nothing but marks game 1007 as monitored.
        assertNull(push("key", "6", "message", "1007"));
        assertTrue(MyApplication.getInstance().isJogoMonitor(1007));
        // Key 0 shows nothing itself; it starts MonitoramentoService with the game code turned
        // from the string "1007" into an int extra.
        assertNull(push("key", "0", "jogo", "1007"));
        Intent servico = shadowOf(app).getNextStartedService();
        assertEquals(".tasks.MonitoramentoService", servico.getComponent().getShortClassName());
        assertEquals(1007, servico.getIntExtra("jogo", 0));
    }

    @Test
    public void opcoesDaMidiaPersistemEDecidemOsPushes() {
        PreferencesManager.saveTimeFavorito(101, app);
        NoticiasActivity midia = Robolectric.buildActivity(NoticiasActivity.class).setup().get();
        // The settings button shares its parent with one other view.
        assertEquals(2, ((ViewGroup) midia.findViewById(R.id.btnConfig).getParent()).getChildCount());
        midia.findViewById(R.id.btnConfig).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // Each of the three switches starts on and is clicked off before OK closes the dialog.
        for (int id : new int[]{R.id.swNoticias, R.id.swVideoMelhores, R.id.swVideoOutros}) {
            assertTrue(((Switch) dlg.findViewById(id)).isChecked());
            dlg.findViewById(id).performClick();
        }
        dlg.findViewById(R.id.btnOk).performClick();
        assertFalse(dlg.isShowing());

        // With all three switches off, none of these six keys and types shows a notification.
        assertNull(push("key", "1"));
        assertNull(push("key", "4", "message", "101"));
        assertNull(push("key", "2", "tipo", "MM"));
        assertNull(push("key", "5", "message", "101"));
        assertNull(push("key", "2", "tipo", "PJ"));
        assertNull(push("key", "7", "message", "101"));

        midia.findViewById(R.id.btnConfig).performClick();
        dlg = ShadowDialog.getLatestDialog();
        // Reopening the dialog shows the saved off state.
        assertFalse(((Switch) dlg.findViewById(R.id.swVideoMelhores)).isChecked());
        // Clicking the switch alone, without OK, is enough for the MM push below to pass, while GO
        // stays blocked.
        dlg.findViewById(R.id.swVideoMelhores).performClick();
        assertEquals("T -> NoticiasActivity", push("key", "2", "tipo", "MM"));
        assertNull(push("key", "2", "tipo", "GO"));
    }

    @Test
    public void tokenNovoESalvoEEnviadoComOAnteriorUmaVez() throws Exception {
        // "anterior" is the stored registration the refresh sends along with the new token.
        PreferencesManager.salvarRegistro(app, "anterior");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        final String token = FirebaseInstanceId.getInstance().getToken();
        // aguardar polls until the background send has reached the server.
        BackendRule.aguardar(() -> backend.servidor.registros.containsKey(token));
        assertEquals("anterior", backend.servidor.registros.get(token));
        // After the refresh the saved registration is the new token itself.
        assertEquals(token, PreferencesManager.getRegistrationId(app));

        // Same token again sends nothing (AsyncTasks run in order, so "depois" comes after it).
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        MainActivity.doRegistroTask("depois", "");
        BackendRule.aguardar(() -> backend.servidor.registros.containsKey("depois"));
        // A repeated send would pair the token with what was saved then, the token itself, so an
        // unchanged "anterior" shows no resend.
        assertEquals("anterior", backend.servidor.registros.get(token));
        // Two entries: the token and "depois".
        assertEquals(2, backend.servidor.registros.size());
    }
}
