/*
 * Runs DownloadKitCommand the way JobRunner runs a job, with a parameter map, against a local
 * agent and patch service started once for the class. Checks the returned status pair, the
 * command's output, and the files and agent log it leaves. Class setup writes a patch catalogue
 * with three kits: a plain directory, a zip with an entry that leads out of the target directory,
 * and a zip with no directory entries. The repository data is a template whose @AGENT@ and @PATCH@
 * markers are replaced by the live URLs, so it can only be written once both servers have started.
 */
package oracle.sysman.eml.ecm.agentpush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.sysman.emdrep.jobs.CommandManager;
import oracle.sysman.emdrep.jobs.JobRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standins.AgentStandIn;
import standins.PatchServiceStandIn;

/** The agent kit download job, run as the job runner runs it, against the stand-ins. */
public class DownloadKitCommandTest
{
  private static final File DIR = new File("target/jobs-test");
  private static final File AGENT_LOG = new File(DIR, "agent.log");
  private static String s_patchUrl;
  private static AgentStandIn s_agent;
  private static PatchServiceStandIn s_patch;

  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  @BeforeClass
  public static void startStandIns() throws Exception
  {
    File patchData = new File(DIR, "patch");
    new File(patchData, "kit/bin").mkdirs();
    write(new File(patchData, "kit/bin/agentDeploy.sh"), "deploy\n");
    // Each patch line names the patch ID first and the kit directory or zip last.
    write(new File(patchData, "patches.txt"), "user supportuser welcome1\n"
          + "patch 31337001 226 80131000 kit\npatch 31337002 226 80131000 slip.zip\n"
          + "patch 31337003 226 80131000 nodirs.zip\n");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(patchData, "slip.zip"))))
    {
      // ok.txt is written empty; the second entry resolves to a path above the stage directory.
      zip.putNextEntry(new ZipEntry("ok.txt"));
      zip.putNextEntry(new ZipEntry("../outside.txt"));
      zip.write("x".getBytes(StandardCharsets.UTF_8));
    }
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(patchData, "nodirs.zip"))))
    {
      // The zip holds only a file entry, so the unzip must create bin itself.
      zip.putNextEntry(new ZipEntry("bin/agentDeploy.sh"));
    }
    AGENT_LOG.delete();
    s_agent = new AgentStandIn(new File("src/test/resources/jobs/agent-metrics.txt"), AGENT_LOG);
    s_patch = new PatchServiceStandIn(patchData);
    String agentUrl = "http://127.0.0.1:" + s_agent.start(0) + "/emd/main";
    String patchUrl = s_patchUrl = "http://127.0.0.1:" + s_patch.start(0);
    String repo = new String(Files.readAllBytes(new File("src/test/resources/jobs/repo.txt").toPath()),
                             StandardCharsets.UTF_8).replace("@AGENT@", agentUrl).replace("@PATCH@", patchUrl);
    File repoFile = new File(DIR, "repo.txt");
    write(repoFile, repo);
    System.setProperty("stub.jdbc.data", repoFile.getPath());
  }

  @AfterClass
  public static void stopStandIns()
  {
    s_agent.stop();
    s_patch.stop();
  }

  private static void write(File f, String text) throws Exception
  {
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /** Runs the command with the kit 31337001 parameters, args adding to or replacing them. */
  private int[] run(CommandManager manager, String... args) throws Exception
  {
    // The explicit args are parsed first, so putIfAbsent keeps them and fills only the missing
    // keys from the defaults.
    HashMap params = JobRunner.parseParameters(args, 0);
    String[] defaults = {"patchID", "31337001", "version", "13.5.0.0.0", "platform", "226",
                         "product", "9801", "kitName", new File(m_tmp.getRoot(), "kit.zip").getPath()};
    for (int i = 0; i < defaults.length; i += 2)
      params.putIfAbsent(defaults[i], defaults[i + 1]);
    return JobRunner.run(DownloadKitCommand.class.getName(), params, manager);
  }

  @Test
  public void downloadsAndUnzipsTheKit() throws Exception
  {
    File stage = m_tmp.newFolder("stage");
    CommandManager manager = new CommandManager(1);
    // {5, 0} is what a successful run returns; the failures below return 4 followed by 2 for no
    // kit or unknown release, 4 for an unreachable agent and 6 for a refused zip entry.
    assertArrayEquals(new int[]{5, 0}, run(manager, "stageLocation=" + stage));
    assertEquals("deploy\n", new String(Files.readAllBytes(new File(stage, "bin/agentDeploy.sh").toPath()),
                                        StandardCharsets.UTF_8));
    // The downloaded zip is removed once it has been unpacked.
    assertFalse("kit deleted", new File(m_tmp.getRoot(), "kit.zip").exists());
    assertTrue(manager.getOutput(), manager.getOutput().contains("The agent software was downloaded to " + stage));
  }

  @Test
  public void withoutAStoredURLTheSettingNamesTheService() throws Exception
  {
    String repo = new String(Files.readAllBytes(new File(DIR, "repo.txt").toPath()), StandardCharsets.UTF_8);
    File noUrl = new File(DIR, "repo-no-url.txt");
    // Renames the key of the URL row so the repository lookup finds no URL; the patch.url property
    // then supplies the address, with a trailing slash.
    write(noUrl, repo.replace("[mgmt_parameters 1=Patch_Search_URL]", "[mgmt_parameters 1=other]"));
    String data = System.getProperty("stub.jdbc.data");
    System.setProperty("stub.jdbc.data", noUrl.getPath());
    System.setProperty("patch.url", s_patchUrl + "/");
    try
    {
      assertArrayEquals(new int[]{5, 0}, run(new CommandManager(1), "stageLocation=" + m_tmp.newFolder("stage")));
    }
    finally
    {
      // Restored in finally so later tests read the shared data file again.
      System.setProperty("stub.jdbc.data", data);
      System.clearProperty("patch.url");
    }
  }

  @Test
  public void unknownPatchFindsNoKits() throws Exception
  {
    CommandManager manager = new CommandManager(1);
    // Patch 99 has no catalogue line.
    assertArrayEquals(new int[]{4, 2}, run(manager, "stageLocation=" + m_tmp.getRoot(), "patchID=99"));
    assertTrue(manager.getOutput(), manager.getOutput().contains("No agent software was found"));
  }

  @Test
  public void unknownReleaseStopsBeforeTheDownload() throws Exception
  {
    CommandManager manager = new CommandManager(1);
    // An unknown version fails with the same {4, 2}, before any kit file is written.
    assertArrayEquals(new int[]{4, 2}, run(manager, "stageLocation=" + m_tmp.getRoot(), "version=9.9.9.9"));
    assertFalse(new File(m_tmp.getRoot(), "kit.zip").exists());
  }

  @Test
  public void zipSlipEntryIsRefused() throws Exception
  {
    File stage = m_tmp.newFolder("stage");
    CommandManager manager = new CommandManager(1);
    assertArrayEquals(new int[]{4, 6}, run(manager, "stageLocation=" + stage, "patchID=31337002"));
    assertTrue(manager.getOutput(), manager.getOutput().contains("outside of the target directory"));
    // stage is tmp/stage, so ../outside.txt would land at tmp/outside.txt; that file must not
    // exist.
    assertFalse(new File(m_tmp.getRoot(), "outside.txt").exists());
  }

  @Test
  public void unzipMakesTheFoldersOfEntriesWithoutDirectoryEntries() throws Exception
  {
    File stage = m_tmp.newFolder("stage");
    assertArrayEquals(new int[]{5, 0}, run(new CommandManager(1), "stageLocation=" + stage, "patchID=31337003"));
    assertTrue(new File(stage, "bin/agentDeploy.sh").isFile());
  }

  @Test
  public void copyToAllMakesTheDirectoryAndTransfersToEachHost() throws Exception
  {
    CommandManager manager = new CommandManager(1);
    // Each repeated group of destTargets, destFiles, destUsernames and destPasswords describes one
    // destination, handled in the order given.
    int[] status = run(manager, "isCopyToAll=true", "sourceTarget=oms1:3872", "sourceFile=/k/kit.zip",
                       "sourceUsername=su", "sourcePassword=sp",
                       "destTargets=oms2:3872", "destFiles=/d2/13.5/kit.zip", "destUsernames=du", "destPasswords=dp",
                       "destTargets=oms1:3872", "destFiles=/d1/13.5/kit.zip", "destUsernames=du", "destPasswords=dp");
    assertArrayEquals(manager.getErrorText(), new int[]{5, 0}, status);
    String log = new String(Files.readAllBytes(AGENT_LOG.toPath()), StandardCharsets.UTF_8);
    // For each destination the agent first creates the parent directory of destFiles as the
    // destination user, then transfers the source file from the source user to the destination
    // user.
    assertTrue(log, log.contains("remoteCommand user=du command=mkdir -p /d2/13.5\n"));
    assertTrue(log, log.contains("file=/k/kit.zip user=su to=/d2/13.5/kit.zip user=du\n"));
    assertTrue(log, log.contains("remoteCommand user=du command=mkdir -p /d1/13.5\n"));
    assertTrue(log, log.contains("file=/k/kit.zip user=su to=/d1/13.5/kit.zip user=du\n"));
  }

  @Test
  public void unreachableAgentEndsTheCopy() throws Exception
  {
    CommandManager manager = new CommandManager(1);
    int[] status = run(manager, "isCopyToAll=true", "sourceTarget=oms1:3872", "sourceFile=/k/kit.zip",
                       "destTargets=oms3:3872", "destFiles=/d3/kit.zip", "destUsernames=du", "destPasswords=dp");
    // oms3 cannot be reached, so the copy ends with {4, 4} and an agent communication error.
    assertArrayEquals(new int[]{4, 4}, status);
    assertTrue(manager.getErrorText(), manager.getErrorText().contains("Cannot communicate with the agent"));
  }
}
