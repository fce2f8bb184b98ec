/*
 * Shows the page at the "url" intent extra in a WebView, with a title built from an optional
 * "compl" extra and a banner ad only when the stored preference does not remove ads. Links open
 * inside the same WebView, a progress spinner is shown while each page loads and hidden when it
 * finishes, and Back moves through the WebView's history before leaving the activity.
 */
package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.tasks.LoadAds;
import com.priralor.sports.estadual.util.PreferencesManager;

public class ViewNewsActivity extends Activity {

    // ad global
    AdView adView;
    RelativeLayout bannerAds;

    boolean removerAds;

    WebView web;

    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_news);

        TextView titulo = (TextView) findViewById(R.id.label_barratitulo);

        bannerAds = (RelativeLayout) findViewById(R.id.barra_ads);

        // carrega ads se não remover
        removerAds = PreferencesManager.getRemoverAds(this);
        // GONE rather than INVISIBLE, so the hidden banner takes no space in the layout.
        if (removerAds) {
            bannerAds.setVisibility(View.GONE);
        } else {
            bannerAds.setVisibility(View.VISIBLE);
            adView = (AdView) findViewById(R.id.adViewMain);

            // Incializa o google ads
            new LoadAds(this, adView).execute();
        }

        // The activity requires extras; with compl "Copa" the title reads the activity title, then
        // " - Copa", and without it just the activity title.
        String compl = getIntent().getExtras().getString("compl");
        titulo.setText(compl != null ? getResources().getString(R.string.title_activity_view_news) + " - " + compl : getResources().getString(R.string.title_activity_view_news));

        String url = getIntent().getExtras().getString("url");

        progress = (ProgressBar) findViewById(R.id.progress);
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.azul), PorterDuff.Mode.MULTIPLY);

        web = (WebView) findViewById(R.id.webview);
        web.setHorizontalScrollBarEnabled(false);
        
        // habilita o javascript
        web.getSettings().setJavaScriptEnabled(true);
        
        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden when any page finishes and shown again at the next onPageStarted, so the
                // spinner tracks each navigation.
                progress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
        };
        
        web.setWebViewClient(webViewClient);
        web.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView; only with no history left
        // does it close the activity.
        if(web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
