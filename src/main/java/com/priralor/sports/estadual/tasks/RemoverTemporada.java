package com.priralor.sports.estadual.tasks;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.priralor.sports.estadual.dao.ArtilheiroDAO;
import com.priralor.sports.estadual.dao.ClassificacaoDAO;
import com.priralor.sports.estadual.dao.JogoDAO;
import com.priralor.sports.estadual.util.NotificationUtil;

/**
 * Deletes the games, standings and scorers of the championships in the "campeonatos" extra, whose
 * season changed, then stops.
 */
public class RemoverTemporada extends Service {

    private static final int ID_NOTIFICACAO = 9002;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Started with startForegroundService from Oreo on, so it must go to the foreground at once.
        if (NotificationUtil.isOreoVersion())
            startForeground(ID_NOTIFICACAO, MonitoramentoService.criarNotificacao(this));

        final String[] campeonatos = intent.getStringArrayExtra("campeonatos");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                new JogoDAO(getApplicationContext()).apagarTemporada(campeonatos);
                new ClassificacaoDAO(getApplicationContext()).apagarTemporada(campeonatos);
                new ArtilheiroDAO(getApplicationContext()).apagarTemporada(campeonatos);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                stopSelf(startId);
            }
        }.execute();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
