/*
 * Logs in to a PatchServiceStandIn on a free port with good and then wrong credentials, and checks
 * the error code each refusal carries. After the service is stopped, the same good credentials
 * must fail with other codes, both directly and through a proxy host.
 */
package oracle.sysman.eml.ecm.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;

import standins.PatchServiceStandIn;

/** Log-in to the patch service (its stand-in on a free port) and the error codes of failures. */
public class ARUConnectionTest
{
  /**
   * Expects authenticate to throw ARUAuthException with exactly this code. The call passes the
   * proxy host followed by 1 and three nulls, and any normal return fails the check.
   */
  private static void assertRefused(int code, String user, String password, String url, String proxyHost)
  {
    try
    {
      ARUConnection.authenticate(user, password, url, proxyHost, 1, null, null, null);
      fail("accepted");
    }
    catch (ARUAuthException e)
    {
      assertEquals(e.getMessage(), code, e.getErrorCode());
    }
  }

  @Test
  public void logInAndItsErrorCodes() throws Exception
  {
    PatchServiceStandIn service = new PatchServiceStandIn(new File("stubs/data/patch"));
    // start(0) returns the port it bound, and that port becomes the only way to reach the service.
    String url = "http://127.0.0.1:" + service.start(0) + "/";
    try
    {
      ARUConnection.authenticate("supportuser", "welcome1", url);
      ARUConnection.testURL(null, "supportuser", "welcome1", url);
      assertRefused(0, "supportuser", "wrong", url, null);
      try
      {
        // For the same wrong password that authenticate reports as code 0, testURL reports code 5.
        ARUConnection.testURL(null, "supportuser", "wrong", url);
        fail("accepted");
      }
      catch (ARUAuthException e)
      {
        assertEquals(5, e.getErrorCode());
      }
    }
    finally
    {
      service.stop();
    }
    // These run after stop, so nothing answers at the URL any more.
    assertRefused(2, "supportuser", "welcome1", url, null);
    assertRefused(4, "supportuser", "welcome1", url, "127.0.0.1");
  }
}
