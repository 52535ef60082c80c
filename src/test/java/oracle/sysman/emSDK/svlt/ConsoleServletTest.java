/*
 * Requests a path with no registered page and expects a 404 whose body says no such page.
 */
package oracle.sysman.emSDK.svlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConsoleServletTest
{
  @Test
  public void unregisteredPageIsNoSuchPage() throws Exception
  {
    ConsoleClient r = ConsoleClient.get("no/such/page");
    assertEquals(404, r.status);
    assertTrue(r.body, r.body.contains("no such page"));
  }
}
