// Stand-in for the promotion server (game.promo.example), a game's ad server that is not rebuilt here.
// Run: java stubs/PromoServer.java PORT DIR
// It serves the files under DIR by request path, also when asked in proxy form (GET http://host/path),
// so the game keeps its URL and reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
// Images go out as application/octet-stream: the desktop JVM's image content handler would turn an
// image/png body into something that is not an InputStream, which Android never does.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {
  public static void main(String[] args) throws Exception {
    Path dir = Paths.get(args[1]);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      Path file = dir.resolve(path.substring(1));
      boolean found = Files.isRegularFile(file);
      byte[] body = found ? Files.readAllBytes(file) : ("no " + path).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type",
          path.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream");
      exchange.sendResponseHeaders(found ? 200 : 404, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    System.out.println("PromoServer: serving " + dir.toAbsolutePath() + " on 127.0.0.1:" + args[0]);
  }
}
