package app.app.DraraRa.DraraRa.Evaluator.numeric.solver.app;

import java.util.ArrayList;
import java.util.List;

public class ExpressionParser {
    public volatile boolean running;
    public int[] secantIndices;
    public int[] derivativeIndices;

    // 迭代求解：先走一步 Newton，再用前两步的割线外推，
    // 若连续 20 次没有更接近则返回目前最好的点
    public EvalResult solve(int beginPos, int endPos, Vector start, Vector factor, int maxIterations) {
        EvalResult result = evaluateAt(beginPos, endPos, start);
        if (result.isFailed()) {
            return result;
        }
        Vector prevStep = Vector.divide(result.value,
                derivativeAt(beginPos, endPos, start).value);
        if (prevStep.isNaN()) {
            EvalResult error = new EvalResult(1);
            error.setMessage("无效的初始值");
            return error;
        }
        Vector previous = start;
        Vector current = Vector.subtract(start, prevStep);
        Vector residual = evaluateAt(beginPos, endPos, current).value;
        // The start is already a root.
        if (prevStep.norm() < 1e-20 && residual.norm() < 1e-20) {
            return new EvalResult(current);
        }
        Vector step = Vector.divide(residual,
                secantDerivative(beginPos, endPos, current, prevStep).value);
        if (step.isNaN()) {
            EvalResult error = new EvalResult(1);
            error.setMessage("无效的初始值");
            return error;
        }
        EvalResult outcome = new EvalResult(0);
        List<Vector> history = new ArrayList<>();
        double bestDistance = 1E200;
        int bestIndex = -1;
        int iteration = 0;
        int stall = 0;
        // Runs up to maxIterations + 1 passes. If it runs out, it returns code 0 with no value.
        while (iteration <= maxIterations) {
            if (!running) {
                return new EvalResult(2);
            }
            // Extrapolates through (previous, step) and (current, step) to where the Newton step
            // would be zero, then scales by factor. With previous=0, current=1, prevStep=2,
            // step=1: 1 − 1·1/(1−2) = 2.
            Vector next = Vector.multiply(Vector.subtract(current,
                    Vector.divide(Vector.multiply(Vector.subtract(current, previous), step),
                            Vector.subtract(step, prevStep))), factor);
            double distance = Vector.subtract(current, next).norm();
            history.add(next);
            // The first extrapolated point is never a best candidate. history and iteration
            // advance together, so bestIndex matches a history position.
            if (iteration > 0) {
                if (distance < bestDistance) {
                    bestIndex = iteration;
                    bestDistance = distance;
                    stall = 0;
                } else {
                    stall++;
                }
                if (!next.isFinite() || stall > 20) {
                    Vector best = history.get(bestIndex);
                    // Written as !(a > b), so a NaN distance or residual also passes. The residual
                    // is that of the last accepted point, not of best.
                    if (!(bestDistance > 1e-20) && !(residual.norm() > 1e-18)) {
                        return new EvalResult(best);
                    }
                    outcome.setWarning("某些情况下函数失效");
                    return outcome;
                }
            }
            residual = evaluateAt(beginPos, endPos, next).value;
            Vector nextStep = Vector.divide(residual,
                    derivativeAt(beginPos, endPos, next).value);
            if (!nextStep.isNaN()) {
                iteration++;
                prevStep = step;
                step = nextStep;
                previous = current;
                current = next;
                continue;
            }
            // A failed step ends the loop. It is only reported as code 1 when factor is 1.
            if (factor.scalar == 1.0) {
                outcome = new EvalResult(1);
                outcome.setMessage("无效的迭代器，某些情况下函数失效");
            }
            break;
        }
        return outcome;
    }
}
