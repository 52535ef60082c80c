/*
 * Stand-in for the patch service (the vendor's support site that the console logs in to, searches
 * for patches and downloads them from). A plain HTTP server on 127.0.0.1 speaking what
 * oracle.sysman.eml.ecm.patch.ARUConnection asks: every request carries HTTP basic authorization
 * of a known account (else 401, realm "patches"); /login answers OK; /search?patch=&platform=&release= answers one
 * line per known patch file, its download path URL-encoded; /download/<file> serves the kit, a
 * zip made at start from a plain folder of files; /test serves a small test file.
 * Data folder (stubs/data/patch): patches.txt with lines "user NAME PASSWORD" and
 * "patch PATCHID PLATFORMID RELEASEID FOLDER", FOLDER being a folder beside it (or a zip file,
 * served as it is).
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PatchServiceStandIn
{
  private final Set<String> m_accounts = new HashSet<>();
  /** Per patch: {patchId, platformId, releaseId, file name}. */
  private final List<String[]> m_patches = new ArrayList<>();
  /** File name to zip bytes. */
  private final Map<String, byte[]> m_kits = new HashMap<>();
  private HttpServer m_server;

  public PatchServiceStandIn(File dataDir) throws IOException
  {
    for (String line : Files.readAllLines(new File(dataDir, "patches.txt").toPath(), StandardCharsets.UTF_8))
    {
      String[] f = line.trim().split("\\s+");
      if (f[0].equals("user"))
        m_accounts.add("Basic " + Base64.getEncoder().encodeToString(
            (f[1] + ":" + f[2]).getBytes(StandardCharsets.UTF_8)));
      else if (f[0].equals("patch"))
      {
        String file = "p" + f[1] + "_" + f[3] + "_" + f[2] + ".zip";
        m_patches.add(new String[]{f[1], f[2], f[3], file});
        File kit = new File(dataDir, f[4]);
        m_kits.put(file, kit.isDirectory() ? zip(kit.toPath()) : Files.readAllBytes(kit.toPath()));
      }
    }
  }

  /** The folder's files as a zip, paths relative to the folder. */
  static byte[] zip(Path dir) throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(buf);
         Stream<Path> files = Files.walk(dir))
    {
      for (Path p : files.sorted().collect(Collectors.toList()))
      {
        String name = dir.relativize(p).toString().replace(File.separatorChar, '/');
        if (name.isEmpty())
          continue;
        if (Files.isDirectory(p))
          zip.putNextEntry(new ZipEntry(name + "/"));
        else
        {
          zip.putNextEntry(new ZipEntry(name));
          zip.write(Files.readAllBytes(p));
        }
        zip.closeEntry();
      }
    }
    return buf.toByteArray();
  }

  /** Starts serving on 127.0.0.1:port (0 = a free port); returns the port. */
  public int start(int port) throws IOException
  {
    m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    m_server.createContext("/", this::handle);
    m_server.start();
    return m_server.getAddress().getPort();
  }

  public void stop()
  {
    m_server.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException
  {
    String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
    Map<String, List<String>> query = AgentStandIn.readForm(ex);
    if (!m_accounts.contains(ex.getRequestHeaders().getFirst("Authorization")))
    {
      ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"patches\"");
      answer(ex, 401, "Unknown user or wrong password\n".getBytes(StandardCharsets.UTF_8));
    }
    else if (path.equals("/login"))
      answer(ex, 200, "OK\n".getBytes(StandardCharsets.UTF_8));
    else if (path.equals("/test"))
      answer(ex, 200, "test download\n".getBytes(StandardCharsets.UTF_8));
    else if (path.equals("/search"))
    {
      StringBuilder lines = new StringBuilder();
      for (String[] p : m_patches)
      {
        if (p[0].equals(AgentStandIn.first(query, "patch")) && p[1].equals(AgentStandIn.first(query, "platform"))
            && p[2].equals(AgentStandIn.first(query, "release")))
          lines.append("/download/").append(p[3]).append("%3Fpatch%3D").append(p[0]).append('\n');
      }
      answer(ex, 200, lines.toString().getBytes(StandardCharsets.UTF_8));
    }
    else if (path.startsWith("/download/") && m_kits.containsKey(path.substring("/download/".length())))
      answer(ex, 200, m_kits.get(path.substring("/download/".length())));
    else
      answer(ex, 404, ("No such file " + path + "\n").getBytes(StandardCharsets.UTF_8));
  }

  private static void answer(HttpExchange ex, int status, byte[] body) throws IOException
  {
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody())
    {
      out.write(body);
    }
  }
}
