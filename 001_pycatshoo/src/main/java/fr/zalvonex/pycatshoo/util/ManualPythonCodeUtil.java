package fr.zalvonex.pycatshoo.util;

import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IPythonCode;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;

/** Tools to control manual PythonCode.
 *
 */
public class ManualPythonCodeUtil {
  
  /** Get PythonCode for the given point in the system (and create it if it is needed and boolean is true).
   * 
   * @param pointId point identifier
   * @param pr element holding the python code
   * @param create boolean
   * @return IPythonCode
   */
  public static IPythonCode getPythonCodeElement(String pointId, ITBase pr, boolean create) {
    // The first element whose point matches is returned, and later duplicates are never reached.
    for (IPythonCode py: pr.getPythonCode()) {
      if (py.getPoint().equals(pointId)) {
        return py;
      }
    }
    
    if (create) {
      IPythonCode py = IPycatshooSystemDomain.instance.createPythonCode();
      // The new element is attached to pr, so the next call finds it instead of creating another.
      pr.addPythonCode(py);
      py.setPoint(pointId);
      return py;
    }
    
    return null;
  }

}
