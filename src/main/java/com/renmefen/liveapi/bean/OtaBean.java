/*
 * Wraps a list of Ota records in the field so, which getApk and setApk read and write directly.
 */
package com.renmefen.liveapi.bean;

import java.util.ArrayList;

public class OtaBean {
    ArrayList<Ota> so;

    public ArrayList<Ota> getApk() {
        return so;
    }

    public void setApk(ArrayList<Ota> apk) {
        this.so = apk;
    }

    @Override
    public String toString() {
        // Ota defines no toString, so each element prints in Object's default class@hash form.
        return "OtaBean{" +
                "so=" + so +
                '}';
    }
}
