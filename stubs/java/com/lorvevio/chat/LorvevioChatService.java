// Stand-in for the video/chat SDK's chat service (com.lorvevio.chat), which can't be had here: there is
// no chat server, so signing in only keeps the user as the signed-in one.
package com.lorvevio.chat;

import com.lorvevio.users.model.LorvevioUser;

public class LorvevioChatService {

    private static LorvevioChatService instance;
    private LorvevioUser user;

    public static synchronized LorvevioChatService getInstance() {
        if (instance == null) {
            instance = new LorvevioChatService();
        }
        return instance;
    }

    public void login(LorvevioUser user) {
        this.user = user;
    }

    public LorvevioUser getUser() {
        return user;
    }
}
