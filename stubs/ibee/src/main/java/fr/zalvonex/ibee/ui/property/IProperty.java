// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.property;

/**
 * One editable value of a property dialog. The toolkit renderer reads the label, value, data flags
 * and validity, writes the edited value with {@link #setValue(Object)} and then calls
 * {@link #fireModified()}.
 */
public interface IProperty<T> {

	String getName();

	String getLabel();

	T getValue();

	void setValue(T value);

	/** True when every validator accepts the current value. */
	boolean isValid();

	/** An invalid critical property keeps the dialog from closing with OK. */
	boolean isCritical();

	boolean isModifyable();

	/** Stores a rendering flag (keys are the {@code PropertyDialog} constants). */
	void setData(String key, Object value);

	Object getData(String key);

	void addModificationListener(IPropertyModificationListener<T> listener);

	/** Notifies the modification listeners; the renderer calls it after each user edit. */
	void fireModified();
}
