package com.priralor.sports.estadual.tasks;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.broadcast.NotificationReceiver;
import com.priralor.sports.estadual.dao.JogoDAO;
import com.priralor.sports.estadual.dao.MonitorDAO;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.parser.JogoParse;
import com.priralor.sports.estadual.util.Constantes;
import com.priralor.sports.estadual.util.DadosUtil;
import com.priralor.sports.estadual.util.NotificationUtil;

/**
 * Fetches the monitored game of the "jogo" extra. When it changed, the new game is stored and an
 * alert goes to NotificationReceiver; nothing happens when it is unchanged or the fetch fails.
 */
public class MonitoramentoService extends Service {

    private static final int ID_NOTIFICACAO = 9001;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Started with startForegroundService from Oreo on, so it must go to the foreground at once.
        if (NotificationUtil.isOreoVersion())
            startForeground(ID_NOTIFICACAO, criarNotificacao(this));

        final int idJogo = intent.getIntExtra("jogo", 0);
        new AsyncTask<Void, Void, JogoModel>() {
            @Override
            protected JogoModel doInBackground(Void... params) {
                JogoModel jogo = JogoParse.getJgo(Constantes.URL_MOBILE_WS + "/jogo/", idJogo);
                JogoModel monitor = MyApplication.getInstance().getMonitoramento(idJogo);
                if (jogo == null || monitor == null || !isAlterado(monitor, jogo))
                    return null;

                JogoDAO dao = new JogoDAO(getApplicationContext());
                dao.open();
                if (!dao.isExisteRegistro(jogo.getCodigo())) {
                    dao.insert(jogo);
                } else {
                    dao.update(jogo);
                }
                dao.close();
                new MonitorDAO(getApplicationContext()).update(jogo);
                MyApplication.getInstance().reloadMonitor();
                return jogo;
            }

            @Override
            protected void onPostExecute(JogoModel jogo) {
                if (jogo != null) {
                    sendBroadcast(new Intent(getApplicationContext(), NotificationReceiver.class)
                            .putExtra("alert", getAlerta(jogo))
                            .putExtra("jogo", jogo));
                }
                stopSelf(startId);
            }
        }.execute();
        return START_NOT_STICKY;
    }

    /**
     * Changed when the score, status, summary or lineup differs from the monitored copy.
     */
    public static boolean isAlterado(JogoModel monitor, JogoModel jogo) {
        return !TextUtils.equals(monitor.getPlacar(), jogo.getPlacar())
                || !TextUtils.equals(monitor.getStatus(), jogo.getStatus())
                || !TextUtils.equals(monitor.getResumo(), jogo.getResumo())
                || !TextUtils.equals(monitor.getEscalacao(), jogo.getEscalacao());
    }

    /**
     * A line with the teams, the score and the translated status, e.g. "Time A 2 x 1 Time B - ...".
     */
    private String getAlerta(JogoModel jogo) {
        MyApplication app = MyApplication.getInstance();
        return app.getEquipe(jogo.getMandante()).getEquipe() + " " + jogo.getPlacar() + " "
                + app.getEquipe(jogo.getVisitante()).getEquipe() + " - "
                + DadosUtil.getTraducaoStatus(jogo.getStatus(), this);
    }

    /**
     * The foreground notification of the background services, on the app's notification channel.
     * Called only from Oreo on.
     */
    @SuppressLint("NewApi")
    static Notification criarNotificacao(Context context) {
        NotificationUtil.checkChannel(NotificationUtil.CHANNEL_ID, context);
        return new Notification.Builder(context, NotificationUtil.CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
