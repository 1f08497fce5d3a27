package fr.zalvonex.pycatshoo.util;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;

import java.io.File;
import java.util.HashMap;

/** Global tools for modules management (directory location).
 *
 */
public class PycatshooModulesUtil {

  /**
   * Static map shared by all callers. addBdc with an existing name replaces its directory.
   */
  private static HashMap<String, String> bdcs = new HashMap<String, String>();

  /** add a Bdc (name and directory) to management.
   *
   * @param name name of Bdc
   * @param directory access path of Bdc
   */
  public static void addBdc(final String name, final String directory) {
    bdcs.put(name, directory);
  }

  /** clear management of Bdc.
   *
   */
  public static void clear() {
    bdcs.clear();
  }

  /** Return an icon path in the Bdc directory for a given Bdc and icon name.
   *
   * @param iconName given icon name
   * @param bdc given BDC
   * @return path of icon in Bdc directory
   */
  public static String getIconPath(final String iconName, final IBdc bdc) {
    if (iconName == null || iconName.isEmpty()) {
      return null;
    }

    // The directory is concatenated as returned, so an unregistered Bdc yields the text "null" in
    // the path.
    return "file://" + getBdcDir(bdc) + File.separator + iconName;

  }

  /** return path of a Bdc.
   *
   * @param bdc : Bdc
   * @return path of Bdc
   */
  static public String getBdcPath(final IBdc bdc) {
    return PycatshooModulesUtil.getBdcPath(bdc.getName());
  }

  /** return directory of a Bdc.
   *
   * @param bdc Bdc
   * @return associated directory
   */
  static public String getBdcDir(final IBdc bdc) {
    return PycatshooModulesUtil.getBdcDir(bdc.getName());
  }

  /** return path of a Bdc (given its name).
   *
   * @param bdcName : Bdc name
   * @return path of Bdc
   */
  static public String getBdcPath(final String bdcName) {
    return getBdcDir(bdcName) + File.separator + "bdc.xml";
  }

  /** return directory of a Bdc.
   *
   * @param bdcName Bdc name
   * @return associated directory
   */
  static public String getBdcDir(final String bdcName) {
    // Null for names never added or removed by clear.
    return bdcs.get(bdcName);
  }

  /** return library directory of a Bdc (null if none exists).
   *
   * @param bdcName Bdc name
   * @return library directory
   */
  static public File getBdcLibDir(final String bdcName) {
    String bdcDir = getBdcDir(bdcName);
    // Config.sysDir is appended with no separator in between.
    File bdcDirect = new File(bdcDir + Config.sysDir);
    if (bdcDirect.isDirectory()) {
      return bdcDirect;
    }
    
    // fall back to the "bdc" sub-directory
    bdcDirect = new File(bdcDir + File.separator + "bdc");
    if (bdcDirect.isDirectory()) {
      return bdcDirect;
    }
    
    // Null only when neither candidate is a directory.
    return null;
  }

}
