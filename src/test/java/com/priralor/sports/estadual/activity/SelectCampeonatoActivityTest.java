/*
 * Tests the championship picker and provides the static helpers that the other screens' tests
 * start from: carregarBase for the first-run load, abrir to open the picker with or without
 * UPDATE_BASE, and semInternet to drop connectivity. The tests filter the list by text, set
 * favourite and mute marks through the long-press dialog, and pick a championship to get its id
 * back as the result. They also refresh from the backend while a season changes. linha renders one
 * adapter row to a string so that marks and order can be compared.
 */
package com.priralor.sports.estadual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.*;

import com.priralor.sports.estadual.dao.CampeonatoDAO;
import com.priralor.sports.estadual.tasks.RemoverTemporada;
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

@RunWith(RobolectricTestRunner.class)
public class SelectCampeonatoActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    // The first run's load, which then opens HojeActivity; the other screens' tests start with it.
    static void carregarBase() throws Exception {
        final SelectCampeonatoActivity a = abrir(true);
        BackendRule.aguardar(() -> a.isFinishing());
        // Once the load finishes, the picker hands over to HojeActivity.
        assertEquals(HojeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    static SelectCampeonatoActivity abrir(boolean atualizar) {
        return Robolectric.buildActivity(SelectCampeonatoActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectCampeonatoActivity.class)
                .putExtra(SelectCampeonatoActivity.UPDATE_BASE, atualizar)).setup().get();
    }

    /**
     * With no active network info, the screens' connectivity check fails and they show "Sem
     * conexão com a internet".
     */
    static void semInternet(Context c) {
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // name, " F" / " M" for the favourite / mute marks
    private static String linha(ListView l, int i) {
        // A null convertView makes the adapter inflate a fresh row, so rows that are not laid out
        // can be read too.
        View v = l.getAdapter().getView(i, null, l);
        return ((TextView) v.findViewById(R.id.label_liga)).getText() + (v.findViewById(R.id.imgFav).getVisibility() == View.VISIBLE ? " F" : "")
                + (v.findViewById(R.id.imgMute).getVisibility() == View.VISIBLE ? " M" : "");
    }

    private static void configurar(SelectCampeonatoActivity a, int posicao) {
        ((ListView) a.findViewById(R.id.listCampeonato)).getChildAt(posicao).performLongClick();
        // Idling runs the pending fragment transaction so that the dialog can be found by its
        // "ConfigDialog" tag.
        shadowOf(a.getMainLooper()).idle();
        DialogFragment dlg = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ConfigDialog");
        ((CheckBox) dlg.getDialog().findViewById(R.id.chkFav)).setChecked(true);
        ((CheckBox) dlg.getDialog().findViewById(R.id.chkDN)).setChecked(true);
        dlg.getDialog().findViewById(R.id.btnSave).performClick();
        shadowOf(a.getMainLooper()).idle();
    }

    @Test
    public void listaFiltraConfiguraEDevolveCampeonato() throws Exception {
        carregarBase();
        SelectCampeonatoActivity a = abrir(false);
        ListView l = (ListView) a.findViewById(R.id.listCampeonato);
        assertEquals(3, l.getAdapter().getCount());
        assertEquals("Campeonato Cearense", linha(l, 0));
        final ImageView flag = (ImageView) l.getChildAt(0).findViewById(R.id.img_pais);
        // The flags load asynchronously, and the wait ends when the first row's bitmap is 32
        // pixels wide.
        BackendRule.aguardar(() -> ((BitmapDrawable) flag.getDrawable()).getBitmap().getWidth() == 32);

        ((EditText) a.findViewById(R.id.edtSearch)).setText("PERNAM");
        shadowOf(a.getMainLooper()).idle();
        assertEquals(1, l.getAdapter().getCount());
        assertEquals("Campeonato Pernambucano", linha(l, 0));
        ((EditText) a.findViewById(R.id.edtSearch)).setText("");
        shadowOf(a.getMainLooper()).idle();

        configurar(a, 1);
        assertEquals("Configuração salva", getTextOfLatestToast());
        // Saving the marks moved Paraibano from position 1 to the top, ahead of Cearense.
        assertEquals("Campeonato Paraibano F M|Campeonato Cearense", linha(l, 0) + "|" + linha(l, 1));

        l.performItemClick(l.getChildAt(0), 0, 0);
        assertEquals(SelectCampeonatoActivity.RESULT_OK, shadowOf(a).getResultCode());
        // The picked championship is returned as the "campeonato" extra, which is 10 for the top
        // row.
        assertEquals(10, shadowOf(a).getResultIntent().getIntExtra("campeonato", -1));
    }

    @Test
    public void atualizacaoAguardaMesclaEAvisaSemInternet() throws Exception {
        carregarBase();
        SelectCampeonatoActivity b = abrir(false);
        configurar(b, 0);
        // Position 0 is Cearense, id 26, and its season changes on the server from 2025 to 2026.
        backend.editar("\"Campeonato Cearense\", \"ativo\": 1, \"temporada\": \"2025\"", "\"Campeonato Cearense\", \"ativo\": 1, \"temporada\": \"2026\"");
        b.findViewById(R.id.btnObter).performClick();
        // The second click comes while the first update is still running, so it is refused with a
        // toast.
        b.findViewById(R.id.btnObter).performClick();
        assertEquals("Aguarde o fim da atualização", getTextOfLatestToast());
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) b.findViewById(R.id.swipe_refresh_layout);
        BackendRule.aguardar(() -> !refresh.isRefreshing());
        // The saved marks survive the refresh; the changed season sends the championship to RemoverTemporada.
        assertFalse(b.isFinishing());
        assertEquals("Campeonato Cearense F M", linha((ListView) b.findViewById(R.id.listCampeonato), 0));
        Intent servico = shadowOf(b).getNextStartedService();
        assertEquals(RemoverTemporada.class.getName(), servico.getComponent().getClassName());
        // The ids travel as strings in the "campeonatos" array.
        assertArrayEquals(new String[] {"26"}, servico.getStringArrayExtra("campeonatos"));
        assertEquals("2026", new CampeonatoDAO(b).getCampeonato(26).getTemporada());

        semInternet(b);
        // The spinner is set by hand, as a swipe would set it, and the offline refresh turns it
        // off again.
        refresh.setRefreshing(true);
        b.onRefresh();
        assertEquals("Sem conexão com a internet", getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
    }
}
