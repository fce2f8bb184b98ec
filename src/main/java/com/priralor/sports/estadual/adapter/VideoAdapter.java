/*
 * Lists videos as rows with a cover, a title, the relative publish time with a view count, and a
 * share button. The hosting activity must implement OnVideoShare, and the share button passes the
 * video title to it.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.model.VideoModel;
import com.priralor.sports.estadual.util.ImageLoader;

import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private List<Object> lista;
    private Activity activity;
    private ImageLoader loader;
    private LayoutInflater inflater;
    private OnVideoShare listener;

    public VideoAdapter(Activity activity, List<Object> lista) {
        this.activity = activity;
        this.lista = lista;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loader =  new ImageLoader(activity);
        // The cast happens at construction, so an activity that does not implement OnVideoShare
        // throws ClassCastException here.
        this.listener = (OnVideoShare) activity;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // AdView items report type 0 and every other item reports type 1.
        return getItem(position) instanceof AdView ? 0: 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Treats the item at the position as a VideoModel and inflates a new item_video row on
        // each call.
        VideoModel video = (VideoModel) getItem(position);
        return createView(inflater, R.layout.item_video, video);

    }

    private View createView(LayoutInflater inflater, int id_layout, final VideoModel model) {
        View convertView = inflater.inflate(id_layout, null);
        ImageView capa = (ImageView) convertView.findViewById(R.id.ivVideo);
        TextView titulo = (TextView) convertView.findViewById(R.id.tvTitulo);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        ImageButton btn = (ImageButton) convertView.findViewById(R.id.btnShare);
        titulo.setText(model.getTitulo());

        // Relative publication time followed by the view count
        String tempoView = DateUtils.getRelativeTimeSpanString(model.getTimestamp()) + " - " + convertView.getResources().getString(R.string.label_visualizacoes, model.getViews());

         tvTime.setText(tempoView);
        // Passes the cover view's current width and a fixed height of 135 to the loader.
        loader.DisplayImage(model.getImagem(), android.R.drawable.presence_video_busy, capa, capa.getWidth(), 135);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title is passed on; the activity decides what sharing does with it.
                listener.shareVideo(model.getTitulo());
            }
        });
        return convertView;
    }

    /**
     * Implemented by the activity given to the constructor; shareVideo receives the title of the
     * tapped video.
     */
    public interface OnVideoShare {
     void shareVideo(String titulo);
    }
}
