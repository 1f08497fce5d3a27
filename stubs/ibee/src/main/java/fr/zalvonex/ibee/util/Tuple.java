// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.util;

/**
 * A pair of values with public fields.
 */
public class Tuple<A, B> {

	public A first;
	public B second;

	public Tuple(A first, B second) {
		this.first = first;
		this.second = second;
	}
}
