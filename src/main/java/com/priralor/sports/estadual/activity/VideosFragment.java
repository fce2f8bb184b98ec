/*
 * Loads a list of videos in the background, sorts them so favourite-team videos come first and
 * then highlighted ones, and splits them into up to four typed groups, each shown as a horizontal
 * row with a title. Groups live in two insertion-ordered maps filled together by adicionaVideo, so
 * the n-th entry of mapVideos and the n-th entry of mapTitulos describe the same row. The refresh
 * button and the initial view creation both go through carregarVideos, whose task rebuilds the
 * maps and then the rows on the main thread. Taps look up the tapped row's list again by its
 * position in mapVideos.
 */
package com.priralor.sports.estadual.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.adapter.VideosDestaquesAdapter;
import com.priralor.sports.estadual.model.VideoModel;
import com.priralor.sports.estadual.parser.VideoParse;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.PreferencesManager;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideosFragment extends Fragment {

    ListView lstVideos;

    /**
     * Team id read from preferences; used both in sorting and, for the first row, as the
     * "VIDEO_TIME_FAVORITO" extra sent to the player.
     */
    int timeFavorito = 0;
    FloatingActionButton fab;

    VideosDestaquesAdapter adapterVd1;
    VideosDestaquesAdapter adapterVd2;
    VideosDestaquesAdapter adapterVd3;
    VideosDestaquesAdapter adapterVd4;
    RecyclerView rcVideo1;
    RecyclerView rcVideo2;
    RecyclerView rcVideo3;
    RecyclerView rcVideo4;
    
    private TextView txtVideos1;
    private TextView txtVideos2;
    private TextView txtVideos3;
    private TextView txtVideos4;
    
    List<VideoModel> videos;
    /**
     * Insertion order matters: rows are assigned by iteration order, so a LinkedHashMap keeps the
     * first group seen in the sorted list on the first row.
     */
    Map<String, List<VideoModel>> mapVideos;
    Map<String, String> mapTitulos;
    
    ProgressBar progress;
    
    private boolean removerAds;

    public VideosFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_videos, container, false);

        mapVideos = new LinkedHashMap<>();
        mapTitulos = new LinkedHashMap<>();
        
        removerAds = PreferencesManager.getRemoverAds(getActivity());
        
        timeFavorito = PreferencesManager.getTimeFavorito(getActivity());
        
        videos = new ArrayList<>();
       
        txtVideos1 = (TextView) view.findViewById(R.id.titulo_videos1);
        txtVideos2 = (TextView) view.findViewById(R.id.titulo_videos2);
        txtVideos3 = (TextView) view.findViewById(R.id.titulo_videos3);
        txtVideos4 = (TextView) view.findViewById(R.id.titulo_videos4);
        
        progress = (ProgressBar) view.findViewById(R.id.progress);
        // SRC_IN replaces the spinner's own colour with the dark green, keeping only its shape.
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.verdeEscuro), PorterDuff.Mode.SRC_IN);

        fab = (FloatingActionButton) view.findViewById(R.id.fabRefresh);

        // Rows start with empty adapters so the layout can be drawn before the task delivers data;
        // loadVideosFromMap replaces these adapters later.
        adapterVd1 = new VideosDestaquesAdapter(Collections.<VideoModel>emptyList(), getActivity());

        rcVideo1 = (RecyclerView) view.findViewById(R.id.rcVideo1);
        // Each RecyclerView gets its own LayoutManager, since one instance cannot be attached to
        // two RecyclerViews.
        RecyclerView.LayoutManager layout = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rcVideo1.setLayoutManager(layout);
        rcVideo1.setAdapter(adapterVd1);

        rcVideo1.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rcVideo1, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes into the first group of mapVideos, which is the same list
                // loadVideosFromMap gave to this row's adapter, so item positions line up.
                List<VideoModel> destaques = getVideos(1);

                VideoModel model = destaques.get(position);

                Intent i = new Intent(getActivity(), PlayerActivity.class);
                i.putExtra("idVideo", model.getVideoId());
                // Tells the player whether this video carries the favourite team's tag; the other
                // rows do not send this extra.
                i.putExtra("VIDEO_TIME_FAVORITO", model.isTemTag(timeFavorito));
                i.putExtra("force_fullscreen", true);
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        adapterVd2 = new VideosDestaquesAdapter(Collections.<VideoModel>emptyList(), getActivity());

        rcVideo2 = (RecyclerView) view.findViewById(R.id.rcVideo2);
        RecyclerView.LayoutManager layoutMelhores = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rcVideo2.setLayoutManager(layoutMelhores);
        rcVideo2.setAdapter(adapterVd2);
        
        rcVideo2.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rcVideo2, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                List<VideoModel> videos = getVideos(2);

                VideoModel model = videos.get(position);

                Intent i = new Intent(getActivity(), PlayerActivity.class);
                i.putExtra("idVideo", model.getVideoId());
                i.putExtra("force_fullscreen", true);
                startActivity(i);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        adapterVd3 = new VideosDestaquesAdapter(Collections.<VideoModel>emptyList(), getActivity());

        rcVideo3 = (RecyclerView) view.findViewById(R.id.rcVideo3);

        RecyclerView.LayoutManager layoutOutros = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rcVideo3.setLayoutManager(layoutOutros);
        rcVideo3.setAdapter(adapterVd3);
        
        rcVideo3.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rcVideo1, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                List<VideoModel> videos = getVideos(3);

                VideoModel model = videos.get(position);

                Intent i = new Intent(getActivity(), PlayerActivity.class);
                i.putExtra("idVideo", model.getVideoId());
                i.putExtra("force_fullscreen", true);
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        adapterVd4 = new VideosDestaquesAdapter(Collections.<VideoModel>emptyList(), getActivity());

        rcVideo4 = (RecyclerView) view.findViewById(R.id.rcVideo4);
        RecyclerView.LayoutManager layoutPosJogo = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rcVideo4.setLayoutManager(layoutPosJogo);
        rcVideo4.setAdapter(adapterVd4);
        rcVideo4.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rcVideo4, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // getVideos returns an empty list, not null, when fewer than four groups exist.
                List<VideoModel> video = getVideos(4);

                if (video != null) {
                    VideoModel model = video.get(position);

                    Intent i = new Intent(getActivity(), PlayerActivity.class);
                    i.putExtra("idVideo", model.getVideoId());
                    i.putExtra("force_fullscreen", true);
                    startActivity(i);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               carregarVideos();
            }
        });
        
        // First load happens as soon as the view is built; later loads only come from the refresh
        // button.
        carregarVideos();

        return view;
    }
    
    /**
     * Without a connection no task starts and the rows keep whatever they last showed.
     */
    private void carregarVideos() {
        if (HttpUtil.isConnect(getActivity())) {
            // The stored ad preference is passed through to VideoParse.getVideos as the task's
            // only parameter.
            new VideosTask().execute(removerAds);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.msg_sem_iternet), Toast.LENGTH_SHORT).show();
        }
    }
    
    private void loadVideosFromMap() {
        int cont = 1;

        // Every row and title starts empty, so a group of an earlier load does not stay on screen.
        for (RecyclerView rc : new RecyclerView[]{rcVideo1, rcVideo2, rcVideo3, rcVideo4}) {
            rc.setAdapter(new VideosDestaquesAdapter(Collections.<VideoModel>emptyList(), getActivity()));
        }
        for (TextView txt : new TextView[]{txtVideos1, txtVideos2, txtVideos3, txtVideos4}) {
            txt.setText("");
        }

        // Each group becomes a new adapter on the row matching its position in the map: first
        // group on row 1, second on row 2, and so on; any group after the third lands on row 4.
        for (Map.Entry<String, List<VideoModel>> entry : mapVideos.entrySet()) {
            
            if (cont == 1) {
                adapterVd1 = new VideosDestaquesAdapter(entry.getValue(), getActivity());
                rcVideo1.setAdapter(adapterVd1);
            } else if (cont == 2) {
                adapterVd2 = new VideosDestaquesAdapter(entry.getValue(), getActivity());
                rcVideo2.setAdapter(adapterVd2);
            } else if (cont == 3) {
                adapterVd3 = new VideosDestaquesAdapter(entry.getValue(), getActivity());
                rcVideo3.setAdapter(adapterVd3);
            } else {
                adapterVd4 = new VideosDestaquesAdapter(entry.getValue(), getActivity());
                rcVideo4.setAdapter(adapterVd4);
            }

            cont++;
        }

        cont = 1;
        
        // Titles follow the same order as mapVideos because both maps gain their keys in the same
        // adicionaVideo call; a fifth or later title would be ignored.
        for (Map.Entry<String, String> entry : mapTitulos.entrySet()) {
            
            if (cont == 1) {
                txtVideos1.setText(entry.getValue());
            } else if (cont == 2) {
                txtVideos2.setText(entry.getValue());
            } else if (cont == 3) {
                txtVideos3.setText(entry.getValue());
            } else if (cont == 4) {
                txtVideos4.setText(entry.getValue());
            }
            
            cont++;
        }
    }
    
    private void capturaVideos() {
        // Favourite-team videos sort before all others, then highlighted ones; within favourites,
        // or within highlighted non-favourites, a higher timestamp sorts first, e.g. timestamps
        // 200 and 100 compare as -1, placing 200 ahead. Two plain videos compare as 0, and
        // Collections.sort is stable, so they keep the parser's order.
        Collections.sort(videos, new Comparator<VideoModel>() {
            @Override
            public int compare(VideoModel video1, VideoModel video2) {
                int ret = -1;
                
                boolean favorito1 = false;
                boolean favorito2 = false;
                
                if (video1.isTemTag(timeFavorito)) {
                    favorito1 = true;
                }
                
                if (video2.isTemTag(timeFavorito)) {
                    favorito2 = true;
                }
                
                if (favorito1 && !favorito2) {//primeiro é favorito
                    ret = -1;
                } else if (!favorito1 && favorito2) {//somente o segundo é favorito
                    ret = 1;
                } else if (favorito1 && favorito2) {//primeiro e segundo são
                    // Reached only when both are favourites: ret stays -1 if video1 is newer,
                    // becomes 1 if it is older and 0 if the timestamps match.
                    if (video1.getTimestamp() <= video2.getTimestamp()) {
                        ret = video1.getTimestamp() < video2.getTimestamp() ? 1 : 0;
                    }
                } else {
                    //nenhum é favorito, ordena pelos destaques
                    if (video1.isDestaque() && !video2.isDestaque()) {
                        ret = -1;
                    } else if(!video1.isDestaque() && video2.isDestaque()) {
                        ret = 1;
                    } else if (video1.isDestaque() && video2.isDestaque()) {
                        if (video1.getTimestamp() <= video2.getTimestamp()) {
                            ret = video1.getTimestamp() < video2.getTimestamp() ? 1 : 0;
                        }
                    } else {
                        ret = 0;
                    }
                }
                return ret;
            }
        });
        
        // Grouping runs over the already sorted list, so each group's list is in sort order and
        // the first video to reach a group decides that group's row.
        for (VideoModel video : videos) {
            
            // A video with getDestaques() equal to 1 goes to the "DE" group whatever its type;
            // "MM" and "GO" share one group; videos of any other type are left out of every row.
            if (video.getDestaques() == 1) {
                adicionaVideo("DE", video);
            } else if (!StringUtil.isEmptyOrNull(video.getTipo()) && (video.getTipo().equals("MM") || video.getTipo().equals("GO"))) {
                adicionaVideo("MM", video);
            } else if (!StringUtil.isEmptyOrNull(video.getTipo()) && video.getTipo().equals("PJ")) {
                adicionaVideo(video.getTipo(), video);
            } else if (!StringUtil.isEmptyOrNull(video.getTipo()) && video.getTipo().equals("NT")) {
                adicionaVideo(video.getTipo(), video);
            }
        }
    }
    
    /**
     * The first video of a type creates its list and its title entry; later videos of that type
     * only append, so each type has exactly one row and one title.
     */
    private void adicionaVideo(String tipo, VideoModel video) {
        List<VideoModel> colecao = mapVideos.get(tipo);
        
        if (colecao == null) {
            colecao = new ArrayList<>();
            colecao.add(video);
            
            mapVideos.put(tipo, colecao);
            mapTitulos.put(tipo, getTitulo(tipo));
        } else {
            colecao.add(video);
        }
    }
    
    private String getTitulo(String tipo) {
        
        // The key is lowercased before matching, so "DE" selects the highlights title; an unknown
        // key yields an empty title. It needs a live context, which holds here because it runs
        // only after onPostExecute has checked getActivity().
        switch (tipo.toLowerCase()) {
            case "de":
                return getContext().getResources().getString(R.string.label_titulo_destaques);
            case "mm":
                return getContext().getResources().getString(R.string.label_titulo_melhores);
            case "nt":
                return getContext().getResources().getString(R.string.label_titulo_noticias);
            case "pj":
                return getContext().getResources().getString(R.string.label_titulo_posjogo);
        }
        
        return "";
    }
    
    /**
     * Walks the map counting from 1 and returns the group at that position; for a map holding DE
     * and MM, getVideos(2) returns the MM list and getVideos(3) an empty list.
     */
    private List<VideoModel> getVideos(int posicao) {
        int atual = 1;

        for (Map.Entry<String, List<VideoModel>> entry : mapVideos.entrySet()) {
            if (atual == posicao) {
                return entry.getValue();
            }
            atual++;
        }
        
        return Collections.emptyList();
    }
    
    /**
     * Shows the spinner, fetches and parses in the background into the shared videos field, then
     * rebuilds groups and rows back on the main thread.
     */
    class VideosTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            videos = VideoParse.getVideos(params[0]);
            
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the fragment is no longer attached to an activity the results are dropped and the
            // rows are left as they were.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The maps are refilled here on the main thread, which also reads them on
                        // taps, and emptied first so that groups from an earlier load do not carry
                        // over.
                        mapVideos.clear();
                        mapTitulos.clear();
                        capturaVideos();
                        loadVideosFromMap();
                        progress.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }
}
