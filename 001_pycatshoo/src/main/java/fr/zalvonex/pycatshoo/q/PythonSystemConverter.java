/*
 * Generates the Python source of a MySystem class deriving from Pyc.CSystem that rebuilds the
 * given system. The class has one constructor call per component, stored as a self attribute, then
 * one connect call per connection with both ends set, each followed by property setters.
 * Components are visited in SystemUtil.getComponents order. A map from full dotted name to
 * attribute name lets a sub-component pass its parent's attribute to its constructor. The optional
 * PythonProgram supplies a module prefix for component classes, and the optional IBdc both skips
 * components marked single and provides connection properties.
 */
package fr.zalvonex.pycatshoo.q;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProperty;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.python.PythonClass;
import fr.zalvonex.pycatshoo.python.PythonFile;
import fr.zalvonex.pycatshoo.python.PythonProgram;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ConnectionUtil;
import fr.zalvonex.pycatshoo.util.Formatter;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.HashMap;

/**
 * This class creates the initialization code of a PyCATSHOO system "MySystem" based on a system provided in parameter
 */
public class PythonSystemConverter {

    /**
     * Converts the system into Python code
     *
     * @param system        A valid ISystem instance
     * @param pythonProgram A valid PythonProgram instance
     * @param separated     Should the code be divided in two methods __init__() and build()
     * @param bdc           The IBdc instance. Can be null
     * @return a Python instruction string corresponding to the translation of the
     *         system
     */
    public String convert(ISystem system, PythonProgram pythonProgram, boolean separated, IBdc bdc) {
        Formatter formatter = new Formatter();
        formatter.writeln("class MySystem(Pyc.CSystem):", 0);
        formatter.writeln("def __init__(self,name=\"SystemFia\"):", 1);
        formatter.writeln("Pyc.CSystem.__init__(self, name)", 2);
        formatter.writeln();
        // When separated, the component and connection lines go into a build() method instead of
        // the constructor, so both are created only when build() is called.
        if (separated) {
            formatter.writeln("def build(self):", 1);
        }
        HashMap<String, String> map = new HashMap<>();
        for (IComponent component : SystemUtil.getComponents(system)) {
            String type = component.getType();
            String name = component.getName();
            String fullname = SystemUtil.getCompositName(component);
            // A series of single-character replacements maps certain characters to plain letters.
            // Then every run of other non-alphanumeric characters becomes one underscore, so
            // "Plant.Pump-1" becomes "Plant_Pump_1".
            String varname = fullname.replaceAll("[\ufffd\ufffd\ufffd\ufffd]", "a").replaceAll("\ufffd", "c")
                    .replaceAll("[\ufffd\ufffd\ufffd\ufffd]", "e").replaceAll("[\ufffd\ufffd]", "i")
                    .replaceAll("[\ufffd\ufffd\ufffd]", "o").replaceAll("[\ufffd\ufffd]", "u").replaceAll("\ufffd", "n")
                    .replaceAll("[^a-zA-Z0-9]+", "_");
            // Recorded before the single check below, so a skipped component still has an
            // attribute name in the map.
            map.put(fullname, varname);
            // Equal lengths mean the composite name is the bare name, i.e. a top-level component;
            // otherwise the parent is everything before the last dot.
            String parentname = name.length() == fullname.length() ? null
                    : fullname.substring(0, fullname.lastIndexOf('.'));
            String pre = "";
            if (pythonProgram != null) {
                PythonClass clazz = pythonProgram.findClass(type);
                if (clazz != null) {
                    PythonFile file = clazz.getFile();
                    // The class's file, as a package name, qualifies the constructor call, e.g.
                    // "pkg.Type(...)"; classes not found in the program are written unqualified.
                    pre = file.getNameAsPackage() + ".";
                }
            }
            if (bdc != null) {
                IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
                if (bdcComponent != null && bdcComponent.getSingle())
                    continue;
            }
            if (name.length() == fullname.length()) {
                // Top level component
                formatter.writeln(new StringBuilder("self.").append(varname).append(" = ").append(pre).append(type)
                        .append("(\"").append(name).append("\")").toString(), 2);
            } else {
                // Sub-component
                formatter.writeln(new StringBuilder("self.").append(varname).append(" = ").append(pre).append(type)
                        .append("(\"").append(name).append("\", self.").append(map.get(parentname)).append(")")
                        .toString(), 2);
            }
        }
        formatter.writeln();
        for (IConnection connection : system.getConnections()) {
            IConnectionElement sourceInfo = connection.getSource();
            IConnectionElement targetInfo = connection.getTarget();
            // Connections missing either end produce no Python at all.
            if (sourceInfo != null && targetInfo != null) {
                IBdcCompatibleGroup cgr = ConnectionUtil.getLayout(connection, bdc);
                formatter.writeln(
                        new StringBuilder("infos = self.connect(\"").append(getComponentName(sourceInfo.getComponent()))
                                .append("\", \"").append(sourceInfo.getMessageBox()).append("\", \"")
                                .append(getComponentName(targetInfo.getComponent())).append("\", \"")
                                .append(targetInfo.getMessageBox()).append("\")").toString(),
                        2);
                for (IBdcProperty prop : cgr.getProperties()) {
                    // The first character of the property type's text picks the setter: a type
                    // whose text begins with 'X' produces infos.setXValue("name",init), with the
                    // initial value inserted as raw text.
                    formatter.writeln((new StringBuilder("infos.set")).append(prop.getType().toString().charAt(0))
                            .append("Value(\"").append(prop.getName()).append("\",").append(prop.getInitValue())
                            .append(")").toString(), 2);
                }
            }
        }
        return formatter.getText();
    }

    /**
     * Returns the full dotted name, or an empty string for a missing component, so the generated
     * connect call still has four arguments.
     */
    private String getComponentName(IComponent component) {
        if (component == null)
            return "";
        return SystemUtil.getCompositName(component);
    }
}
