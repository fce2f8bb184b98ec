/*
 * Turns an incoming broadcast into a notification: it reads the alert text and the serialized
 * game, builds an intent that opens ResumoActivity for that game, and hands both to
 * NotificationUtil together with the game code.
 */
package com.priralor.sports.estadual.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.activity.ResumoActivity;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.util.NotificationUtil;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationReceiver.class.getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("alert");
        JogoModel jogo = (JogoModel) intent.getSerializableExtra("jogo");
        String title = context.getString(R.string.app_name) + " - " + context.getString(R.string.msg_alerta_titulo);
        Intent resume = new Intent(context, ResumoActivity.class);
        resume.putExtra("jogo",jogo);
        // CLEAR_TOP with SINGLE_TOP reuses a ResumoActivity already in the task, dropping the
        // activities above it, instead of stacking a new copy.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        resume.addFlags(flags);
        // A broadcast without a "jogo" extra fails here at jogo.getCodigo().
        NotificationUtil.showNotification(context, resume, msg, title, jogo.getCodigo(),false);
    }
}
