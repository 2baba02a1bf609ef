package com.lorvevio.messenger;

import android.content.Context;

import com.lorvevio.chat.LorvevioChatService;
import com.lorvevio.messenger.helpers.RTCSessionManager;
import com.lorvevio.messenger.utilities.SharedPreferencesManager;
import com.lorvevio.users.model.LorvevioUser;

/**
 * Signs the saved chat user in to the chat service. Without a saved user there is nothing to do: the
 * user arrives later through the websocket's CONFIGURAR_APP_TRABAJADOR message.
 */
public class ChatConnectionManager {

    private static ChatConnectionManager instance;

    public static synchronized ChatConnectionManager getInstance() {
        if (instance == null) {
            instance = new ChatConnectionManager();
        }
        return instance;
    }

    public void initWith(Context context) {
        LorvevioUser user = SharedPreferencesManager.getInstance(context).getCurrentUser();
        if (user != null) {
            LorvevioChatService.getInstance().login(user);
            RTCSessionManager.getInstance().init(context);
        }
    }
}
