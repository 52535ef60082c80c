package oracle.sysman.db.adm.util;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/** Copies a form's fields into a bean through its setters. */
public class BeanUtils
{
  public static void setPropertiesFromRequest(Object bean, HttpServletRequest request, Hashtable errors)
  {
    setPropertiesFromRequest(bean, request, errors, null);
  }

  /**
   * For each setter setXxx(String|int|boolean) of the bean, the request parameter xxx (first
   * letter in lower case) is set when the request has it; a value that is not a number for an int
   * property is put into errors under the parameter's name. The named checkboxes are set to
   * whether they were posted (a checkbox left empty is not posted).
   */
  public static void setPropertiesFromRequest(Object bean, HttpServletRequest request, Hashtable errors,
                                              Vector checkboxNames)
  {
    if (bean == null)
      return;
    Method[] methods = bean.getClass().getMethods();
    for (int i = 0; i < methods.length; i++)
    {
      Method m = methods[i];
      if (!m.getName().startsWith("set") || m.getName().length() < 4 || m.getParameterTypes().length != 1)
        continue;
      String name = Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4);
      Class type = m.getParameterTypes()[0];
      String value = request.getParameter(name);
      try
      {
        if (checkboxNames != null && checkboxNames.contains(name) && type == boolean.class)
          m.invoke(bean, Boolean.valueOf(value != null && !"false".equalsIgnoreCase(value)));
        else if (value == null)
          continue;
        else if (type == String.class)
          m.invoke(bean, value);
        else if (type == int.class)
          m.invoke(bean, Integer.valueOf(value.trim()));
        else if (type == boolean.class)
          m.invoke(bean, Boolean.valueOf("on".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)));
      }
      catch (NumberFormatException e)
      {
        errors.put(name, "Not a number: " + value);
      }
      catch (Exception e)
      {
        errors.put(name, String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
      }
    }
  }
}
