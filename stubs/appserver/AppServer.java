/*
 * Stand-in for the app's server (not to be had): a small JDK HTTP server on this machine, bound
 * to port 0. From the catalogue in catalog.json it computes the video list pages, the search
 * pages and the promoted apps, serves the media files under /media/, and serves the remote-config
 * values, its own address among them, at /config.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
    public static final File DIR = new File("stubs/appserver");
    private final JSONObject catalog;
    private final HttpServer server;

    public AppServer(JSONObject catalog) throws IOException {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static JSONObject readCatalog() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(DIR, "catalog.json").toPath()), StandardCharsets.UTF_8));
    }

    /** Starts a server on the catalogue and points the remote config at it. */
    public static AppServer start(JSONObject catalog) throws IOException {
        AppServer appServer = new AppServer(catalog);
        System.setProperty("remoteconfig.url", appServer.address());
        return appServer;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        try {
            if (path.startsWith("/media/")) {
                File file = mediaFile(path.substring("/media/".length()));
                send(exchange, file == null ? null : Files.readAllBytes(file.toPath()));
            } else if (path.equals("/config")) {
                send(exchange, config());
            } else if (path.equals("/search")) {
                send(exchange, search(query.getOrDefault("term", ""), page(query, "currentpage")));
            } else if (path.equals("/promoted")) {
                send(exchange, promoted());
            } else {
                send(exchange, list(path.substring(1), page(query, "page")));
            }
        } catch (JSONException e) {
            send(exchange, null);
        }
    }

    /** The list pages take their number from "page", the search pages from "currentpage". */
    private static int page(Map<String, String> query, String key) {
        return Integer.parseInt(query.getOrDefault(key, "1"));
    }

    private void send(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject config() throws JSONException {
        String base = address();
        JSONObject config = new JSONObject(catalog.getJSONObject("config").toString());
        config.put("tamil_api", base + "/");
        config.put("tamil_prelink", base + "/media/");
        config.put("Promoted_prelink", base + "/media/");
        config.put("PromotedApp", base + "/promoted");
        config.put("tamil_search", base + "/search?term=");
        return config;
    }

    /** A page of the videos in this list: "Total Pages" and "Data" with vimageID/Video/Thumbnail. */
    private JSONObject list(String name, int page) throws JSONException {
        List<JSONObject> videos = new ArrayList<>();
        JSONArray all = catalog.getJSONArray("videos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject video = all.getJSONObject(i);
            if (video.getJSONArray("lists").toString().contains("\"" + name + "\"")) {
                videos.add(video);
            }
        }
        if (videos.isEmpty()) {
            return null;
        }
        int size = catalog.getInt("pageSize");
        JSONArray data = new JSONArray();
        for (JSONObject video : videos.subList(Math.min((page - 1) * size, videos.size()), Math.min(page * size, videos.size()))) {
            data.put(video.has("title") ? new JSONObject().put("vimageID", video.getString("id"))
                    .put("Video", "videos/" + video.getString("title") + ".mp4")
                    .put("Thumbnail", "thumbs/" + video.getString("title") + ".png") : new JSONObject());
        }
        return new JSONObject().put("Total Pages", String.valueOf((videos.size() + size - 1) / size)).put("Data", data);
    }

    /** A page of the videos whose titles hold the term, as the search screen reads them. */
    private JSONObject search(String term, int page) throws JSONException {
        JSONArray all = catalog.getJSONArray("videos");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject video = all.getJSONObject(i);
            if (video.optString("title").toLowerCase().contains(term.toLowerCase())) {
                found.add(video);
            }
        }
        int size = catalog.getInt("pageSize");
        JSONArray data = new JSONArray();
        for (JSONObject video : found.subList(Math.min((page - 1) * size, found.size()), Math.min(page * size, found.size()))) {
            data.put(new JSONObject().put("vimageID", video.getString("id"))
                    .put("valbumImage", "videos/" + video.getString("title") + ".mp4")
                    .put("videoThumb", "thumbs/" + video.getString("title") + ".png"));
        }
        return new JSONObject().put("Current Page", String.valueOf(page)).put("Total Records", String.valueOf(found.size()))
                .put("Records/page", String.valueOf(size)).put("Data", data);
    }

    private JSONObject promoted() throws JSONException {
        JSONArray data = new JSONArray();
        JSONArray apps = catalog.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            data.put(new JSONObject().put("appImage", "apps/" + app.getString("name") + ".png")
                    .put("appName", app.getString("name")).put("appLink", app.getString("link")));
        }
        return new JSONObject().put("Data", data);
    }

    /** thumbs/<title>.png and apps/<name>.png serve the entry's image, videos/<title>.mp4 the clip. */
    private File mediaFile(String path) throws JSONException {
        String kind = path.substring(0, path.indexOf('/') + 1);
        String name = path.substring(kind.length(), Math.max(kind.length(), path.lastIndexOf('.')));
        JSONArray entries = catalog.getJSONArray(kind.equals("apps/") ? "apps" : "videos");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (name.equals(entry.optString(kind.equals("apps/") ? "name" : "title"))) {
                File file = new File(DIR, "media/" + (kind.equals("videos/") ? catalog.getString("clip") : entry.getString("image")));
                return file.isFile() ? file : null;
            }
        }
        return null;
    }
}
