/*
 * Turns raw feed strings and model lists into display-ready data. It flags which rows open a
 * section header (group, championship, round, date or half) and numbers positions. It parses
 * delimited strings for match events, stats and lineups, and maps status, metric and position
 * codes to localized strings. Most list methods change the models they receive instead of copying
 * them; getArtilheiros builds new models. The championship filters read the active list and the
 * favourites from the MyApplication singleton, so it must be ready before getTabela runs.
 */
package com.priralor.sports.estadual.util;

import android.content.Context;
import android.util.Log;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.fcm.MyFirebaseMessageService;
import com.priralor.sports.estadual.model.ArtilheiroModel;
import com.priralor.sports.estadual.model.CampeonatoModel;
import com.priralor.sports.estadual.model.ClassificacaoModel;
import com.priralor.sports.estadual.model.EventoModel;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.model.StatsModel;
import com.priralor.sports.estadual.model.enuns.TipoEvento;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DadosUtil {

    public static final  String NOTIFICACAO_MENSAGEM = "msg";
    public static final  String NOTIFICACAO_TITULO = "titulo";
    private static final String DATE_FORMAT = "dd/MM HH:mm";

    /**
     * Expects rows already ordered by group. Each time the group changes, that row gets a header
     * and the count restarts. For groups A, A, B the positions are 1, 2, 1, with headers on rows 1
     * and 3. Rows with a null or empty group get no header, do not change the current group, and
     * keep counting. Null or empty input gives an empty list. The returned list holds the same
     * model objects.
     */
    public static List<ClassificacaoModel> getClassificacao(List<ClassificacaoModel> classificacao) {
        List<ClassificacaoModel> retorno = new ArrayList<ClassificacaoModel>();
        String grupoAtual = "";
        int posicao = 0;
        if (classificacao != null && !classificacao.isEmpty()) {
            for (ClassificacaoModel model : classificacao) {
                if (StringUtil.isEmptyOrNull(model.getGrupo()) || grupoAtual.equals(model.getGrupo())) {
                    model.setShowHeader(false);

                } else {
                    model.setShowHeader(true);
                    posicao = 0;
                    grupoAtual = model.getGrupo();
                }
                model.setPosiscao(posicao + 1);
                posicao++;
                retorno.add(model);
            }
        }
        return retorno;
    }

    /**
     * Splits a semicolon-separated summary into events. "M-" and "V-" mark goals and must start
     * the entry. "MCA-"/"VCA-" (yellow card), "MCV-"/"VCV-" (red card) and "MSI-"/"VSI-"
     * (substitution) are matched anywhere in the entry. The text after the prefix is split at the
     * first " - " into name and time. For example, "M-Silva - 12' 1T" gives name "Silva", time
     * "12' 1T", type GOL, team "M". An entry with a prefix but no " - " throws
     * StringIndexOutOfBoundsException.
     */
    public static List<EventoModel> getGolsPartida(String resumo) {
        List<EventoModel> eventos = new ArrayList<EventoModel>();
        String[] gols = resumo.split(";");

        // These are declared outside the loop, so an entry that matches no prefix repeats the
        // previous event's values. An empty summary splits into one empty string and yields one
        // event with empty name and time and a null type.
        String jogador = "";
        String tempo = "";
        String equipe = "";
        TipoEvento tipo = null;
        String lTempo = "";
        for (String gol : gols) {
            boolean showHead = false;
            EventoModel eventoModel = new EventoModel();
            // Only the first entry containing "1T" and the first containing "2T" get showTop. The
            // whole entry text is searched, including the player name.
            if (gol.indexOf("1T") > -1 && !lTempo.equals("1T")) {
                showHead = true;
                lTempo = "1T";
            } else if (gol.indexOf("2T") > -1 && !lTempo.equals("2T")) {
                showHead = true;
                lTempo = "2T";
            }

            String evento;
            // The goal check must come before the card checks: an entry starting "MCA-" does not
            // start with "M-" because its second character is 'C'.
            if (gol != null && !gol.equals("") && gol.indexOf("M-") == 0) {
                evento = gol.substring(gol.indexOf("M-") + 2, gol.length());
                jogador = evento.substring(0, evento.indexOf(" - "));
                tempo = evento.substring(evento.indexOf(" - ") + 3, evento.length());
                tipo = TipoEvento.GOL;
                equipe = "M";
            } else if (gol != null && !gol.equals("") && gol.indexOf("V-") == 0) {
                evento = gol.substring(gol.indexOf("V-") + 2, gol.length());
                jogador = evento.substring(0, evento.indexOf(" - "));
                tempo = evento.substring(evento.indexOf(" - ") + 3, evento.length());
                tipo = TipoEvento.GOL;
                equipe = "V";
            } else if (gol != null && !gol.equals("") && gol.indexOf("MCA-") > -1) {
                evento = gol.substring(gol.indexOf("MCA-") + 4, gol.length());
                jogador = evento.substring(0, evento.indexOf(" - "));
                tempo = evento.substring(evento.indexOf(" - ") + 3, evento.length());
                tipo = TipoEvento.CARTAO_AMARELO;
                equipe = "M";
            } else if (gol != null && !gol.equals("") && gol.indexOf("VCA-") > -1) {
                evento = gol.substring(gol.indexOf("VCA-") + 4, gol.length());
                jogador = evento.substring(0, evento.indexOf(" - "));
                tempo = evento.substring(evento.indexOf(" - ") + 3, evento.length());
                tipo = TipoEvento.CARTAO_AMARELO;
                equipe = "V";
            } else if (gol != null && !gol.equals("") && gol.indexOf("MCV-") > -1) {
                evento = gol.substring(gol.indexOf("MCV-") + 4, gol.length());
                jogador = evento.substring(0, evento.indexOf(" - "));
                tempo = evento.substring(evento.indexOf(" - ") + 3, evento.length());
                tipo = TipoEvento.CARTAO_VERMELHO;
                equipe = "M";
            } else if (gol != null && !gol.equals("") && gol.indexOf("VCV-") > -1) {
                evento = gol.substring(gol.indexOf("VCV-") + 4, gol.length());
                jogador = evento.substring(0, evento.indexOf(" - "));
                tempo = evento.substring(evento.indexOf(" - ") + 3, evento.length());
                tipo = TipoEvento.CARTAO_VERMELHO;
                equipe = "V";
            } else if (gol != null && !gol.equals("") && gol.indexOf("MSI-") > -1) {
                evento = gol.substring(gol.indexOf("MSI-") + 4, gol.length());
                jogador = evento.substring(0, evento.indexOf(" - "));
                tempo = evento.substring(evento.indexOf(" - ") + 3, evento.length());
                tipo = TipoEvento.SUBSTITUICAO;
                equipe = "M";
            }else if (gol != null && !gol.equals("") && gol.indexOf("VSI-") > -1){
                evento = gol.substring(gol.indexOf("VSI-") + 4, gol.length());
                jogador = evento.substring(0, evento.indexOf(" - "));
                tempo = evento.substring(evento.indexOf(" - ") + 3, evento.length());
                tipo = TipoEvento.SUBSTITUICAO;
                equipe = "V";
            }
            // Name and time are trimmed, so spaces around " - " and at the ends do not reach the
            // view.
            eventoModel.setNome(jogador.trim());
            eventoModel.setTempo(tempo.trim());
            eventoModel.setTipo(tipo);
            eventoModel.setEquipe(equipe);
            eventoModel.setShowTop(showHead);
            eventos.add(eventoModel);
        }
        return eventos;
    }

    /**
     * Drops everything up to and including the first "</a><br />" marker, which is 10 characters
     * long, hence the +10. Text without the marker is returned unchanged; null input throws.
     */
    public static String getDescricaoNoticia(String descricao) {
        if (descricao.indexOf("</a><br />") > -1) {
            descricao = descricao.substring(descricao.indexOf("</a><br />") + 10);
        }
        return descricao;
    }

    /**
     * Each row reads "home|metric|away". The metric is taken between the first and last pipe, so
     * it may itself contain pipes. For example, "5|Escanteio|3" gives home "5", metric "Escanteio"
     * and away "3". The literal string "null" is skipped, both as the whole input and as a row. A
     * row with fewer than two pipes throws StringIndexOutOfBoundsException.
     */
    public static List<StatsModel> getStats(String input) {
        List<StatsModel> stats = new ArrayList<StatsModel>();

        if (input != null && !input.equals("null")) {
            String[] statsRow = input.split(";");
            for (String row : statsRow) {
                if (row != null && !row.equals("null")) {
                    StatsModel stat = new StatsModel();
                    stat.setMandante(row.substring(0, row.indexOf("|")));
                    stat.setMetrica(row.substring(row.indexOf("|") + 1,
                            row.lastIndexOf("|")));
                    stat.setVisitante(row.substring(row.lastIndexOf("|") + 1));
                    stats.add(stat);
                }
            }
        }
        return stats;
    }

    /**
     * Logs and returns null on a parse failure, so callers must handle null. A new formatter is
     * built on each call, so no SimpleDateFormat instance is shared between threads.
     */
    public static Date getDate(String pDate, String formato) {
        Date date;
        SimpleDateFormat sdf = new SimpleDateFormat(formato);
        try {
            date = sdf.parse(pDate);
        } catch (Exception e) {
            date = null;
            Log.e("DadosUtil", "Erro ao converter a data");
        }

        return date;
    }

    /**
     * The pattern has no year, so SimpleDateFormat fills the year with 1970. Results compare
     * correctly only by day, month and time.
     */
    public static Date getDatePadrao(String pDate) {
        return getDate(pDate, DATE_FORMAT);
    }

    /**
     * Stops at the first game whose code matches. A null list throws.
     */
    public static boolean isMonitorado(List<JogoModel> monitores, Integer codigo) {
        boolean retorno = false;
        for (JogoModel monitor : monitores) {
            if (monitor.getCodigo() == codigo) {
                retorno = true;
                break;
            }
        }
        return retorno;
    }

    /**
     * Sorts the caller's list in place, then keeps only games whose championship is active and,
     * when favorito is true, also a favourite. With showHeader true, a header is flagged on each
     * championship change and each round change. Sorted (champ 1, round 1), (1, 1), (1, 2), (2, 2)
     * gets headers on rows 1, 3 and 4. With showHeader false, only round changes count, so the
     * same rows get headers on rows 1 and 3.
     */
    public static List<JogoModel> getTabela(List<JogoModel> jogos, boolean showHeader, Comparator<JogoModel> comparator, boolean favorito) {
        List<JogoModel> result = new ArrayList<JogoModel>();
        if (jogos != null && !jogos.isEmpty()) {
            // Sorting must come first, because headers come from comparing each row with the one
            // before it.
            Collections.sort(jogos, comparator);
            int campeonato = 0;
            int rodadaAtual = 0;
            for (JogoModel jogo : jogos) {
                if (isCampeonatoAtivo(jogo.getIdCampeonato()) && (!favorito || isCampeonatoFavorito(jogo.getIdCampeonato()))) {
                    if (jogo.getIdCampeonato() != campeonato && showHeader) {
                        jogo.setShowHeader(true);
                        campeonato = jogo.getIdCampeonato();
                        rodadaAtual = jogo.getRodada();
                    } else if (jogo.getRodada() != rodadaAtual) {
                        jogo.setShowHeader(true);
                        rodadaAtual = jogo.getRodada();
                    } else {
                        jogo.setShowHeader(false);
                    }
                    result.add(jogo);
                }
            }
        }
        return result;
    }

    /**
     * Does not sort: rows must already be ordered by date. A header is flagged whenever the first
     * five characters of getData() differ from the last header's. "12/03 16:00", "12/03 18:00",
     * "13/03 16:00" get headers on rows 1 and 3. With showHeader false no row gets one. A date
     * shorter than five characters throws.
     */
    public static List<JogoModel> getTabelaData(List<JogoModel> jogos, boolean showHeader) {
        List<JogoModel> result = new ArrayList<JogoModel>();
        if (jogos != null && !jogos.isEmpty()) {
            String dtAtual = "";
            for (JogoModel jogo : jogos) {
                String dtJogo = jogo.getData().substring(0, 5);

                if (!dtAtual.equals(dtJogo) && showHeader) {
                    jogo.setShowHeader(true);
                    dtAtual = dtJogo;
                } else {
                    jogo.setShowHeader(false);
                }
                result.add(jogo);
            }
        }
        return result;
    }

    public static Map<String, List<String>> getEscalacao(String data) {
        List<String> escalacaoM;
        List<String> escalacaoV;
        Map<String, List<String>> escalacoes = new HashMap<String, List<String>>();
        StringTokenizer st;
        escalacaoM = new ArrayList<String>();
        escalacaoV = new ArrayList<String>();

        // The pipe is escaped because split takes a regex. Parts 0 and 1 hold the home and away
        // names, separated by semicolons. Fewer than two parts throws
        // ArrayIndexOutOfBoundsException. Trailing empty parts are dropped, so "a;b|c;d||" yields
        // only two parts.
        String[] lEscalacoes = data.split("\\|");

        for (int i = 0; i < 2; i++) {
            // StringTokenizer skips empty tokens, so ";;" adds no names.
            st = new StringTokenizer(lEscalacoes[i], ";");
            while (st.hasMoreElements()) {
                if (i == 0) {
                    escalacaoM.add(st.nextToken());
                } else {
                    escalacaoV.add(st.nextToken());
                }
            }
        }

        // Parts 2 and 3 are appended to the home and away lists. With exactly three parts, reading
        // index 3 throws.
        if (lEscalacoes.length > 2) {
            for (int i = 2; i < 4; i++) {
                st = new StringTokenizer(lEscalacoes[i], ";");
                while (st.hasMoreElements()) {
                    if (i == 2) {
                        escalacaoM.add(st.nextToken());
                    } else {
                        escalacaoV.add(st.nextToken());
                    }
                }
            }
        }
        escalacoes.put("mandante", escalacaoM);
        escalacoes.put("visitante", escalacaoV);
        return escalacoes;
    }

    /**
     * Copies each entry into a new model, so the source list is left untouched. The position is
     * the row number. showPosicao is true only when goals differ from the row before, so tied rows
     * show only the first position. Goals 5, 5, 3 get positions 1, 2, 3, shown on rows 1 and 3.
     * The goal tracker starts at 0, so a first row with 0 goals is not shown.
     */
    public static List<ArtilheiroModel> getArtilheiros(List<ArtilheiroModel> source) {
        List<ArtilheiroModel> result = new ArrayList<ArtilheiroModel>();
        if (source != null && !source.isEmpty()) {
            int pos = 1;
            int gols = 0;
            for (ArtilheiroModel artilheiro : source) {
                ArtilheiroModel model = new ArtilheiroModel();
                model.setGols(artilheiro.getGols());
                model.setNome(artilheiro.getNome());
                model.setEquipe(artilheiro.getEquipe());
                model.setIdCampeonato(artilheiro.getIdCampeonato());
                model.setAssistencias(artilheiro.getAssistencias());
                model.setPosicaoNome(artilheiro.getPosicaoNome());
                model.setPresencas(artilheiro.getPresencas());
                if (gols != artilheiro.getGols()) {
                    gols = artilheiro.getGols();
                    model.setShowPosicao(true);
                } else {
                    model.setShowPosicao(false);
                }
                model.setPosicao(pos);
                pos++;
                result.add(model);
            }
        }
        return result;
    }

    /**
     * Scans the championship list held by the MyApplication singleton and stops at the first
     * match. getTabela calls this for every game.
     */
    public static boolean isCampeonatoAtivo(Integer idCampeonato) {
        List<CampeonatoModel> ativos = MyApplication.getInstance().getCampeonatos();
        boolean retorno = false;
        for (CampeonatoModel campeonato : ativos) {
            if (campeonato.getCampeonato() == idCampeonato) {
                retorno = true;
                break;
            }
        }
        return retorno;
    }

    /**
     * Matching ignores case: the metric is lowercased first. "posse de bola" is matched as a
     * prefix, so text after it is allowed. "Faltas" gives label_metrica_falta; an unknown metric
     * gives "". Null input throws.
     */
    public static String getTraducaoEstatisticas(String metrica, Context context) {

        return (metrica.toLowerCase().equals("escanteio")) ? context.getResources().getString(R.string.label_metrica_escanteio) :
                (metrica.toLowerCase().equals("chutes a gol")) ? context.getResources().getString(R.string.label_metrica_chutes_gol) :
                        (metrica.toLowerCase().equals("chutes para fora do gol")) ? context.getResources().getString(R.string.label_metrica_chutes_fora) :
                                (metrica.toLowerCase().equals("faltas")) ? context.getResources().getString(R.string.label_metrica_falta) :
                                        (metrica.toLowerCase().equals("impedimentos")) ? context.getResources().getString(R.string.label_metrica_impedimento) :
                                                (metrica.toLowerCase().startsWith("posse de bola")) ? context.getResources().getString(R.string.label_metrica_posse) :
                                                        ("gols".equals(metrica.toLowerCase())) ? context.getResources().getString(R.string.label_estatisticas_gols) : "";
    }

    /**
     * Matching is exact and case-sensitive. An unknown status gives "" and null throws at the
     * first equals.
     */
    public static String getTraducaoStatus(String status, Context context) {

        return (status.equals("INICIADO")) ? context.getResources().getString(R.string.label_status_iniciado) :
                (status.equals(Constantes.STATUS_FINALIZADO)) ? context.getResources().getString(R.string.label_status_finalizado) :
                        (status.equals("ADIADO")) ? context.getResources().getString(R.string.label_status_adiado) :
                                ("SUSPENSO".equals(status)) ? context.getResources().getString(R.string.label_status_suspenso) :
                                        ("SRF".equals(status)) ? context.getResources().getString(R.string.label_status_srf) :
                                                ("ET".equals(status)) ? context.getResources().getString(R.string.label_status_et) :
                                                        ("PK".equals(status)) ? context.getResources().getString(R.string.label_status_pk) : "";
    }

    /**
     * Only the first two characters, lowercased, decide the result. "Defensor" gives
     * label_defensor. Unmatched or empty input gives "". A one-character input throws in
     * substring.
     */
    public static String getTraducaoPosicaoNome(String posicao, Context c) {
        String s = "";

        if (posicao != null && !"".equals(posicao)) {
            switch (posicao.substring(0, 2).toLowerCase()) {
                case "de":
                    return c.getResources().getString(R.string.label_defensor);
                case "mi":
                    return c.getResources().getString(R.string.label_meiocampo);
                case "at":
                    return c.getResources().getString(R.string.label_atacante);
            }
        }

        return s;
    }

    /**
     * Builds a title and a message under NOTIFICACAO_TITULO and NOTIFICACAO_MENSAGEM. For
     * NOTICIA_FAVORITO the first parameter goes into the title; for the other two keys it goes
     * into the message. These three keys need at least one parameter, or the call throws
     * ArrayIndexOutOfBoundsException. Any other key returns an empty map.
     */
    public static Map<String,String> getMensagemPorChave(Integer chave, Context c, String ... parametro) {
        Map<String,String> mapMsg = new HashMap<String, String>();

        switch (chave) {
            case MyFirebaseMessageService.NOTICIA_FAVORITO:
                mapMsg.put(NOTIFICACAO_TITULO,c.getResources().getString(R.string.msg_time_favorito_noticia_title,parametro[0]));
                mapMsg.put(NOTIFICACAO_MENSAGEM,c.getResources().getString(R.string.msg_time_favorito_noticia));
                break;
            case MyFirebaseMessageService.COMPACTO_FAVORITO:
                mapMsg.put(NOTIFICACAO_TITULO,c.getResources().getString(R.string.msg_time_favorito_compacto_title));
                mapMsg.put(NOTIFICACAO_MENSAGEM,c.getResources().getString(R.string.msg_time_favorito_compacto,parametro[0]));
                break;
            case MyFirebaseMessageService.POSJOGO_FAVORITO:
                mapMsg.put(NOTIFICACAO_TITULO,c.getResources().getString(R.string.msg_time_favorito_posjogo_title));
                mapMsg.put(NOTIFICACAO_MENSAGEM,c.getResources().getString(R.string.msg_time_favorito_compacto,parametro[0]));
                break;
        }

        return mapMsg;
    }

    /**
     * Asks the MyApplication singleton; getTabela uses this only when its favorito flag is set.
     */
    public static  boolean isCampeonatoFavorito(int codigo) {
        return MyApplication.getInstance().isFavorito(codigo);
    }
}
