/*
 * Stand-in for the app's backend servers (not part of the app): its log, on stdout (a run keeps it in
 * target/stub-server.log). The SMS codes the stand-in sends appear here, as an SMS gateway would deliver them.
 */
package stubserver;

public final class Log {

    private Log() {
    }

    public static synchronized void line(String text) {
        System.out.println("[stub-server] " + text);
        System.out.flush();
    }
}
