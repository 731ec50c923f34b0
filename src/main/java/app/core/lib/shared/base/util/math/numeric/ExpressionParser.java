package app.core.lib.shared.base.util.math.numeric;

public class ExpressionParser {

    public final EvalResult calculate(int x, int y, Point startPoint, Point endPoint) {
        boolean inside = startPoint.isInside();
        Point p0;
        Point p1;
        Point p2;
        Point p3;
        if (inside) {
            // Sample on both sides of the start point, at the full and the scaled offset
            p0 = Point.add(startPoint, endPoint);
            p1 = Point.add(startPoint, Point.scale(endPoint, offsetScale));
            p2 = Point.subtract(startPoint, endPoint);
            p3 = Point.subtract(startPoint, Point.scale(endPoint, offsetScale));
        } else {
            // Sample at 1, 2, 3 and 4 times the normalized direction
            double length = endPoint.length();
            p0 = new Point(endPoint.x / length, endPoint.y / length);
            p1 = new Point(p0.x * 2.0, p0.y * 2.0);
            p2 = new Point(p0.x * 3.0, p0.y * 3.0);
            p3 = new Point(p0.x * 4.0, p0.y * 4.0);
        }

        // Samples are tried in order p0 to p3, and the first found result is returned unchanged,
        // so reordering these checks changes which sample wins.
        EvalResult r0 = evaluateCorner(x, y, p0);
        if (r0.isFound()) {
            return r0;
        }
        EvalResult r1 = evaluateCorner(x, y, p1);
        if (r1.isFound()) {
            return r1;
        }
        EvalResult r2 = evaluateCorner(x, y, p2);
        if (r2.isFound()) {
            return r2;
        }
        EvalResult r3 = evaluateCorner(x, y, p3);
        if (r3.isFound()) {
            return r3;
        }

        // Reached only when no sample was found. Opposite samples pair up inside, p0 with p2 and
        // p1 with p3. Outside, the weights -1, 24, -81 and 64 over 6 sum to 1, so four equal
        // samples return that same point.
        Point point = r0.point;
        Point point1 = r1.point;
        Point point2 = r2.point;
        Point point3 = r3.point;

        // Weighted combination of the four samples
        Point inside2 = inside
                ? Point.add(Point.scale(Point.add(point, point2), firstWeight),
                        Point.scale(Point.add(point1, point3), secondWeight))
                : new Point((-point.x
                        + point1.x * 24.0
                        - point2.x * 81.0
                        + point3.x * 64.0) / 6.0,
                        (-point.y
                        + point1.y * 24.0
                        - point2.y * 81.0
                        + point3.y * 64.0) / 6.0);
        return new EvalResult(inside2);
    }
}
