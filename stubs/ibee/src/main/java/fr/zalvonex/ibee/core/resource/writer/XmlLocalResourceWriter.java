// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.resource.writer;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the tree of a resource's root as an indented UTF-8 XML file. The document element
 * {@code <resource domain="...">} holds the root as {@code <element type="..." id="N">}. An
 * element holds its stored attribute values as {@code <attribute name="...">text</attribute>},
 * each set element feature as {@code <feature name="...">} around a contained {@code <element>}
 * or a {@code <ref id="N"/>}, and each non-empty list as {@code <list name="...">} around
 * contained elements or refs. Ids number the elements in document order; a reference to an
 * element outside the written tree is left out.
 */
public class XmlLocalResourceWriter {

	private static final String RESOURCE = "resource";
	private static final String ELEMENT = "element";
	private static final String ATTRIBUTE = "attribute";
	private static final String FEATURE = "feature";
	private static final String LIST = "list";
	private static final String REF = "ref";

	private final Map<IElement, Integer> ids = new IdentityHashMap<>();
	private final List<Element> refs = new ArrayList<>();
	private final List<IElement> refTargets = new ArrayList<>();

	public XmlLocalResourceWriter() {
	}

	/** Writes the resource to the path; the option (only -1 is used) is ignored. */
	public void write(IbeeResource resource, String path, long option) throws IOException {
		write(resource, new File(path));
	}

	public void write(IbeeResource resource, File file) throws IOException {
		ids.clear();
		refs.clear();
		refTargets.clear();
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
		Element top = doc.createElement(RESOURCE);
		doc.appendChild(top);
		IElement root = resource.getRoot();
		if (root != null) {
			IDomain domain = root.giGetElementType().getDomain();
			if (domain != null && domain.getName() != null)
				top.setAttribute("domain", domain.getName());
			top.appendChild(writeElement(doc, root));
		}
		resolveReferences();
		try (OutputStream out = new FileOutputStream(file)) {
			// Written by hand: the JDK serializer puts no line break after its own declaration.
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	private Element writeElement(Document doc, IElement element) {
		IElementType type = element.giGetElementType();
		Element xml = doc.createElement(ELEMENT);
		xml.setAttribute("type", type.getName());
		int id = ids.size() + 1;
		ids.put(element, id);
		xml.setAttribute("id", String.valueOf(id));
		for (IAttributeFeature f : type.getAttributeFeatures()) {
			String value = element.giGetAttribute(f, null);
			if (value != null) {
				Element attr = doc.createElement(ATTRIBUTE);
				attr.setAttribute("name", f.getName());
				attr.setTextContent(value);
				xml.appendChild(attr);
			}
		}
		for (IElementFeature f : type.getElementFeatures()) {
			IElement value = element.giGetElement(f).getElement();
			if (value == null)
				continue;
			Element feature = doc.createElement(FEATURE);
			feature.setAttribute("name", f.getName());
			feature.appendChild(f.isContainment() ? writeElement(doc, value) : reference(doc, value));
			xml.appendChild(feature);
		}
		for (IListFeature f : type.getListFeatures()) {
			List<IElement> values = element.giGetList(f).getElements();
			if (values.isEmpty())
				continue;
			Element list = doc.createElement(LIST);
			list.setAttribute("name", f.getName());
			for (IElement value : values)
				if (value != null)
					list.appendChild(f.isContainment() ? writeElement(doc, value) : reference(doc, value));
			xml.appendChild(list);
		}
		return xml;
	}

	/** A ref node whose id is filled in once the whole tree is numbered. */
	private Element reference(Document doc, IElement target) {
		Element ref = doc.createElement(REF);
		refs.add(ref);
		refTargets.add(target);
		return ref;
	}

	private void resolveReferences() {
		for (int i = 0; i < refs.size(); i++) {
			Element ref = refs.get(i);
			Integer id = ids.get(refTargets.get(i));
			if (id != null) {
				ref.setAttribute("id", String.valueOf(id));
			} else {
				Node holder = ref.getParentNode();
				holder.removeChild(ref);
				if (FEATURE.equals(holder.getNodeName()) || !holder.hasChildNodes())
					holder.getParentNode().removeChild(holder);
			}
		}
	}
}
