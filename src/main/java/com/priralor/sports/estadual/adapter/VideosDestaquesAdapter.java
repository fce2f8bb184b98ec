/*
 * Feeds a RecyclerView of highlighted videos. onCreateViewHolder inflates item_destaques, and the
 * holder finds its three views once. onBindViewHolder fills them from the VideoModel at that
 * position, so a recycled holder is overwritten on each bind.
 */
package com.priralor.sports.estadual.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.model.VideoModel;
import com.priralor.sports.estadual.util.ImageLoader;

import java.util.List;

public class VideosDestaquesAdapter extends RecyclerView.Adapter<VideosDestaquesAdapter.DestaquesViewHolder> {

    List<VideoModel> destaques;
    ImageLoader loader;
    Context context;

    public VideosDestaquesAdapter(List<VideoModel>destaques, Context c) {
        this.destaques = destaques;
        this.loader = new ImageLoader(c);
        this.context = c;

    }

    @Override
    public int getItemCount() {
        return destaques.size();
    }

    @Override
    public void onBindViewHolder(DestaquesViewHolder holder, int position) {
        VideoModel video = destaques.get(position);
        // Passes the cover view's current width and a fixed height of 100 to the loader.
        loader.DisplayImage(video.getImagem(), android.R.drawable.presence_video_busy, holder.capa, holder.capa.getWidth(), 100);

        holder.title.setText(video.getTitulo());

        // Same text as in the video list: the relative time, a dash, then label_visualizacoes
        // formatted with the view count, resolved through the constructor's context.
        String tempoView = DateUtils.getRelativeTimeSpanString(video.getTimestamp()) + " - " + context.getResources().getString(R.string.label_visualizacoes, video.getViews());
        holder.tempo.setText(tempoView);


    }

    @Override
    public DestaquesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destaques, parent, false);

        return new DestaquesViewHolder(view);

    }

    /**
     * Holds the view references so that binding does not search the layout again.
     */
    public class DestaquesViewHolder extends RecyclerView.ViewHolder {
        public TextView  title;
        public ImageView capa;
        public TextView tempo;

        public DestaquesViewHolder(View view) {
            super(view);
            title = (TextView)view.findViewById(R.id.titulo);
            capa = (ImageView)view.findViewById(R.id.capa);
            tempo = (TextView)view.findViewById(R.id.tvTime);

        }
    }
}
