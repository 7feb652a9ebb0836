/*
 * The channel session after login: the identity and token from the U8 auth (or only the
 * login extension when auth is off), the channel's login extension and its recover token.
 */
package com.sg.calnovan;

public class USession {
    private boolean suc;
    private String userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    /**
     * The extension of the auth reply.
     */
    private String extension;
    /**
     * The channel's login result, as given to onLoginResult.
     */
    private String loginExtension;
    private String recoverToken;

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return this.sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUsername() {
        return this.sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getLoginExtension() {
        return this.loginExtension;
    }

    public void setLoginExtension(String loginExtension) {
        this.loginExtension = loginExtension;
    }

    public String getRecoverToken() {
        return this.recoverToken;
    }

    public void setRecoverToken(String recoverToken) {
        this.recoverToken = recoverToken;
    }
}
