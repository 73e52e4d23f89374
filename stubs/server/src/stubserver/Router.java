/*
 * Stand-in for the app's backend servers (not part of the app): picks the handler of a request by its Host
 * header and its path. Each area (AccountHandlers, ImCloud, Uploads, ...) adds its routes in its own class.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Router implements HttpHandler {

    public interface Handler {
        void handle(Call call) throws Exception;
    }

    private static class Route {
        final List<String> hosts;
        final String path;
        final boolean prefix;
        final Handler handler;

        Route(List<String> hosts, String path, Handler handler) {
            this.hosts = hosts;
            this.prefix = path.endsWith("*");
            this.path = prefix ? path.substring(0, path.length() - 1) : path;
            this.handler = handler;
        }

        boolean matches(Call call) {
            if (!hosts.contains(call.host) && !hosts.contains("*")) {
                return false;
            }
            return prefix ? call.path.startsWith(path) : call.path.equals(path);
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /**
     * Routes a path ("user/login", no leading slash) on the given hosts to a handler. A path ending in "*"
     * is a prefix; an exact route wins over a prefix, and a longer prefix over a shorter one.
     */
    public void on(String[] hosts, String path, Handler handler) {
        routes.add(new Route(Arrays.asList(hosts), path, handler));
    }

    public void on(String host, String path, Handler handler) {
        on(new String[]{host}, path, handler);
    }

    @Override
    public void handle(HttpExchange exchange) {
        Call call = new Call(exchange);
        try {
            Route best = null;
            for (Route r : routes) {
                if (r.matches(call) && (best == null || better(r, best))) {
                    best = r;
                }
            }
            if (best == null) {
                Log.line(call.method + " " + call.host + "/" + call.path + " -> 404");
                call.reply(404, error(404, "no such path on " + call.host + ": /" + call.path));
                return;
            }
            best.handler.handle(call);
            if (!call.answered()) {
                call.reply(500, error(500, "no answer"));
            }
            Log.line(call.method + " " + call.host + "/" + call.path);
        } catch (Call.BadRequest e) {
            badRequest(call, e.getMessage());
        } catch (com.google.gson.JsonParseException | IllegalStateException | NumberFormatException e) {
            badRequest(call, "bad request: " + e.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            reply(call, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static boolean better(Route r, Route than) {
        if (r.prefix != than.prefix) {
            return !r.prefix;
        }
        return r.path.length() > than.path.length();
    }

    /**
     * A request the handler cannot take: the app's own servers answer {"code":400,"message":..} with HTTP 200,
     * as the app's response classes read errors; the IM cloud and the Qiniu hosts answer HTTP 400.
     */
    private static void badRequest(Call call, String message) {
        boolean appServer = call.host.endsWith(".example") && !call.host.equals(ImCloud.HOST);
        reply(call, appServer ? 200 : 400, 400, message);
    }

    private static void reply(Call call, int status, String message) {
        reply(call, status, status, message);
    }

    private static void reply(Call call, int status, int code, String message) {
        Log.line(call.method + " " + call.host + "/" + call.path + " -> " + code + " " + message);
        try {
            call.reply(status, error(code, message));
        } catch (Exception ignored) {
            // the client went away
        }
    }

    public static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }
}
