// Server replacement (tests and the start only): one Routes class per part registers that part's paths.
package com.obrotia.redlips.server;

/**
 * A part's set of paths. Implementations are listed in META-INF/services/com.obrotia.redlips.server.Routes
 * (stubs/server-data) and get a fresh instance per server, so their state lives in instance fields.
 */
public interface Routes {
    void register(AppServer server);
}
