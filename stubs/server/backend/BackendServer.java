/*
 * Stand-in for SanjeshYar's PHP back end, which is not part of the code: a small HTTP server that
 * answers the scripts that the app calls (form POSTs to <home><script>) and serves the content files.
 * Its data lives in memory, seeded at start from <folder>/teachers.txt (one teacher a line:
 * first name, user name and password, tab-separated) and from <folder>/teachers/<uname>/Files/<type>/<name>,
 * each file one content item of that teacher and type; nothing is written back to the folder.
 *
 * Start: java stubs/server/backend/BackendServer.java [port] [folder]   (defaults: 8080, stubs/server)
 * then run the app with -Dsanjeshyar.home=http://127.0.0.1:<port>/SanjeshYar/Android/
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BackendServer {
    // the key that the app's Login sends as sapi (APIs.LOGIN_API)
    static final String LOGIN_API = "SanjeshYar-Android-Login";

    private final HttpServer server;
    private final List<Map<String, String>> teachers = new ArrayList<>();
    private final List<Map<String, String>> students = new ArrayList<>();
    private final List<Map<String, String>> azmoons = new ArrayList<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final List<Map<String, String>> contents = new ArrayList<>();
    private final Map<String, Path> files = new HashMap<>();
    private int lastId;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("SanjeshYar back end: http://127.0.0.1:" + server.port() + "/SanjeshYar/Android/");
    }

    public static BackendServer start(int port, File folder) throws IOException {
        return new BackendServer(port, folder.toPath());
    }

    private BackendServer(int port, Path folder) throws IOException {
        for (String line : Files.readAllLines(folder.resolve("teachers.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 3 && !line.startsWith("#")) {
                Map<String, String> teacher = row("fname", f[0], "uname", f[1], "pass", f[2]);
                teachers.add(teacher);
                Path dir = folder.resolve("teachers").resolve(f[1]).resolve("Files");
                if (Files.isDirectory(dir)) {
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path file : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                            String path = folder.relativize(file).toString().replace(File.separatorChar, '/');
                            Map<String, String> content = row("name", file.getFileName().toString(), "teach_id", teacher.get("id"),
                                    "type", file.getParent().getFileName().toString(), "path", path, "hidden", "0");
                            contents.add(content);
                            files.put(path, file);
                        }
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, String> row(String... keyValues) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(++lastId));
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("GET")) {
                sendFile(exchange, path);
                return;
            }
            Map<String, String> p = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
            String answer = answer(path.substring(path.lastIndexOf('/') + 1), p, base);
            int status = answer == null ? 404 : answer.equals("forbidden") ? 403 : 200;
            byte[] body = (answer == null ? "no such script" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        for (Map<String, String> content : contents) {
            if (path.endsWith("/" + content.get("path"))) {
                Path file = files.get(content.get("path"));
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
    }

    private String answer(String script, Map<String, String> p, String base) {
        switch (script) {
            case "Login.php":
                return login(p);
            case "AddStuds.php":
                if (find(students, s -> s.get("uname").equalsIgnoreCase(p.get("uname"))) != null) {
                    return "exists";
                }
                students.add(row("teach_id", p.get("teach_id"), "fname", p.get("fname"), "uname", p.get("uname"),
                        "pass", p.get("pass"), "level", p.get("level")));
                return "ok";
            case "ShowStuds.php":
                return studentList(s -> s.get("teach_id").equals(p.get("id")));
            case "ShowStudsByType.php":
                return studentList(s -> s.get("teach_id").equals(p.get("id")) && s.get("level").equals(p.get("type")));
            case "SendAdminStatus.php":
                long studs = students.stream().filter(s -> s.get("teach_id").equals(p.get("id"))).count();
                long quizzes = azmoons.stream().filter(a -> a.get("teach_id").equals(p.get("id"))).count();
                return json(List.of(Map.of("studs", "" + studs, "azmoons", "" + quizzes, "azmoonsR", "0")), "studs", "azmoons", "azmoonsR");
            case "AddAzmoon.php":
                azmoons.add(row("name", p.get("name"), "teach_id", p.get("teach_id"), "tname", p.get("tname"), "dars", p.get("dars"),
                        "ghaboli", p.get("ghaboli"), "time", p.get("time"), "level", p.get("level")));
                return "ok";
            case "ShowAzmoons.php":
                String key = p.containsKey("level") ? "level" : "teach_id";
                return json(filter(azmoons, a -> a.get(key).equals(p.get(key))), "id", "name", "tname", "dars", "ghaboli", "time");
            case "ChangeAdminPass.php":
                Map<String, String> teacher = find(teachers, t -> t.get("id").equals(p.get("id")));
                if (teacher == null) {
                    return "no such teacher";
                }
                teacher.put("pass", p.get("pass"));
                return "ok";
            case "SendMessage.php":
                messages.add(row("mess", p.get("mess"), "date", p.get("date")));
                return "ok";
            case "ShowMessage.php":
            case "ShowInbox.php":
                return json(messages, "id", "mess", "date");
            case "ShowContentByType.php":
                return contentList(p, base, "0");
            case "ShowContentByType_Stud.php":
                return contentList(p, base, "1");
            case "ChangePostStat.php":
                Map<String, String> content = find(contents, c -> c.get("id").equals(p.get("id")));
                if (content == null) {
                    return "no such content";
                }
                content.put("hidden", p.get("mode").equals("0") ? "1" : "0");
                return "ok";
            case "DeleteContent.php":
                return contents.removeIf(c -> c.get("id").equals(p.get("pID"))) ? "ok" : "no such content";
            default:
                return null;
        }
    }

    private String login(Map<String, String> p) {
        if (!LOGIN_API.equals(p.get("sapi"))) {
            return "forbidden";
        }
        if (p.get("type").equals("admin")) {
            Map<String, String> teacher = find(teachers, t -> t.get("uname").equalsIgnoreCase(p.get("user")) && t.get("pass").equals(p.get("pass")));
            return object(teacher, "id", "fname", "uname", "pass");
        }
        Map<String, String> student = find(students, s -> s.get("uname").equalsIgnoreCase(p.get("user")) && s.get("pass").equals(p.get("pass")));
        if (student != null) {
            String teachId = student.get("teach_id");
            Map<String, String> teacher = find(teachers, t -> t.get("id").equals(teachId));
            student = new HashMap<>(student);
            student.put("teach_uname", teacher == null ? "" : teacher.get("uname"));
        }
        return object(student, "id", "teach_id", "fname", "uname", "pass", "level", "teach_uname");
    }

    private String studentList(Predicate<Map<String, String>> which) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> s : filter(students, which)) {
            list.add(Map.of("id", s.get("id"), "name", s.get("fname"), "uname", s.get("uname"), "pass", s.get("pass")));
        }
        return json(list, "id", "name", "uname", "pass");
    }

    // a teacher's contents of one type (~ALL: every type); for a student only the shown ones
    private String contentList(Map<String, String> p, String base, String isStud) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : contents) {
            if (c.get("teach_id").equals(p.get("tID")) && (p.get("type").equals("~ALL") || c.get("type").equals(p.get("type")))
                    && (isStud.equals("0") || c.get("hidden").equals("0"))) {
                Map<String, String> item = new HashMap<>(c);
                item.put("link", base + c.get("path"));
                item.put("IsStud", isStud);
                list.add(item);
            }
        }
        return json(list, "id", "name", "teach_id", "type", "link", "IsStud");
    }

    private static Map<String, String> find(List<Map<String, String>> rows, Predicate<Map<String, String>> which) {
        List<Map<String, String>> found = filter(rows, which);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Map<String, String>> filter(List<Map<String, String>> rows, Predicate<Map<String, String>> which) {
        return rows.stream().filter(which).collect(Collectors.toList());
    }

    private static String json(List<Map<String, String>> rows, String... keys) {
        return rows.stream().map(r -> object(r, keys)).collect(Collectors.joining(",", "[", "]"));
    }

    // one JSON object; with no row, the same keys with empty values
    private static String object(Map<String, String> row, String... keys) {
        StringBuilder out = new StringBuilder("{");
        for (String key : keys) {
            String value = row == null ? "" : row.getOrDefault(key, "");
            out.append(out.length() > 1 ? "," : "").append('"').append(key).append("\":\"");
            for (char c : value.toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
        return out.append('}').toString();
    }
}
