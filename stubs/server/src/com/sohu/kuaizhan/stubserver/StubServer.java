// Stand-in for the two API servers (FS under /fs/, club under /club/), answering from
// the data in stubs/server/data.json.
package com.sohu.kuaizhan.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class StubServer {
    public static final File DEFAULT_DATA = new File("stubs/server/data.json");

    private final HttpServer mServer;
    private final JsonObject mSites;
    private final Map<String, Integer> mLaunches = new HashMap<>();
    private final Set<String> mUsedCodes = new HashSet<>();
    private final Map<String, String> mTokenUsers = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port, File dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        return new StubServer(port, data.getAsJsonObject("sites"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = args.length > 1 ? new File(args[1]) : DEFAULT_DATA;
        System.out.println(start(port, data).getPort());
    }

    private StubServer(int port, JsonObject sites) throws IOException {
        mSites = sites;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static final class Reply extends Exception {
        final int code;

        Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonElement body;
        try {
            body = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()));
        } catch (Reply reply) {
            code = reply.code;
            JsonObject error = new JsonObject();
            error.addProperty("error", reply.getMessage());
            body = error;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String method, String path, Map<String, String> query) throws Reply {
        switch (method + " " + path) {
            case "GET /fs/site/info": {
                JsonObject site = site(query);
                JsonObject info = new JsonObject();
                for (String key : new String[]{"siteName", "siteUrl", "privateSiteUrl", "logo"}) {
                    info.add(key, site.get(key));
                }
                return info;
            }
            case "GET /fs/share/config": {
                JsonObject config = new JsonObject();
                config.add("platforms", site(query).getAsJsonObject("platforms"));
                return config;
            }
            case "GET /fs/app/version":
                return site(query).get("version");
            case "GET /fs/app/loading":
                return site(query).get("loading");
            case "GET /fs/stats/launch": {
                site(query);
                required(query, "version");
                String siteId = query.get("site_id");
                int launches = mLaunches.getOrDefault(siteId, 0) + 1;
                mLaunches.put(siteId, launches);
                JsonObject stats = new JsonObject();
                stats.addProperty("launches", launches);
                return stats;
            }
            case "POST /club/wx/login": {
                JsonObject users = site(query).getAsJsonObject("wxUsers");
                String code = required(query, "code");
                if (!users.has(code)) {
                    throw new Reply(403, "unknown code");
                }
                if (!mUsedCodes.add(code)) {
                    throw new Reply(403, "code already used");
                }
                String token = new BigInteger(130, mRandom).toString(32);
                mTokenUsers.put(token, users.get(code).getAsString());
                return new JsonPrimitive(token);
            }
            case "GET /club/user/id": {
                String userId = mTokenUsers.get(required(query, "access_token"));
                if (userId == null) {
                    throw new Reply(401, "unknown access_token");
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("userId", userId);
                JsonObject user = new JsonObject();
                user.add("userDetail", detail);
                return user;
            }
            default:
                throw new Reply(404, "no " + method + " " + path);
        }
    }

    private JsonObject site(Map<String, String> query) throws Reply {
        JsonObject site = mSites.getAsJsonObject(required(query, "site_id"));
        if (site == null) {
            throw new Reply(404, "unknown site " + query.get("site_id"));
        }
        return site;
    }

    private static String required(Map<String, String> query, String name) throws Reply {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new Reply(400, "missing " + name);
        }
        return value;
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }
}
