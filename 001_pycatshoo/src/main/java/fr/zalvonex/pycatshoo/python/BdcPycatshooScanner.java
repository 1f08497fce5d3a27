/*
 * Builds a BDC model from Pycatshoo Python classes by reading their source text line by line,
 * never running it. scanProgram gathers every class that inherits CComponent and scans each one,
 * then makes a second pass to link component inheritance. For each line, scan finds the called
 * method name and hands the line to a scan* handler, which adds states, transitions, ports or
 * message boxes to the current component. The handlers share a per-class cache from Python
 * variable names to element names, so a line can only refer to elements that were assigned on
 * earlier lines of the same class. The Adapter supplies the display name, group and icon of each
 * new component.
 */
package fr.zalvonex.pycatshoo.python;

import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcInPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.bdc.impl.BdcCreator;
import fr.zalvonex.pycatshoo.core.model.bdc.impl.PycatshooBdcDomainImpl;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.SvgCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BdcPycatshooScanner {
    /**
     * Model being filled; set by scan and read by getComponent when it looks up or adds
     * components.
     */
    private IBdc bdc;
    /**
     * Name of the file holding the class being scanned; it prefixes every log and error message,
     * and its directory is where generated icons are written.
     */
    private String bdcFile;
    /**
     * Component that receives every element created from the lines of the class being scanned.
     */
    IBdcComponent currentComponent;

    /**
     * Incremented for every line, including blank, comment and string lines that are skipped, so
     * reported numbers match the scanned text.
     */
    private int currentLineNr; // 1-based line index
    private String currentLine;

    // variable cache: python variable name -> element name
    private Map<String, String> currentVariableCache;

    /**
     * Consulted only when getComponent creates a new component.
     */
    private Adapter adapter;

    public BdcPycatshooScanner(Adapter adapter) {
        this.adapter = adapter;
    }

    public void scanProgram(PythonProgram program, IBdc bdc) throws IOException {
        // CComponent from the Pycatshoo module is the root class: only its subclasses become
        // components, and the root itself is skipped.
        PythonFile pycatshooPy = program.getFile("Pycatshoo", true);
        PythonClass bdcBaseClass = pycatshooPy.getClass("CComponent", true);

        List<PythonClass> pycatshooClasses = new ArrayList<PythonClass>();
        for (PythonFile file : program.getFiles()) {
            for (PythonClass clazz : file.getClasses()) {
                if (clazz == bdcBaseClass) continue;
                if (clazz.inherits(bdcBaseClass)) {
                    pycatshooClasses.add(clazz);
                }
            }
        }

        for (PythonClass clazz : pycatshooClasses) {
            // Must be set before scan, because getComponent writes generated icons next to this
            // file and err/log print it.
            bdcFile = clazz.getFile().getName();
            scan(clazz, bdc);
        }

        // 2nd pass to setup component inheritations
        for (PythonClass clazz : pycatshooClasses) {
            for (PythonClass parentClazz : clazz.getInheritations()) {
                // CComponent and Python's object are roots of the hierarchy and have no component
                // to inherit from.
                if (parentClazz != bdcBaseClass && !parentClazz.getName().equals("object")) {
                    IBdcComponent component = getComponent(clazz);
                    IBdcComponent parentComponent = getComponent(parentClazz);
                    component.addInheritation(parentComponent);
                }
            }
        }
    }

    /**
     * Scans one class: each line is trimmed, skipped if empty, a comment, inside a triple-quoted
     * string or not a call, and otherwise dispatched on the called method name; lines are
     * processed in source order because later lines resolve variables cached by earlier ones.
     */
    public void scan(PythonClass clazz, IBdc bdc) throws IOException {
        this.bdc = bdc;
        // Counter is reset per class, so reported line numbers count from the start of the text
        // returned by getContent.
        currentLineNr = 0;

        StringBuffer buf = clazz.getContent();
        // split file in lines considering nl's only, not os-specific line breaks
        String lines[] = buf.toString().split("\n");
        currentComponent = getComponent(clazz);
        // A fresh cache per class keeps a variable like self.s in one class from resolving to an
        // element of another.
        currentVariableCache = new HashMap<String, String>();

        // True while the scanner is between an opening and a closing triple quote.
        boolean string = false;
        for (int lineNr=0; lineNr<lines.length; lineNr++) {
            currentLine = lines[lineNr];
            currentLineNr++;

            currentLine = currentLine.trim();
            if (currentLine.equals("")) continue;
            // ignore comments
            if (currentLine.startsWith("#")) continue;

            // ignore multi line strings
            if (currentLine.contains("'''") || currentLine.contains("\"\"\"")) {
                // inside a string iff toggled odd times
                int quotes = currentLine.split("'''|\"\"\"", -1).length - 1;
                // Splitting with limit -1 gives one more piece than there are delimiters: a line
                // holding only an opening delimiter yields 2 pieces, 1 delimiter, and toggles; a
                // one-line docstring with both delimiters yields 3 pieces, 2 delimiters, and
                // leaves the state unchanged.
                if (quotes % 2 == 1) string = !string;
            }
            if (string) continue;

            if (currentComponent == null) {
                continue;
            }

            // For "self.t = self.s.addTransition("t")" this gives ["self.t = self.s",
            // "addTransition"]; a line without "(" gives an empty list and is ignored.
            List<String> function = extractFunctionName(currentLine);
            // ignore non-function-call instructions
            if (function.size() <= 0) continue;
            // The last element is always the bare method name, whether or not a qualifier precedes
            // it.
            String functionName = function.get(function.size()-1);

            // Method names not listed below are ignored without an error.
            if (functionName.equals("addMessageBox")) {
                scanMessageBox(currentLine);
            }
            else if (functionName.equals("addVariable")) {
                scanPortOut(currentLine);
            }
            else if (functionName.equals("addReference")) {
                scanPortIn(currentLine);
            }
            else if (functionName.equals("addMessageBoxExport")) {
                scanMessageBoxExport(currentLine);
            }
            else if (functionName.equals("addMessageBoxImport")) {
                scanMessageBoxImport(currentLine);
            }
            else if (functionName.equals("addState")) {
                scanState(currentLine);
            }
            else if (functionName.equals("addTransition")) {
                scanTransition(currentLine);
            }
            else if (functionName.equals("addTarget")) {
                scanTransitionTarget(currentLine);
            }
            else if (functionName.equals("addExport")) {
                scanMessageBoxExportDirect(currentLine);
            }
            else if (functionName.equals("addImport")) {
                scanMessageBoxImportDirect(currentLine);
            }
        }
    }

    /**
     * Returns the component whose name equals the class name, or creates one, adds it to bdc and
     * fills in its name, display name, group and icon.
     */
    private IBdcComponent getComponent(PythonClass clazz) throws IOException {
        String name = clazz.getName();
        IBdcComponent component = BdcUtil.getBdcComponent(name, bdc);
        if (component != null) return component;

        component = PycatshooBdcDomainImpl.instance.createBdcComponent();
        bdc.addComponent(component);
        component.setName(name);

        // An adapter result of null or empty falls back to the class name with underscores and
        // hyphens turned into spaces.
        String displayName = adapter.getDisplayName(component);
        if (displayName==null || displayName.equals("")) {
            displayName = getDisplayName(name);
        }
        component.setDisplayName(displayName);

        component.setGroup(adapter.getGroup(component));

        String icon = adapter.getIcon(component);
        // When the adapter gives no icon, an SVG is written under icons/gen beside the scanned
        // file and the component stores its path relative to that file's directory.
        if (icon==null) {
            SvgCreator svg = new SvgCreator();
            String dir = FileUtil.extractFileDir(bdcFile) + File.separator + "icons" + File.separator + "gen" + File.separator;
            FileUtil.createDir(dir);

            String svgRelativeDir = "icons" + File.separator + "gen" + File.separator;
            String svgFileName = component.getName().toLowerCase() + ".svg";
            // The pattern removes all whitespace, so a component named "Pump Unit" gets the file
            // "pumpunit.svg".
            svgFileName = svgFileName.replaceAll("\\s*", "");

            svg.write(component, dir + svgFileName);
            icon = svgRelativeDir + svgFileName;
        }
        component.setIcon(icon);

        return component;
    }

    /**
     * Expects exactly one argument, the box name, and creates the box on the current component.
     */
    private IBdcMessageBox scanMessageBox(String line) {
        List<String> args = extractArguments(line);
        if (args.size() != 1) {
            err("addMessageBox instruction corrupt");
            return null;
        }
        String boxName = args.get(0);

        IBdcMessageBox box = BdcCreator.createMessageBox(boxName, currentComponent);
        box.setDisplayName(getDisplayName(boxName));

        log("added message box " + boxName);

        int index = line.indexOf("=");
        // Caches the assignment target, e.g. "self.mb = self.addMessageBox("mb")" maps "self.mb"
        // to "mb"; a call that is not assigned is still created but cannot be referred to later.
        if (index > 0) {
            // line has form "instance.name = ..."
            String pythonName = line.substring(0, index).trim();
            currentVariableCache.put(pythonName, boxName);
        }

        return box;
    }

    private IBdcState scanState(String line) {
        List<String> args = extractArguments(line);
        if (args.size() == 0 || args.size() > 3) {
            err("addState instruction corrupt");
            return null;
        }
        String stateName;
        // For example, addState("desc", "idle", 0) with three arguments takes "idle", while
        // addState("idle") or addState("idle", 0) takes the first.
        if (args.size() == 1 || args.size() == 2) {
            // assume state.addState(name) or //state = state.addState(name)
            stateName = args.get(0);
        }
        else {
            // assume state.addState(state-description, name)
            stateName = args.get(1);
        }

        IBdcState state = BdcCreator.createState(stateName, currentComponent);
        state.setDisplayName(getDisplayName(stateName));
        log("add state " + stateName);

        int index = line.indexOf("=");
        if (index > 0) {
            // line has form "instance.name = ..."
            String pythonName = line.substring(0, index).trim();
            currentVariableCache.put(pythonName, stateName);
        }

        return state;
    }

    private IBdcTransition scanTransition(String line) {
        List<String> args = extractArguments(line);
        if (args.size() != 1) {
            err("addTransition instruction corrupt");
            return null;
        }
        String transitionName = args.get(0);

        IBdcTransition transition = BdcCreator.createTransition(transitionName, currentComponent);
        transition.setDisplayName(getDisplayName(transitionName));
        log("add transition " + transitionName);

        // The qualifier is the text before the last dot, less any "x = " prefix. For
        // "self.t = self.s.addTransition(...)" it is "self.s", which must be a cached state
        // variable to set the source.
        List<String> parts = extractFunctionName(line);
        // Removes everything up to the first "=", so "self.t = self.s" becomes "self.s"; the
        // source stays unset when that variable does not resolve to a state of this component.
        String pythonStateName = parts.get(0).substring(parts.get(0).indexOf('=') + 1).trim();
        String stateName = currentVariableCache.get(pythonStateName);
        IBdcState state = BdcUtil.getState(currentComponent, stateName, false);
        if (state != null) {
            transition.setSource(state);
        }

        int index = line.indexOf("=");
        if (index > 0) {
            // line has form "instance.name = ..."
            String pythonName = line.substring(0, index).trim();
            // Caching the transition variable lets later addTarget lines find this transition.
            currentVariableCache.put(pythonName, transitionName);
        }

        return transition;
    }

    /**
     * Handles "self.t.addTarget(self.s2)": the qualifier "self.t" is looked up as-is in the cache
     * to find the transition and the first argument to find the target state; a second argument is
     * accepted and ignored.
     */
    private IBdcTransition scanTransitionTarget(String line) {
        List<String> args = extractArguments(line);
        if (args.size() > 2 || args.size() < 1) {
            err("transition addTarget instruction corrupt");
            return null;
        }

        List<String> parts = extractFunctionName(line);
        String pythonTransitionName = parts.get(0);
        String transitionName = currentVariableCache.get(pythonTransitionName);
        IBdcTransition transition = BdcUtil.getTransition(currentComponent, transitionName, false);
        // If either lookup fails, the transition is left unchanged and no error is reported.
        if (transition != null) {
            String pythonTargetName = args.get(0);
            String targetName = currentVariableCache.get(pythonTargetName);
            if (targetName != null) {
                IBdcState state = BdcUtil.getState(currentComponent, targetName, false);
                if (state != null) {
                    transition.addTarget(state);
                }
            }
        }

        return transition;
    }

    /**
     * Expects three arguments, e.g. addMessageBoxExport("mb", self.v, "speed"): the box by its
     * element name, the Python variable of an output port, and a third value handed on to
     * appendOutputPort.
     */
    private IBdcMessageBox scanMessageBoxExport(String line) {
        List<String> args = extractArguments(line);
        if (args.size() != 3) {
            err("addMessageBoxExport instruction corrupt");
            return null;
        }
        IBdcMessageBox box = BdcUtil.getMessageBox(currentComponent, args.get(0));
        if (box==null) {
            err("message box " + args.get(0) + " not found");
            return null;
        }
        String python_var_name = args.get(1);
        String pythonName = currentVariableCache.get(python_var_name);
        IBdcOutPort outPort = null;
        // When the variable is not cached, outPort stays null, the box is still extended, and the
        // log line omits the port name.
        if (pythonName != null) {
            outPort = BdcUtil.getOutPort(currentComponent, pythonName);
        }

        BdcCreator.appendOutputPort(box, outPort, args.get(2));

        log("added message box out:" + currentComponent.getName() + ":" + box.getName() +
                (outPort != null ? (":" + outPort.getName()) : ""));

        return box;
    }

    /**
     * Handles "self.mb.addExport(self.v, "speed")": the box comes from the cached variable
     * "self.mb", then the two arguments give the output port variable and the value handed on to
     * appendOutputPort.
     */
    private IBdcMessageBox scanMessageBoxExportDirect(String line) {
        List<String> fctcall = extractFunctionName(line);
        // A size of 2 means the method name is preceded by a dotted qualifier naming the box
        // variable.
        if (fctcall.size() != 2) {
            err("addExport instruction corrupt ([self.]<messagebox>.addExport expression expected)");
            return null;
        }

        String pythonMsgBoxVariable = fctcall.get(0);
        String msgBoxName = currentVariableCache.get(pythonMsgBoxVariable);
        if (msgBoxName==null) {
            err("python message box variable " + pythonMsgBoxVariable + " could not be resolved");
            return null;
        }

        List<String> args = extractArguments(line);
        if (args.size() != 2) {
            err("addExport instruction corrupt (2 arguments expected)");
            return null;
        }
        IBdcMessageBox box = BdcUtil.getMessageBox(currentComponent, msgBoxName);
        if (box==null) {
            err("message box " + msgBoxName + " not found");
            return null;
        }
        String portPythonVariable = args.get(0);
        String portName = currentVariableCache.get(portPythonVariable);
        IBdcOutPort outPort = null;
        if (portName != null) {
            outPort = BdcUtil.getOutPort(currentComponent, portName);
        }

        BdcCreator.appendOutputPort(box, outPort, args.get(1));

        log("added message box out:" + currentComponent.getName() + ":" + box.getName() +
                (outPort != null ? (":" + outPort.getName()) : ""));

        return box;
    }

    /**
     * Mirrors scanMessageBoxExport for input ports: box by element name, input port through the
     * cached variable in the second argument, third argument handed on to appendInputPort.
     */
    private IBdcMessageBox scanMessageBoxImport(String line) {
        List<String> args = extractArguments(line);
        if (args.size() != 3) {
            err("addMessageBoxImport instruction corrupt");
            return null;
        }
        IBdcMessageBox box = BdcUtil.getMessageBox(currentComponent, args.get(0));
        if (box==null) {
            err("message box " + args.get(0) + " not found");
            return null;
        }
        String pythonName = currentVariableCache.get(args.get(1));
        IBdcInPort inPort = null;
        if (pythonName != null) {
            inPort = BdcUtil.getInPort(currentComponent, pythonName);
        }

        BdcCreator.appendInputPort(box, inPort, args.get(2));

        log("added message box in:" + currentComponent.getName() + ":" + box.getName() +
                (inPort != null ? (":" + inPort.getName()) : ""));
        return box;
    }

    /**
     * Mirrors scanMessageBoxExportDirect for input ports, e.g. "self.mb.addImport(self.r,
     * "speed")".
     */
    private IBdcMessageBox scanMessageBoxImportDirect(String line) {
        List<String> fctcall = extractFunctionName(line);
        if (fctcall.size() != 2) {
            err("addImport instruction corrupt ([self.]<messagebox>.addImport expression expected)");
            return null;
        }

        String pythonMsgBoxVariable = fctcall.get(0);
        String msgBoxName = currentVariableCache.get(pythonMsgBoxVariable);
        if (msgBoxName==null) {
            err("python message box variable " + pythonMsgBoxVariable + " could not be resolved");
            return null;
        }

        List<String> args = extractArguments(line);
        if (args.size() != 2) {
            err("addImport instruction corrupt (2 arguments expected)");
            return null;
        }
        IBdcMessageBox box = BdcUtil.getMessageBox(currentComponent, msgBoxName);
        if (box==null) {
            err("message box " + msgBoxName + " not found");
            return null;
        }
        String portPythonVariable = args.get(0);
        String portName = currentVariableCache.get(portPythonVariable);
        IBdcInPort inPort = null;
        if (portName != null) {
            inPort = BdcUtil.getInPort(currentComponent, portName);
        }

        BdcCreator.appendInputPort(box, inPort, args.get(1));

        log("added message box in:" + currentComponent.getName() + ":" + box.getName() +
                (inPort != null ? (":" + inPort.getName()) : ""));

        return box;
    }

    /**
     * For "self.v = self.addVariable("speed", TVarType.t_int, 0)" this creates port "speed" of
     * type INT with initial value "0" and caches "self.v"; with only two arguments the type is
     * STRING and the second argument is the initial value.
     */
    private IBdcOutPort scanPortOut(String line) {
        List<String> args = extractArguments(line);
        if (args.size() < 2) {
            err("addVariable instruction corrupt");
            return null;
        }
        String portName = args.get(0);
        PortType portType = PortType.STRING;
        if (args.size() >= 3) {
            portType = null;
            // Types are matched by suffix, so both "TVarType.t_int" and a module-qualified
            // "Pycatshoo.TVarType.t_int" are accepted.
            if (args.get(1).endsWith("TVarType.t_bool")) {
                portType = PortType.BOOL;
            } else if (args.get(1).endsWith("TVarType.t_string")) {
                portType = PortType.STRING;
            } else if (args.get(1).endsWith("TVarType.t_float")) {
                portType = PortType.FLOAT;
            } else if (args.get(1).endsWith("TVarType.t_double")) {
                portType = PortType.DOUBLE;
            } else if (args.get(1).endsWith("TVarType.t_complex")) {
                portType = PortType.COMPLEX;
            } else if (args.get(1).endsWith("TVarType.t_int")) {
                portType = PortType.INT;
            }
        }
        // A three-argument call with an unrecognised type suffix is reported and aborts before any
        // port is created.
        if (portType == null) {
            err("unknown variable type " + args.get(1));
            return null;
        }

        String initValue;
        if (args.size() >= 3) {
            initValue = args.get(2);
        }
        else {
            initValue = args.get(1);
        }

        IBdcOutPort port = BdcCreator.createOutputPort(portName, portType, initValue, currentComponent);
        port.setDisplayName(getDisplayName(portName));
        log("added variable " + currentComponent.getName() + ":" + portName);

        // The assignment target becomes the cache key that addMessageBoxExport and addExport use
        // to find this port.
        int index = line.indexOf("=");
        if (index < 0) {
            err("addVariable instruction corrupt");
            return null;
        }
        String pythonName = line.substring(0, index).trim();
        currentVariableCache.put(pythonName, portName);

        return port;
    }

    /**
     * For example "fail_mode-a" becomes "fail mode a".
     */
    private String getDisplayName(String name) {
        // display names are the names with underscores and hyphens replaced by spaces
        return name.replaceAll("_|-", " ");
    }

    /**
     * Expects exactly one argument, the reference name, and creates an input port; the assignment
     * target is cached so import calls can find it.
     */
    private IBdcInPort scanPortIn(String line) {
        List<String> args = extractArguments(line);
        if (args.size() != 1) {
            err("addReference instruction corrupt");
            return null;
        }
        String portName = args.get(0);

        IBdcInPort port = BdcCreator.createInputPort(portName, currentComponent);
        port.setDisplayName(getDisplayName(portName));
        log("added reference " + currentComponent.getName() + ":" + portName);

        int index = line.indexOf("=");
        if (index < 0) {
            err("addReference instruction corrupt");
            return null;
        }
        String pythonName = line.substring(0, index).trim();
        currentVariableCache.put(pythonName, portName);

        return port;
    }

    /**
     * Splits the text before the first "(" at its last dot into qualifier and method name; without
     * a dot, the result has one element, the whole text before "(".
     */
    private List<String> extractFunctionName(String expr) {
        List<String> result = new ArrayList<String>();
        int index = expr.indexOf('(');
        if (index < 0) return result;
        expr = expr.substring(0, index);
        index = expr.lastIndexOf('.');
        if (index >= 0) {
            result.add(expr.substring(0, index));
        }
        result.add(expr.substring(index+1));
        return result;
    }

    /**
     * Collects the comma-separated arguments after the first "(": for "f("a, b", x.y , 3)" it
     * returns ["a, b", "x.y", "3"], with quotes removed and commas inside quotes kept.
     */
    private List<String> extractArguments(String expr) {
        List<String> result = new ArrayList<String>();
        boolean scan = false;
        boolean recordString = false;
        String current = null;
        for (int i=0; i<expr.length(); i++) {
            char c = expr.charAt(i);
            if (!scan) {
                if (c == '(') {
                    scan = true;
                }
            }
            else if (c == '\"') {
                // An opening quote resets the current argument, so any unquoted text before it in
                // the same argument is discarded; an empty quoted string yields an empty argument.
                if (recordString) {
                    recordString = false;
                }
                else {
                    recordString = true;
                    current = "";
                }
            }
            else if (recordString) {
                if (current==null) current = "";
                current += c;
            }
            else if (c == ')') {
                break;
            }
            else if (c == ',') {
                // A comma with no text collected since the previous one adds nothing, so "f()"
                // yields an empty list.
                if (current != null) result.add(current.trim());
                current = null;
            }
            else if (!Character.isWhitespace(c)) {
                if (current==null) current = "";
                current += c;
            }
        }
        // The last argument has no trailing comma and is added here.
        if (current != null) {
            result.add(current.trim());
        }
        return result;
    }


    private void err(String s) {
        // Messages have the form file:line:trimmed line text:message.
        Logger.error(bdcFile + ":" + currentLineNr + ":" + currentLine + ":" + s);
    }

    private void log(String s) {
        Logger.log(bdcFile + ":" + currentLineNr + ":" + s);
    }

    /**
     * interface to parameterize this reader.
     */
    public interface Adapter {
        /**
         * A null result makes getComponent generate an SVG icon.
         */
        String getIcon(IBdcComponent model);

        /**
         * A null or empty result makes getComponent derive the name from the class name.
         */
        String getDisplayName(IBdcComponent component);

        /**
         * The result is passed to setGroup unchanged.
         */
        String getGroup(IBdcComponent component);
    }
}
