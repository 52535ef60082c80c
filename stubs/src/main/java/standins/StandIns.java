/*
 * Starts the stand-ins of the servers the job system talks to: the management agent
 * (AgentStandIn, on 127.0.0.1 at the setting agent.port) and the patch service
 * (PatchServiceStandIn, on the port of the setting patch.url), then waits until stopped.
 * Data: -Dstub.agent.data (default stubs/data/agent/metrics.txt), -Dstub.agent.log
 * (default target/stub-agent.log), -Dstub.patch.data (default stubs/data/patch).
 */
package standins;

import java.io.File;
import java.net.URL;

import oracle.sysman.emSDK.conf.ConfigManager;

public class StandIns
{
  public static void main(String[] args) throws Exception
  {
    ConfigManager settings = ConfigManager.getInstance(null);
    AgentStandIn agent = new AgentStandIn(
        new File(System.getProperty("stub.agent.data", "stubs/data/agent/metrics.txt")),
        new File(System.getProperty("stub.agent.log", "target/stub-agent.log")));
    int agentPort = agent.start(Integer.parseInt(settings.getProperty("agent.port")));
    System.out.println("Agent stand-in at http://127.0.0.1:" + agentPort + "/emd/main");

    PatchServiceStandIn patch = new PatchServiceStandIn(
        new File(System.getProperty("stub.patch.data", "stubs/data/patch")));
    int patchPort = patch.start(new URL(settings.getProperty("patch.url")).getPort());
    System.out.println("Patch service stand-in at http://127.0.0.1:" + patchPort + "/");
    Thread.currentThread().join();
  }
}
