package app.app.model.model.Evaluator.model.geometry.app;

// Steps from a start point along a direction and evaluates the result.
public class ExpressionParser {

    private static final double EPSILON = 0.00001;

    public Function0[] functions;
    public int[] indices;

    public EvalResult evaluate(
            int code, int index, Function0 startVertex, Function0 direction) {
        // A zero or invalid direction is rejected here, before the divisions below could divide by
        // its magnitude.
        if ((direction.dx == 0 && direction.dy == 0) || !direction.isValid()) {
            EvalResult result = new EvalResult(1);
            result.setError("无效的方向值");
            return result;
        }

        // 计算方向的单位向量并乘以小位移
        double magnitude = direction.norm().dx;
        double unitX = direction.dx / magnitude;
        double unitY = direction.dy / magnitude;
        // The step is the direction scaled down so its size comes from EPSILON alone.
        Function0 adjustedDirection = new Function0(unitX * EPSILON, unitY * EPSILON);

        // 计算起点沿方向移动后的结果
        EvalResult result = solve(code, index, startVertex, adjustedDirection);

        // 出错时直接返回，否则只保留结果类型
        if (result.isError()) {
            return result;
        } else {
            // On success only the result type is kept; everything else from solve is dropped.
            return new EvalResult(result.type);
        }
    }
}
