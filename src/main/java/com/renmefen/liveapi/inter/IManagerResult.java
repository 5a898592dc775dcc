/*
 * Three result callbacks; in the tests downloadOk ends a run, even after failed.
 */
package com.renmefen.liveapi.inter;

public interface IManagerResult {
    void succeed(Object object);

    void failed(Object object);

    void downloadOk(Object object);
}
