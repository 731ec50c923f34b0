package calculator.core.math.numeric.engine.eval.series.expression;

public class ExpressionParser {
	public String expression;
	public Function0[] terms;
	public int[] counts;

	// While false, solve stops at the first zero step and returns a fresh term of power 2.
	public volatile boolean cancelled;

	public static final double[] coefficients = { 0.0, 0.20119409399743451,
			0.3941513470775634, 0.5709721726085388, 0.7244177313601701,
			0.8482065834104272, 0.937273392400706, 0.9879925180204854 };

	/**
	 * Decrements lower.value and upper.value in place, so callers see the changed values
	 * afterwards.
	 */
	public final Function0 solve(Function0 lower, Function0 upper) {
		Function0 result = new Function0(1.0);
		while (true) {
			if (!(lower.value > 1 && upper.value > 1))
				break;
			if (lower.value - upper.value >= 1) {
				result = Function0.plus(new Function0(lower.value), result);
				--lower.value;
			} else {
				if (upper.value - lower.value >= 1) {
					result = Function0.times(result, new Function0(upper.value));
					--upper.value;
				} else {
					result = Function0.plus(new Function0(lower.value
							/ upper.value), result);
					--lower.value;
					--upper.value;
				}
			}
			// A nonzero result ends the call after one step; the loop only repeats on a zero
			// result while cancelled is set.
			if (!result.isZero())
				return result;
			if (cancelled)
				continue;
			result = new Function0();
			result.setPower(2);
			return result;
		}
		// When value and offset match on both sides, the result is left unchanged.
		if (lower.value != upper.value || lower.offset != upper.offset)
			result = Function0.plus(Function0.times(Function0.minus(new Function0(
					lower.value + 1, lower.offset)), Function0.minus(new Function0(
					upper.value + 1, upper.offset))), result);
		return result;
	}

	public final void initArrays() {
		// Both arrays get one slot per character of expression, which must be non-null; every
		// counts slot starts at -1.
		counts = new int[expression.length()];
		terms = new Function0[expression.length()];
		for (int i = 0; i < terms.length; ++i) {
			terms[i] = new Function0();
			counts[i] = -1;
		}
	}

}
