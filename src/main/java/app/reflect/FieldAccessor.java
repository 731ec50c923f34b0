package app.reflect;

/**
 * a simple field accessor
 *
 */
public class FieldAccessor extends BaseField {
    public FieldAccessor(Class<?> rClass, String sql, String xField, int length) {
        super(ReceiverHolder.KIND,rClass,sql,xField,length);
    }

    @Override
    public Object get(Object receiver) {
        return this.getFunction().call(receiver);
    }
}
