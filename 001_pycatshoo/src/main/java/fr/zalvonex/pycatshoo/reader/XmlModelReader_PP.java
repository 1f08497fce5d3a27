/*
 * Loads an XML file into an IbeeResource, choosing one of two layouts by the root element's name.
 * A "pycatshooResult" root is mapped generically onto the domain: each XML element becomes an
 * IElement registered in the resource, and its XML attributes and child tags are matched by name
 * against the type's attribute, element and list features, recursing through readElement. A
 * "PY_RES" or "PY_PARAM" root is instead decoded by hand into an IPycatshooResult, covering root
 * settings, target probabilities, sequence counts, indicator statistics and the FTG, STE and MDP
 * blocks. Any other root name leaves the resource untouched. read sets the resource field before
 * the recursive helpers run, because they register every element they create in it.
 */
package fr.zalvonex.pycatshoo.reader;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.model.result.IIndicator;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResultDomain;
import fr.zalvonex.pycatshoo.core.model.result.ITstat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the domain used for type lookups and the resource being filled; the resource field is
 * overwritten by each read call.
 */
public class XmlModelReader_PP {
	
	private IDomain domain;
	private IbeeResource resource;
	
	public XmlModelReader_PP(IDomain domain) {
		this.domain = domain;
	}
	
	/**
	 * Parses the whole file into a DOM, then dispatches on the root tag name; if the generic path
	 * cannot resolve the root type, setRoot is not called.
	 */
	public void read(File file, IbeeResource resource) throws FileNotFoundException, IOException {
		this.resource = resource;
		Document doc = XmlUtil.readXmlFile(new FileInputStream(file));
		if (doc.getDocumentElement().getNodeName().equals("pycatshooResult")) {
			IElement element = readElement(doc.getDocumentElement());
			if (element != null) {
				resource.setRoot(element);
			}
		} else if (doc.getDocumentElement().getNodeName().contentEquals("PY_RES") || doc.getDocumentElement().getNodeName().contentEquals("PY_PARAM")) {
			String value;
			IPycatshooResult pr = IPycatshooResultDomain.instance.createPycatshooResult();
			resource.putObject(pr);
			resource.setRoot(pr);
			// getAttribute returns an empty string for a missing attribute, so each isEmpty check
			// skips absent settings and the result keeps its own default.
			if (!(value = doc.getDocumentElement().getAttribute("TMAX")).isEmpty()) {
				pr.setMaxDuration(Double.valueOf(value));
			}
			if (!(value = doc.getDocumentElement().getAttribute("SEQ_S_NB")).isEmpty()) {
				pr.setNrSimulations(Integer.valueOf(value));
			}
			if (!(value = doc.getDocumentElement().getAttribute("RNG")).isEmpty()) {
				pr.setRng(value);
			}
			if (!(value = doc.getDocumentElement().getAttribute("RNG_S")).isEmpty()) {
				pr.setRngSeed(Integer.valueOf(value));
			}
			if (!(value = doc.getDocumentElement().getAttribute("RNG_BS")).isEmpty()) {
				pr.setRngStep(Integer.valueOf(value));
			}
			if (!(value = doc.getDocumentElement().getAttribute("DATE")).isEmpty()) {
				pr.setDate(value);
			}
			if (!(value = doc.getDocumentElement().getAttribute("RUN_TIME")).isEmpty()) {
				pr.setRunTime(Long.valueOf(value));
			}
			if (!(value = doc.getDocumentElement().getAttribute("NAME")).isEmpty()) {
				pr.setName(value);
			}
			// getElementsByTagName searches the whole document, so TGT elements are found at any
			// depth; those without a P attribute are ignored.
			NodeList nli = doc.getElementsByTagName("TGT");
			for (int i=0; i< nli.getLength(); i++) {
				if (!(value = ((Element)nli.item(i)).getAttribute("P")).isEmpty()) {
					pr.setP(((Element)nli.item(i)).getAttribute("NAME"), Double.valueOf(value));
				}
			}
			// Only a single SEQS element is read; each of its attributes becomes a probability
			// keyed by '#' plus the attribute name, e.g. OK="0.9" is stored as P("#OK") = 0.9, so
			// every value must parse as a double.
			nli = doc.getElementsByTagName("SEQS");
			if (nli.getLength() == 1) {
				NamedNodeMap nnm = ((Element)nli.item(0)).getAttributes();
				for (int i=0; i<nnm.getLength(); i++) {
					pr.setP("#"+nnm.item(i).getNodeName(), Double.valueOf(nnm.item(i).getNodeValue()));
				}
			}
			nli = doc.getElementsByTagName("INDS");
			// Indicators are also indexed by name so that the IND elements under the root, scanned
			// later, can attach their expressions.
			HashMap<String, IIndicator> inds = new HashMap<>(); 
			if (nli.getLength() == 1) {
				// Each element child of INDS is one indicator, and each element child of an
				// indicator is one time point.
				for (Node ndi = nli.item(0).getFirstChild(); ndi != null ; ndi = ndi.getNextSibling()) {
					if (ndi.getNodeType() == Node.ELEMENT_NODE) {
						IIndicator ind = IPycatshooResultDomain.instance.createIndicator();
						ind.setName(((Element)ndi).getAttribute("NAME"));
						ind.setNbSeq(0);
						pr.addIndicator(ind);
						inds.put(ind.getName(), ind);
						// Only the first time point's N sets the indicator's sequence count; an
						// indicator with no time points keeps 0.
						Integer nbSeq = null;
						for (Node nds = ndi.getFirstChild(); nds != null ; nds = nds.getNextSibling()) {
							if (nds.getNodeType() == Node.ELEMENT_NODE) {
								if (nbSeq == null) {
									ind.setNbSeq(nbSeq= Integer.valueOf(((Element)nds).getAttribute("N")));
								}
								Element els = (Element)nds;
								ITstat st = IPycatshooResultDomain.instance.createTstat(); 
								ind.addStat(st);
								// T is required: when it is absent, getAttribute yields an empty
								// string and Double.valueOf throws NumberFormatException.
								st.setT(Double.valueOf(els.getAttribute("T")));
								if (!(value = els.getAttribute("MEAN")).isEmpty()) {
									st.setMean(Double.valueOf(value));
								}
								if (!(value = els.getAttribute("STDDEV")).isEmpty()) {
									st.setStdev(Double.valueOf(value));
								}
								if (!(value = els.getAttribute("FMIN")).isEmpty()) {
									// FMIN and FMAX are stored as the lower and upper quantile
									// bounds.
									st.setQuantileLe(Double.valueOf(value));
								}
								if (!(value = els.getAttribute("FMAX")).isEmpty()) {
									st.setQuantileGt(Double.valueOf(value));
								}
							}
						}
					}
				}
			}
			// Only direct children of the root are scanned here, unlike the document-wide searches
			// above.
			for (Node nd = doc.getDocumentElement().getFirstChild(); nd != null ; nd = nd.getNextSibling()) {
				if (nd.getNodeName().equals("IND")) {
					Element ndi = (Element)nd;
					IIndicator ind = inds.get(ndi.getAttribute("NAME"));
					if (ind != null) {
						// The expression is ST, VAR, AUT, OP and V joined with no separator;
						// absent attributes contribute empty strings.
						ind.setExpr(ndi.getAttribute("ST")+ndi.getAttribute("VAR")+ndi.getAttribute("AUT")+ndi.getAttribute("OP")+ndi.getAttribute("V"));
					}
				} else 	if (nd.getNodeName().equals("FTG")) {
					pr.setFtgCondition(((Element)nd).getAttribute("EXPR"));
					pr.setFtgSimplification(((Element)nd).getAttribute("OPT"));
				} else 	if (nd.getNodeName().equals("STE")) {
					if (((Element)nd).hasAttribute("ALGO")) {
						String algo = ((Element)nd).getAttribute("ALGO");
						// An explicit ALGO value is capitalised, e.g. "sampling" becomes
						// "Sampling"; without ALGO, the mere presence of HARRISON selects
						// Harrison.
						algo = Character.toUpperCase(algo.charAt(0))+algo.substring(1);
						pr.setSteAlgorithm(algo);
					} else {
						pr.setSteAlgorithm(((Element)nd).hasAttribute("HARRISON")? "Harrison" : "Sampling");
					}
					// Absent limits default to Integer.MAX_VALUE for branches and failures and to
					// 0.0 for the minimum probability.
					pr.setSteMaxB(((Element)nd).hasAttribute("MAX_BR")? Integer.valueOf(((Element)nd).getAttribute("MAX_BR")) : Integer.MAX_VALUE);
					pr.setSteMaxF(((Element)nd).hasAttribute("MAX_FL")? Integer.valueOf(((Element)nd).getAttribute("MAX_FL")) : Integer.MAX_VALUE);
					pr.setSteMinP(((Element)nd).hasAttribute("MIN_P")? Double.valueOf(((Element)nd).getAttribute("MIN_P")) : 0.0);
				} else 	if (nd.getNodeName().equals("MDP")) {
					pr.setMDPSolver(((Element)nd).getAttribute("SOL"));
					pr.setMDPRewardExpr(((Element)nd).getAttribute("REWARD"));
					// NBI is required; when it is absent, Integer.valueOf on an empty string
					// throws NumberFormatException.
					pr.setMDPNbIterations(Integer.valueOf(((Element)nd).getAttribute("NBI")));
					for (Node ndd = nd.getFirstChild(); ndd != null ; ndd = ndd.getNextSibling()) {
						if (ndd.getNodeName().equals("TR")) {
							// Each TR child registers a strategy as a zero-filled int array whose
							// length is its N attribute, e.g. N="3" gives {0, 0, 0}.
							pr.setTransitionStrategy(((Element)ndd).getAttribute("NAME"), new int[Integer.valueOf(((Element)ndd).getAttribute("N"))]);
						} else 	if (ndd.getNodeName().equals("PARAM")) {
							pr.setParameter(((Element)ndd).getAttribute("NAME"), ((Element)ndd).getAttribute("VAL"));
						}
					}
				}
			}
		} 
	}
	
	/**
	 * Resolves the element type from the tag name; an unknown tag is logged and yields null, which
	 * every caller checks and skips.
	 */
	private IElement readElement(Element elementXml) {
		String nodeType = elementXml.getNodeName();
		IElementType type = domain.getType(nodeType);
		if (type == null) {
			Logger.log("Type of element '"+nodeType+"' is not part of domain", LogLevel.ERROR);
			return null;
		}
		return readElement(elementXml, type);
	}
	
	/**
	 * The element is registered in the resource before it is filled, so a parent is always
	 * registered ahead of its nested children.
	 */
	private IElement readElement(Element elementXml,IElementType type) {
		IElement element = domain.create(type);
		resource.putObject(element);
		parseAttributes(element, elementXml);
		parseFeatures(element, elementXml);
		return element;
	}

	/**
	 * XML attributes that match no attribute feature are dropped without a log entry, and matched
	 * values are stored as raw strings.
	 */
	private void parseAttributes(IElement element, Element elementXml) {		
		NamedNodeMap map = elementXml.getAttributes();
		for (int index = 0; index< map.getLength(); index++) {
			Node attributeXml = map.item(index);
			String attrName = attributeXml.getNodeName();
			String attrValue = attributeXml.getNodeValue();
			IAttributeFeature feature = element.giGetElementType().getAttributeFeature(attrName);
			if (feature != null ) {
				element.giSetAttribute(feature, attrValue);
			} 
		}
	}
	
	/**
	 * A child tag is tried as an attribute feature, then an element feature, then a list feature,
	 * so a name defined in several kinds is handled by the first match.
	 */
	private void parseFeatures(IElement element, Element elementXml) {		
		List<Element> childs = XmlUtil.getChildren(elementXml);
		for (Element featureXml : childs) {
			String featureName = featureXml.getNodeName();
			IAttributeFeature feature = element.giGetElementType().getAttributeFeature(featureName);
			if (feature != null) {
				parseAttributeFeature(element, feature, featureXml);
			} else {
				IElementFeature feature1 = element.giGetElementType().getElementFeature(featureName);
				if (feature1 != null) {
					parseElementFeature(element, feature1, featureXml);
				} else {
					IListFeature feature2 = element.giGetElementType().getListFeature(featureName);
					if (feature2 != null) {
						parseListFeature(element, feature2, featureXml);
					} else {
						Logger.log("Unknown feature '"+featureName+"'", LogLevel.ERROR);
					}
				}
			}
		}
		
	}

	private void parseAttributeFeature(IElement element, IAttributeFeature feature, Element elementXml) {
		// Attribute values are encoded as content of the child node:
		String value = elementXml.getTextContent();
		element.giSetAttribute(feature, value);
	}
	
	/**
	 * With exactly one allowed type the "type" attribute is ignored; otherwise the type comes from
	 * it, and a name unknown to the domain is logged and the child dropped.
	 */
	private void parseElementFeature(IElement element, IElementFeature feature, Element elementXml) {
		IElementType childType = null;
		if (feature.getTypes().size()==1) {
			childType = feature.getTypes().get(0);
		} else {
			String typeName = elementXml.getAttribute("type");
			if (typeName != null) {
				childType = domain.getType(typeName);
			}
		}
		if (childType == null) {
			Logger.log("Ambigous Type", LogLevel.ERROR);
			return;
		}
		
		// Read nested element:
		IElement child = readElement(elementXml, childType);
		if (child != null) {
			// The child is set into the feature's slot, so a repeated tag for the same feature
			// replaces the earlier child.
			element.giGetElement(feature).setElement(child);
		}
	}		
	
	/**
	 * Each member's own tag names its type; members with unknown types are logged and skipped, so
	 * the list can end up shorter than the XML.
	 */
	private void parseListFeature(IElement element, IListFeature feature, Element elementXml) {
		List<Element> childs = XmlUtil.getChildren(elementXml);
		for (Element childXml : childs) {
			IElement child = readElement(childXml);
			if (child != null) {
				element.giGetList(feature).addElement(child);
			}
		}
	}

}
