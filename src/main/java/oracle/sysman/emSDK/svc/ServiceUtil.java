/*
 * Builds a service on its first request by class name and returns that same instance to each later
 * caller, all under one class-wide lock.
 */
package oracle.sysman.emSDK.svc;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/** The console's services: one instance of each named service class. */
public class ServiceUtil
{
  private static final Map s_services = new HashMap();

  public static synchronized Object getService(ServletContext context, String serviceName)
  {
    Object service = s_services.get(serviceName);
    if (service == null)
    {
      try
      {
        // Needs an accessible no-argument constructor; any failure surfaces as
        // IllegalArgumentException and nothing is stored, so a later call tries again.
        service = Class.forName(serviceName).newInstance();
      }
      catch (Exception e)
      {
        throw new IllegalArgumentException("no such service: " + serviceName, e);
      }
      s_services.put(serviceName, service);
    }
    return service;
  }
}
