/*
 * Reads initial values and probability distributions for the output ports of a system's components
 * from a CSV or XML file and writes them into the model. The scan methods parse rows or elements.
 * setValue, setOutPort and the name-based setPortDistribution work out which component ports a
 * name refers to. setPortValue and the component-level setPortDistribution only record results in
 * the assignments and dists maps, and nothing is written to the model until apply replays both
 * maps. A correspondence file loaded beforehand renames CSV column titles to port names. A
 * non-null unknowns list turns the first CSV pass into a check that collects unresolved
 * component.port names.
 */
package fr.zalvonex.pycatshoo.q;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;
import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.system.DistributionType;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.AbstractMap.SimpleEntry;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class gives a way to scan an external file and set parameters of a PyCATSHOO system
 *
 */
public class PycatshooParameterScanner {

	private ISystem system;
	private IBdc bdc;
	/**
	 * Null means scan applies values; a caller-supplied list makes scan verify matrix cells first
	 * and collect unresolved "component.port" names here.
	 */
	private List<String> unknowns = null;
	/**
	 * Maps a CSV column title to the port name it stands for; null until loadCorrespondances runs.
	 */
	private HashMap<String, String> correspondences = null;
	/**
	 * Pending values per component and port: the text to assign and whether it is a Python script;
	 * a later entry for the same port replaces the earlier one.
	 */
	private HashMap<IComponent, HashMap<IBdcOutPort, Entry<String, Boolean>>> assignments = new HashMap<>();
	/**
	 * Pending distributions per component and port: the type and its numeric parameters, written
	 * after the values in apply.
	 */
	private HashMap<IComponent, HashMap<IBdcOutPort, Entry<DistributionType, Double[]>>> dists = new HashMap<>();
	private IProfile profile;
	/**
	 * Splits a cell into an initial value and an optional "|(dist;p1;p2)" suffix, e.g.
	 * "5|(X;0.1;2)" gives groups "5", "X", "0.1", "2"; a plain "5" leaves groups 2 to 4 null.
	 */
	private static final Pattern pattern = Pattern.compile("([^\\|]*)(?:\\|\\(([^;]+)(?:;([^;]+))?(?:;([^;]+))?\\))?$");

	/**
	 * Constructor
	 * @param system A valid ISystem instance
	 * @param bdc A valid IBdc instance. Can be null
	 */
	public PycatshooParameterScanner(ISystem system, IBdc bdc) {
		this.system = system;
		this.bdc = bdc;
	}

	public void setProfile(IProfile profile) {
		this.profile = profile;
	}

	private void setPortValue(IComponent cmp, IBdcOutPort port, String value, boolean python) {
		// Check if the value is valid
		PortType type = port.getType();
		// For literal values of INT or DOUBLE ports, Integer.valueOf and Double.valueOf throw
		// NumberFormatException on malformed text. The parsed results are discarded, so the check
		// works only through that exception. Python scripts and empty values are not checked.
		if(!python && value != null && !value.isEmpty()) {
			if(type == PortType.BOOL)
				Boolean.valueOf(value);
			else if(type == PortType.INT)
				Integer.valueOf(value);
			else if(type == PortType.DOUBLE)
				Double.valueOf(value);
		}
		// Creates the per-component map the first time a port of this component is set.
		HashMap<IBdcOutPort, Entry<String, Boolean>> pvalues = assignments.get(cmp);
		if(pvalues == null)
			assignments.put(cmp, pvalues = new HashMap<>());
		pvalues.put(port, new SimpleEntry<String, Boolean>(value, python));
	}

	private void setPortDistribution(IComponent cmp, IBdcOutPort port, String dist, List<String> params) throws IOException {
		// An unrecognised name aborts the scan with an IOException, before anything is recorded
		// for this port.
		DistributionType type = DistributionType.fromString(dist);
		if(type == null)
			throw new IOException("Distribution inconnue "+dist);
		// A NONE type that came from a null or empty name records nothing, so an empty DIST leaves
		// the port's distribution unchanged.
		if(type == DistributionType.NONE && (dist == null || dist.isEmpty()))
			return;
		// Each parameter must parse as a double; otherwise new Double throws
		// NumberFormatException, for example for "abc".
		Double[] list = new Double[params.size()];
		for(int i=0; i<params.size(); i++)
			list[i] = new Double(params.get(i));
		
		HashMap<IBdcOutPort, Entry<DistributionType, Double[]>> pdists = dists.get(cmp);
		if(pdists == null)
			dists.put(cmp, pdists = new HashMap<>());
		pdists.put(port, new SimpleEntry<DistributionType, Double[]>(type, list));		
	}

	/**
	 * Find and set a value and maybe a distribution of a component
	 */
	private void setOutPort(String cmpName, String varName, String value, boolean python) throws IOException {
		// An empty cell is treated as null, which skips pattern matching and records a null value.
		if(value != null && value.isEmpty())
			value = null;
		IComponent component = SystemUtil.getComponent(cmpName, system);
		// Unknown component names are silently ignored in apply mode; only verify reports them.
		if(component == null)
			return;
		// Column titles listed in the correspondence file are replaced by the mapped port name
		// before ports are searched.
		if(correspondences != null) {
			String corName = correspondences.get(varName);
			if(corName != null)
				varName = corName;
		}

		// Scan column 2 by using Pattern matcher to get value and distribution and its parameters if exist
		String dist = null;
		List<String> params = new Vector<>();
		// L'espression régulière a une forme fixe, si la forme de l'expression n'est
		// pas bonne on lève une exception
		if(value != null) {
			Matcher m = pattern.matcher(value);
			// The pattern is anchored at the end and the first group is unrestricted, so a
			// mismatch mostly comes from a malformed "|(...)" suffix.
			if(!m.matches())
				throw new IOException("The content '" + value + "' does not have the expected shape");
			// La première valeur est la valeur d'initialisation
			value = m.group(1).trim();
			// Attention: l'espression régulière commence par la valeur donc un groupe en plus
			if(m.groupCount() > 1) {
				// groupCount is fixed by the pattern, so this branch always runs; dist stays null
				// when the cell has no "|(...)" part, and only non-null parameters are collected.
				dist = m.group(2);
				// Les paramètres optionnels absents ne sont pas ajoutés
				for(int i=3; i<=m.groupCount(); i++)
					if(m.group(i) != null)
						params.add(m.group(i));
			}
		}
		IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
		// Every port with a matching name is set rather than stopping at the first.
		for(IBdcOutPort port : BdcUtil.getBdcOutPorts(bdcComponent, true)) {
			if(port.getName().equals(varName)) {
				setPortValue(component, port, value, python);	
				if(dist != null)
					setPortDistribution(component, port, dist, params);
				// On peut faire un "break" mais au cas où il y aurait deux ports du même nom ce n'est pas
				// normal mais ça peut permettre de trouver plus facilement le problème
			}
		}
	}
	
	/**
	 * Resolves a name expression against all components. "#regex" must match the whole
	 * "component.port" text. Otherwise the text is split at its first dot, and an empty side
	 * matches everything: ".flow" targets port flow on every component, and "pump" targets every
	 * port of pump.
	 */
	private void setValue(String nameExpr, String value, boolean python) {
		if(value != null && value.isEmpty())
			value = null;
		String namePart = null;
		String portPart = null;
		Pattern pattern = null;
		if(nameExpr.startsWith("#")) {
			pattern = Pattern.compile(nameExpr.substring(1));
		} else {
			int index = nameExpr.indexOf(".");
			if(index >= 0) {
				namePart = nameExpr.substring(0, index);
				portPart = nameExpr.substring(index + ".".length());
			} else {
				namePart = nameExpr;
				portPart = "";
			}
		}
		// Scan all components
		for(IComponent component : SystemUtil.getComponents(system)) {
			if(pattern != null) {
				IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
				for(IBdcOutPort port : BdcUtil.getBdcOutPorts(bdcComponent, true)) {
					if(pattern.matcher(component.getName() + "." + port.getName()).matches()) {
						setPortValue(component, port, value, python);
					}
				}
			} else {
				if(namePart.equals("") || component.getName().equals(namePart)) {
					IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
					for(IBdcOutPort port : BdcUtil.getBdcOutPorts(bdcComponent, true)) {
						if(portPart.equals("") || port.getName().equals(portPart)) {
							setPortValue(component, port, value, python);	
						}
					}
				}
			}
		}
	}

	/**
	 * Same name resolution as setValue, but records a distribution; any IOException from the
	 * per-port overload stops the loop with part of the ports already recorded.
	 */
	private void setPortDistribution(String nameExpr, String dist, List<String> params) throws IOException {
		String namePart = null;
		String portPart = null;
		Pattern pattern = null;
		if(nameExpr.startsWith("#")) {
			pattern = Pattern.compile(nameExpr.substring(1));
		} else {
			int index = nameExpr.indexOf(".");
			if(index >= 0) {
				namePart = nameExpr.substring(0, index);
				portPart = nameExpr.substring(index + ".".length());
			} else {
				namePart = nameExpr;
				portPart = "";
			}
		}
		// Scan all components
		for(IComponent component : SystemUtil.getComponents(system)) {
			if(pattern != null) {
				IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
				for(IBdcOutPort port : BdcUtil.getBdcOutPorts(bdcComponent, true)) {
					if(pattern.matcher(component.getName() + "." + port.getName()).matches()) {
						setPortDistribution(component, port, dist, params);
					}
				}
			} else {
				if(namePart.equals("") || component.getName().equals(namePart)) {
					IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
					for(IBdcOutPort port : BdcUtil.getBdcOutPorts(bdcComponent, true)) {
						if(portPart.equals("") || port.getName().equals(portPart)) {
							setPortDistribution(component, port, dist, params);	
						}
					}
				}
			}
		}
	}

	/**
	 * Writes every recorded value, then every recorded distribution, through one RecordCommand
	 * executed on the resource's command stack. profile is whatever setProfile last supplied,
	 * possibly null.
	 */
	private void apply() {
		system.giGetResource().getEditingDomain().getCommandStack().executeWithoutError(new RecordCommand(system.giGetResource()) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void executeRecorded() throws ExecutionException {
				for(Entry<IComponent, HashMap<IBdcOutPort, Entry<String, Boolean>>> e : assignments.entrySet())
					for(Entry<IBdcOutPort, Entry<String, Boolean>> ep : e.getValue().entrySet())
						SystemUtil.setPortValue(e.getKey(), ep.getKey(), ep.getValue().getKey(), ep.getValue().getValue(), profile);
				for(Entry<IComponent, HashMap<IBdcOutPort, Entry<DistributionType, Double[]>>> e : dists.entrySet())
					for(Entry<IBdcOutPort, Entry<DistributionType, Double[]>> ep : e.getValue().entrySet())
						SystemUtil.setPortDistribution(e.getKey(), ep.getKey(), ep.getValue().getKey(), ep.getValue().getValue(), profile);
			}
		});
	}

	/**
	 * Checks one matrix cell: a missing component throws at once, while a missing port only adds
	 * "component.port" to unknowns. It uses the raw title, without correspondences, and needs
	 * unknowns to be non-null.
	 */
	private void verify(String cmpName, String varName) throws IOException {
		IComponent cmp = SystemUtil.getComponent(cmpName, system);
		if(cmp == null)
			throw new IOException("Unknown component " + cmpName);
		IBdcComponent bdcCmp = BdcUtil.getBdcComponent(cmp, bdc);
		IBdcOutPort bdcVar = BdcUtil.getOutPort(bdcCmp, varName);
		if(bdcVar == null)
			this.unknowns.add(new StringBuilder(cmpName).append(".").append(varName).toString());
	}

	public List<String> getUnknowns() {
		return this.unknowns;
	}

	public void setUnknowns(List<String> unknowns) {
		this.unknowns = unknowns;
	}

	public void loadCorrespondances(String filePath) throws IOException {
		// Replaces any earlier correspondences; each non-empty line must hold exactly one comma,
		// as in "title,port", and a repeated title keeps its last mapping.
		correspondences = new HashMap<>();
		try(BufferedReader br = new BufferedReader(new FileReader(filePath))) {
			String line;
			while ((line = br.readLine()) != null) {
				if(line.isEmpty())
					continue;
				String[] items = line.split(",");
				if(items.length != 2)
					throw new IOException("Number of columns different of 2");
				correspondences.put(items[0], items[1]);
			}
		} catch (IOException ex) {
			throw ex;
		}
	}

	/**
	 * Read an XML file and scan its values
	 * @param filePath XML file to scan
	 * @throws IOException
	 */
	private void scanXml(String filePath) throws IOException {
		// XML scans never run in verification mode.
		unknowns = null;
		Document doc = XmlUtil.readXmlFile(filePath);
		// Elements named PRT, VAR and VAR_P directly under the root are processed in that order,
		// so a later element naming the same port overrides an earlier one.
		List<Element> children = XmlUtil.getChildrenByTagName("PRT", doc.getDocumentElement()); 
		children.addAll(XmlUtil.getChildrenByTagName("VAR", doc.getDocumentElement()));
		children.addAll(XmlUtil.getChildrenByTagName("VAR_P", doc.getDocumentElement()));
		for(Element child : children) {
			// SCRIPT takes precedence over INITV when both are present; the value is then flagged
			// as Python.
			boolean python = child.hasAttribute("SCRIPT");
			boolean initv = child.hasAttribute("INITV");
			if(python || initv)
				setValue(child.getAttribute("NAME"), python ? child.getAttribute("SCRIPT") : child.getAttribute("INITV"), python);
			if(child.hasAttribute("DIST")) {
				String param = null;
				List<String> params = new Vector<>();
				// Reads P1, P2, P3 and stops at the first missing one, because DOM getAttribute
				// returns an empty string for an absent attribute; P1 and P3 without P2 yields
				// only P1.
				for(int i=1; i<=3 && !(param = child.getAttribute("P"+i)).isEmpty(); i++)
					params.add(param);
				setPortDistribution(child.getAttribute("NAME"), child.getAttribute("DIST"), params);
			}
		}
	}

	/**
	 * Looks for a character in the 0xC0–0xDF range followed by one in 0x80–0xBF, the shape of a
	 * two-byte UTF-8 sequence decoded one byte per character.
	 */
	private boolean isUTF8(String line) {
		for(int i=0; i+1<line.length(); i++) {
			if((line.charAt(i) & 0xe0) == 0xc0) {
				if((line.charAt(i+1) & 0xc0) == 0x80)
					return true;
			}
		}
		return false;
	}

	/**
	 * Read a CSV file and scan its values
	 * @param fileName CSV file to scan
	 * @throws IOException
	 */
	private void scanCsv(String fileName) throws IOException {
		// Row mode uses limit 4, so everything after the third comma stays in the fourth column.
		int limit = 4;
		String[] titres = null;
		Charset cs = Charset.forName("UTF-8");
		try(BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			String line;
			int lineNb = 0;
			boolean UTF8 = false;
			while ((line = br.readLine()) != null) {
				// A fixed three-character prefix on the first line is removed and marks the whole
				// file as UTF-8.
				if(lineNb == 0 && line.startsWith("ï»¿")) {
					line = line.substring(3);
					UTF8 = true;
				}
				// Once a line looks UTF-8 the flag stays set, and every following line is
				// re-encoded with the platform charset and decoded again as UTF-8.
				UTF8 = UTF8 || isUTF8(line);
				if(UTF8) {
					line = new String(line.getBytes(), cs);
				}
				lineNb++;
				// A line starting with a comma is a header: it switches to matrix mode for the
				// rest of the file, and limit -1 keeps trailing empty fields so the column counts
				// line up.
				if(line.startsWith(",")) {
					limit = -1;
					titres = line.split(",", -1);
					for(int i=1; i<titres.length; i++)
						titres[i] = titres[i].trim();
				} else {
					String[] columns = line.split(",", limit);
					if(columns.length == 0 || line.trim().isEmpty())
						continue;
					if(limit == 4) {
						if(columns.length < 3)
							throw new IOException("Number of columns less than 3.\nMake sure you use the coma (,) separator");
						// Rows are "component,port,value[,python]": "pump,flow,3" targets
						// "pump.flow". A first column starting with '#' is a regex, and the port
						// column is appended to it without a dot. The fourth column is true only
						// for "true" in any case.
						setValue(columns[0].trim() + (columns[0].isEmpty() || columns[0].charAt(0) != '#' ? "." : "") + columns[1].trim(),
								columns[2].trim(), columns.length > 3 ? Boolean.valueOf(columns[3].trim()) : false);
					} else {
						// Each matrix row must have exactly as many fields as the header; the
						// first field names the component and each other column is the port named
						// in that header column.
						if(titres.length != columns.length)
							throw new IOException("Number of value columns different from number of title columns");
						for(int i=1; i<columns.length; i++) {
							columns[i] = columns[i].trim();
							if(!columns[i].isEmpty()) {
								// Empty cells are skipped; in verification mode the cell is only
								// checked, and nothing is recorded.
								if(this.unknowns == null)
									setOutPort(columns[0].trim(), titres[i], columns[i].trim(), false);
								else
									verify(columns[0].trim(), titres[i]);
							}
						}
					}
				}
			}
		} catch (IOException ex) {
			throw ex;
		}
	}

	public void scan(String filePath) throws IOException {
		if(filePath.toLowerCase().endsWith(".csv")) {
			scanCsv(filePath);
			// With a caller-supplied list, the first pass fills it; any unknowns make scan return
			// without applying, leaving the list for getUnknowns.
			if(this.unknowns != null) {
				if(!this.unknowns.isEmpty())
					return;
				// Clearing the list makes the second pass record the matrix values.
				this.unknowns = null;
				scanCsv(filePath);
			}
		} else
			scanXml(filePath);
		apply();
	}
}
