/*
 * Builds one row per game: a header bar, home and away crests and names, score, stadium, status
 * badge, and buttons for a per-championship popup menu and for a video. The header bar shows a
 * date when the adapter is built with showData, and otherwise the championship title, flag and
 * favourite mark. Teams and championships are looked up by id from MyApplication's shared
 * instance, which also says which games are monitored. Menu actions either open the
 * classification, table or top-scorer screens, or pass adding and removing a favourite
 * championship to the host activity through OnCampeonatoFavoritoListener.
 */
package com.priralor.sports.estadual.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.activity.ArtilheiroActivity;
import com.priralor.sports.estadual.activity.ClassificacaoActivity;
import com.priralor.sports.estadual.activity.HojeActivity;
import com.priralor.sports.estadual.activity.PlayerActivity;
import com.priralor.sports.estadual.activity.TabelaActivity;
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

/**
 * Cria uma classe adaptadora para tratar a lista com eventos do dia
 */
public class HojeAdapter extends BaseAdapter  {

	private Activity activity;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private List<JogoModel> jogos;
	private boolean showMenu;
	private boolean showData;
    /**
     * True only when the host is exactly HojeActivity, because classes are compared with equals
     * and a subclass would not match.
     */
    private boolean isHojeActivity;
    private OnCampeonatoFavoritoListener listener;
    /**
     * Read once from preferences at construction, so a later change in preferences is not seen by
     * this adapter.
     */
    private Integer timeFavorito;

	/**
	 * Construtor da classe adaptadora
	 */
	public HojeAdapter(List<JogoModel> jogos, Activity activity, boolean showData) {
		this.jogos = jogos;
		this.activity = activity;
		this.showData = showData;
		inflater = (LayoutInflater) activity .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One image loader per adapter, shared by every row for crests and championship flags.
		loader = new ImageLoader(activity);
        isHojeActivity = activity.getClass().equals(HojeActivity.class);
        // The host activity must implement OnCampeonatoFavoritoListener, or this cast throws
        // ClassCastException when the adapter is created.
        listener = (OnCampeonatoFavoritoListener) activity;
        timeFavorito = PreferencesManager.getTimeFavorito(activity.getApplicationContext());
	}

	/**
	 * Retorna o tamanho da lista
	 */
	@Override
	public int getCount() {
		return jogos.size();
	}

	/**
	 * Retorna o item de acordo com a posicao dele na tela.
	 */
	@Override
	public Object getItem(int position) {
		return jogos.get(position);
	}

	/**
	 * Mostrar menu
	 */
	public void setMenu(boolean showMenu) {
		this.showMenu = showMenu;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Monta cada view da lista
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

        JogoModel jogo = jogos.get(position);

        // The view passed in is not reused. Each call inflates a fresh row, so nothing from an
        // earlier game carries over, and any property a branch below leaves untouched keeps the
        // layout's default.
        return createView(inflater, R.layout.calendario_item, activity, jogo);

	}

    private View createView(LayoutInflater inflater, int resourceId, Activity activity, final JogoModel jogo) {

        View view = inflater.inflate(resourceId, null);

        final RelativeLayout barraCampeonato = (RelativeLayout) view .findViewById(R.id.barra_item_calendar);

        final TextView txtCampeonato = (TextView) view .findViewById(R.id.label_campeonato);
        TextView data = (TextView) view .findViewById(R.id.label_data);

        ImageView mandante = (ImageView) view .findViewById(R.id.ic_mandante);
        TextView placar = (TextView) view .findViewById(R.id.label_placar);
        ImageView visitante = (ImageView) view .findViewById(R.id.ic_visitante);
        TextView status = (TextView) view .findViewById(R.id.label_status);
        TextView codigo = (TextView) view .findViewById(R.id.codigo_label);
        TextView local = (TextView) view .findViewById(R.id.label_local);

        TextView labelMandante = (TextView) view .findViewById(R.id.label_mandante_nome);
        TextView labelVisitante = (TextView) view .findViewById(R.id.label_visitante_nome);

        ImageButton btMenu = (ImageButton) view .findViewById(R.id.ibMenu);

        ImageView icFavorito = (ImageView) view.findViewById(R.id.ivFavorito);
        ImageView ivCampeonato = (ImageView) view.findViewById(R.id.imgFlag);
        ImageView icMonitor = (ImageView) view.findViewById(R.id.imNotification);

        ImageButton icVideo = (ImageButton) view.findViewById(R.id.imVideo);

        if (jogo.isShowHeader()) {

            if (showData) {

                // In date mode, the first five characters of this text are parsed by
                // DateUtil.obterDatajogo with the pattern dd/MM/yyyy and the game status, and the
                // result is shown through the pattern EEEE, dd MMMM. The text from index 6 on goes
                // in the date label, so the string must be at least six characters long or
                // substring throws.
                String dataJogo = DateUtil.obterDataActivity(jogo.getData());

                String dataMin = dataJogo.substring(0,5);

                Date dt = DateUtil.obterDatajogo(dataMin, "dd/MM/yyyy", jogo.getStatus());

                barraCampeonato.setVisibility(View.VISIBLE);
                txtCampeonato.setText(DateUtil.obterStringFromDate(dt, "EEEE, dd MMMM"));
                data.setText(dataJogo.substring(6));

            } else {

                // The lookup must return a championship for this id, since its description is used
                // with no null check.
                CampeonatoModel campeonato = MyApplication.getInstance().getCampeonato(jogo.getIdCampeonato());

                barraCampeonato.setVisibility(View.VISIBLE);

                String titulo = campeonato.getDescricao();

                // The phase is used when one is set, else the round label and number. For example,
                // with no phase and round 3 the title is the description, " - ", the round label,
                // a space and 3.
                if (!StringUtil.isEmptyOrNull(jogo.getFase())) {
                    titulo += " - " + jogo.getFase();
                } else {
                    titulo += " - " + activity.getResources().getString(R.string.label_rodada) + " " + jogo.getRodada();
                }

                txtCampeonato.setText(titulo);

                loader.DisplayImage(campeonato.getFlag(), R.drawable.ic_launcher, ivCampeonato);

                // Only favorito equal to 1 shows the mark; INVISIBLE keeps its space so the layout
                // does not shift.
                if (campeonato.getFavorito() == 1) {
                    icFavorito.setVisibility(View.VISIBLE);
                } else {
                    icFavorito.setVisibility(View.INVISIBLE);
                }

                String dtJogo = DateUtil.obterDataActivity(jogo.getData());
                // HojeActivity shows only the part from index 6 on, while other hosts show the
                // whole text.
                if (isHojeActivity) {
                    data.setText(dtJogo.substring(6));
                } else {
                    data.setText(dtJogo);
                }
            }

        } else {

            // Rows without a header drop the bar entirely. The date label gets the cut text in
            // date mode or on HojeActivity, and the whole text otherwise.
            barraCampeonato.setVisibility(View.GONE);

            if (showData || isHojeActivity) {
                data.setText(DateUtil.obterDataActivity(jogo.getData()).substring(6));
            } else {
                data.setText(DateUtil.obterDataActivity(jogo.getData()));
            }
        }

        // The home team supplies the fallback stadium, the crest, the name and the code compared
        // with the qualified team.
        EquipeModel equipe = MyApplication.getInstance().getEquipe(jogo.getMandante());

        // The game's own stadium wins; otherwise the home team's stadium is used, and with neither
        // the label is emptied.
        if (!StringUtil.isEmptyOrNull(jogo.getEstadio())) {
            local.setText(jogo.getEstadio());
        } else if (!StringUtil.isEmptyOrNull(equipe.getEstadio())) {
            local.setText(equipe.getEstadio());
        } else {
            local.setText("");
        }

        loader.DisplayImage(equipe.getEscudo(), R.drawable.ic_noflag, mandante);

        placar.setText(jogo.getPlacar());

        EquipeModel equipeVisitante = MyApplication.getInstance().getEquipe(jogo.getVisitante());

        loader.DisplayImage(equipeVisitante.getEscudo(), R.drawable.ic_noflag, visitante);

        codigo.setText(Integer.toString(jogo.getCodigo()));


        // When the game has a qualified team, an asterisk follows the name of whichever side's
        // code equals it; if neither matches, both names stay plain.
        if (jogo.isClassificado() && jogo.getClassificado() == equipe.getCodigo()) {
            labelMandante.setText(equipe.getEquipe() + " *");
        } else {
            labelMandante.setText(equipe.getEquipe());
        }

        if (jogo.isClassificado() && jogo.getClassificado() == equipeVisitante.getCodigo()) {
            labelVisitante.setText(equipeVisitante.getEquipe() + " *");
        } else {
            labelVisitante.setText(equipeVisitante.getEquipe());
        }


        // Status is compared as plain strings and may be null, which falls through to the last
        // branch: empty text on a transparent background. Finished or cancelled games get red and
        // postponed or suspended games orange, both with the translated status.
        if (jogo.getStatus() != null	&& (jogo.getStatus().equals("FINALIZADO") || jogo.getStatus().equals("CANCELADO"))) {

            status.setBackgroundColor(view.getResources().getColor(R.color.vermelho));
            status.setText(DadosUtil.getTraducaoStatus(jogo.getStatus(), view.getContext()));

        } else if (jogo.getStatus() != null && jogo.getStatus().equals("INICIADO")) {

            // For a game in progress, getTempoReal must be non-null. The literal text "null"
            // counts as no live time and shows the translated status, "IV" shows the interval
            // label, and any other value is shown as is.
            status.setBackgroundColor(view.getResources().getColor(R.color.verdeEscuro));

            if (!jogo.getTempoReal().equals("null")	&& jogo.getTempoReal().equals("IV")) {
                status.setText(view.getResources().getString(R.string.label_status_intervalo));
            } else if (!jogo.getTempoReal().equals("null") && !jogo.getTempoReal().equals("IV")) {
                status.setText(jogo.getTempoReal());
            } else {
                status.setText(DadosUtil.getTraducaoStatus(jogo.getStatus(), view.getContext()));
            }

        } else if (jogo.getStatus() != null	&& (jogo.getStatus().equals("ADIADO") || "SUSPENSO".equals(jogo.getStatus()))) {
            status.setBackgroundColor(view.getResources().getColor(R.color.laranja));
            status.setText(DadosUtil.getTraducaoStatus(jogo.getStatus(), view.getContext()));
        } else if (jogo.getStatus() != null	&& jogo.getStatus().equals("SRF")) {
            // Only the text is set here; the background stays the layout default because the row
            // is always freshly inflated.
            status.setText(DadosUtil.getTraducaoStatus(jogo.getStatus(), view.getContext()));
        } else {
            status.setText("");
            status.setBackgroundColor(view.getResources().getColor(android.R.color.transparent));
        }

        // The button shows on every row, whatever setMenu was given. A click anchors the popup on
        // the clicked view and passes this game's championship id.
        btMenu.setVisibility(View.VISIBLE);
        btMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view, jogo.getIdCampeonato());
            }
        });

        if (MyApplication.getInstance().isJogoMonitor(jogo.getCodigo())) {
            icMonitor.setVisibility(View.VISIBLE);
        } else {
            icMonitor.setVisibility(View.GONE);
        }

        // The listener is attached on every row, but the button is hidden below when the game has
        // no video id. The player receives the video id, whether the game involves the favourite
        // team, and a flag to start full screen.
        icVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(HojeAdapter.this.activity, PlayerActivity.class);
                i.putExtra("idVideo", jogo.getVideoId());
                i.putExtra("VIDEO_TIME_FAVORITO", jogo.isTimeFavorito(timeFavorito));
                i.putExtra("force_fullscreen", true);

                HojeAdapter.this.activity.startActivity(i);

            }
        });

        if (!StringUtil.isEmptyOrNull(jogo.getVideoId())) {

            icVideo.setVisibility(View.VISIBLE);
        } else {

            icVideo.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * A favourite flag of 0 inflates menu_campeonato and any other value inflates
     * menu_campeonato_fav. Both use one click listener bound to this championship id, and the
     * popup is built on the application context.
     */
    protected void showPopupMenu(View v, int idCampeonato) {

        CampeonatoModel camp = MyApplication.getInstance().getCampeonato(idCampeonato);

        PopupMenu popup = new PopupMenu(activity.getApplicationContext(), v);

        MenuInflater inflater = popup.getMenuInflater();

        if (camp.getFavorito() == 0) {
            inflater.inflate(R.menu.menu_campeonato, popup.getMenu());
        } else {
            inflater.inflate(R.menu.menu_campeonato_fav, popup.getMenu());
        }

        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(idCampeonato));
        popup.show();
    }

    /**
     * Holds the championship id of the row that opened the popup, so a click acts on that
     * championship whatever row is on screen later.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        private int lCampeonato;

        public MyMenuItemClickListener(int campeonato) {

            this.lCampeonato = campeonato;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // The three screen actions pass the championship id with refresh set to true. The
            // favourite actions are delegated to the host activity through listener. Handled items
            // return true, and any other item id returns false.
            switch (item.getItemId()) {

                case R.id.act_classificacao:

                    Intent intent = new Intent(activity, ClassificacaoActivity.class);
                    intent.putExtra("campeonato", this.lCampeonato);
                    intent.putExtra("refresh", true);
                    activity.startActivity(intent);

                    return true;

                case R.id.act_tabela:

                    Intent intentTabela = new Intent(activity, TabelaActivity.class);
                    intentTabela.putExtra("campeonato", this.lCampeonato);
                    intentTabela.putExtra("refresh", true);
                    activity.startActivity(intentTabela);

                    return true;

                case R.id.act_artilheiro:

                    Intent intentArtilheiro = new Intent(activity, ArtilheiroActivity.class);
                    intentArtilheiro.putExtra("campeonato", this.lCampeonato);
                    intentArtilheiro.putExtra("refresh", true);
                    activity.startActivity(intentArtilheiro);

                    return true;

                case R.id.act_addfav:

                    listener.adicionar(lCampeonato);

                    return true;

                case R.id.act_removefav:

                    listener.remover(lCampeonato);

                    return true;

                default:
            }

            return false;
        }
    }

    /**
     * Implemented by the host activity, which does the actual adding or removing; nothing shown
     * here refreshes the rows after either call.
     */
    public interface OnCampeonatoFavoritoListener {

        public void adicionar(int idCampeonato);
        public void remover(int idCampeonato);
    }
}
