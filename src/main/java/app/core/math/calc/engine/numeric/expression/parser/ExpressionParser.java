package app.core.math.calc.engine.numeric.expression.parser;

public class ExpressionParser {
	public volatile boolean running;
	public int[] digits;

	/*
	 * 求和：从 lower 到 upper，实部每次加 1，对 step 的结果求和
	 * 虚部沿 lower 到 upper 的直线随实部线性变化
	 * 返回 EvalResult
	 */
	public EvalResult integrate(int Precision, int Options, Evaluator lower, Evaluator upper) {
		boolean forInfinite = false;
		if (lower.value == Double.POSITIVE_INFINITY || lower.value == Double.NEGATIVE_INFINITY
				|| upper.value == Double.POSITIVE_INFINITY || upper.value == Double.NEGATIVE_INFINITY) {
			forInfinite = true;
		}
		if (upper.value < lower.value) {
			// 如果上界小于下界
			EvalResult cannotOperation = new EvalResult(1);
			cannotOperation.setMessage("上界小于下界");
			return cannotOperation;
		}
		Evaluator sum = new Evaluator(0.0);
		Evaluator x = new Evaluator(0.0);
		// 虚部随实部线性变化的斜率
		double dx = (upper.y - lower.y) / (upper.value - lower.value);
		if (!Evaluator.isFinite(dx)) {
			EvalResult cannotOperation = new EvalResult(1);
			cannotOperation.setMessage("无法运算求和的路径");
			return cannotOperation;
		}
		x.value = lower.value;
		int countForInifinite = 0;
		while (x.value <= upper.value) {
			if (!running) {
				return new EvalResult(2);
			}
			x.y = (x.value - lower.value) * dx + lower.y;
			EvalResult result = step(Precision, Options, x);
			if (result.isDone()) {
				return result;
			}
			if (!result.point.isValid()) {
				EvalResult er = new EvalResult(sum);
				er.setWarning("求和时发现错误 x=" + x.toString() + " ，求和可能不是有限的");
				return er;
			}
			if (forInfinite) {
				// 如果计算负无穷到实常数或是正无穷到实常数
				if (result.point.magnitude() < 1e-16) {
					countForInifinite += 1;
				} else {
					countForInifinite = 0;
				}
				// With an infinite bound, the loop ends only here, on an invalid term, or when
				// running is cleared.
				if (countForInifinite > 1000) {
					break;
				}
			}
			sum = Evaluator.add(sum, result.point);
			x.value += 1.0;
		}

		return new EvalResult(sum);
	}

	/*
	 * 功能描述: 进位数，向高位 传入需要进位的数组，和修改的终点
	 */
	public final void carry(int[] Digits, int endIndex) {
		int carry = 0;
		for (int i = 0; i <= endIndex; i++) {
			Digits[i] += carry;
			if (Digits[i] <= 9) {
				carry = 0;
			} else if (Digits[i] > 9 && i < endIndex) { // 数位进位是从低向高
				carry = Digits[i] / 10;
				Digits[i] = Digits[i] % 10;
			} else if (Digits[i] > 9 && i >= endIndex) { // 如果是历程末尾，则要考虑超出有效数字的长度
				// Overflow at endIndex spills past it, so Digits needs spare slots there. The i++
				// also ends the outer loop. Example: {5, 12} with endIndex 1 becomes {5, 2, 1}.
				while (Digits[i] > 9) {
					carry = Digits[i] / 10;
					Digits[i] = Digits[i] % 10;
					i++;
					Digits[i] = carry;
				}
			}
		}
	}

}
