/*
 * Stand-in for the servers the app and its ad SDK talk to, which can't be had here: the app's
 * backend (AppBackend), its static file host and the com.taltetro.ad.sdk ad server (AdBackend).
 * One JDK HttpServer on a free loopback port, started once per JVM by tests and by the start;
 * it points the app at itself through the "vmnovel.server" setting.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The setting that the app's and the ad SDK's base URLs come from. */
    public static final String SETTING = "vmnovel.server";

    private static StubServer instance;

    public final HttpServer http;
    public final String baseUrl;

    private StubServer(HttpServer http) {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server the first time it is asked for, and sets the app's server setting to it. */
    public static synchronized StubServer get() {
        if (instance == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                instance = new StubServer(http);
                AppBackend.install(instance);
                AdBackend.install(instance);
                http.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(SETTING, instance.baseUrl);
        return instance;
    }
}
