package fr.zalvonex.pycatshoo.python;

import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.ibee.util.math.Point2D;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.system.ILinkObj;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ConnectionUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Scanner of python files.<br/>
 * It's developed only for pycatshoo python file and not for generic python file.<br/>
 * Sometimos python file raises errors for example with component names that doesn't exist or
 * duplicate names. Could happens because in python Pycatshoo language, duplication of identifiers
 * can be possible, but not in IBEESIM no. This is the reason why python file doesn't crash
 * but IBEESIM does if trying to import this python file.
 *
 */
@SuppressWarnings("unused")
public class PycatshooSystemScanner {
	/**
	 * Current python parsed line, used in logs.
	 */
	private String currentLine;
	/**
	 * Current python parsed line number, used in logs.
	 */
	private int currentLineNr;
	/**
	 * Current python parsed file, used in logs.
	 */
	private PythonFile currentFile;
	/**
	 * System to override.
	 */
	public ISystem system;
	/**
	 * BDC of the system.
	 */
	private IBdc bdc;
	/**
	 * Existing connections that hasn't been overriden.
	 */
	private List<IConnection> unusedConnections;
	/**
	 * Existing components that hasn't been overriden.
	 */
	private List<IComponent> unusedComponents;
	/**
	 * Returns page where to create the component, this method can be overridden if
	 * you want customize it, by default it's the first page.
	 * @param component Component object to create
	 * @return Page where to create the component
	 */
	public IPage getComponentPage(IComponent component) {
		// Throws if the system has no page. scanSystem adds "page1" to a page-less system before
		// reading any line, so calls made during a scan always find one.
		return system.getPages().get(0);
	}
	/**
	 * Constructor
	 * @param system System to build
	 * @param bdc BDC of the system
	 */
	public PycatshooSystemScanner(ISystem system, IBdc bdc) {
		this.system = system;
		this.bdc = bdc;
	}
	/**
	 * Builds the system with a python file.
	 * @param filePath Python filepath to parse
	 * @throws FileNotFoundException If the file doesn't exist
	 * @throws IOException If an internal failure occurs
	 */
	public void scan(String filePath) throws FileNotFoundException, IOException {
		// initialisation
		unusedConnections = system.getConnections();
		unusedComponents = SystemUtil.getComponents(system);
		currentLineNr = 0;
		// loads Python files
		PythonProgramScanner scanner = new PythonProgramScanner();
		PythonProgram program = scanner.scanFile(
				FileUtil.extractFileName(filePath),
				FileUtil.extractFileDir(filePath));
		// retrieves CSystem class from Pycatshoo.py
		PythonFile pycatshooPy = program.getFile("Pycatshoo", true);
		// With create set to true, both lookups return an empty file or class instead of null, so
		// systemBaseClass is never null.
		PythonClass systemBaseClass = pycatshooPy.getClass("CSystem", true);
		// retrieves the classes that inherits CSystem
		List<PythonClass> systemClasses = new ArrayList<PythonClass>();
		for (PythonFile file : program.getFiles()) {
			for (PythonClass clazz : file.getClasses()) {
				// inherits is transitive, so indirect subclasses of CSystem are scanned too. The
				// base class itself is skipped.
				if (clazz == systemBaseClass) continue;
				if (clazz.inherits(systemBaseClass)) {
					systemClasses.add(clazz);
				}
			}
		}
		// scans them (usually only one)
		for (PythonClass clazz : systemClasses) {
			// Set before scanSystem so that err() can name the file being read.
			currentFile = clazz.getFile();
			scanSystem(clazz);
		}
		// deletes unused components
		for (IComponent comp : unusedComponents) {
			// except the single ones of the BDC
			if (BdcUtil.getBdcComponent(comp, bdc).getSingle()) continue;
			Logger.info("removed component " + getComponentName(comp));
			comp.dispose();
		}
		// deletes unused connections (wired ones)
		for (IConnection conn : unusedConnections) {
			Logger.info("removed connection " + getConnectionName(conn));
			conn.dispose();
		}
	}
	private String getComponentName(IComponent comp) {
		return comp.getType() + ":" + comp.getName();
	}
	private String getConnectionName(IConnection conn) {
		return
				getComponentName(conn.getSource()) + ":" + getMessageBoxName(conn.getSource())
				+ "->" +
				getComponentName(conn.getTarget()) + ":" + getMessageBoxName(conn.getTarget());
	}
	/**
	 * Scans a system class
	 * @param clazz Class to scan
	 * @throws IOException If an internal failure occurs
	 */
	private void scanSystem(PythonClass clazz) throws IOException {
		// Line numbers are counted inside the class content, starting again at 1 for each class,
		// not from the top of the file.
		currentLineNr = 0;
		StringBuffer buf = clazz.getContent();
		// splits the buffer into each line
		String[] lines = buf.toString().split("\n");
		List<IPage> pages = system.getPages();
		// creates a default page for pages if system doesn't have a page yet
		if (pages.size() == 0) {
			IPage page = IPycatshooSystemDomain.instance.createPage();
			page.setName("page1");
			system.addPage(page);
		}
		// scans each line of class
		for (int lineNr = 0 ; lineNr < lines.length ; lineNr++) {
			currentLine = lines[lineNr];
			// Incremented before the skip test, so blank and comment lines still count and the
			// number stays 1-based.
			currentLineNr++;
			currentLine = currentLine.trim();
			// skips if empty, comment or class
			if (currentLine.equals("") || currentLine.startsWith("#") || currentLine.startsWith("class ")) continue;
			List<String> function = extractFunctionName(currentLine);
			if (function.size() > 0) {
				// Only the last dotted segment matters. For example, "w = BS.createInstantiator()"
				// gives ["BS", "createInstantiator"], so the name is "createInstantiator".
				String functionName = function.get(function.size() - 1);
				// calls a connect command with import : default (s, "ObjtFlowOut", worksation, "ObjtFlow")
				if (functionName.equals("connect")) {
					scanConnectByName(currentLine);
				}
				// calls and imports a component in python
				else {
					// Any other call is a candidate. Lines whose name matches no BDC component are
					// ignored there without a log.
					scanComponentCreation(currentLine);
				}
			}
		}
	}
	/**
	 * Scan a line that creates a component.<br/>
	 * Example : "workstation1 = BS.createInstantiator()(self, "default->workstation","workstation")
	 * @param line Line to read
	 * @throws IOException Thrown when an impossible error occured
	 */
	private void scanComponentCreation(String line) throws IOException {
		// if line contains createInstantiator
		List<String> fullFunctionName = extractFunctionName(line);
		// Not empty, because scanSystem only calls this method when extractFunctionName found a
		// name.
		String functionName = fullFunctionName.get(fullFunctionName.size() - 1);
		// gets the BDC component
		IBdcComponent bdcComponent = BdcUtil.getBdcComponent(functionName, bdc);
		// get component name from line
		if (bdcComponent != null) {
			List<String> args = extractArguments(line);
			String componentName = "Default";
			// Only the first parenthesised group is read. With no argument there, the name falls
			// back to "Default".
			if (args.size() > 0) componentName = args.get(0);
			// Matching is by name only. An existing component is reused and its type is not
			// updated to bdcComponent.
			IComponent component = SystemUtil.getComponent(componentName, system);
			// creates the component if it don't exist yet, it will be added to the current page
			if (component == null) {
				component = IPycatshooSystemDomain.instance.createComponent();
				component.setType(bdcComponent.getName());
				component.setName(componentName);
				// Placed at a random point in [0, 1000) on each axis, so positions differ from one
				// import to the next.
				component.setX(Math.random() * 1000);
				component.setY(Math.random() * 1000);
				getComponentPage(component).addComponent(component);
				Logger.info("created new component " + getComponentName(component));
			}
			// the component already exists, it is kept
			else {
				// Keeps the component from being disposed at the end of scan. A second mention is
				// a no-op.
				unusedComponents.remove(component);
			}
		}
	}
	/**
	 * Scans lines like that :<br/>
	 * import default
	 * (workstation, "ObjtStart", task1, "ObjtStart")
	 * @param line Line to read
	 */
	private void scanConnectByName(String line) {
		// scans args
		List<String> args = extractArguments(line);
		// Expects exactly component, box, component, box.
		if (args.size() != 4) {
			err("scanConnectByName instruction corrupt");
			return;
		}
		// gets components
		IComponent component1 = SystemUtil.getComponent(args.get(0), system);
		if (component1 == null) {
			// Unlike err(), this log has no file or line context.
			Logger.error("Component '" + args.get(0) + "' not found");
			return;
		}
		IComponent component2 = SystemUtil.getComponent(args.get(2), system);
		if (component2 == null) {
			Logger.error("Component '" + args.get(2) + "' not found");
			return;
		}
		String box1 = args.get(1);
		String box2 = args.get(3);
		// gets the connection
		IConnection connection = SystemUtil.getConnection(component1, box1, component2, box2, system);
		// create connection if doesn't exist and add it
		if (connection == null) {
			connection = IPycatshooSystemDomain.instance.createConnection();
			// Added to the system before its ends are set.
			system.addConnection(connection);
			// first behavior
			connection.setType(bdc.getConnections().get(0).getName());
			// source
			IConnectionElement src = IPycatshooSystemDomain.instance.createConnectionElement();
			connection.setSource(src);
			src.setComponent(component1);
			src.setMessageBox(box1);
			// target
			IConnectionElement target = IPycatshooSystemDomain.instance.createConnectionElement();
			connection.setTarget(target);
			target.setComponent(component2);
			target.setMessageBox(box2);
			// layout
			IConnectionLayout layout = IPycatshooSystemDomain.instance.createConnectionLayout();
			connection.setLayout(layout);
			// node
			if (component1.giGetParent() != component2.giGetParent()) {
				ILinkObj srcExtLink = IPycatshooSystemDomain.instance.createLinkObj();
				ILinkObj targetExtLink = IPycatshooSystemDomain.instance.createLinkObj();
				srcExtLink.setDx(0d);
				srcExtLink.setDy(100d);
				targetExtLink.setDx(0d);
				targetExtLink.setDy(100d);
				src.setExtLinkNode(srcExtLink);
				target.setExtLinkNode(targetExtLink);
			}
			// anchor
			Point2D srcCenter = new Point2D(src.getComponent().getX(), src.getComponent().getY());
			Point2D targetCenter = new Point2D(target.getComponent().getX(), target.getComponent().getY());
			layout.setSrcAnchor(ConnectionUtil.getDirection(srcCenter, targetCenter));
			layout.setTargetAnchor(ConnectionUtil.getDirection(targetCenter, srcCenter));
			ConnectionUtil.setBezierLayout(connection);
			Logger.info("created new connection " + getConnectionName(connection));
		}
		// exists
		else {
			// Keeps an already existing connection from being disposed at the end of scan.
			if (unusedConnections.contains(connection)) unusedConnections.remove(connection);
		}
	}
	/**
	 * Returns "" rather than null so that log text never shows "null".
	 */
	private String getMessageBoxName(IConnectionElement e) {
		if (e == null) return "";
		String s = e.getMessageBox();
		if (s == null) return "";
		return s;
	}
	private String getComponentName(IConnectionElement e) {
		if (e == null) return "";
		IComponent c = e.getComponent();
		if (c == null) return "";
		String s = c.getName();
		if (s == null) return "";
		return s;
	}
	/**
	 * Extracts a function of type A.B()
	 * @param expr Expression to extract
	 * @return Previous expression as an array of strings
	 * @throws IOException Thrown when an impossible error occured
	 */
	private List<String> extractFunctionName(String expr) throws IOException {
		// Example: "x = A.b_c(1)" gives ["A", "b_c"]. Without '(' the list is empty.
		List<String> result = new ArrayList<String>();
		// seeks for (
		boolean found = false;
		int index = 0;
		for ( ; index < expr.length() ; index++) {
			char c = expr.charAt(index);
			if (c=='(') {
				found = true;
				break;
			}
		}
		if (!found) return result;
		// substring
		expr = expr.substring(0, index);
		// Moves to the character just before '(' to read the name backward.
		index--;
		// reads each character backward
		String current = "";
		for ( ; index >= 0 ; index--) {
			char c = expr.charAt(index);
			// separator
			if (c == '.') {
				// Empty segments, as in "A..b", are dropped.
				if (current.length() > 0) result.add(0, current);
				current = "";
			}
			// for each character
			else if (Character.isAlphabetic(c) || Character.isDigit(c) || (c == '_')) {
				current = c + current;
			}
			// corrupted
			else {
				// Stops at the first character that is not part of an identifier, such as the
				// space before "=", so the assignment target is excluded.
				break;
			}
		}
		if (current.length() > 0) result.add(0, current);
		return result;
	}
	/**
	 * Extracts arguments of any function
	 * @param expr Expression to extract
	 * @return Previous expression as an array of strings
	 */
	private List<String> extractArguments(String expr) {
		// Example: connect(s, "ObjtFlowOut", w, "ObjtFlow") gives [s, ObjtFlowOut, w, ObjtFlow].
		// Quotes are removed.
		List<String> result = new ArrayList<String>();
		// seeks for (
		boolean scan = false;
		// state of searching
		boolean recordString = false;
		String current = "";
		// reads each character forward
		for (int i = 0 ; i < expr.length() ; i++) {
			// start processing after (
			char c = expr.charAt(i);
			if (scan) {
				// start of string
				if (c == '\"') {
					// A quote toggles string mode. Inside quotes, commas, spaces and ')' are kept
					// as text.
					if (recordString) {
						recordString = false;
					}
					else {
						recordString = true;
					}
				}
				else if (recordString) {
					current += c;
				}
				// end of args
				else if (c == ')') {
					// The first unquoted ')' ends reading. Nested parentheses are not tracked, so
					// later groups are never read.
					break;
				}
				// separator
				else if (c == ',') {
					// Empty arguments are dropped, so f(a,,b) and f(a,"",b) both give [a, b].
					if (current.length() > 0) result.add(current);
					current = "";
				}
				// for each character
				else if (!Character.isWhitespace(c)) {
					current += c;
				}
			}
			else if (c=='(') {
				scan = true;
			}
		}
		if (current.length() > 0) result.add(current);
		return result;
	}
	/**
	 * Logs an error for the purpose of debugging
	 * @param s Error to log
	 */
	private void err(String s) {
		// Relies on currentFile, which scan sets before each class is scanned.
		Logger.error(currentFile.getName() + ":" + currentLineNr + ":" + currentLine + ":" + s);
	}
}
