package sg.bigo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's HTTP servers, which can't be had here (the hosts its code names for
 * uploads, statistics, the mail service and the IP lookup): one HTTP server on this machine,
 * started with the lbs/linkd stand-in, serving the paths of those addresses. The app is pointed at
 * it with the system property sg.bigo.http.server=host:port (FileUploadHelper.PROP_HTTP_SERVER).
 * An upload (uploadv2.php, uploadv2_t.php) keeps the posted file for the account whose login
 * cookie its address carries and answers with the address that serves the file (one copy: no
 * smaller picture is made, the thumbnail's address names the same file); statistics reports go to
 * the log; the IP lookup answers the caller's address (no location data here); Mail is the mail
 * service.
 */
class HttpServices {
    interface Page {
        void handle(HttpExchange ex, Map<String, String> query, byte[] body) throws Exception;
    }

    private static final String FILES = "/FileUploadDownload/";

    private final StubServer server;
    private final HttpServer http;
    private final Map<String, Stored> files = new HashMap<>();
    private int nextFile = 1;

    HttpServices(final StubServer server, String bindHost) throws IOException {
        this.server = server;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(bindHost), 0), 50);
        on(FILES, new Page() {
            @Override
            public void handle(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
                String path = ex.getRequestURI().getPath();
                if ("GET".equals(ex.getRequestMethod())) {
                    Stored f = files.get(path);
                    if (f == null) {
                        answer(ex, 404, "text/plain", "no such file");
                    } else {
                        answer(ex, 200, f.type, f.data);
                    }
                    return;
                }
                boolean thumb = path.equals(FILES + "uploadv2_t.php");
                if (!thumb && !path.equals(FILES + "uploadv2.php")) {
                    answer(ex, 404, "text/plain", "no such page");
                    return;
                }
                User u = byCookie(query.get("cookie"));
                String[] type = new String[1];
                byte[] data = part(ex.getRequestHeaders().getFirst("Content-Type"), body, "file", type);
                if (u == null) {
                    answer(ex, 403, "text/plain", "unknown cookie");
                } else if (data == null || data.length == 0) {
                    answer(ex, 400, "text/plain", "no file");
                } else {
                    String name = FILES + "file/" + u.uid + "/" + nextFile++;
                    files.put(name, new Stored(type[0] != null ? type[0] : "application/octet-stream", data));
                    String url = base(ex) + name;
                    server.log("upload of " + data.length + " bytes (" + type[0] + ") for uid " + u.uid + ": " + url);
                    answer(ex, 200, "application/json", thumb ? json("url", url, "url_t", url) : json("url", url));
                }
            }
        });
        on("/Statistic/statistic.php", new Page() {
            @Override
            public void handle(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
                server.log("statistics report: " + new String(body, StandardCharsets.UTF_8));
                answer(ex, 200, "text/plain", "");
            }
        });
        on("/service/getIpInfo.php", new Page() {
            @Override
            public void handle(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
                String ip = query.get("ip");
                if (ip == null || "myip".equals(ip)) {
                    ip = ex.getRemoteAddress().getAddress().getHostAddress();
                }
                answer(ex, 200, "application/json", "{\"code\":0,\"data\":"
                        + json("ip", ip, "country", "", "region", "", "city", "", "isp", "") + "}");
            }
        });
        new Mail(server, this);
    }

    /** Serves the path (and the paths below it) with page, one request or lbs/linkd packet at a time. */
    void on(String path, final Page page) {
        http.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    byte[] body = ex.getRequestBody().readAllBytes();
                    synchronized (server) {
                        page.handle(ex, query(ex.getRequestURI().getRawQuery()), body);
                    }
                } catch (Exception e) {
                    server.log("http " + ex.getRequestURI() + " failed: " + e);
                    answer(ex, 500, "text/plain", String.valueOf(e));
                } finally {
                    ex.close();
                }
            }
        });
    }

    void start() {
        http.start();
        server.log("http on " + address());
    }

    void stop() {
        http.stop(0);
    }

    /** host:port, the value of sg.bigo.http.server that points the app here. */
    String address() {
        return http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    /** http://host:port of this server as the request reached it. */
    static String base(HttpExchange ex) {
        return "http://" + ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
    }

    /** The account that the login cookie (in base64, as the app puts it in its addresses) is of. */
    User byCookie(String base64) {
        byte[] cookie = base64(base64);
        for (User u : server.accounts.all()) {
            if (cookie != null && Arrays.equals(u.cookie, cookie)) {
                return u;
            }
        }
        return null;
    }

    /** The bytes of a base64 text; null when it is missing or not base64. */
    static byte[] base64(String text) {
        try {
            return text == null ? null : Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The parameters of a query as the app writes them: values not encoded, so a '+' (of base64)
     * is kept as it is.
     */
    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
                }
            }
        }
        return q;
    }

    /**
     * The bytes of the part called name in a multipart/form-data body, with its Content-Type in
     * type[0]; null when there is no such part.
     */
    static byte[] part(String contentType, byte[] body, String name, String[] type) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        // The first boundary line opens the body, without the line break before it.
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (at >= -2) {
            int head = at + delimiter.length;
            int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int end = start < 0 ? -1 : indexOf(body, delimiter, start + 4);
            if (end < 0) {
                return null;
            }
            String headers = new String(body, head, start - head, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                Matcher m = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(headers);
                type[0] = m.find() ? m.group(1).trim() : null;
                return Arrays.copyOfRange(body, start + 4, end);
            }
            at = end;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }

    /** A JSON object of the names and string values given in turn. */
    static String json(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? "\"" : ",\"").append(escape(pairs[i])).append("\":\"").append(escape(pairs[i + 1])).append('"');
        }
        return sb.append('}').toString();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void answer(HttpExchange ex, int code, String type, String body) throws IOException {
        answer(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // -1: no body (a length of 0 would mean one of unknown length).
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
    }

    private static class Stored {
        final String type;
        final byte[] data;

        Stored(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }
}
