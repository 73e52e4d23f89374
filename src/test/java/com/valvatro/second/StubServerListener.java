package com.valvatro.second;

import com.google.gson.Gson;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-in for the app's backend servers (stubs/server, built by the pom into target/server-classes)
 * as a child process before the tests run, and stops it after them (surefire's "listener" property names this
 * class). The test JVM reaches it through -Djdk.net.hosts.file=target/hosts and trusts its certificate through
 * -Djavax.net.ssl.trustStore=target/stub-trust.jks. Its output goes to target/stub-server.log.
 * When something already answers on 127.0.0.1:80 and :443 (the stand-in started by hand), that one is used.
 */
public class StubServerListener extends RunListener {

    private static final String HOST = "127.0.0.1";
    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;
    private static final String STORE_PASSWORD = "stubserver";
    private static final long START_TIMEOUT_MS = 30000;

    /**
     * The child process this JVM started, or null; it is read and replaced only inside the
     * synchronized start and stop.
     */
    private static Process server;
    private static boolean hookAdded;
    /**
     * Set once a child has been launched in this JVM: the first launch truncates stub-server.log,
     * and later launches append to it so earlier output is kept.
     */
    private static boolean logStarted;

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    @Override
    public void testRunFinished(Result result) {
        stop();
    }

    static synchronized void start() throws Exception {
        // A repeated call while the child is still alive returns at once, so there is never a
        // second child.
        if (server != null && server.isAlive()) {
            return;
        }
        // Both ports must answer for an outside server to be used; if only one answers, a child is
        // launched anyway.
        if (answers(HTTP_PORT) && answers(HTTPS_PORT)) {
            System.out.println("[StubServerListener] a server already answers on " + HOST + ":" + HTTP_PORT
                    + " and :" + HTTPS_PORT + "; the tests use it");
            return;
        }
        File target = buildDirectory();
        File classes = new File(target, "server-classes");
        if (!new File(classes, "stubserver/Main.class").isFile()) {
            throw new IllegalStateException("the backend stand-in is not built: " + classes + " (run mvn test)");
        }
        File log = new File(target, "stub-server.log");
        List<String> cmd = new ArrayList<>();
        // The child runs on the same java installation as the test JVM, and its classpath adds the
        // jar Gson was loaded from, so both sides use the same Gson.
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(classes.getPath() + File.pathSeparator + jarOf(Gson.class));
        cmd.add("stubserver.Main");
        cmd.add("--http-port");
        cmd.add(String.valueOf(HTTP_PORT));
        cmd.add("--https-port");
        cmd.add(String.valueOf(HTTPS_PORT));
        cmd.add("--keystore");
        cmd.add(new File(target, "stub-server.jks").getPath());
        cmd.add("--storepass");
        cmd.add(STORE_PASSWORD);
        // The child's working folder is the project folder above target, and stderr is merged into
        // stdout so that both go to the one log file.
        ProcessBuilder pb = new ProcessBuilder(cmd)
                .directory(target.getParentFile())
                .redirectErrorStream(true)
                .redirectOutput(logStarted ? ProcessBuilder.Redirect.appendTo(log) : ProcessBuilder.Redirect.to(log));
        logStarted = true;
        server = pb.start();
        // The hook is registered once per JVM, even when start runs again after stop has cleared
        // server.
        if (!hookAdded) {
            hookAdded = true;
            Runtime.getRuntime().addShutdownHook(new Thread(StubServerListener::stop, "stub-server-stop"));
        }
        long until = System.currentTimeMillis() + START_TIMEOUT_MS;
        // Polls every 100 ms, so the 30000 ms limit allows roughly 300 checks; a dead child ends
        // the wait at once instead of after the timeout.
        while (!(answers(HTTP_PORT) && answers(HTTPS_PORT))) {
            if (!server.isAlive() || System.currentTimeMillis() > until) {
                stop();
                throw new IllegalStateException("the backend stand-in did not start; its log (" + log + "):\n"
                        + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
            }
            Thread.sleep(100);
        }
    }

    static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.destroy();
        try {
            // Asks the child to end, waits up to 5 seconds, and only then kills it forcibly and
            // waits for that.
            if (!server.waitFor(5, java.util.concurrent.TimeUnit.SECONDS)) {
                server.destroyForcibly().waitFor();
            }
        } catch (InterruptedException e) {
            server.destroyForcibly();
            Thread.currentThread().interrupt();
        }
        server = null;
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            // Uses a 500 ms connect timeout; any IOException, refused or timed out, counts as the
            // port not answering.
            s.connect(new InetSocketAddress(HOST, port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** target/, the parent of the folder this class was loaded from (target/test-classes). */
    private static File buildDirectory() throws Exception {
        return new File(StubServerListener.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParentFile();
    }

    private static String jarOf(Class<?> type) throws Exception {
        // For a class loaded from a jar, the code source location is that jar's path.
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
}
