package oracle.sysman.emo.adm;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.servlet.BajaContext;

/**
 * The request context that the database pages hand to their data loaders.
 */
public class OurBajaContext extends BajaContext
{
  public OurBajaContext(HttpServletRequest request, HttpServletResponse response, ServletContext context)
  {
    super(request, response, context);
  }
}
