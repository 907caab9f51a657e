/*
 * Stand-in for the product update site that the Sync button reads (Data.UPDATE_STORE). Serves on
 * 127.0.0.1:PORT, run from the project root as: java stubs/UpdateSite.java PORT
 *   GET /data_java.php  the zip's file name, its size in bytes, then the message lines
 *   GET /menus.zip      the sample menus of stubs/menu, zipped when the server starts
 * Any other path answers 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateSite
{
   static final String ZIP_NAME = "menus.zip";
   static final String MESSAGE = "New product information is available.<br>Download and install it now?";

   public static void main(String[] args) throws IOException
   {
      byte[] zip = zip(Paths.get("stubs", "menu"));
      byte[] description = (ZIP_NAME + "\n" + zip.length + "\n" + MESSAGE + "\n").getBytes(StandardCharsets.UTF_8);

      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
      server.createContext("/", exchange -> {
         String path = exchange.getRequestURI().getPath();
         if (path.equals("/data_java.php"))
            send(exchange, 200, description);
         else if (path.equals("/" + ZIP_NAME))
            send(exchange, 200, zip);
         else
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
      });
      server.start();
      System.out.println("Update site on http://127.0.0.1:" + args[0] + "/ serving " + ZIP_NAME + " (" + zip.length + " bytes)");
   }

   static void send(HttpExchange exchange, int status, byte[] body) throws IOException
   {
      exchange.sendResponseHeaders(status, body.length);
      try (OutputStream out = exchange.getResponseBody())
      {
         out.write(body);
      }
   }

   /** Zips every file and folder under root, named relative to it. */
   static byte[] zip(Path root) throws IOException
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      List<Path> paths;
      try (Stream<Path> walk = Files.walk(root))
      {
         paths = walk.filter(p -> !p.equals(root)).sorted().collect(Collectors.toList());
      }
      try (ZipOutputStream zip = new ZipOutputStream(bytes))
      {
         for (Path path : paths)
         {
            String name = root.relativize(path).toString().replace('\\', '/');
            if (Files.isDirectory(path))
            {
               zip.putNextEntry(new ZipEntry(name + "/"));
            }
            else
            {
               zip.putNextEntry(new ZipEntry(name));
               zip.write(Files.readAllBytes(path));
            }
            zip.closeEntry();
         }
      }
      return bytes.toByteArray();
   }
}
