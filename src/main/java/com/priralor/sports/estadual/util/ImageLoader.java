package com.priralor.sports.estadual.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into ImageViews: memory cache, then a file in the cache dir, then a
 * download off the UI thread. The caches and the pending views are shared by every loader.
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    private static final LruCache<String, Bitmap> memoria = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    // URL each view waits for; only touched on the UI thread.
    private static final Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();

    private final File cacheDir;
    // Main looper, so a loader can be built on any thread.
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "imagens");
        cacheDir.mkdirs();
    }

    public void DisplayImage(String url, int loader, ImageView imageView) {
        DisplayImage(url, loader, imageView, 0, 0);
    }

    /**
     * largura and altura bound the decoded size; 0 leaves that side unbounded. An empty URL keeps
     * the placeholder.
     */
    public void DisplayImage(final String url, int loader, final ImageView imageView, final int largura, final int altura) {
        if (StringUtil.isEmptyOrNull(url)) {
            imageViews.remove(imageView);
            imageView.setImageResource(loader);
            return;
        }
        imageViews.put(imageView, url);
        Bitmap bitmap = memoria.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(loader);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Another task may have loaded the same URL meanwhile.
                Bitmap carregado = memoria.get(url);
                final Bitmap bmp = carregado != null ? carregado : getBitmap(url, largura, altura);
                if (bmp == null) return;
                memoria.put(url, bmp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been reused for another URL meanwhile.
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url, int largura, int altura) {
        File arquivo = new File(cacheDir, String.valueOf(url.hashCode()));
        Bitmap bitmap = decodifica(arquivo, largura, altura);
        if (bitmap != null) return bitmap;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            InputStream is = con.getInputStream();
            // Written aside and renamed, so a parallel download of the same URL never reads half a file.
            File temp = File.createTempFile("img", null, cacheDir);
            OutputStream os = new FileOutputStream(temp);
            byte[] buffer = new byte[4096];
            int lidos;
            while ((lidos = is.read(buffer)) != -1) {
                os.write(buffer, 0, lidos);
            }
            os.close();
            is.close();
            temp.renameTo(arquivo);
            return decodifica(arquivo, largura, altura);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao baixar " + url);
            return null;
        } finally {
            if (con != null) con.disconnect();
        }
    }

    private Bitmap decodifica(File arquivo, int largura, int altura) {
        if (!arquivo.exists()) return null;
        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        opcoes.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(arquivo.getPath(), opcoes);
        // Halves while both bounded sides stay at least as large as asked.
        int escala = 1;
        while ((largura > 0 || altura > 0)
                && opcoes.outWidth / (escala * 2) >= Math.max(largura, 1)
                && opcoes.outHeight / (escala * 2) >= Math.max(altura, 1)) {
            escala *= 2;
        }
        BitmapFactory.Options decodificar = new BitmapFactory.Options();
        decodificar.inSampleSize = escala;
        return BitmapFactory.decodeFile(arquivo.getPath(), decodificar);
    }

    public void clearCache() {
        memoria.evictAll();
        File[] arquivos = cacheDir.listFiles();
        if (arquivos == null) return;
        for (File arquivo : arquivos) {
            arquivo.delete();
        }
    }
}
