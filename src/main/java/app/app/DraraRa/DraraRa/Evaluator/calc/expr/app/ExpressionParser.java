package app.app.DraraRa.DraraRa.Evaluator.calc.expr.app;

import java.util.ArrayList;
import java.util.List;

public class ExpressionParser {

    // Steps from the start point along the normalized direction with a shrinking step size and
    // returns the point where successive results came closest to each other.
    public EvalResult gradientDescent(int xSize, int ySize, app.app.DraraRa.DraraRa.Evaluator.calc.expr.app.Vector2 start,app.app.DraraRa.DraraRa.Evaluator.calc.expr.app.Vector2 gradient) {
        // A zero direction is rejected before normalizing, since it would divide by zero.
        if(gradient.x == 0 && gradient.y == 0 || !gradient.isValid()) {
            EvalResult r = new EvalResult(1);
            r.setError("无效的方向值");
            return r;
        }
        List<app.app.DraraRa.DraraRa.Evaluator.calc.expr.app.Vector2> l = new ArrayList<>();
        double log = 1e200;
        int index = -1;
        double magnitudeGradient = gradient.magnitude().x;
        double scale = 1e-1;

        int cin = 0;
        int maxEulers = 0;
        while (scale >= 1e-10) {
            // The direction is set to unit length, then multiplied by scale: 0.1, 0.09, 0.081,
            // down to 1e-10, so at most 197 passes.
            EvalResult r = iterate(xSize, ySize, start, new app.app.DraraRa.DraraRa.Evaluator.calc.expr.app.Vector2(gradient.x/magnitudeGradient * scale, gradient.y/magnitudeGradient * scale));
            if(r.isError()) {
                EvalResult r2 = new EvalResult(1);
                r2.setError("未找到极限");
                return r2;
            }
            app.app.DraraRa.DraraRa.Evaluator.calc.expr.app.Vector2 item = r.point;
            if (cin > 0) {
                Vector2 v2 = Vector2.difference(item, l.get(cin - 1));

                double newLog = v2.magnitude().x;
                if (newLog < log) {
                    log = newLog;
                    index = cin;
                    maxEulers = 0;
                } else {
                    maxEulers++;
                }
                // Stops once 21 passes in a row fail to shrink the gap between consecutive
                // results.
                if (maxEulers > 20) {
                    break;
                }
            }
            l.add(item);
            scale *= 0.9;
            cin++;
        }

        // index stays -1 if no gap ever beat the starting bound, such as after a single pass or
        // with NaN gaps.
        if (index < 1) {
            EvalResult r = new EvalResult(1);
            r.setError("函数在给定点上可能没有收敛");
            return r;
        }

       // index marks the later result of the closest pair, and the earlier one is returned.
       app.app.DraraRa.DraraRa.Evaluator.calc.expr.app.Vector2 closest = l.get(index - 1);
        // The closest pair must agree within 1e-5.
        if (log > 1e-5) {
            EvalResult r = new EvalResult(1);
            r.setError("函数在给定点上可能没有收敛");
            return r;
        }
        return new EvalResult(closest);
    }

}
