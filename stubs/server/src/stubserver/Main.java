/*
 * Stand-in for the app's backend servers (not part of the app). Runs in its own process and answers, by Host
 * header and path, every *.example host the app calls, the IM cloud of the IM SDK stand-in (imcloud.example)
 * and the Qiniu upload hosts; all state is in memory. The test JVM maps those host names to 127.0.0.1
 * (-Djdk.net.hosts.file=target/hosts) and trusts the stand-in's self-signed certificate
 * (-Djavax.net.ssl.trustStore=target/stub-trust.jks).
 *
 * Usage: java -cp target/server-classes:<gson jar> stubserver.Main
 *            [--http-port 80] [--https-port 443] [--bind 127.0.0.1]
 *            [--keystore target/stub-server.jks] [--storepass stubserver]
 * A port of 0 leaves that listener out.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Main {

    public static void main(String[] args) throws Exception {
        int httpPort = 80;
        int httpsPort = 443;
        String bind = "127.0.0.1";
        String keystore = "target/stub-server.jks";
        String storepass = "stubserver";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--http-port": httpPort = Integer.parseInt(args[i + 1]); break;
                case "--https-port": httpsPort = Integer.parseInt(args[i + 1]); break;
                case "--bind": bind = args[i + 1]; break;
                case "--keystore": keystore = args[i + 1]; break;
                case "--storepass": storepass = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }

        Router router = routes();
        ExecutorService pool = Executors.newCachedThreadPool();
        if (httpPort > 0) {
            HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 64);
            http.createContext("/", router);
            http.setExecutor(pool);
            http.start();
        }
        if (httpsPort > 0) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, storepass.toCharArray())));
            https.createContext("/", router);
            https.setExecutor(pool);
            https.start();
        }
        Log.line("ready: http " + bind + ":" + httpPort + ", https " + bind + ":" + httpsPort);
    }

    /** Every area adds its routes here. */
    static Router routes() {
        Router router = new Router();
        AccountHandlers.register(router);
        ImCloud.register(router);
        Uploads.register(router);
        Operator.register(router);
        StartHandlers.register(router);
        WalletHandlers.register(router);
        GroupHandlers.register(router);
        FriendHandlers.register(router);
        ChatHandlers.register(router);
        CollectHandlers.register(router);
        MeHandlers.register(router);
        OrderHandlers.register(router);
        CollectionHandlers.register(router);
        SnsHandlers.register(router);
        PosterHandlers.register(router);
        RedPacketHandlers.register(router);
        MallHandlers.register(router);
        FeedHandlers.register(router);
        return router;
    }

    private static SSLContext sslContext(String keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
