/*
 * Response bean extending Base that carries a TokenEntity; setToken writes the same data field
 * that getData reads.
 */
package com.renmefen.liveapi.bean;

public class Auth extends Base {
    private TokenEntity data;

    public TokenEntity getData() {
        return data;

    }

    public void setToken(TokenEntity token) {

        this.data = token;
    }

    @Override
    public String toString() {
        // The access_token label shows data's own toString, followed by Base's output.
        return "Auth{" +
                "access_token='" + data + ",'" +
                super.toString() +
                '}';
    }
}
