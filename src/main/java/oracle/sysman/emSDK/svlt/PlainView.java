/*
 * Renders a page as an HTML dump of its request attributes: render writes the page heading, then
 * each attribute under its own heading, and write walks each value recursively, making tables for
 * maps and beans and ordered lists for collections and arrays. Per attribute, an identity map
 * holds the objects on the current path so that cycles stop, and MAX_DEPTH bounds nesting. Bean
 * rows come from reflective calls to public no-argument getters, skipping password-like names and
 * getters that return a JDBC connection.
 */
package oracle.sysman.emSDK.svlt;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The one view of the console, standing for the page files: it writes the page path
 * and every request attribute as plain HTML. Maps become tables, lists become lists, and
 * any other object shows the values of its public getters (none that returns a connection).
 */
public class PlainView
{
  /**
   * A top-level attribute is at depth 0, so a container reached through six levels prints only its
   * class name, while a scalar there still prints its text.
   */
  private static final int MAX_DEPTH = 6;

  public static void render(String page, HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    response.setContentType("text/html; charset=UTF-8");
    PrintWriter out = response.getWriter();
    out.println("<html><head><title>" + escape(page) + "</title></head><body>");
    out.println("<h1>" + escape(page) + "</h1>");
    List names = new ArrayList();
    for (Enumeration e = request.getAttributeNames(); e.hasMoreElements();)
    {
      String name = (String) e.nextElement();
      // Attributes under these prefixes belong to the console's own machinery, the servlet API or
      // the server, and are left out.
      if (!name.startsWith("oracle.sysman.emSDK.") && !name.startsWith("javax.") && !name.startsWith("org.eclipse."))
        names.add(name);
    }
    Collections.sort(names);
    for (Iterator it = names.iterator(); it.hasNext();)
    {
      String name = (String) it.next();
      out.println("<h2>" + escape(name) + "</h2>");
      // Each attribute starts with an empty identity map, so an object shown under one attribute
      // is shown again in full under another.
      write(out, request.getAttribute(name), 0, new IdentityHashMap());
    }
    out.println("</body></html>");
  }

  private static void write(PrintWriter out, Object value, int depth, Map seen)
  {
    if (value == null)
      return;
    if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
        || value instanceof Character || value instanceof Date || value instanceof Enum || value instanceof Class)
    {
      out.print(escape(String.valueOf(value)));
      return;
    }
    // seen compares by identity, so a map holding itself is caught without calling its hashCode,
    // and distinct but equal objects are each rendered.
    if (depth >= MAX_DEPTH || seen.containsKey(value))
    {
      out.print(escape(value.getClass().getName()));
      return;
    }
    seen.put(value, value);
    if (value instanceof Map)
    {
      out.println("<table border=\"1\">");
      for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();)
      {
        Map.Entry e = (Map.Entry) it.next();
        out.print("<tr><th>" + escape(String.valueOf(e.getKey())) + "</th><td>");
        write(out, e.getValue(), depth + 1, seen);
        out.println("</td></tr>");
      }
      out.println("</table>");
    }
    else if (value instanceof Collection || value.getClass().isArray())
    {
      out.println("<ol>");
      // asList copies an array, primitive ones included, into a list of its boxed elements.
      Collection items = (value instanceof Collection) ? (Collection) value : asList(value);
      for (Iterator it = items.iterator(); it.hasNext();)
      {
        out.print("<li>");
        write(out, it.next(), depth + 1, seen);
        out.println("</li>");
      }
      out.println("</ol>");
    }
    else if (isPlatformClass(value.getClass().getName()))
    {
      // The JDK's, the servlet API's and the server's own objects show their text only.
      out.print(escape(String.valueOf(value)));
    }
    else
    {
      writeBean(out, value, depth, seen);
    }
    // Removing the value once its contents are written keeps seen to the current path: an object
    // referenced by two siblings renders twice, and only a reference back to an ancestor prints
    // the class name.
    seen.remove(value);
  }

  /** A table of the object's public getters and their values. */
  private static void writeBean(PrintWriter out, Object bean, int depth, Map seen)
  {
    out.println("<table border=\"1\" title=\"" + escape(bean.getClass().getName()) + "\">");
    Method[] methods = bean.getClass().getMethods();
    List rows = new ArrayList();
    for (int i = 0; i < methods.length; i++)
    {
      Method m = methods[i];
      String name = m.getName();
      boolean getter = (name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2);
      String lower = name.toLowerCase();
      if (lower.contains("password") || lower.contains("pwd") || lower.contains("passwd"))
        continue; // a page shows no password
      if (Connection.class.isAssignableFrom(m.getReturnType()))
        continue; // nor opens a connection
      // Overloads with arguments, static methods and Object's getClass are left out; only the name
      // is kept, and the zero-argument method is looked up again by name below.
      if (getter && m.getParameterTypes().length == 0 && !Modifier.isStatic(m.getModifiers())
          && m.getDeclaringClass() != Object.class && m.getReturnType() != void.class)
        rows.add(name);
    }
    Collections.sort(rows);
    for (Iterator it = rows.iterator(); it.hasNext();)
    {
      String name = (String) it.next();
      Object value;
      try
      {
        value = bean.getClass().getMethod(name).invoke(bean);
      }
      catch (Exception e)
      {
        // A getter that throws or cannot be invoked leaves its row out instead of stopping the
        // page.
        continue;
      }
      if (value == null)
        continue;
      // The label drops the is or get prefix, e.g. getTargetName gives TargetName and isUp gives
      // Up.
      out.print("<tr><th>" + escape(name.substring(name.startsWith("is") ? 2 : 3)) + "</th><td>");
      write(out, value, depth + 1, seen);
      out.println("</td></tr>");
    }
    out.println("</table>");
  }

  private static boolean isPlatformClass(String name)
  {
    return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("sun.")
      || name.startsWith("com.sun.") || name.startsWith("org.eclipse.");
  }

  private static List asList(Object array)
  {
    List list = new ArrayList();
    for (int i = 0; i < Array.getLength(array); i++)
      list.add(Array.get(array, i));
    return list;
  }

  static String escape(String s)
  {
    // Replaces the four characters that are markup in element text and in the double-quoted title
    // attribute; every other character is copied as it is.
    StringBuffer b = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '&': b.append("&amp;"); break;
        case '"': b.append("&quot;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }
}
