/*
 * Handles FCM token refreshes by comparing the new token with the one saved in preferences. Only
 * when they differ is the new token saved and then sent, along with the previous one, to
 * MainActivity.doRegistroTask.
 */
package com.priralor.sports.estadual.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.priralor.sports.estadual.activity.MainActivity;
import com.priralor.sports.estadual.util.PreferencesManager;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        String tokenCurrent = PreferencesManager.getRegistrationId(getApplicationContext());
        String tokenRefresh = FirebaseInstanceId.getInstance().getToken();

        // An unchanged token skips both the save and the server registration.
        if (!tokenRefresh.equals(tokenCurrent)) {
            updateToken(tokenRefresh);
            sendTokenToServer(tokenRefresh, tokenCurrent);
        }
    }

    private void updateToken(String token) {
        PreferencesManager.salvarRegistro(getApplicationContext(), token);
    }

    private void sendTokenToServer(String token, String currentToken) {
        MainActivity.doRegistroTask(token, currentToken);
    }


}
