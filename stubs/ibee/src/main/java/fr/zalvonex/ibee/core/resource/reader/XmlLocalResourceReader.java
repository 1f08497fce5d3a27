// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.resource.reader;

import fr.zalvonex.ibee.core.iml.domain.DomainRegistry;
import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.resource.IbeeResource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a file written by {@link fr.zalvonex.ibee.core.resource.writer.XmlLocalResourceWriter}
 * into a resource. Types are resolved by name in the domain named by the root (else the registered
 * domain that knows the root element's type) and elements are built by that domain, so legacy type
 * names the domain maps (bezierPoint) load as their current type. An attribute may also be given as
 * an XML attribute of its element (other than type and id). References are resolved once the whole tree is read.
 */
public class XmlLocalResourceReader {

	private final Map<String, IElement> ids = new HashMap<>();
	private final List<Runnable> references = new ArrayList<>();
	private IDomain domain;

	public XmlLocalResourceReader() {
	}

	/** Reads the file and makes its root element the root of the resource. */
	public void readModel(String path, IbeeResource resource) throws IOException {
		ids.clear();
		references.clear();
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Cannot parse " + path + ": " + e.getMessage(), e);
		}
		Element top = doc.getDocumentElement();
		List<Element> roots = children(top, "element");
		if (roots.isEmpty())
			throw new IOException("No element in " + path);
		Element rootXml = roots.get(0);
		domain = DomainRegistry.getDomain(top.getAttribute("domain"));
		if (domain == null || domain.getType(rootXml.getAttribute("type")) == null)
			domain = findDomain(rootXml.getAttribute("type"));
		if (domain == null)
			throw new IOException("Type of element '" + rootXml.getAttribute("type") + "' is not part of a registered domain");
		IElement root = readElement(rootXml);
		if (root == null)
			throw new IOException("Cannot create the root element of " + path);
		for (Runnable r : references)
			r.run();
		resource.setRoot(root);
	}

	private static IDomain findDomain(String typeName) {
		for (IDomain d : DomainRegistry.getDomains())
			if (d.getType(typeName) != null)
				return d;
		return null;
	}

	private IElement readElement(Element xml) {
		String typeName = xml.getAttribute("type");
		IDomain d = domain;
		IElementType type = d.getType(typeName);
		if (type == null) {
			d = findDomain(typeName);
			type = d == null ? null : d.getType(typeName);
		}
		IElement element = type == null ? null : d.create(type);
		if (element == null) {
			Logger.log("Type of element '" + typeName + "' is not part of domain", LogLevel.ERROR);
			return null;
		}
		ids.put(xml.getAttribute("id"), element);
		// Features are looked up on the created element's type, not on the (possibly legacy) name.
		IElementType elementType = element.giGetElementType();
		NamedNodeMap xmlAttributes = xml.getAttributes();
		for (int i = 0; i < xmlAttributes.getLength(); i++) {
			Attr a = (Attr) xmlAttributes.item(i);
			if (a.getName().equals("type") || a.getName().equals("id"))
				continue;
			IAttributeFeature f = elementType.getAttributeFeature(a.getName());
			if (f != null)
				element.giSetAttribute(f, a.getValue());
		}
		for (Element child : children(xml, null)) {
			String name = child.getAttribute("name");
			switch (child.getTagName()) {
			case "attribute":
				IAttributeFeature af = elementType.getAttributeFeature(name);
				if (af != null)
					element.giSetAttribute(af, child.getTextContent());
				else
					unknown(elementType, name);
				break;
			case "feature":
				IElementFeature ef = elementType.getElementFeature(name);
				if (ef != null)
					readFeature(element, ef, child);
				else
					unknown(elementType, name);
				break;
			case "list":
				IListFeature lf = elementType.getListFeature(name);
				if (lf != null)
					readList(element, lf, child);
				else
					unknown(elementType, name);
				break;
			default:
				unknown(elementType, child.getTagName());
			}
		}
		return element;
	}

	private void readFeature(IElement owner, IElementFeature feature, Element xml) {
		for (Element child : children(xml, null)) {
			if (child.getTagName().equals("ref")) {
				String id = child.getAttribute("id");
				references.add(() -> {
					IElement target = ids.get(id);
					if (target != null)
						owner.giGetElement(feature).setElement(target);
				});
			} else if (child.getTagName().equals("element")) {
				IElement value = readElement(child);
				if (value != null)
					owner.giGetElement(feature).setElement(value);
			}
		}
	}

	private void readList(IElement owner, IListFeature feature, Element xml) {
		List<String> refIds = new ArrayList<>();
		for (Element child : children(xml, null)) {
			if (child.getTagName().equals("ref")) {
				refIds.add(child.getAttribute("id"));
			} else if (child.getTagName().equals("element")) {
				IElement value = readElement(child);
				if (value != null)
					owner.giGetList(feature).addElement(value);
			}
		}
		if (!refIds.isEmpty()) {
			references.add(() -> {
				for (String id : refIds) {
					IElement target = ids.get(id);
					if (target != null)
						owner.giGetList(feature).addElement(target);
				}
			});
		}
	}

	private static void unknown(IElementType type, String name) {
		Logger.log("Unknown feature '" + name + "' of type '" + type.getName() + "'", LogLevel.WARNING);
	}

	/** The child elements, all of them or those with the tag. */
	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && (tag == null || tag.equals(n.getNodeName())))
				result.add((Element) n);
		}
		return result;
	}
}
