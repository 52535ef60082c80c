package oracle.sysman.emSDK.intg;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Builds the URL of an integrated page from its properties.
 */
public interface URLGenerator
{
  String getURL(ServletContext context, HttpServletRequest request, Map properties);
}
