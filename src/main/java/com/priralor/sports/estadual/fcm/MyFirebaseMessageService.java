/*
 * Turns incoming FCM data messages into local notifications or match monitoring. The numeric
 * "proKey" field, or "key" when that is missing, selects the branch: 0 starts MonitoramentoService
 * for a match, 2 handles videos, 3 calendar updates, 4 to 7 favorite-team events, and every other
 * value, including 1 and a missing key, is treated as a plain message. Messages tagged with a
 * championship are filtered by allowNotification; untagged ones are filtered by the user's
 * notification preferences in PreferencesManager. Favorite-team events also check the team against
 * the stored favorite and take their wording from DadosUtil.
 */
package com.priralor.sports.estadual.fcm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priralor.sports.estadual.activity.HojeActivity;
import com.priralor.sports.estadual.activity.MainActivity;
import com.priralor.sports.estadual.activity.NoticiasActivity;
import com.priralor.sports.estadual.activity.TabelaActivity;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.model.CampeonatoModel;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.tasks.MonitoramentoService;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.NotificationUtil;
import com.priralor.sports.estadual.util.PreferencesManager;
import com.priralor.sports.estadual.util.StringUtil;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessageService extends FirebaseMessagingService {

    /**
     * Public key values, also passed to DadosUtil.getMensagemPorChave to choose the wording of
     * favorite-team notifications.
     */
    public static final int NOTICIA_FAVORITO = 4;
    public static final int COMPACTO_FAVORITO = 5;
    public static final int JOGO_FAVORITO = 6;
    public static final int POSJOGO_FAVORITO = 7;

    private static final int ALERT = 0;
    private static final int MESSAGE = 1;
    private static final int VIDEO = 2;
    private static final int CALENDARIO = 3;

    /**
     * Fixed notification ids for the favorite-team events, unlike the random ids used by the
     * generic branches.
     */
    private static final int ID_MENSAGEM_NOTICIA = 301;
    private static final int ID_MENSAGEM_COMPACTO = 302;
    private static final int ID_MENSAGEM_POSJOGO = 303;

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Only the data payload is processed; a message without data fields does nothing here.
        if (message.getData().size() > 0) {
            processarMensagem(message.getData(), MyApplication.getInstance().getApplicationContext());
        }
    }

    private void processarMensagem(Map<String, String> data, Context context) {

        // Stays -1 when neither key field is present, which sends the message to the default
        // branch.
        int key = -1;

        if (data != null) {
            String keyPro = data.get("proKey");
            String keyFree = data.get("key");

            // proKey wins when both are present, e.g. proKey "2" and key "1" select VIDEO. A
            // non-numeric value throws NumberFormatException.
            if (!StringUtil.isEmptyOrNull(keyPro)) {
                key = Integer.parseInt(keyPro);
            } else if (!StringUtil.isEmptyOrNull(keyFree)) {
                key = Integer.parseInt(keyFree);
            }
        }

        String message;
        String title;

        switch (key) {

            //ALERT
            case ALERT:
                // From Android 8, services started from the background must be foreground
                // services, hence the version check.
                int jogo = Integer.parseInt(data.get("jogo"));
                if (!NotificationUtil.isOreoVersion())
                    context.getApplicationContext().startService(new Intent(context.getApplicationContext(), MonitoramentoService.class).putExtra("jogo", jogo));
                else
                    context.getApplicationContext().startForegroundService(new Intent(context.getApplicationContext(), MonitoramentoService.class).putExtra("jogo", jogo));
                break;

            //MESSAGE and any unknown key
            default:
                message = data.get("message");
                title = data.get("title");
                String campeonato = data.get("campeonato");
                String url = data.get("url");

                // Random id from 100 to 599, so separate plain messages usually get separate
                // notifications, though ids can repeat.
                int identificador = new Random().nextInt(500) + 100;
                Intent newIntent = new Intent(context.getApplicationContext(), MainActivity.class);
                // When a link is sent, MainActivity receives it as "url" together with "compl" set
                // to "Destaque".
                if (url != null) {
                    newIntent.putExtra("url", url);
                    newIntent.putExtra("compl", "Destaque");
                }

                // A tagged championship that is not allowed shows nothing; an untagged message is
                // shown only if news notifications are enabled.
                if (campeonato != null && allowNotification(Integer.valueOf(campeonato))) {
                    showNotification(message, title, newIntent, identificador, context);
                } else {
                    if (campeonato == null && allowNoticiasNotification(context))
                        showNotification(message, title, newIntent, identificador, context);
                }
                break;

            //VIDEO
            case VIDEO:
                // Locals declared in the default branch share the switch's scope, so they are
                // reassigned here without a new declaration.
                campeonato = data.get("campeonato");
                message = data.get("message");
                title = data.get("title");
                String tipo = data.get("tipo");

                identificador = new Random().nextInt(500) + 100;
                newIntent = new Intent(context.getApplicationContext(), NoticiasActivity.class);

                if (campeonato != null && allowNotification(Integer.valueOf(campeonato))) {
                    showNotification(message, title, newIntent, identificador, context);
                } else {
                    // Untagged videos are routed by "tipo": MM uses the highlights preference, NT
                    // uses the news preference, and PJ, GO or an absent tipo use the other-videos
                    // preference. Any other tipo shows nothing.
                    if (campeonato == null) {

                        if (tipo != null && tipo.equals("MM") && allowVideoMelhoresNotification(context))
                            showNotification(message, title, newIntent, identificador, context);
                        else if (tipo != null && tipo.equals("NT") && allowNoticiasNotification(context))
                            showNotification(message, title, newIntent, identificador, context);
                        else if (tipo != null && tipo.equals("PJ") && allowVideoOutrosNotification(context))
                            showNotification(message, title, newIntent, identificador, context);
                        else if (tipo != null && tipo.equals("GO") && allowVideoOutrosNotification(context))
                            showNotification(message, title, newIntent, identificador, context);
                        else if (tipo == null && allowVideoOutrosNotification(context))
                            showNotification(message, title, newIntent, identificador, context);
                    }
                }
                break;

            //CALENDARIO
            case CALENDARIO:
                campeonato = data.get("campeonato");
                message = data.get("message");
                title = data.get("title");

                identificador = new Random().nextInt(500) + 100;

                // An allowed championship opens TabelaActivity for it with refresh set; an
                // untagged message opens HojeActivity with no preference check; a disallowed
                // championship shows nothing.
                if (campeonato != null && allowNotification(Integer.valueOf(campeonato))) {
                    newIntent = new Intent(context.getApplicationContext(), TabelaActivity.class).putExtra("campeonato", Integer.valueOf(campeonato)).putExtra("refresh", true);
                    showNotification(message, title, newIntent, identificador, context);
                } else {
                    if (campeonato == null) {
                        newIntent = new Intent(context.getApplicationContext(), HojeActivity.class);
                        showNotification(message, title, newIntent, identificador, context);
                    }
                }
                break;
            case JOGO_FAVORITO:

                // Here "message" carries a match id, not text; the match is only registered for
                // monitoring and no notification is shown.
                message = data.get("message");
                registrarNotificacaoJogoFavorito(Integer.valueOf(message));

            break;
            //NOTICIAS COM TIME FAVORITO
            case NOTICIA_FAVORITO:
                // "message" holds a team code; the notification wording comes from DadosUtil, not
                // from the payload.
                message = data.get("message");
                if(allowNoticiasNotification(getApplicationContext()))
                    exibirNotificacaoNoticiaTimeFavorito(Integer.valueOf(message), getApplicationContext());
            break;
            case COMPACTO_FAVORITO:
                message = data.get("message");
                title = data.get("title");
                if(allowVideoMelhoresNotification(getApplicationContext()))
                    exibirNotificacaoCompactoTimeFavorito(Integer.valueOf(message), getApplicationContext(), title);
            break;
            case POSJOGO_FAVORITO:
                message = data.get("message");
                title = data.get("title");
                if(allowVideoOutrosNotification(getApplicationContext()))
                    exibirNotificacaoPosJogoTimeFavorito(Integer.valueOf(message), getApplicationContext(), title);
            break;
        }
    }

    /**
     * Notifies only when the code names a known team and equals the stored favorite team; the
     * payload title is passed to DadosUtil for the wording.
     */
    private void exibirNotificacaoPosJogoTimeFavorito(Integer codigo, Context context, String titulo) {

        //Codigo do TimeModel
        EquipeModel equipe = MyApplication.getInstance().getEquipe(codigo);

        Integer codigoFavorito = PreferencesManager.getTimeFavorito(context);

        if (equipe != null && codigoFavorito.equals(codigo)) {

            Map<String, String> mapMsg = DadosUtil.getMensagemPorChave(POSJOGO_FAVORITO, getApplicationContext(), titulo);

            Intent it = new Intent(getApplicationContext(), NoticiasActivity.class);
            NotificationUtil.showNotification(context, it, mapMsg.get("msg"), mapMsg.get("titulo"), ID_MENSAGEM_POSJOGO, false);

        }
    }

    private void registrarNotificacaoJogoFavorito(Integer idJogo) {

        // Checking first keeps the same match from being added to the monitor twice.
        boolean ehMonitor = MyApplication.getInstance().isJogoMonitor(idJogo);
        if (!ehMonitor) {
            MyApplication.getInstance().adicionarMonitor(idJogo);
        }

    }

    /**
     * Same rule as the post-game variant, but it uses the highlights key and its fixed id.
     */
    private void exibirNotificacaoCompactoTimeFavorito(Integer codigo, Context context, String titulo) {

        //Codigo do TimeModel
        EquipeModel equipe = MyApplication.getInstance().getEquipe(codigo);

        Integer codigoFavorito = PreferencesManager.getTimeFavorito(context);

        if (equipe != null && codigoFavorito.equals(codigo)) {

            Map<String, String> mapMsg = DadosUtil.getMensagemPorChave(COMPACTO_FAVORITO, getApplicationContext(), titulo);

            Intent it = new Intent(getApplicationContext(), NoticiasActivity.class);
            NotificationUtil.showNotification(context, it, mapMsg.get("msg"), mapMsg.get("titulo"), ID_MENSAGEM_COMPACTO, false);
        }
    }

    private void exibirNotificacaoNoticiaTimeFavorito(Integer codigo, Context c) {
        //Codigo do TimeModel
        EquipeModel equipe = MyApplication.getInstance().getEquipe(codigo);

        Integer codigoFavorito = PreferencesManager.getTimeFavorito(c);


        if (equipe != null && codigoFavorito.equals(codigo)) {

            // Unlike the video variants, the team's name, not a payload title, is given to
            // DadosUtil.
            Map<String, String> mapMsg = DadosUtil.getMensagemPorChave(NOTICIA_FAVORITO, getApplicationContext(), equipe.getEquipe());

            Intent it = new Intent(getApplicationContext(), NoticiasActivity.class);
            NotificationUtil.showNotification(c, it, mapMsg.get("msg"), mapMsg.get("titulo"), ID_MENSAGEM_NOTICIA, false);
        }
    }

    private void showNotification(String message, String title, Intent newIntent, Integer id, Context context) {
        NotificationUtil.showNotification(context, newIntent, message, title, id, false);
    }

    /**
     * An unknown championship is always allowed. A known one is allowed only if it is a favorite
     * and has notifications on, e.g. a favorite with notifications off gives !(true && !false) =
     * false.
     */
    private boolean allowNotification(Integer id) {
        CampeonatoModel camp = MyApplication.getInstance().getCampeonato(id);
        return !(camp != null && !(camp.isFavorito() && camp.showNotification()));
    }

    private boolean allowNoticiasNotification(Context context) {
        return PreferencesManager.getNotificacaoNoticias(context);
    }

    private boolean allowVideoMelhoresNotification(Context context) {
        return PreferencesManager.getNotificacaoMelhores(context);
    }

    private boolean allowVideoOutrosNotification(Context context) {
        return PreferencesManager.getNotificacaoOutros(context);
    }
}
