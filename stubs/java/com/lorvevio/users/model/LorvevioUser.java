// Stand-in for the video/chat SDK's user (com.lorvevio.users), which can't be had here.
package com.lorvevio.users.model;

/**
 * Plain holder: setters store values unchecked; each getter gives null until set.
 */
public class LorvevioUser {

    private Integer id;
    private String login;
    private String password;
    private String fullName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
