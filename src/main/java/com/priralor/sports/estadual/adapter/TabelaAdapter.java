/*
 * Fills a list of games in which each entry is either a JogoModel, drawn as a newly inflated row,
 * or a WebView, which is returned itself as the row. For each game, createView picks an optional
 * header bar (a weekday heading or the championship name), the date text, the stadium, crests,
 * team names with a qualification mark, a coloured status label, a monitor icon and a video button
 * that opens PlayerActivity. Team and championship data come from the MyApplication singleton, so
 * those lookups must succeed for every code a game refers to.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.activity.HojeActivity;
import com.priralor.sports.estadual.activity.PlayerActivity;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.model.CampeonatoModel;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.DateUtil;
import com.priralor.sports.estadual.util.ImageLoader;
import com.priralor.sports.estadual.util.PreferencesManager;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.Date;
import java.util.List;

public class TabelaAdapter extends BaseAdapter {

    /**
     * Mixed list of WebView and JogoModel entries; getView casts each one according to the type
     * getItemViewType reports.
     */
    private List<Object> itens;
    private Activity activity;
    private ImageLoader loader;
    private AdView adView;
    private LayoutInflater inflater;
    private boolean showData;
    /**
     * Layout resource inflated for every game row; it must contain each view id that createView
     * looks up.
     */
    private int layout_view;
    private boolean showVideoButton;
    private boolean isHojeActivity;
    private Integer timeFavorito;

    public TabelaAdapter(List<Object> itens, Activity a, boolean showData, int layoutView, boolean showButtonVideo) {
        this.itens = itens;
        this.activity = a;
        this.showData = showData;
        this.layout_view = layoutView;
        this.showVideoButton = showButtonVideo;
        this.inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loader = new ImageLoader(a);
        // Exact class match, so a subclass of HojeActivity gives false.
        this.isHojeActivity = a.getClass().equals(HojeActivity.class);
        // Read once here; a favourite changed later does not reach the video button until a new
        // adapter is built.
        this.timeFavorito = PreferencesManager.getTimeFavorito(a.getApplicationContext());
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Object getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // WebView items are shown as they are; every other item is a game
    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof WebView ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                // The WebView object taken from the list becomes the row itself.
                view = (WebView) itens.get(position);
                break;
            case 1:
                final JogoModel jogo = (JogoModel) itens.get(position);
                // Each call builds a new game row; convertView is not reused.
                view = createView(inflater, layout_view, activity, jogo);
                break;
        }

        return view;
    }

    private View createView(LayoutInflater inflater, int layout_view, Activity a, final JogoModel jogo) {
        View convertView = inflater.inflate(layout_view, null);
        LinearLayout barraCampeonato = (LinearLayout) convertView.findViewById(R.id.barra_jogo_item);
        TextView txtCampeonato = (TextView) convertView.findViewById(R.id.label_campeonato);
        TextView data = (TextView) convertView.findViewById(R.id.label_data);
        ImageView mandante = (ImageView) convertView.findViewById(R.id.ic_mandante);
        TextView placar = (TextView) convertView.findViewById(R.id.label_placar);
        ImageView visitante = (ImageView) convertView.findViewById(R.id.ic_visitante);
        TextView status = (TextView) convertView.findViewById(R.id.label_status);
        TextView codigo = (TextView) convertView.findViewById(R.id.codigo_label);
        TextView local = (TextView) convertView.findViewById(R.id.label_local);
        TextView labelMandante = (TextView) convertView.findViewById(R.id.label_mandante_nome);
        TextView labelVisitante  = (TextView) convertView.findViewById(R.id.label_visitante_nome);
        ImageView imNotification = (ImageView) convertView.findViewById(R.id.imNotification);
        ImageButton ibVideo = (ImageButton) convertView.findViewById(R.id.imVideo);
        // Header rows show the bar and other rows hide it. In both cases the date label comes from
        // obterDataActivity, whose string must have at least six characters, since substring(0, 5)
        // and substring(6) would otherwise throw.
        if(jogo.isShowHeader()) {
            if(showData) {
                String dataJogo = DateUtil.obterDataActivity(jogo.getData());
                // The first five characters are parsed with the pattern "dd/MM/yyyy" and the game
                // status to build the "weekday, day month" heading; the text from index 6 on goes
                // to the date label.
                String dataMin = dataJogo.substring(0, 5);
                Date dt = DateUtil.obterDatajogo(dataMin, "dd/MM/yyyy", jogo.getStatus());
                barraCampeonato.setVisibility(View.VISIBLE);
                txtCampeonato.setText(DateUtil.obterStringFromDate(dt, "EEEE, dd MMMM"));
                data.setText(dataJogo.substring(6));
            } else {
                // Without showData the heading is the championship description, so getCampeonato
                // must return non-null for the game's championship id.
                CampeonatoModel campeonato = MyApplication.getInstance().getCampeonato(jogo.getIdCampeonato());
                barraCampeonato.setVisibility(View.VISIBLE);
                txtCampeonato.setText(campeonato.getDescricao());

                String dtJogo = DateUtil.obterDataActivity(jogo.getData());
                // On the today screen only the part from index 6 on is shown; on other screens the
                // whole string is shown.
                if(isHojeActivity) {
                    data.setText(dtJogo.substring(6));
                } else {
                    data.setText(dtJogo);
                }


            }
        } else {
            barraCampeonato.setVisibility(View.GONE);

            // Rows without a header follow the same rule, except that showData also trims the text
            // to the part from index 6 on.
            if(showData || isHojeActivity) {
                data.setText(DateUtil.obterDataActivity(jogo.getData()).substring(6));
            }  else {
                data.setText(DateUtil.obterDataActivity(jogo.getData()));
            }
        }


        // The home team lookup must return non-null, since its stadium, crest, code and name are
        // all read below.
        EquipeModel modelMandante = MyApplication.getInstance().getEquipe(jogo.getMandante());

        // The stadium falls back from the game to the home team. Otherwise the label is cleared
        // explicitly, so no text from the layout remains.
        if(!StringUtil.isEmptyOrNull(jogo.getEstadio())) {
            local.setText(jogo.getEstadio());
        } else if(!StringUtil.isEmptyOrNull(modelMandante.getEstadio())) {
            local.setText(modelMandante.getEstadio());
        } else {
            local.setText("");
        }

        loader.DisplayImage(modelMandante.getEscudo(), R.drawable.ic_noflag, mandante);
        placar.setText(jogo.getPlacar());
        EquipeModel modelVisitante = MyApplication.getInstance().getEquipe(jogo.getVisitante());
        loader.DisplayImage(modelVisitante.getEscudo(), R.drawable.ic_noflag, visitante);

        codigo.setText(Integer.toString(jogo.getCodigo()));

        // The team whose code equals getClassificado gets " *" after its name. For example,
        // getClassificado 12 with home code 12 marks only the home team.
        if(jogo.isClassificado() && jogo.getClassificado().intValue() == modelMandante.getCodigo()) {
            labelMandante.setText(modelMandante.getEquipe() + " *");
        } else {
            labelMandante.setText(modelMandante.getEquipe());
        }

        if(jogo.isClassificado() && jogo.getClassificado().intValue() ==  modelVisitante.getCodigo()) {
            labelVisitante.setText(modelVisitante.getEquipe() + " *");
        } else {
            labelVisitante.setText(modelVisitante.getEquipe());
        }


        // Branch order sets the colour: a finished or cancelled game is red even if isIniciado
        // also holds. Live states are green, postponed is orange, SRF keeps the layout's
        // background, and anything else gets empty text on a transparent background.
        if(jogo.getStatus() != null && (jogo.getStatus().equals("FINALIZADO") || jogo.getStatus().equals("CANCELADO"))) {
            status.setBackgroundColor(convertView.getResources().getColor(R.color.vermelho));
            status.setText(DadosUtil.getTraducaoStatus(jogo.getStatus(), convertView.getContext()));
        } else if(jogo.isIniciado() || jogo.isTempoExtra() || jogo.isPenaltis()) {
            status.setBackgroundColor(convertView.getResources().getColor(R.color.verdeEscuro));

            // getTempoReal is compared with the text "null", not with a null reference, so it must
            // be non-null here. "IV" shows the interval label. Any other value is shown as it is
            // only in regular time; extra time and penalties show the translated status.
            if(!jogo.getTempoReal().equals("null") && jogo.getTempoReal().equals("IV")) {
                status.setText(convertView.getResources().getString(R.string.label_status_intervalo));
            }  else if(!jogo.getTempoReal().equals("null") && !jogo.getTempoReal().equals("IV") && !jogo.isPenaltis() && !jogo.isTempoExtra()) {
                status.setText(jogo.getTempoReal());
            } else {
                status.setText(DadosUtil.getTraducaoStatus(jogo.getStatus(), convertView.getContext()));
            }

        } else if(jogo.getStatus() != null && jogo.getStatus().equals("ADIADO")) {
            status.setBackgroundColor(convertView.getResources().getColor(R.color.laranja));
            status.setText(DadosUtil.getTraducaoStatus(jogo.getStatus(), convertView.getContext()));
        } else if(jogo.getStatus() != null && jogo.getStatus().equals("SRF")) {
            status.setText(DadosUtil.getTraducaoStatus(jogo.getStatus(), convertView.getContext()));
        } else {
            status.setText("");
            status.setBackgroundColor(convertView.getResources().getColor(android.R.color.transparent));
        }

        // The notification icon is shown only when MyApplication monitors this game's code.
        if(MyApplication.getInstance().isJogoMonitor(jogo.getCodigo())) {
            imNotification.setVisibility(View.VISIBLE);
        } else {
            imNotification.setVisibility(View.GONE);
        }

        // The listener is attached on every row, but the button is visible only when there is a
        // video id and showVideoButton is set.
        ibVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, PlayerActivity.class);
                // Extras for PlayerActivity: the video id, the result of jogo.isTimeFavorito for
                // the favourite read at construction, and a fullscreen flag.
                i.putExtra("idVideo", jogo.getVideoId());
                i.putExtra("VIDEO_TIME_FAVORITO", jogo.isTimeFavorito(timeFavorito));
                i.putExtra("force_fullscreen", true);
                activity.startActivity(i);
            }
        });

        if(!StringUtil.isEmptyOrNull(jogo.getVideoId()) && showVideoButton) {
            ibVideo.setVisibility(View.VISIBLE);
        } else {
            ibVideo.setVisibility(View.GONE);
        }

        return convertView;
    }


}
