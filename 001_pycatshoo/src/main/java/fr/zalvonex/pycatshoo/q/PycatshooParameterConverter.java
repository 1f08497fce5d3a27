package fr.zalvonex.pycatshoo.q;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.EditType;
import fr.zalvonex.pycatshoo.core.model.bdc.IActivation;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.system.ComputationType;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.DistributionType;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.IMonitoredItem;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter;
import fr.zalvonex.pycatshoo.core.model.system.IStopCondition;
import fr.zalvonex.pycatshoo.core.model.system.ISubstitution;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.core.model.system.ITransitionStrategy;
import fr.zalvonex.pycatshoo.core.model.system.IndicatorType;
import fr.zalvonex.pycatshoo.core.model.system.MDPSolverType;
import fr.zalvonex.pycatshoo.core.model.system.MonitoredItemType;
import fr.zalvonex.pycatshoo.core.model.system.RestitutionType;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ExpressionUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ce composant fournit les méthodes de conversion du modèle d'une étude en paramètres XML précisant le traitement
 * Pycatshoo à y appliquer. Pour chaque traitement il suffit de donner le type de données d'entrée :
 * <li>convertToString(ISystem, IBdc, ITBase, File, HashMap, int): pour transformer le système en description XML du
 * fichier de données et du fichier de résultats.
 * <li>convertToString(ISystem, IProfile, IBdc, boolean): pour transformer le contenu d'un profil en fichier CSV ou XML.
 */
public class PycatshooParameterConverter {
	/** Option pour créer les paramètres de traitement. */
	public static final int OPT_WITH_BASE = 1;
	/** Option pour créer la configuration du système. */
	public static final int OPT_WITH_SYS = 2;
	/** Option pour créer la description du pré-paramétrage. */
	public static final int OPT_WITH_PP = 4;
	/** Option pour créer les indicateurs (s'ils ne sont pas codés). */
	public static final int OPT_WITH_IND = 8;
	/** Option pour créer la description des items à monitorer. */
	public static final int OPT_WITH_MONIT = 16;
	/** Option pour créer les conditions d'arrêt anticipé. */
	public static final int OPT_WITH_STOP = 32;
	/** Option pour créer les filtres sur les séquences. */
	public static final int OPT_WITH_SEQF = 64;

	/**
	 * Option pour créer les paramètres de traitement, le pré-paramétrage, la configuration du système et les conditions
	 * d'arrêt.
	 */
	public static final int OPT_WITH_PP_SYS_STOP = OPT_WITH_BASE | OPT_WITH_PP | OPT_WITH_SYS | OPT_WITH_STOP;
	/** Option pour créer les paramètres de traitement, les indicateurs, le monitoring, les arrêts anticipés et les filtres. */
	public static final int OPT_WITH_IND_MONIT_STOP_SEQF =
			OPT_WITH_BASE | OPT_WITH_IND | OPT_WITH_MONIT | OPT_WITH_STOP | OPT_WITH_SEQF;
	
	/**
	 * Classe de paire d'objets.
	 *
	 * @param <T1> type 1 de la paire.
	 * @param <T2> type 2 de la paire.
	 */
	static class Pair<T1, T2> { 
		/** Objet en partie gauche de paire. **/
		public T1 left;
		/** Objet en partie droite de paire. **/
		public T2 right;

		/**
		 * Create a pair of objects.
		 * @param left object in pair left side. 
		 * @param right object in pair right side.
		 */
		Pair(T1 left, T2 right) {
			this.left = left;
			this.right = right;
		}
	}
	
	/**
	 * Configuration de la conversion.
	 * <li>rng: algorithme de générateur aléatoire (choix de "yarn5" par défaut) ;
	 * <li>simpleElementImpl: permet d'écrire les éléments simples sans balise d'implémentation.
	 */
	public static class Config {
		/** Algorithme du générateur aléatoire. **/
		public String rng = "yarn5";
		/** Indicateur d'écriture des éléments simples sans balise d'implémentation. **/
		public boolean simpleElementImpl = true;
	}
	/** Configuration de la conversion. **/
	private Config config = new Config();
	/** Liste des profils s'ils existent. **/
	private List<IProfile> profiles;
	/**
	 * @return the config
	 */
	public Config getConfig() {
		return config;
	}
	
	/**
	 * Conversion d'un système et de la structure de données comportementales associée en données XML du processus de
	 * traitement Pycatshoo. Il faut indiquer optionnellement un dossier de stockage des fichiers de résultats si une
	 * conversion simultanée du système en fichier de configuration de système doit être effectué. Sinon donner le nom du
	 * fichier de résultats que devra produire le processus de simulation Pycatshoo pour conversion postérieure de ces
	 * résultats en structure de résultats.
	 *
	 * @param system modèle de système aux données d'une étude (null si seule la configuration du traitement doit être
	 * converti)
	 * @param bdc modèle de données comportementales du système
	 * @param tb configuration du traitement de l'étude
	 * @param result nom du dossier de stockage des fichiers de résultats, sinon fichier de résultats de la simulation
	 * @param files table de translation des chemins de fichiers d'entrée en fichiers de données du fichier ZIP dans le
	 * cas d'un traitement distribué (peut être à null), sinon mettre ce paramètre à null
	 * @param options description des blocs de paramètres à produire
	 * @return description XML
	 * @throws IbeeException IBEE exception
	 */
	public String convertToString(ISystem system, IBdc bdc, ITBase tb, File result, HashMap<String, String> files,
			int options) throws IbeeException {
		Document doc = convert(system, bdc, tb, result, files, options);
		// A null document only comes from the pre-parameter-only mode with no variable to write.
		if (doc == null) 
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			XmlUtil.writeXmlFile(doc, out);
		} catch (IOException e) { }
		return out.toString();
	}

	
	/**
	 * Conversion des paramétrages d'un profil du système en chaîne XML ou CSV. Dans un fichier CSV il est nécessaire de
	 * donner le modèle associé au profil afin d'extraire les noms d'entrées (non présentes dans les substitutions).
	 * 
	 * @param system le système et ses composants
	 * @param prf le profil des paramétrages
	 * @param bdc modèle de données comportementales
	 * @param aCsv vrai si on utilise la syntaxe CSV
	 * @return description au format XML ou CSV
	 */
	public String convertToString(ISystem system, IProfile prf, IBdc bdc, boolean aCsv) {
		if (aCsv) { // si format CSV 
			StringBuilder sb = new StringBuilder();
			// Rows are grouped by component type. The left side of each pair holds the rows
			// (components, or substitutions when a profile is given), and the right side holds the
			// set of port types used as columns.
			HashMap<String, Pair<ArrayList<IElement>, HashSet<String>>> cs = new HashMap<>();
			if (prf == null) {
				for (IPage pg: system.getPages()) {
					for (IComponent c: pg.getComponents()) {
						Pair<ArrayList<IElement>, HashSet<String>> pair = cs.get(c.getType());
						if (pair == null) 
							cs.put(c.getType(), pair = new Pair<>(new ArrayList<>(), new HashSet<>()));
						pair.left.add(c);
						for (IOutPort p: c.getOutPorts())
							pair.right.add(p.getType());
					}
				}
			} else {
				for (ISubstitution s: prf.getSubstitutions()) {
					IComponent c = s.getComponent();
					Pair<ArrayList<IElement>, HashSet<String>> pair = cs.get(c.getType());
					if (pair == null) 
						cs.put(c.getType(), pair = new Pair<ArrayList<IElement>, HashSet<String>>(new ArrayList<>(),
								new HashSet<>()));
					pair.left.add(s);
					for (IOutPort p: s.getOutPorts())
						pair.right.add(p.getType());
				}
			}
			for (Map.Entry<String, Pair<ArrayList<IElement>, HashSet<String>>> en : cs.entrySet()) {
				// Types with no out port produce neither a header nor rows.
				if (en.getValue().right.isEmpty()) continue;
				// The header starts with a comma, leaving the first cell for the name column; with
				// columns a and b it reads ",a,b". Rows iterate the same set, so their cells line
				// up with the header.
				for(String s: en.getValue().right) sb.append(new StringBuilder(String.valueOf(',')).append(s));
				sb.append('\n');
				for (IElement c: en.getValue().left) {
					// Rows are components when no profile is given, otherwise substitutions, named
					// after their component.
					sb.append((c instanceof IComponent ? (IComponent)c : ((ISubstitution)c).getComponent()).getName());
					for (String s: en.getValue().right) {
						IOutPort p = c instanceof IComponent ? 
								SystemUtil.getOutPort(s, (IComponent)c) :
								SystemUtil.getOutPort(s, (ISubstitution)c);
						// A missing port gives an empty cell. A cell with a distribution continues
						// as "|NAME(p0;p1)".
						sb.append(new StringBuilder(String.valueOf(',')).append(p == null ? "" : p.getValue()));
						DistributionType dt = p == null ? null : p.getDistribution();
						if (dt == null || dt == DistributionType.NONE)
							continue;
						sb.append(new StringBuilder(String.valueOf('|')).append(dt.name()));
						int nb = dt.getNbParam();
						for (int i = 0; i < nb; i++) 
							sb.append(new StringBuilder(String.valueOf(
									i == 0 ? '(' : ';')).append(p.getPI(i + 1).toString()));
						sb.append(')');
					}
					sb.append('\n');
				}
			}
			return sb.toString();
		}
		Document doc = XmlUtil.createNewDocument();
		Element xmlPyParam = doc.createElement("PY_PARAM");
		doc.appendChild(xmlPyParam);
		if (prf != null) {
			for (ISubstitution s: prf.getSubstitutions()) {
				IComponent c = s.getComponent();
				for (IOutPort p: s.getOutPorts()) {
					// With a profile, only its substituted ports are written; without one, every
					// port of every component is. No data folder or files map is passed, so file
					// paths are left as they are.
					createVariable(xmlPyParam, null, null, c, BdcUtil.getOutPort(
							BdcUtil.getBdcComponent(c.getType(), bdc), p.getType()),
							p.getValue() == null || p.getValue().isEmpty()? null : p,
							p.getDistribution() == DistributionType.NONE ? null : p);
				}
			}
		} else {
			for (IPage pg: system.getPages()) {
				for (IComponent c: pg.getComponents()) {
					for (IOutPort p: c.getOutPorts()) {
						createVariable(xmlPyParam, null, null, c, BdcUtil.getOutPort(
								BdcUtil.getBdcComponent(c.getType(), bdc), p.getType()),
								p.getValue() == null || p.getValue().isEmpty()? null : p,
								p.getDistribution() == DistributionType.NONE ? null : p);
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			XmlUtil.writeXmlFile(doc, out);
		} catch (IOException e) { }
		return out.toString();
	}

	/**
	 * Conversion d'un système et de la structure de données comportementales associée en données du processus de
	 * traitement.
	 *
	 * @param system modèle de système aux données d'une étude (null si seule la configuration du traitement doit être
	 * converti)
	 * @param bdc modèle de données comportementales du système
	 * @param tb configuration du traitement de l'étude
	 * @param result nom du dossier de stockage des fichiers de résultats, sinon fichier de résultats de la simulation
	 * @param files table de translation des chemins de fichiers d'entrée en fichiers de données du fichier ZIP dans le
	 * cas d'un traitement distribué (peut être à null)
	 * @param options description des blocs de paramètres à produire
	 * @return description XML
	 * @throws IbeeException exception levée lors du traitement des données comportementales
	 */
	public Document convert(ISystem system, IBdc bdc, ITBase tb, File result, HashMap<String, String> files,
			int options) throws IbeeException {
		Document doc = XmlUtil.createNewDocument();
		IComponent component;
		IOutPort ports[];
		IBdcComponent bdcComponent;
		IActivation activ;
		IBdcOutPort bdcPort;
		// getPortValue reads this field, so it must be set here before any port value is resolved
		// below.
		profiles = tb.getProfiles();
		// SEQ_NB is written only for IQ and IMDP configurations; any other type leaves seqNr null
		// and the attribute is omitted.
		Integer seqNr = tb instanceof IQ ? ((IQ) tb).getNrSequences() : 
			(tb instanceof IMDP ? ((IMDP) tb).getNbSequences(): null);
		IQBase qb = tb instanceof IQBase ? (IQBase) tb : null;
		// IProcessing configurations get no TMAX attribute because maxDuration stays null for
		// them.
		Double maxDuration = tb instanceof IProcessing? null : tb.getMaxDuration();
		String dataFolder = tb.getDataFolder();
		Element xmlPyParam = doc.createElement("PY_PARAM");
		doc.appendChild(xmlPyParam);
		if ((options & OPT_WITH_PP) != 0) {
			for (IComponent c : SystemUtil.getComponents(system)) {
				component = c;
				bdcComponent = BdcUtil.getBdcComponent(component, bdc);
				if (bdcComponent == null) {
					continue;
				}
				for (IBdcOutPort p : BdcUtil.getBdcOutPorts(bdcComponent, true)) {
					bdcPort = p;
					activ = null;
					// && binds tighter than ||, so the activation lookup runs only for ports that
					// are editable pre-parameters. Such a port is still skipped when an activation
					// exists whose value ordinal is at or below VISIBLE, so reordering EditType
					// changes which ports are written.
					if (!bdcPort.getEditable() || !bdcPort.getPreParameter() || 
							(activ = BdcUtil.getActivation(bdcPort, bdcComponent)) != null && 
								activ.getValue().ordinal() <= EditType.VISIBLE.ordinal()) continue;
					ports = getPortValue(component, bdcPort);
					createVariable(xmlPyParam, dataFolder, files, component, bdcPort, ports[0], ports[1]);
				}
			}
			// This early return applies only when the options are exactly OPT_WITH_PP. It yields
			// null when no VAR_P was written, and convertToString turns that null into an empty
			// string.
			if (options == OPT_WITH_PP)
				return xmlPyParam.hasChildNodes() ? doc: null;
		}
		if ((options & OPT_WITH_SYS) != 0) {
			for (IComponent c : SystemUtil.getComponents(system)) {
				component = c;
				bdcComponent = BdcUtil.getBdcComponent(component, bdc);
				if (bdcComponent == null)
					continue;
				Element xmlComponent = doc.createElement("CPT");
				xmlPyParam.appendChild(xmlComponent);
				xmlComponent.setAttribute("NAME", SystemUtil.getCompositName(component));
				xmlComponent.setAttribute("CLASS", component.getType());
				xmlComponent.setAttribute("X", component.getX().toString());
				xmlComponent.setAttribute("Y", component.getY().toString());
				// The cast assumes every component's parent is an IPage. PAGE is written only for
				// components whose page is not nested inside another component.
				if (!(((IPage) component.giGetParent()).getParent() instanceof IComponent))
					xmlComponent.setAttribute("PAGE", ((IPage) component.giGetParent()).getName());
			}
			for (IConnection cn: SystemUtil.getConnections(SystemUtil.getComponents(system), system)) {
				IConnectionElement sourceInfo = cn.getSource(), 
						targetInfo = cn.getTarget();
				// A connection missing either end is dropped, because MSGB1 and MSGB2 both need a
				// component name.
				if (sourceInfo == null || targetInfo == null)
					continue;
				Element xmlCn = doc.createElement("CNX");
				xmlPyParam.appendChild(xmlCn);
				xmlCn.setAttribute("MSGB1", SystemUtil.getCompositName(sourceInfo.getComponent()) + '.' +
						sourceInfo.getMessageBox());
				xmlCn.setAttribute("MSGB2", SystemUtil.getCompositName(targetInfo.getComponent()) + '.' +
						targetInfo.getMessageBox());
				xmlCn.setAttribute("TYPE", cn.getType());
			}
		}
		xmlPyParam.setAttribute("NAME", "Automate");
		if ((options & OPT_WITH_BASE) != 0) {
			if (maxDuration != null)
				xmlPyParam.setAttribute("TMAX", maxDuration.toString());
			if (seqNr != null)
				xmlPyParam.setAttribute("SEQ_NB", seqNr.toString());
			if (qb != null && qb.getKeepSeqForInd())
				xmlPyParam.setAttribute("KEEP_FOR_IND", "1");
			// In distributed mode, where files is non-null, the result file has the fixed name
			// "result.xml". Otherwise the absolute path of result is used, and with neither there
			// is no RES_FILE.
			if (files != null) 
				xmlPyParam.setAttribute("RES_FILE", "result.xml"); 
			else if (result != null)
				xmlPyParam.setAttribute("RES_FILE", result.getAbsolutePath());
			if (config.rng != null && config.rng.length() > 0) 
				xmlPyParam.setAttribute("RNG", config.rng);
			// RNG_BS is always 50, whatever the configuration says.
			xmlPyParam.setAttribute("RNG_BS", "50");
			if (tb instanceof IQ)
				xmlPyParam.setAttribute("RNG_S", String.valueOf(((IQ) tb).getRngSeed()));
			else if (tb instanceof IMDP)
				xmlPyParam.setAttribute("RNG_S", String.valueOf(((IMDP) tb).getRngSeed()));
			
			
			//Sequences deterministes?
			boolean keepDeterministicSeq=true;
			for (IComponent c :SystemUtil.getComponents(system)) {
				component = c;
				bdcComponent = BdcUtil.getBdcComponent(component, bdc);
				if (bdcComponent == null) {
					continue;
				}
				
				for (IBdcOutPort p : BdcUtil.getBdcOutPorts(bdcComponent, true)) {
					bdcPort = p;
					activ = null;
					// This is the same filter as the pre-parameter pass with getPreParameter
					// inverted, so each editable port goes to exactly one of the two passes.
					if (!bdcPort.getEditable() || bdcPort.getPreParameter() || 
							(activ = BdcUtil.getActivation(bdcPort, bdcComponent)) != null && 
								activ.getValue().ordinal() <= EditType.VISIBLE.ordinal()) continue;
					ports = getPortValue(component, bdcPort);
					// A single port carrying a distribution is enough to clear the flag, and
					// DET_SEQ="0" is then written once after the loop.
					keepDeterministicSeq = keepDeterministicSeq && (ports[1]==null);
					createVariable(xmlPyParam, dataFolder, files, component, bdcPort, ports[0], ports[1]);
				}
			}
			
			if (!keepDeterministicSeq)
				xmlPyParam.setAttribute("DET_SEQ", "0");
			
		}
		if ((options & OPT_WITH_MONIT) != 0)
			createMonitoredItems(xmlPyParam, qb, bdc);
		// IND, TGT and FILTER elements are produced only when simpleElementImpl is set and the
		// configuration is an IQBase.
		if (config.simpleElementImpl && qb != null) {
			if ((options & OPT_WITH_IND) != 0)
				createIndicators(xmlPyParam, qb);
			if ((options & OPT_WITH_STOP) != 0)
				createStopConditions(xmlPyParam, qb);
			if ((options & OPT_WITH_SEQF) != 0)
				createSequenceFilter(xmlPyParam, qb);
		}
		// The INST element does not depend on simpleElementImpl. It appears whenever indicators
		// are requested and the list is non-empty.
		if ((options & OPT_WITH_IND) != 0 && qb != null && ! qb.getIndicators().isEmpty()) {
			Element elt = xmlPyParam.getOwnerDocument().createElement("INST");
			xmlPyParam.appendChild(elt);
			// This example assumes TMAX 100 and 5 time stamps. %g gives "0.00000;100.000;4", where
			// the last field counts intervals, i.e. stamps minus one. With exactly one stamp, a
			// single instant T at TMAX is written instead.
			if (qb.getNrTimeStamps() != 1) {
				elt.setAttribute("TS", String.format(Locale.ROOT, "%g;%g;%d", 0.0, qb.getMaxDuration(), 
						qb.getNrTimeStamps() - 1));
			} else
				elt.setAttribute("T", String.format(Locale.ROOT, "%g", qb.getMaxDuration()));
		}
		if ((options & OPT_WITH_BASE) != 0) {
			if (tb instanceof ISE) {
				createSeqTreeExplorer(xmlPyParam, (ISE)tb);
			} else if (tb instanceof IFT) {
				createFaultTreeGenerator(xmlPyParam, (IFT)tb);
			} else if (tb instanceof IMDP)
				createMDPManager(xmlPyParam, (IMDP)tb);
		} 
		return doc;
	}
	
	/**
	 * Lecture de la valeur et de la distribution de la sortie en fonction du modèle de données comportementales et la
	 * présence d'un profil potentiellement actif.
	 *
	 * @param component composant
	 * @param portType type de la sortie
	 * @return tableau de deux composantes (valeur et distribution, l'une ou l'autre peuvent être à null)
	 */
	private IOutPort[] getPortValue(IComponent component, IBdcOutPort portType) {
		// Slot 0 holds the port supplying the value and slot 1 the port supplying the
		// distribution. The two are resolved independently, so a profile may override one without
		// the other.
		IOutPort port, ports[] = new IOutPort[2];
		port = SystemUtil.getOutPort(portType.getName(), component);
		if (port != null) {
			String value = port.getValue();
			if (value != null && !value.isEmpty())
				ports[0] = port;
			if (port.getDistribution() != DistributionType.NONE)
				ports[1] = port;
		}
		// Profiles are applied in list order after the system port, so the last profile defining a
		// value or distribution wins.
		if (profiles != null) {
			for (IProfile profile : profiles) {
				port = SystemUtil.getOutPort(component, portType.getName(), profile);
				if (port != null) {
					String value = port.getValue();
					if (value != null && !value.isEmpty())
						ports[0] = port;
					if (port.getDistribution() != DistributionType.NONE)
						ports[1] = port;
				}
			}
		}
		// The BDC initial value is used only when nothing supplied a non-empty value and the port
		// type asks for its init value in XML.
		if (ports[0] == null && portType.getInitValueXml()) {
			ports[0] = IPycatshooSystemDomain.instance.createOutPort();
			ports[0].setValue(portType.getInitValue());
		}
		return ports;
	}

	/**
	 * Crée un noeud pour une variable en fonction du port du composant. Si le port est au moins de type chaîne et
	 * désigne un fichier existant, alors le chemin est traduit en mode absolu ou relatif
	 *
	 * @param root noeud mère
	 * @param dataFolder dossier des données additionnelles du système
	 * @param files table de translation des chemins de fichiers d'entrée en fichiers de données du fichier ZIP dans le
	 * cas d'un traitement distribué (peut être à null s'il n'est pas nécessaire de travailler en fichiers de données)
	 * @param c composant
	 * @param p port
	 * @param val valeur du port
	 * @param dist répartition du port
	 */
	private void createVariable(Element root, String dataFolder, HashMap<String, String> files, IComponent c, 
			IBdcOutPort p, IOutPort val, IOutPort dist) {
		// A port with neither value nor distribution produces no element at all.
		if (val != null || dist != null) {
			// Pre-parameter ports are written as VAR_P, all others as VAR.
			Element xmlPrt = root.getOwnerDocument().createElement(p.getPreParameter() ? "VAR_P" : "VAR");
			root.appendChild(xmlPrt);
			xmlPrt.setAttribute("NAME", SystemUtil.getCompositName(c) + "." + p.getName());
			if (val != null) {
				String value = val.getValue();
				if (value != null && !value.isEmpty()) {
					// Path translation applies only to port types at or after STRING in PortType
					// order. It also needs either a non-empty data folder or a files map.
					if (p.getType().ordinal() >= PortType.STRING.ordinal() && 
							((dataFolder != null && !dataFolder.isEmpty()) || files != null)) {
						File file = null;
						// A value counts as absolute when its second character is ':' (for example
						// "C:\a.csv") or its first is '/'. Shorter values and all others are
						// resolved under dataFolder.
						if (value.length() > 2 && (value.charAt(1) == ':' || value.charAt(0) == '/'))
							file = new File(value);
						else if (dataFolder != null && !dataFolder.isEmpty())
							file = new File(dataFolder + File.separatorChar + value);
						// Values that do not name an existing file are written unchanged.
						if (file != null && file.exists()) {
							if (files != null) {
								// In distributed mode the map records the absolute source path,
								// and the variable points to the entry under "Donnees/" with the
								// same file name.
								files.put(file.getAbsolutePath(), "Donnees/" + file.getName());
								value = "Donnees/" + file.getName();
							} else {
								value = file.getAbsolutePath();
							}
						}
					}
					// Python-flagged values are written as SCRIPT, others as INITV.
					xmlPrt.setAttribute(val.getPython() ? "SCRIPT" : "INITV", value);
				}
			}
			if (dist == null)
				return;
			xmlPrt.setAttribute("DIST", dist.getDistribution().name());
			// Distribution parameters become attributes P1..Pn, numbered from 1.
			for (int i = 1; i <= dist.getDistribution().getNbParam(); i++)
				xmlPrt.setAttribute("P" + i, dist.getPI(i).toString());
		}
	}

	/**
	 * Convert monitored element nodes from q and bdc.
	 *
	 * @param root noeud mère
	 * @param q data driven configuration
	 * @param bdc modèle de données comportementales du système
	 */
	private void createMonitoredItems(Element root, IQBase q, IBdc bdc) {
		boolean hasTransitions = false;
		for (IBdcComponent c: bdc.getComponents()) {
			// Detection stops at the first BDC component that has any transition.
			if (c.getTransitions().size() > 0) {
				hasTransitions= true;
			break;
			}
		}
		boolean hasMonitoredTransitions = false;
		if (q != null) {
			for (IMonitoredItem item: q.getMonitoredItems()) {
				if (!item.getActive()) continue;
				String monitoredPort = item.getExpr();
				Element xmlMonitItem = null;
				if (item.getType() == MonitoredItemType.PORT) 
					xmlMonitItem = root.getOwnerDocument().createElement("MONIT_PRT");
				else if (item.getType() == MonitoredItemType.STATE) 
					xmlMonitItem = root.getOwnerDocument().createElement("MONIT_ST");
				else if (item.getType() == MonitoredItemType.AUTOMATON) 
					xmlMonitItem = root.getOwnerDocument().createElement("MONIT_AUT");
				else if (item.getType() == MonitoredItemType.TRANSITION) {
					// A monitored transition is a TR element flagged MONIT=1 rather than a MONIT_
					// element. Item types not listed here are ignored.
					xmlMonitItem = root.getOwnerDocument().createElement("TR");
					xmlMonitItem.setAttribute("MONIT", "1");
					hasMonitoredTransitions = true;
				}
				if (xmlMonitItem != null) {
					root.appendChild(xmlMonitItem);
					xmlMonitItem.setAttribute("NAME", monitoredPort);
				}
			}
		}
		// If the model has transitions but no active monitored transition item, a single TR entry
		// with a fixed name pattern is added instead.
		if (q != null && hasTransitions && !hasMonitoredTransitions) {
			Element xmlTr = root.getOwnerDocument().createElement("TR");
			root.appendChild(xmlTr);
			xmlTr.setAttribute("NAME", "#.*\\.*");
			xmlTr.setAttribute("MONIT", "1");
		}
	}

	/**
	 * Écriture des indicateurs.
	 *
	 * @param root noeud mère
	 * @param q structure de type D2C
	 */
	private void createIndicators(Element root, IQBase q) {
		for (IIndicator ind: q.getIndicators()) {
			// Indicators of type CODE and inactive indicators are not written.
			if (ind.getType() == IndicatorType.CODE || !ind.getActive()) continue;	
			Element elt = root.getOwnerDocument().createElement("IND");
			root.appendChild(elt);
			elt.setAttribute("NAME", ind.getName());
			// PORT maps to VAR, STATE to ST, and every other type to AUT.
			elt.setAttribute(ind.getType() == IndicatorType.PORT ? "VAR" : (ind.getType() == IndicatorType.STATE ? 
					"ST" : "AUT"), ind.getExpr());
			ArrayList<String> rests = new ArrayList<String>();
			if (SystemUtil.containsRestitution(ind, RestitutionType.MEAN))
				rests.add("mean_values");
			if (SystemUtil.containsRestitution(ind, RestitutionType.STD_DEV))
				rests.add("std_dev");
			if (SystemUtil.containsRestitution(ind, RestitutionType.QUANTILE_GT) && ind.getQuantileGT() != null) {
				// The threshold is stored as its complement, so a quantile of 95 gives PFMAX 5.
				elt.setAttribute("PFMAX", String.valueOf(100 - ind.getQuantileGT()));
				rests.add("quantile_gt");
			}
			if (SystemUtil.containsRestitution(ind, RestitutionType.QUANTILE_LE) && ind.getQuantileLE() != null) {
				elt.setAttribute("PFMIN", String.valueOf(100 - ind.getQuantileLE()));
				rests.add("quantile_le");
			}
			// Restitutions are joined with '|', for example "mean_values|std_dev". An indicator
			// with none gets an empty TYPE.
			elt.setAttribute("TYPE", String.join("|", rests));
			if (ind.getComputation() != null && ind.getComputation() != ComputationType.NONE)
				elt.setAttribute("COMP", String.valueOf(ind.getComputation().ordinal()));
		}
	}
	
	/**
	 * Écriture des conditions d'arrêt.
	 *
	 * @param root noeud mère
	 * @param q structure de type D2C
	 */
	private void createStopConditions(Element root, IQBase q) {
		for (IStopCondition tgt: q.getStopConditions()) {
			if (tgt.getType() == ConditionType.CODE || !tgt.getActive()) continue;	
			Element elt = root.getOwnerDocument().createElement("TGT");
			root.appendChild(elt);
			elt.setAttribute("NAME", tgt.getName());
			// The first two parts are rejoined with '.'. Part 2 is an optional operator and part 3
			// its operand.
			String expr[] = ExpressionUtil.splitExpr(tgt.getExpr(), false);
			elt.setAttribute(tgt.getType() == ConditionType.PORT ? "VAR" : (tgt.getType() == ConditionType.STATE ? 
					"ST" : "AUT"), expr[0] + "." + expr[1]);
			if (expr[2] != null) {
				elt.setAttribute("OP", expr[2]);
				// Any operand containing "True" becomes "1" and any containing "False" becomes
				// "0". Stop conditions use the attribute V, while filters use VAL.
				elt.setAttribute("V", expr[3].contains("True") ? "1" : (expr[3].contains("False") ? "0" : expr[3]) );
			}
		}
	}
	
	/**
	 * Écriture des filtres de séquences conservées.
	 *
	 * @param root noeud mère
	 * @param q structure de type D2C
	 */
	private void createSequenceFilter(Element root, IQBase q) {
		for (ISequenceFilter flt: q.getSequenceFilters()) {
			if (flt.getType() == ConditionType.CODE || !flt.getActive()) continue;	
			Element elt = root.getOwnerDocument().createElement("FILTER");
			root.appendChild(elt);
			String expr[] = ExpressionUtil.splitExpr(flt.getExpr(), false);
			elt.setAttribute(flt.getType() == ConditionType.PORT ? "VAR" : (flt.getType() == ConditionType.STATE ? 
					"ST" : "AUT"), expr[0] + "." + expr[1]);
			if (expr[2] != null) {
				elt.setAttribute("OP", expr[2]);
				elt.setAttribute("VAL", expr[3].contains("True") ? "1" : (expr[3].contains("False") ? "0" : expr[3]) );
			}
		}
	}

	/** Configuration de l'explorateur d'arbre d'évenements. */
	private void createSeqTreeExplorer(Element root, ISE se) {
		Element elt = root.getOwnerDocument().createElement("STE");
		root.appendChild(elt);
		elt.setAttribute("MAX_BR", se.getMaxBranches().toString());
		elt.setAttribute("MAX_FL", se.getMaxFaults().toString());
		elt.setAttribute("MIN_P", se.getMinProba().toString());
		// The algorithm name is written in lower case.
		elt.setAttribute("ALGO", se.getAlgorithm().toString().toLowerCase());
	}

	/** Configuration du générateur d'arbre de défaillance. */
	private void createFaultTreeGenerator(Element root, IFT ft) {
		Element elt = root.getOwnerDocument().createElement("FTG");
		root.appendChild(elt);
		elt.setAttribute("EXPR", ft.getExpr());
		elt.setAttribute("OPT", "all");
	}

	/** Create a Simulator parameter node. */
	private void createParamNode(Element root, String name, String value) {
		Element elt = root.getOwnerDocument().createElement("PARAM");
		root.appendChild(elt);
		elt.setAttribute("NAME", name);
		elt.setAttribute("VAL", value);
	}
	

	/** Create the MDP manager node from MDP model. */
	private void createMDPManager(Element root, IMDP mdp) {
		Element mdpNode = root.getOwnerDocument().createElement("MDP");
		Element trNode = null;
		root.appendChild(mdpNode);
		mdpNode.setAttribute("REWARD", mdp.getExpr());
		mdpNode.setAttribute("SOL", mdp.getSolver().name());
		mdpNode.setAttribute("NBI", String.valueOf(mdp.getNbIterations()));
		for(ITransitionStrategy trs: mdp.getTransitionStrategies()) {
			// Each transition strategy is nested inside the MDP node, and DIST is written only
			// when a distribution is set.
			mdpNode.appendChild(trNode = root.getOwnerDocument().createElement("TR"));
			trNode.setAttribute("NAME", trs.getTransition());
			trNode.setAttribute("N", String.valueOf(trs.getNbDecisions()));
			if (trs.getDistribution() != null)
				trNode.setAttribute("DIST", trs.getDistribution());
		}
		// Optimizer parameters
		createParamNode(mdpNode, "nbTestedStrategies", String.valueOf(mdp.getNbStrategies()));
		createParamNode(mdpNode, "strategiesIncrement", String.valueOf(mdp.getStratIncrement()));
		createParamNode(mdpNode, "simulationsIncrement", String.valueOf(mdp.getSimuIncrement()));
		// The MRAS solver takes mixing and epsilon parameters, while every other solver takes the
		// local and global modification probabilities.
		if (mdp.getSolver() == MDPSolverType.MRAS) {
			createParamNode(mdpNode, "mixPkP0", String.valueOf(mdp.getMixPkP0()));
			createParamNode(mdpNode, "mixPkPkm1", String.valueOf(mdp.getMixPkPkm1()));
			createParamNode(mdpNode, "ROk", String.valueOf(mdp.getROk()));
			createParamNode(mdpNode, "epsilon", String.valueOf(mdp.getEpsilon()));
		} else {
			createParamNode(mdpNode, "pLocalAction", String.valueOf(mdp.getPLocalAction()));
			createParamNode(mdpNode, "pLocalActionIncrement", String.valueOf(mdp.getPLocalActIncrement()));
			createParamNode(mdpNode, "pLocalModification", String.valueOf(mdp.getPLocalModif()));
			createParamNode(mdpNode, "pGlobalModification", String.valueOf(mdp.getPGlobalModif()));
			createParamNode(mdpNode, "pNonUniformChoice", String.valueOf(mdp.getPNonUnifChoice()));
		}
	}
}
