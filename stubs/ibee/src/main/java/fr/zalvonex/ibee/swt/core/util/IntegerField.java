// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.util;

/**
 * An integer field with an optional range.
 */
public class IntegerField extends NumberField<Integer> {

	public IntegerField(String name, String label, Integer value) {
		super(name, label, value, Integer.class);
	}

	public void setMin(int min) {
		this.min = min;
	}

	public void setMax(int max) {
		this.max = max;
	}
}
