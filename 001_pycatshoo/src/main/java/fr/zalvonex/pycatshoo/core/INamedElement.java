/*
 * Declares model elements that carry a name and sort by it, sharing one string attribute feature
 * for that name, plus a helper that picks the first free name of the form prefix plus counter.
 */
package fr.zalvonex.pycatshoo.core;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;

import java.util.List;

public interface INamedElement extends IElement, Comparable<INamedElement> {
	public static IAttributeFeature nameFeature = (IAttributeFeature) new AttributeFeatureImpl("name",
			(IType) StringType.instance);

	public String getName();

	public void setName(String value);

	/**
	 * Tries counters from 1 upward and returns the first prefix+counter matched by no name in the
	 * list. For example, prefix "Block" with Block1 and Block2 taken gives "Block3"; an empty list
	 * gives "Block1".
	 */
	public static String uniqueName(String prefix, List<? extends INamedElement> list) {
		int cnt = 1;
		while (true) {
			boolean bFound = false;

			String name = prefix + cnt;
			for (INamedElement n : list) {
				if (bFound = n.getName().equals(name))
					break;
			}
			if (!bFound)
				return name;

			++cnt;
		}
	}
}
