/*
 * Opens SobreActivity and checks its version label, the three buttons next to it and the copy
 * action on tvPix. Each button click is verified through the intent the activity starts: a view
 * intent for a web address, a chooser wrapping a mailto SENDTO intent with a subject, and another
 * view intent. tvPix puts a key on the clipboard and shows a toast. No BackendRule is used.
 */
package com.priralor.sports.estadual.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.priralor.sports.estadual.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SobreTest {

    @Test
    public void versaoLinksEPix() {
        SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class).setup().get();
        TextView versao = (TextView) sobre.findViewById(R.id.label_versao);
        assertEquals("Version: 1.0", versao.getText().toString());
        // The buttons are found by index among the version label's siblings, so reordering that
        // layout changes which intent each index yields.
        ViewGroup botoes = (ViewGroup) versao.getParent();

        botoes.getChildAt(1).performClick();
        Intent instagram = shadowOf(sobre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals("http://instagram.com/sampleaccount", instagram.getDataString());

        botoes.getChildAt(2).performClick();
        Intent escolha = shadowOf(sobre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        // The chooser carries the mail intent under EXTRA_INTENT.
        Intent email = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("contact@mail.example", email.getData().getSchemeSpecificPart());
        assertEquals("Contato", email.getStringExtra(Intent.EXTRA_SUBJECT));

        botoes.getChildAt(3).performClick();
        Intent telegram = shadowOf(sobre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://t.me/samplechannel", telegram.getDataString());

        sobre.findViewById(R.id.tvPix).performClick();
        ClipboardManager cm = (ClipboardManager) sobre.getSystemService(Context.CLIPBOARD_SERVICE);
        // The key is read from the first item of the primary clip.
        assertEquals("pix@mail.example", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Chave Pix copiada", ShadowToast.getTextOfLatestToast());
    }
}
