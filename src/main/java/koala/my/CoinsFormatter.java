/*
 * Formats a float amount, dropping decimals when it is whole.
 */
package koala.my;

public final class CoinsFormatter {
	public static String format(float value) {
		if(value % 1 == 0)
			return String.format("%d", Math.round(value));
		else return String.format("%.2f", value);
	}
}
