package yads;

/** Something that can be cancelled. */
public interface Cancellable {
    /**
     * The only abstract method, so a lambda can implement this interface.
     */
    void cancel();
}
