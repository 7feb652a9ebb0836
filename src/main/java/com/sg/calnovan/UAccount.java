/*
 * The game account that the game server's login returned, with the SG platform's open ID,
 * recover token and game key, and the phone number from the login extension.
 */
package com.sg.calnovan;

public class UAccount {
    private String userID;
    private String username;
    private String SGOpenID;
    private String SGRecoverToken;
    private String SGGameKey;
    private String phone;

    public UAccount(String userID, String username) {
        this.userID = userID;
        this.username = username;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSGOpenID() {
        return this.SGOpenID;
    }

    public void setSGOpenID(String SGOpenID) {
        this.SGOpenID = SGOpenID;
    }

    public String getSGRecoverToken() {
        return this.SGRecoverToken;
    }

    public void setSGRecoverToken(String SGRecoverToken) {
        this.SGRecoverToken = SGRecoverToken;
    }

    public String getSGGameKey() {
        return this.SGGameKey;
    }

    public void setSGGameKey(String SGGameKey) {
        this.SGGameKey = SGGameKey;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "UAccount{userID='" + this.userID + "', username='" + this.username + "', SGOpenID='" + this.SGOpenID + "', SGRecoverToken='" + this.SGRecoverToken + "', SGGameKey='" + this.SGGameKey + "', phone='" + this.phone + "'}";
    }
}
