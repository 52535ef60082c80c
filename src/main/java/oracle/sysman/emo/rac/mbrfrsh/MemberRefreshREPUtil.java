package oracle.sysman.emo.rac.mbrfrsh;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Reads composite targets and their members from the repository, for refreshing the
 * members of a cluster.
 */
public class MemberRefreshREPUtil
{
  /** Sets the target's repository properties on it, only the named ones when names is given. */
  public static void getPropertiesOfTarget(EMConnection conn, TargetInstance target, String[] names)
  {
    Hashtable props = ClusterUtil.getPropValues(conn, target.getName(), target.getType());
    for (Enumeration e = props.keys(); e.hasMoreElements();)
    {
      String name = (String)e.nextElement();
      if (names == null || java.util.Arrays.asList(names).contains(name))
        target.setProperty(name, (String)props.get(name));
    }
  }

  /** The composite's members of its member type (hosts of a cluster), each with its properties. */
  public static Vector getChildTargetsFromRep(EMConnection conn, String type, String name) throws SQLException
  {
    Vector children = new Vector();
    String memberType = RacTargetUtil.getCompType(type);
    List names = RacTargetUtil.getComps(conn, name, type);
    for (int i = 0; i < names.size(); i++)
    {
      TargetInstance child = new TargetInstance(memberType, (String)names.get(i));
      getPropertiesOfTarget(conn, child, null);
      children.add(child);
    }
    return children;
  }
}
