// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

/**
 * Base of drawable diagram elements: the model object it stands for and its two colours.
 */
public abstract class DElement {

	private Object element;
	private Color foreColor;
	private Color backColor;

	/** The model object this element stands for; may be null. */
	public Object getElement() {
		return element;
	}

	/** The model object if it is an instance of {@code type}, else null. */
	public <T> T getElement(Class<T> type) {
		return type.isInstance(element) ? type.cast(element) : null;
	}

	public void setElement(Object element) {
		this.element = element;
	}

	/** Outline, line or text colour; null means not drawn. */
	public Color getForeColor() {
		return foreColor;
	}

	public void setForeColor(Color c) {
		this.foreColor = c;
	}

	/** Fill colour; null means no fill. */
	public Color getBackColor() {
		return backColor;
	}

	public void setBackColor(Color c) {
		this.backColor = c;
	}
}
