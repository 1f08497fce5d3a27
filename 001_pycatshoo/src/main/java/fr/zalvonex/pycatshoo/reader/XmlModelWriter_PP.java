/*
 * Serialises an IElement tree either as XML or as a line-oriented text form, walking each
 * element's attribute, element and list features in the order its type lists them. In XML, an
 * element becomes a tag named after its type, attributes become XML attributes, single-element
 * features become child tags named after the feature, and list features become a wrapper tag that
 * holds their members. Non-containment references are written as an attribute named after the
 * target's type, with the target's id as its value. The text form writes one line per element, and
 * for each list a header line of attribute names followed by comma-separated rows.
 */
package fr.zalvonex.pycatshoo.reader;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.util.xml.XmlUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlModelWriter_PP {

	/**
	 * Writes the resource's root and otherwise behaves like the element overload below.
	 */
	public void write(IbeeResource resource, File file, boolean xml) throws FileNotFoundException, IOException {
		if (xml) {
			Document doc = XmlUtil.createNewDocument();
			writeElement(resource.getRoot(), doc, false);
			XmlUtil.writeXmlFile(doc, new FileOutputStream(file));
		}
		else {
			// FileWriter uses the platform default charset for the text form.
			BufferedWriter os = new BufferedWriter(new FileWriter(file));
			writeElement(resource.getRoot(), os, false);
			os.close();
		}
	}
	
	public void write(IElement element, File file,boolean xml) throws FileNotFoundException, IOException {
		if (xml) {
			Document doc = XmlUtil.createNewDocument();
			writeElement(element, doc, false);
			XmlUtil.writeXmlFile(doc, new FileOutputStream(file));
		} else {
			BufferedWriter os = new BufferedWriter(new FileWriter(file));
			writeElement(element, os, false);
			os.close();
		}
	}
	
	/*
	 * XML version
	 */
	private void writeElement(IElement element, Node xmlParent, boolean skipCreation) {
		// skipCreation is true when the caller has already created the feature's child tag, so the
		// content goes directly into that tag instead of into a new tag named after the type.
		if (element == null) return;
		IElementType type = element.giGetElementType();
		
		
		Element xmlElement;
		if (skipCreation) {
			xmlElement = (Element)xmlParent;
		}
		else if (xmlParent instanceof Document) {
			xmlElement = ((Document)xmlParent).createElement(type.getName());
			((Document)xmlParent).appendChild(xmlElement);
		} else {
			xmlElement = ((Element)xmlParent).getOwnerDocument().createElement(type.getName());
			((Element)xmlParent).appendChild(xmlElement);
		}
		
		// For each Attribute write directTarget value:
		for(IAttributeFeature feature : element.giGetElementType().getAttributeFeatures()) {
			String value = element.giGetAttribute(feature);
			// Null and empty values are skipped, and so is a value that is the same String object
			// as the feature's default.
			if (value != null && value != feature.getDefaultValue() && !value.isEmpty()) {
				XmlUtil.setAttribute(feature.getName(), value, false, xmlElement);
			}
		}
		
		// For each reference Element: Write subtree or reference by ID:
		for(IElementFeature feature : element.giGetElementType().getElementFeatures()) {
			IElement child = element.giGetElement(feature).getElement();
			if (child != null) {
				// The child tag is named after the feature rather than the child's type, which is
				// how the reader recognises it as an element feature.
				Element xmlChild = xmlElement.getOwnerDocument().createElement(feature.getName());
				xmlElement.appendChild(xmlChild);
				
				if (feature.isContainment()) {
					// Write subtree, with its type when the feature allows several:
					if (feature.getTypes().size() != 1) {
						// The "type" attribute is written only when the feature allows several
						// types, matching the reader, which consults it only in that case.
						XmlUtil.setAttribute("type", child.giGetElementType().getName(), false, xmlChild);
					}
					writeElement(child, xmlChild, true);
				} else {
					// Write reference id = Type:
					XmlUtil.setAttribute(child.giGetElementType().getName(), child.giGetElementId()+"", true, xmlChild);
				}
			}
		}
		
		// For each List Feature:
		for(IListFeature feature : element.giGetElementType().getListFeatures()) {
			// A wrapper tag is written for every list feature, so an empty list still produces an
			// empty tag.
			Element xmlChild = xmlElement.getOwnerDocument().createElement(feature.getName());
			xmlElement.appendChild(xmlChild);
			for (IElement child : element.giGetList(feature).getElements()) {
				if (child != null) {
					if (feature.isContainment()) {
						// Write subtree:
						writeElement(child, xmlChild, false);
					} else {
						// Each reference member becomes an attribute on the wrapper, named after
						// the member's type and valued with its id.
						XmlUtil.setAttribute(child.giGetElementType().getName(), child.giGetElementId()+"", true, xmlChild);
					}						
				}
			}
		}
	}	
	
	/*
	 * Textual version
	 */

	private void writeElement(IElement element, BufferedWriter os, boolean listElement) throws IOException {
		
		// A non-list element starts a line with its type name followed by name="value" pairs; a
		// list member starts a line with its type name followed by comma-separated values in
		// attribute-feature order, and a null value is printed as "null".
		IElementType type = element.giGetElementType();

		// For each Attribute write directTarget value:
		if (listElement) {
			os.write("\n"+type.getName());
			for(IAttributeFeature feature : element.giGetElementType().getAttributeFeatures()) {
				os.write(","+ element.giGetAttribute(feature));
			}
		} else {
			os.write("\n"+type.getName());
			for(IAttributeFeature feature : element.giGetElementType().getAttributeFeatures()) {
				os.write(" "+ feature.getName() + "=\""+ element.giGetAttribute(feature) +"\"");
			}
		}
		
		// For each element Feature: Write variables or parameters
		for(IElementFeature feature : element.giGetElementType().getElementFeatures()) {
			// Element features are written with no feature name, so each child appears only as its
			// own type line.
			IElement child = element.giGetElement(feature).getElement();
			if (child != null) {
				// Write subtree:
				writeElement(child, os, false);
			}
		}
		
		// For each Component Feature:
		for(IListFeature feature : element.giGetElementType().getListFeatures()) {
			// Each list writes its feature name and, when it is not empty, a "Type" header built
			// from the first member's attribute names only.
			os.write("\n" + feature.getName());
			List<IElement> list = element.giGetList(feature).getElements();
			if (!list.isEmpty()) {
				os.write("\nType");			
				for (IAttributeFeature f : list.get(0).giGetElementType().getAttributeFeatures()) {
					os.write(","+f.getName());
				}	
			}
			for (IElement child : list) {
				if (child != null) {
					writeElement(child, os, true);
				}
			}
		}
	}	

}
