// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * The named fields of one form, in creation order.
 */
public class SwtFieldCreator {

	private final List<FieldData<?>> fields = new ArrayList<>();

	public SwtFieldCreator() {
	}

	/** Registers the field and creates its widgets in {@code parent}. */
	public void create_field(FieldData<?> field, Composite parent) {
		fields.add(field);
		field.create(parent);
	}

	/** Current value of the field with that name (also after the form was disposed), or null. */
	public Object get_value(String name) {
		for (FieldData<?> f : fields)
			if (f.get_name().equals(name))
				return f.m_value;
		return null;
	}

	/** The first error over the fields in creation order, or null if all are valid. */
	public String get_error_msg() {
		for (FieldData<?> f : fields) {
			String msg = f.get_error_msg();
			if (msg != null)
				return msg;
		}
		return null;
	}

	public List<FieldData<?>> get_fields() {
		return fields;
	}
}
