package com.rallevan.appmessages.util;

public final class AuthToken {
    private final String token;
    private final boolean encrypted;

    /**
     * Package-private constructor, so tokens can be created only inside this package.
     */
    AuthToken(String token, boolean b) {
        this.token = token;
        this.encrypted = b;
    }

    public String getToken() {
        return this.token;
    }
}
