// Stand-in for the two video web sites that base_url and base_url_2 name, which can't be reached
// here: a small web server on 127.0.0.1 that answers GET and POST alike with pages in the shapes the
// request classes in api/ read, linked from the show and station lists down to the video pages.
// Start (from the project's root, after mvn compile): java -cp target/classes site.StandInSite
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandInSite {
    static final int PORT = 18090, SHOWS = 2, PAGES = 3, EPISODES = 4;
    static final String BASE = "http://127.0.0.1:" + PORT;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String html = page(path.split("/"));
            boolean image = path.equals("/thumb.png");
            byte[] body = image
                    ? Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"))
                    : html == null ? null : html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", image ? "image/png" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.out.println("Server One: " + BASE + "/one/  Server Two: " + BASE + "/two/");
    }

    /**
     * Paths: /one/, /one/show/N[/PAGE], /one/episode/ID, /one/watch/ID, /two/, /two/station/N[/PAGE],
     * /two/episode/ID. Null for any other.
     */
    static String page(String[] p) {
        String key = p.length < 2 ? "" : p[1] + "/" + (p.length > 2 ? p[2] : "");
        String id = p.length > 3 ? p[3] : "";
        int page = p.length > 4 ? Integer.parseInt(p[4]) : 1;
        StringBuilder b = new StringBuilder("<html><body>\n");
        switch (key) {
            case "one/":
                for (int n = 1; n <= SHOWS; n++) {
                    b.append("<div class=\"one_fourth\"><img class=\"attachment-thumbnail\" src=\"" + BASE + "/thumb.png\">"
                            + "<p class=\"small-title\"><a href=\"" + BASE + "/one/show/" + n + "\">Show " + n + "</a></p></div>\n");
                }
                break;
            case "one/show":
                for (int k = 1; k <= EPISODES; k++) {
                    b.append("<div class=\"latestPost-content\"><a class=\"post-image\" title=\"Show " + id + " Page " + page + " Episode " + k
                            + " Watch Online\" href=\"" + BASE + "/one/episode/" + id + "-" + page + "-" + k + "\"></a></div>\n");
                }
                paging(b, "class=\"prev\"", "class=\"next\"", "/one/show/" + id, page);
                break;
            case "one/episode":
                b.append("<div class=\"thecontent\">\n<p>Watchvideo</p>\n<div>");
                for (int part = 1; part <= 2; part++) {
                    b.append("<a href=\"" + BASE + "/one/watch/" + id + "-" + part + "\">Part " + part + "</a> ");
                }
                b.append("</div>\n</div>\n");
                break;
            case "one/watch":
                b.append("<script>player.setup({sources: [{file:\"" + BASE + "/video/" + id + "-720.mp4\",label:\"720p\"},"
                        + "{file:\"" + BASE + "/video/" + id + "-360.mp4\",label:\"360p\"}]});</script>\n");
                break;
            case "two/":
                for (int n = 1; n <= SHOWS; n++) {
                    b.append("<h3 class=\"forumtitle\"><a href=\"" + BASE + "/two/station/" + n + "\">Station " + n + "</a></h3>\n");
                }
                b.append("<h3 class=\"forumtitle\"><a href=\"" + BASE + "/two/past\">Past Shows</a></h3>\n");
                break;
            case "two/station":
                for (int k = 1; k <= EPISODES; k++) {
                    b.append("<a class=\"title\" href=\"" + BASE + "/two/episode/" + id + "-" + page + "-" + k + "\">Station " + id
                            + " Page " + page + " Episode " + k + "</a>\n");
                }
                paging(b, "rel=\"prev\"", "rel=\"next\"", "/two/station/" + id, page);
                break;
            case "two/episode":
                for (int part = 1; part <= 2; part++) {
                    b.append("<a href=\"" + BASE + "/two/watchvideo.php?id=" + id + "-" + part + "\">Part " + part + "</a>\n");
                }
                break;
            default:
                return null;
        }
        return b.append("</body></html>\n").toString();
    }

    static void paging(StringBuilder b, String previous, String next, String path, int page) {
        if (page > 1) {
            b.append("<a " + previous + " href=\"" + BASE + path + "/" + (page - 1) + "\">Previous</a>\n");
        }
        if (page < PAGES) {
            b.append("<a " + next + " href=\"" + BASE + path + "/" + (page + 1) + "\">Next</a>\n");
        }
    }
}
