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

    public void setSGOpenID(String SGOpenID) {
        this.SGOpenID = SGOpenID;
    }

    public void setSGRecoverToken(String SGRecoverToken) {
        this.SGRecoverToken = SGRecoverToken;
    }

    public void setSGGameKey(String SGGameKey) {
        this.SGGameKey = SGGameKey;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "UAccount{userID='" + this.userID + "', username='" + this.username + "', SGOpenID='" + this.SGOpenID + "', SGRecoverToken='" + this.SGRecoverToken + "', SGGameKey='" + this.SGGameKey + "', phone='" + this.phone + "'}";
    }
}
