/*
 * Holds a token string and a limited ad tracking flag; the constructor is package-private and only
 * the token has a getter.
 */
package com.rallevan.appmessages.util;

public final class AuthToken {
    private final String token;
    private final boolean limitAdTracking;

    AuthToken(String token, boolean limitAdTracking) {
        this.token = token;
        this.limitAdTracking = limitAdTracking;
    }

    public String getToken() {
        return this.token;
    }
}
