// Stand-in for the remote-config server. It serves an empty config, so nothing is switched on
// remotely and nothing sponsored is offered. The app's "remote_config_server" setting points at it.
package com.talvelor.browserq.stubs;

import java.io.IOException;

public final class RemoteConfigServer extends LocalHttpServer {
    public RemoteConfigServer(int port) throws IOException {
        super(port, "/remote-config", "{}");
    }
}
