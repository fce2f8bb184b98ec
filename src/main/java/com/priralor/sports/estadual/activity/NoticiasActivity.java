/*
 * Shows a two-tab pager, with videos first and news second, under a title bar. It also offers a
 * settings dialog whose switches store notification preferences, and lets a video list share a
 * title through the system chooser. onCreate reads the stored "remove ads" flag once. That flag
 * then decides both whether the banner is shown and loaded and whether controlarAds schedules an
 * interstitial.
 */
package com.priralor.sports.estadual.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.adapter.VideoAdapter;
import com.priralor.sports.estadual.tasks.InterstitialTask;
import com.priralor.sports.estadual.tasks.LoadAds;
import com.priralor.sports.estadual.util.PreferencesManager;

/**
 * Implementing VideoAdapter.OnVideoShare lets a video adapter hand a title back to this activity
 * through shareVideo.
 */
public class NoticiasActivity extends FragmentActivity implements VideoAdapter.OnVideoShare {

    private PagerTabStrip pts;

    private RelativeLayout bannerAds;
    private Handler handler = new Handler();
    private InterstitialAd mInterstitial;

    private AdView adView;
    private ImageButton ibOpcoes;
    private ViewPager vp;

    private Integer idCampeonato;


    /**
     * Set once in onCreate; later changes to the stored preference take effect only when the
     * activity is created again.
     */
    private boolean removerAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias);
        // Falls back to 0 when the launching intent has no "campeonato" extra.
        idCampeonato = this.getIntent().getIntExtra("campeonato", 0);

        removerAds = PreferencesManager.getRemoverAds(this);

        ((TextView) findViewById(R.id.label_barratitulo)).setText(R.string.title_activity_noticias);
        bannerAds = (RelativeLayout) findViewById(R.id.barra_ads);

        ibOpcoes = (ImageButton) findViewById(R.id.btnConfig);
        ibOpcoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpcoes();
            }
        });

        vp = (ViewPager) findViewById(R.id.vp);
        // The activity is passed as the adapter's Context, and the support fragment manager owns
        // the tab fragments.
        vp.setAdapter(new MidiaPageAdapter(getSupportFragmentManager(), this));
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                vp.setCurrentItem(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With ads removed, the banner is hidden and LoadAds is never started, so adView stays
        // null.
        if (removerAds) {
            bannerAds.setVisibility(View.GONE);
        } else {
            bannerAds.setVisibility(View.VISIBLE);
            adView = (AdView) findViewById(R.id.adViewMain);
            // LoadAds is started as a task that receives the banner's AdView.
            new LoadAds(this, adView).execute();
        }

        // The application context is passed so the delayed task does not depend on this activity's
        // Context.
        controlarAds(handler, getApplicationContext(), removerAds);
    }

    /**
     * Schedules an interstitial only when the stored show counter has reached the stored limit and
     * ads are not removed. The task runs on the given handler after 2000 ms. For example, a
     * counter of 3 with a limit of 3 posts the task, and a counter of 2 posts nothing.
     * PlayerActivity raises a counter through PreferencesManager.incrementaShowAds.
     */
    public void controlarAds(Handler handler, Context c, boolean removerAds) {
        Integer countFS = PreferencesManager.getShowAds(c);
        Integer limiteAds = PreferencesManager.getLimiteAds(c);

        if (countFS >= limiteAds && !removerAds) {
            handler.postDelayed(new InterstitialTask(mInterstitial, true, c), 2000);
        }
    }

    /**
     * A new dialog is inflated on every call. Each switch is set from its stored preference before
     * its listener is attached, so the initial setChecked does not write the value back.
     */
    public void showOpcoes() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dlg_config_midia, null);
        builder.setView(view);
        // Declared final so the OK listener can dismiss this same dialog.
        final Dialog dlg = builder.create();

        Button btOk = (Button) view.findViewById(R.id.btnOk);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only when showing avoids acting on a dialog that is already closed.
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        });

        Switch swNoticias = (Switch) view.findViewById(R.id.swNoticias);
        swNoticias.setChecked(PreferencesManager.getNotificacaoNoticias(this));
        swNoticias.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, so the choice persists even if the dialog is
                // closed without pressing OK.
                PreferencesManager.salvarNotificacaoNoticias(NoticiasActivity.this, isChecked);
            }
        });

        Switch swVideosMelhores = (Switch) view.findViewById(R.id.swVideoMelhores);
        swVideosMelhores.setChecked(PreferencesManager.getNotificacaoMelhores(this));
        swVideosMelhores.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.salvarNotificacaoMelhores(NoticiasActivity.this, isChecked);
            }
        });

        Switch swVideosOutros = (Switch) view.findViewById(R.id.swVideoOutros);
        swVideosOutros.setChecked(PreferencesManager.getNotificacaoOutros(this));
        swVideosOutros.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.salvarNotificacaoOutros(NoticiasActivity.this, isChecked);
            }
        });

        dlg.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onAtualizar(View view) {

    }


    /**
     * Fixed two-page adapter: position 0 is the videos tab and position 1 is the news tab,
     * matching the order of the titulo array. FragmentPagerAdapter calls getItem only when the
     * manager has no fragment yet for that position. Since getCount returns 2, getItem is never
     * asked for a position that would leave it null.
     */
    public class MidiaPageAdapter extends FragmentPagerAdapter {

        final int pages = 2;
        private String titulo[];
        private Context context;

        public MidiaPageAdapter(FragmentManager fm, Context context) {
            super(fm);
            titulo = new String[pages];
            // Titles are resolved once through the enclosing activity's resources, so they follow
            // the locale in use when the adapter was built.
            titulo[0] = getResources().getString(R.string.label_tab_videos);
            titulo[1] = getResources().getString(R.string.label_tab_noticias);
            this.context = context;
        }

        @Override
        public int getCount() {
            return pages;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new VideosFragment();
                    break;
                case 1:
                    fragment = new NoticiasFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Index must stay within 0..pages-1, the same positions getItem serves.
            return titulo[position];
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain-text send intent. The body is the localized label formatted with the title,
     * then " - " and a fixed link, and the subject is the app name. For example, title "Gol" gives
     * the label text containing "Gol" followed by " - " and the link. The chooser is always shown,
     * even if a default handler exists.
     */
    @Override
    public void shareVideo(String title) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String shareBody = getResources().getString(R.string.label_share_video, title) + " - " + "https://share.example/videos";
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_title_dialog)));
    }
}
