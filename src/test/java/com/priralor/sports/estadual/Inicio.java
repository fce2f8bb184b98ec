/*
 * Drives the app under Robolectric, starting from the package's launch intent. It builds each
 * activity, runs the main looper for three seconds, then follows the next activity started by the
 * application or by the activity. For each screen it prints the visible texts and saves a PNG of
 * the decor view. The loop ends when no further activity is started or after ten screens, which
 * also caps any cycle between activities.
 */
package com.priralor.sports.estadual;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host here. Starts the backend stand-in, launches the manifest's
 * launcher activity and then, as Android would, each activity the current one starts, printing each
 * screen's texts and saving a screenshot under target/screens/. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    /**
     * The rule starts the local backend server and sets the HTTP proxy to it before iniciar, and
     * stops it afterwards.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void iniciar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Backend stand-in on 127.0.0.1:" + backend.servidor.getPort());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File pasta = new File("target/screens");
        pasta.mkdirs();
        // tela counts screens from 1 and prefixes the file names, e.g. screen 2 of class X is
        // saved as 2-X.png.
        for (int tela = 1; intent != null && tela <= 10; tela++) {
            Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(classe, intent).setup().get();
            // The fixed three-second wait lets background loads post their results; aguardar keeps
            // idling the main looper until the deadline passes.
            final long quieto = System.currentTimeMillis() + 3000;
            BackendRule.aguardar(() -> System.currentTimeMillis() > quieto);
            intent = shadowOf(app).getNextStartedActivity();
            // Starts made through the application are checked first, then starts made by the
            // activity itself.
            if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
            View raiz = activity.getWindow().getDecorView();
            System.out.println("== Screen " + tela + ": " + classe.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            imprimir(raiz);
            // A view that has not been laid out has zero size, and createBitmap rejects zero
            // dimensions, so such screens get their text only.
            if (raiz.getWidth() > 0 && raiz.getHeight() > 0) {
                Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
                raiz.draw(new Canvas(imagem));
                File arquivo = new File(pasta, tela + "-" + classe.getSimpleName() + ".png");
                try (FileOutputStream saida = new FileOutputStream(arquivo)) {
                    imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
                }
                System.out.println("   screenshot: " + arquivo);
            }
        }
    }

    private static void imprimir(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) imprimir(((ViewGroup) view).getChildAt(i));
        }
    }
}
