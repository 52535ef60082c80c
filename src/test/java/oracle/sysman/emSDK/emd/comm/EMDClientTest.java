/*
 * Tests EMDClient against a local HTTP agent. Metric queries decode into MetricResult rows. An
 * unknown target or metric raises its own exception, a stopped agent raises CommException, and an
 * agent answering ERROR Unsupported raises UnsupportedAPIException.
 */
package oracle.sysman.emSDK.emd.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standins.AgentStandIn;

/** Metric requests to an agent (its stand-in on a free port) and their failures. */
public class EMDClientTest
{
  @Test
  public void metricValuesAndMissingTargetsAndMetrics() throws Exception
  {
    AgentStandIn agent = new AgentStandIn(new File("src/test/resources/jobs/agent-metrics.txt"),
                                          new File("target/jobs-test/emdclient-agent.log"));
    // start(0) binds a free port and returns it, so tests never clash on a fixed port.
    EMDClient client = EMDClient.createRemoteEMDClient("http://127.0.0.1:" + agent.start(0) + "/emd/main");
    try
    {
      MetricResult load = client.getMetric(new MetricQuery("host", "h1", "Load"), true);
      assertEquals(1, load.findColPos("cpuLoad"));
      // findColPos returns -1 for a column name the result does not have.
      assertEquals(-1, load.findColPos("noSuchColumn"));
      // A delta of 0 demands exactly 12.5 from the parsed row.
      assertEquals(12.5f, ((ValueRow)load.getValueRows().get(0)).getNumValue("cpuUtil"), 0f);
      try
      {
        client.getMetric(new MetricQuery("host", "nohost", "Load"), true);
        fail();
      }
      catch (NoSuchTargetException e)
      {
      }
      try
      {
        client.getMetric(new MetricQuery("host", "h1", "NoMetric"), true);
        fail();
      }
      catch (NoSuchMetricException e)
      {
      }
    }
    finally
    {
      agent.stop();
    }
    // The client outlives its agent; once the agent is stopped the same request fails with
    // CommException, not with a target or metric error.
    try
    {
      client.getMetric(new MetricQuery("host", "h1", "Load"), true);
      fail();
    }
    catch (CommException e)
    {
    }
    // A blank URL gives no client instead of an exception.
    assertNull(EMDClient.createRemoteEMDClient(" "));
  }

  /** An agent without the monitoring settings operation answers ERROR Unsupported. */
  @Test
  public void settingsToAnAgentWithoutTheOperationAreUnsupported() throws Exception
  {
    HttpServer agent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Every path gets the same 200 reply, so the error reaches the client only through the body's
    // first line, not the HTTP status.
    agent.createContext("/", ex -> {
      byte[] answer = "ERROR Unsupported\nUnknown operation setMetricSettings\n".getBytes("UTF-8");
      // The exact byte length is sent, so the body has a fixed length.
      ex.sendResponseHeaders(200, answer.length);
      try (OutputStream out = ex.getResponseBody())
      {
        out.write(answer);
      }
    });
    agent.start();
    try
    {
      EMDClient.createRemoteEMDClient("http://127.0.0.1:" + agent.getAddress().getPort() + "/emd/main")
               .setMetricSettings("host", "h1", new String[]{"threshold\tLoad\tcpuUtil"});
      fail();
    }
    catch (UnsupportedAPIException e)
    {
    }
    finally
    {
      // stop(0) closes the server at once, without waiting for open exchanges.
      agent.stop(0);
    }
  }
}
