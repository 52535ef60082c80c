/*
 * Drives the admin/rep/proxy page through ConsoleClient, with each event sent as a GET carrying a
 * full connection form. Checks the rendered text and the statements the JDBC layer writes to its
 * log. All tests share one log file, so each records the line count before its request and then
 * reads only the later lines that start with a given table prefix. The servers start once for the
 * class and stop after its last test.
 */
package oracle.sysman.eml.admin.rep.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standins.PatchServiceStandIn;

/**
 * The connection settings page (admin/rep/proxy) through the console's event dispatch, against
 * the patch service stand-in (account supportuser/welcome1), a small web server that answers
 * every request with 200 (or with the status a path /status/NNN names) and also serves as an
 * http proxy, and the repository stand-in on the start data (stubs/data/jdbc/proxy.txt).
 */
public class ProxyHandlerTest
{
    private static final File DIR = new File("target/proxy-test");
    private static final File JDBC_LOG = new File(DIR, "jdbc.log");
    private static PatchServiceStandIn s_patch;
    private static HttpServer s_web;
    private static String s_patchUrl;
    private static String s_webUrl;

    @BeforeClass
    public static void startServers() throws Exception
    {
        DIR.mkdirs();
        // Deleted up front so line counts start from zero; the log then grows across all tests.
        JDBC_LOG.delete();
        System.setProperty("stub.jdbc.data", "stubs/data/jdbc/proxy.txt");
        System.setProperty("stub.jdbc.log", JDBC_LOG.getPath());
        s_patch = new PatchServiceStandIn(new File("src/test/resources/proxy/patch"));
        s_patchUrl = "http://127.0.0.1:" + s_patch.start(0);
        s_web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s_web.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // substring(8) skips "/status/", so /status/502 answers 502; a length of -1 sends no
            // body.
            ex.sendResponseHeaders(path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200, -1);
            ex.close();
        });
        s_web.start();
        s_webUrl = "http://127.0.0.1:" + s_web.getAddress().getPort();
    }

    @AfterClass
    public static void stopServers()
    {
        s_patch.stop();
        s_web.stop(0);
        // Removes any http proxy details left in the system, so later code in this JVM connects
        // directly.
        Util.removeProxyDetailsFromSystem("http");
    }

    /** The event with a full form: both sides direct, the given agent test URL and password. */
    private static ConsoleClient event(String event, String testURL, String password, String more) throws Exception
    {
        // more is appended last, and mtype and atype default to Direct only when more does not set
        // them.
        return ConsoleClient.get("admin/rep/proxy?event=" + event + "&metalinkUsername=supportuser&metalinkPassword="
            + password + "&metalinkURL=" + s_patchUrl + "&metalinkTimeout=300000&metalinkRetry=2&testURL=" + testURL
            + "&agentTimeout=300000&agentRetry=2" + (more.contains("mtype=") ? "" : "&mtype=Direct")
            + (more.contains("atype=") ? "" : "&atype=Direct") + more);
    }

    private static List<String> logSince(int from, String prefix) throws Exception
    {
        List<String> lines = new ArrayList<String>();
        // A missing log file means nothing has been logged yet.
        List<String> all = JDBC_LOG.exists() ? Files.readAllLines(JDBC_LOG.toPath(), StandardCharsets.UTF_8)
                                             : new ArrayList<String>();
        // from is clamped to the log size, so a stale offset gives an empty list instead of an
        // exception.
        for (String line : all.subList(Math.min(from, all.size()), all.size()))
        {
            if (line.startsWith(prefix))
                lines.add(line);
        }
        return lines;
    }

    private static int logSize() throws Exception
    {
        return JDBC_LOG.exists() ? Files.readAllLines(JDBC_LOG.toPath(), StandardCharsets.UTF_8).size() : 0;
    }

    private static int freePort() throws Exception
    {
        // The socket is closed on return, so nothing listens on that port and a proxy pointing
        // there is refused.
        try (ServerSocket s = new ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }

    @Test
    public void testAgentReportsServedUrlAndUnknownHost() throws Exception
    {
        // testURL is probed directly; the local server answers 200 on any path.
        ConsoleClient ok = event("doTestAgent", s_webUrl + "/emd/main", "welcome1", "");
        assertEquals(200, ok.status);
        assertTrue(ok.body, ok.body.contains("The direct connection to " + s_webUrl + "/emd/main was tested successfully."));

        // The .invalid domain never resolves, so the page reports an unknown host and no success.
        ConsoleClient unknown = event("doTestAgent", "http://nosuchhost.invalid:3872/emd/main", "welcome1", "");
        assertTrue(unknown.body, unknown.body.contains("The host nosuchhost.invalid is unknown."));
        assertFalse(unknown.body, unknown.body.contains("tested successfully"));
    }

    @Test
    public void probeFailsOnServerErrorAndUnsupportedProtocol() throws Exception
    {
        ConsoleClient err = event("doTestAgent", s_webUrl + "/status/502", "welcome1", "");
        assertTrue(err.body, err.body.contains("The server answered 502"));

        // Only http and https URLs are accepted; the ftp URL is refused with a message.
        ConsoleClient ftp = event("doTestAgent", "ftp://127.0.0.1/x", "welcome1", "");
        assertTrue(ftp.body, ftp.body.contains("The URL ftp://127.0.0.1/x is not a valid http or https URL."));
    }

    @Test
    public void testMetalinkChecksTheAccount() throws Exception
    {
        // The message names metalinkURL, not testURL, and the check passes only with the account's
        // right password.
        ConsoleClient ok = event("doTestMetalink", s_webUrl, "welcome1", "");
        assertTrue(ok.body, ok.body.contains("The direct connection to " + s_patchUrl + " was tested successfully."));

        ConsoleClient bad = event("doTestMetalink", s_webUrl, "wrong", "");
        assertTrue(bad.body, bad.body.contains("The support site did not accept the user name or password."));
    }

    @Test
    public void applySavesSettingsAndSchedulesBothJobs() throws Exception
    {
        // Records the log length so only the statements of this request are read.
        int from = logSize();
        ConsoleClient r = event("doApply", s_webUrl + "/emd/main", "welcome1", "");
        assertTrue(r.body, r.body.contains("The connection settings are saved."));
        // Apply stores the search URL, then the account, and schedules exactly two jobs in this
        // order.
        assertTrue(logSince(from, "[mgmt_parameters]").toString().contains("1=Patch_Search_URL 2=" + s_patchUrl));
        assertTrue(logSince(from, "[mgmt_aru_credentials]").get(0).contains("1=supportuser 2=welcome1"));
        List<String> jobs = logSince(from, "[mgmt_jobs.schedule_job]");
        assertEquals(2, jobs.size());
        assertTrue(jobs.get(0), jobs.get(0).contains("2=RefreshFromMetalink"));
        assertTrue(jobs.get(1), jobs.get(1).contains("2=OpatchPatchUpdate_PA"));

        assertTrue(r.body, r.body.contains("<tr><th>verified</th><td>true</td></tr>"));
        assertTrue(r.body, r.body.contains("execId=6C1D7A0E2B3F405162738495A6B7C8E0"));
        assertTrue(r.body, r.body.contains("execId=7D2E8B1F3C4051627384950A6B7C8E0F"));
        // The page shows verified as true right after apply and false when it is next opened
        // without an event.
        String next = ConsoleClient.get("admin/rep/proxy").body;
        assertTrue(next, next.contains("<tr><th>verified</th><td>false</td></tr>"));
    }

    @Test
    public void applyWithWrongPasswordStoresNothing() throws Exception
    {
        int from = logSize();
        ConsoleClient r = event("doApply", s_webUrl + "/emd/main", "wrong", "");
        assertTrue(r.body, r.body.contains("The support site did not accept the user name or password."));
        assertTrue(r.body, r.body.contains("metalinkUsername"));
        // A refused account stops apply before credentials are stored or jobs scheduled, and the
        // form is shown again.
        assertEquals(0, logSince(from, "[mgmt_aru_credentials]").size());
        assertEquals(0, logSince(from, "[mgmt_jobs.schedule_job]").size());
    }

    @Test
    public void applyThroughProxiesSkipsTheFailingOtherProtocol() throws Exception
    {
        int from = logSize();
        // Proxy row 0 is the http proxy, the local server, which reaches the patch service; row 1,
        // the https proxy, points at a port with no listener. atype=Same makes the agent use the
        // same settings.
        String proxies = "&mtype=Proxy&atype=Same"
            + "&metalinkProxyTable:proxyHost:0=127.0.0.1&metalinkProxyTable:proxyPort:0=" + s_web.getAddress().getPort()
            + "&metalinkProxyTable:proxyHost:1=127.0.0.1&metalinkProxyTable:proxyPort:1=" + freePort();
        ConsoleClient r = event("doApply", s_webUrl + "/emd/main", "welcome1", proxies);
        assertTrue(r.body, r.body.contains("Support site: the http proxy reached " + s_patchUrl + "."));
        assertTrue(r.body, r.body.contains("Support site: the https proxy did not reach " + s_patchUrl + "; it is not saved."));
        assertTrue(r.body, r.body.contains("The connection settings are saved."));
        List<String> inserts = logSince(from, "[mgmt_metalink_proxies]");
        // The second metalink statement inserts the http row only; the failing https row is not
        // saved, and the agent side also gets two statements.
        assertEquals(2, inserts.size());
        assertTrue(inserts.get(1), inserts.get(1).contains("INSERT") && inserts.get(1).contains("1=http 2=127.0.0.1"));
        assertEquals(2, logSince(from, "[mgmt_agent_proxies]").size());
    }

    @Test
    public void openingShowsTheCurrentSettings() throws Exception
    {
        ConsoleClient r = ConsoleClient.get("admin/rep/proxy");
        assertEquals(200, r.status);
        assertTrue(r.body, r.body.contains("<h2>proxyBean</h2>") && r.body.contains("<th>MetalinkConfigTimeout</th>"));
    }

    @Test
    public void loadReadsTheStoredProxies() throws Exception
    {
        // Port 3128 comes from the stored proxy, not from the request's loadPort of 1.
        ConsoleClient r = ConsoleClient.get("admin/rep/proxy?event=load&loadHost=h&loadPort=1");
        assertTrue(r.body, r.body.contains("<th>Port</th><td>3128</td>"));
        assertTrue(r.body, r.body.contains("<th>MetalinkConnectionType</th><td>2"));
    }

    @Test
    public void defaultsAndConnectionChoices() throws Exception
    {
        int from = logSize();
        ConsoleClient d = event("doMetalinkConfigDefault", s_webUrl, "welcome1", "");
        assertTrue(d.body, d.body.contains("The timeout and retry count are set to their defaults."));
        // The default timeout written is 300000.
        assertTrue(logSince(from, "[mgmt_parameters]").get(0).contains("1=300000 2=Metalink_Timeout"));

        from = logSize();
        // Choosing the same connection only changes the form: AgentConnectionType becomes 3, the
        // metalink proxy host is shown, and no proxy rows are written.
        ConsoleClient same = event("useSameProxyConnection", s_webUrl, "welcome1",
            "&mtype=Proxy&atype=Same&metalinkProxyTable:proxyHost:0=proxy2.example.com");
        assertTrue(same.body, same.body.contains("<th>AgentConnectionType</th><td>3"));
        assertTrue(same.body, same.body.contains("proxy2.example.com"));
        assertEquals(0, logSince(from, "[mgmt_metalink_proxies]").size() + logSince(from, "[mgmt_agent_proxies]").size());
    }

    @Test
    public void clearDeletesTheProtocolsRowAtOnce() throws Exception
    {
        int from = logSize();
        // The clear event needs no form and deletes the https metalink row with a single
        // statement.
        ConsoleClient r = ConsoleClient.get("admin/rep/proxy?event=clearHttpsMetalink");
        assertEquals(200, r.status);
        List<String> deletes = logSince(from, "[mgmt_metalink_proxies]");
        assertEquals(1, deletes.size());
        assertTrue(deletes.get(0), deletes.get(0).contains("DELETE") && deletes.get(0).contains("1=https"));
    }
}
