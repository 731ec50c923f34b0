package app.reflect;

/**
 * A reference to a callable declaration: its bound receiver, owner class, name and signature.
 */
public abstract class ExprNode {
    protected final Object receiver;
    protected final Class<?> owner;
    protected final String name;
    protected final String signature;
    protected final int flags;

    public ExprNode() {
        this(ReceiverHolder.KIND, null, "", "", 0);
    }

    public ExprNode(Object receiver, Class<?> owner, String name, String signature, int flags) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }
}
