/*
 * Launches the manifest's launcher activity under Robolectric against the BackendRule server and
 * checks where it routes. iniciar builds MainActivity, waits for it to finish and returns the
 * intent it started; carregar runs the championship picker to completion so that the local base
 * exists. The first launch goes to the picker with UPDATE_BASE set. Later launches go to
 * HojeActivity until the backend's "versaoCamp" changes, a "url" extra routes to ViewNewsActivity,
 * and with no network a changed version does not send the user back to the picker.
 */
package com.priralor.sports.estadual.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.priralor.sports.estadual.BackendRule;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.util.PreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is an instance field, so JUnit applies a new BackendRule for each test; the tests read
     * its servidor records and rewrite its data with editar.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher (with the given extras) and gives the screen it opened. */
    private Intent iniciar(String url) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The two extras are added together, and proximosInicios checks that ViewNewsActivity
        // receives both unchanged.
        if (url != null) intent.putExtra("url", url).putExtra("compl", "Destaque");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // MainActivity finishes once it has routed, so waiting for isFinishing makes the next line
        // read the intent it started rather than an empty queue.
        BackendRule.aguardar(main::isFinishing);
        return shadowOf(app).getNextStartedActivity();
    }

    private SelectCampeonatoActivity carregar(Intent intent) throws Exception {
        final SelectCampeonatoActivity select = Robolectric.buildActivity(SelectCampeonatoActivity.class, intent).setup().get();
        BackendRule.aguardar(select::isFinishing);
        return select;
    }

    @Test
    public void primeiroInicioCarregaCampeonatosEAbreJogosDeHoje() throws Exception {
        Intent intent = iniciar(null);
        assertEquals(SelectCampeonatoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(SelectCampeonatoActivity.UPDATE_BASE, false));
        SelectCampeonatoActivity select = carregar(intent);
        assertEquals(3, ((ListView) select.findViewById(R.id.listCampeonato)).getCount());

        intent = shadowOf(app).getNextStartedActivity();
        final ListView jogos = (ListView) Robolectric.buildActivity(HojeActivity.class, intent).setup().get()
                .findViewById(R.id.lista_jogos);
        BackendRule.aguardar(() -> jogos.getCount() == 6);
        // The registration reaches the server asynchronously; the map then holds the stored
        // registration id mapped to an empty string.
        BackendRule.aguardar(() -> !backend.servidor.registros.isEmpty());
        assertEquals(Collections.singletonMap(PreferencesManager.getRegistrationId(app), ""), backend.servidor.registros);
    }

    @Test
    public void proximosInicios() throws Exception {
        carregar(iniciar(null));
        // After one full load, a plain launch skips the picker.
        assertEquals(HojeActivity.class.getName(), iniciar(null).getComponent().getClassName());

        // Raising the backend's championship version from 3 to 4 makes the next launch ask for a
        // reload.
        backend.editar("\"versaoCamp\": 3", "\"versaoCamp\": 4");
        Intent intent = iniciar(null);
        assertEquals(SelectCampeonatoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(SelectCampeonatoActivity.UPDATE_BASE, false));
        carregar(intent);
        assertEquals(HojeActivity.class.getName(), iniciar(null).getComponent().getClassName());

        intent = iniciar("http://www.sports-feed.example/ce/noticia");
        assertEquals(ViewNewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.sports-feed.example/ce/noticia", intent.getStringExtra("url"));
        assertEquals("Destaque", intent.getStringExtra("compl"));

        backend.editar("\"versaoCamp\": 4", "\"versaoCamp\": 5");
        // The server now has version 5 but there is no active network, so the launcher goes
        // straight to HojeActivity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(HojeActivity.class.getName(), iniciar(null).getComponent().getClassName());
    }
}
