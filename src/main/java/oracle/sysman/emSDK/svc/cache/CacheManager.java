/*
 * Keeps expiring named values in two scopes: a per-session map stored as a session attribute, and
 * a map held by this instance for application-wide values. Each entry records an absolute expiry
 * time, and an entry is dropped for age only when a read finds that time has passed.
 */
package oracle.sysman.emSDK.svc.cache;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Named objects cached in a user's session, each until its time to live runs out or
 * it is reset.
 */
public class CacheManager
{
  private static final String CACHE = "oracle.sysman.emSDK.svc.cache";

  private static class Entry
  {
    final Object value;
    final long expires;

    Entry(Object value, long expires)
    {
      this.value = value;
      this.expires = expires;
    }
  }

  public Object getCachedObject(HttpSession session, String name)
  {
    Map cache = getCache(session);
    synchronized (cache)
    {
      Entry e = (Entry) cache.get(name);
      if (e == null)
        return null;
      // An entry still counts on the very millisecond it expires at; only strictly later reads
      // drop it.
      if (e.expires < System.currentTimeMillis())
      {
        cache.remove(name);
        return null;
      }
      return e.value;
    }
  }

  /** Caches the object for timeToLive milliseconds. */
  public void setCachedObject(HttpSession session, String name, Object value, long timeToLive)
  {
    long now = System.currentTimeMillis();
    // Clamps to Long.MAX_VALUE so a huge time to live cannot overflow into a past expiry; for
    // example, timeToLive = Long.MAX_VALUE gives an entry that never expires.
    long expires = (timeToLive > Long.MAX_VALUE - now) ? Long.MAX_VALUE : now + timeToLive;
    Map cache = getCache(session);
    synchronized (cache)
    {
      cache.put(name, new Entry(value, expires));
    }
  }

  public void resetCachedObject(HttpSession session, String name)
  {
    Map cache = getCache(session);
    synchronized (cache)
    {
      cache.remove(name);
    }
  }

  /** Application-wide objects, each until its time to live runs out or it is removed. */
  private final Map m_appCache = new HashMap();

  public synchronized Object getCachedObject(String name)
  {
    Entry e = (Entry) m_appCache.get(name);
    if (e != null && e.expires < System.currentTimeMillis())
    {
      m_appCache.remove(name);
      return null;
    }
    return e == null ? null : e.value;
  }

  /** Caches the object for timeToLive milliseconds. */
  public synchronized void setCachedObject(String name, Object value, long timeToLive)
  {
    long now = System.currentTimeMillis();
    m_appCache.put(name, new Entry(value, (timeToLive > Long.MAX_VALUE - now) ? Long.MAX_VALUE : now + timeToLive));
  }

  public synchronized void removeCachedObject(String name)
  {
    m_appCache.remove(name);
  }

  private static Map getCache(HttpSession session)
  {
    // Locks the session so two first requests cannot each store a fresh map and lose what was put
    // into the other.
    synchronized (session)
    {
      Map cache = (Map) session.getAttribute(CACHE);
      if (cache == null)
      {
        cache = new HashMap();
        session.setAttribute(CACHE, cache);
      }
      return cache;
    }
  }
}
