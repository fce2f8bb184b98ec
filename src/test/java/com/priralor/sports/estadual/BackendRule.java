package com.priralor.sports.estadual;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on a copy of its data and points the JVM proxy setting at it. */
public class BackendRule extends ExternalResource {

    public BackendServer servidor;
    public File dados;

    @Override
    protected void before() throws Exception {
        // Loads Robolectric's native graphics and decoder on the test thread; a first decode from
        // the image loader's threads can abort the JVM.
        File png = File.createTempFile("png", ".png");
        try (FileOutputStream saida = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        BitmapFactory.decodeFile(png.getPath());
        png.delete();
        dados = File.createTempFile("dados", ".json");
        Files.copy(new File("stubs/backend/dados.json").toPath(), dados.toPath(), StandardCopyOption.REPLACE_EXISTING);
        servidor = BackendServer.start(0, dados);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getPort()));
    }

    @Override
    protected void after() {
        servidor.stop();
        dados.delete();
    }

    /** Replaces text in the stand-in's data, as a person editing the file would. */
    public void editar(String de, String para) throws Exception {
        String texto = new String(Files.readAllBytes(dados.toPath()), StandardCharsets.UTF_8);
        if (!texto.contains(de)) throw new AssertionError("not in the data: " + de);
        Files.write(dados.toPath(), texto.replace(de, para).getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void aguardar(Callable<Boolean> condicao) throws Exception {
        long fim = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) return;
            if (System.currentTimeMillis() > fim) throw new AssertionError("condition not reached in 15 s");
            Thread.sleep(20);
        }
    }
}
