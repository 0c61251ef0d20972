/*
 * Builds each operand as a BigDecimal from Double.toString, so the work uses the double's short
 * decimal form, then converts the result back to a double. round and div round half up, and div
 * keeps ten decimal places unless given a scale. Example: sub(0.3, 0.1) gives 0.2 rather than
 * 0.19999999999999998.
 */
package com.valdetra.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Decimal arithmetic without binary floating point error. */
public class JMath {
	private static final int DEF_DIV_SCALE = 10;

	public static double round(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	public static double div(double v1, double v2) {
		return div(v1, v2, DEF_DIV_SCALE);
	}

	public static double div(double v1, double v2, int scale) {
		// A zero v2 makes divide throw ArithmeticException.
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
