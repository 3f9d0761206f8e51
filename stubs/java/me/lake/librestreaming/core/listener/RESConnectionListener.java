// Stand-in for librestreaming (RTMP camera streaming, not served): told about the RTMP connection.
package me.lake.librestreaming.core.listener;

public interface RESConnectionListener {
    void onOpenConnectionResult(int result);

    void onWriteError(int error);

    void onCloseConnectionResult(int result);
}
