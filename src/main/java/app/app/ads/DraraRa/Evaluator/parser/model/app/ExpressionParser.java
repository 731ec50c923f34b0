package app.app.ads.DraraRa.Evaluator.parser.model.app;

import java.util.ArrayList;
import java.util.List;

public class ExpressionParser {
    public String text;
    public int[] starts;
    public int[] ends;
    public int value;

    /**
     * Evaluates the part of range inside interval first. A done result from either half is
     * returned at once, and the part outside interval is only evaluated when the inside half gives
     * a valid range.
     */
    public EvalResult evaluate(int index, int termIndex, Interval range,
                               Interval interval) {
        EvalResult iResult = evaluateRange(index, termIndex,
                Interval.intersect(range, interval));
        if (iResult.isDone()) return iResult;

        if (!iResult.range.isValid()) return new EvalResult(-1);

        EvalResult restResult = evaluateRange(index, termIndex,
                Interval.difference(range, interval));
        if (restResult.isDone()) return restResult;

        // Both bounds of interval are doubled, e.g. [1, 3] becomes [2.0, 6.0], and joined with the
        // overlap of the two partial ranges.
        Interval result = Interval.union(Interval.intersect(restResult.range,
                iResult.range), new Interval(interval.start * 2.0, interval.end * 2.0));
        return new EvalResult(result);
    }

    public class Bucket {
        public List<Entry> items = new ArrayList<>();

        public void addWithoutKey(int key, int start, Interval range) {
            // Entries added here always get end -1.
            items.add(new Entry(key, start, -1, range));
        }

        public void addWithKey(int key, int start, int end) {
            items.add(new Entry(key, start, end, new Interval()));
        }

        // Returns the first entry with the given key, or null if none matches.
        public Entry findByKey(int k) {
            for (int i = 0; i < items.size(); i++) {
                Entry s = items.get(i);
                if (s.key == k) {
                    return s;
                }
            }
            return null;
        }
    }

    public class Entry {
        public int key;
        public int start;
        public int end;
        public Interval value;

        public Entry(int key, int start, int end, Interval value) {
            this.key = key;
            this.start = start;
            this.end = end;
            this.value = value;
        }
    }
}
