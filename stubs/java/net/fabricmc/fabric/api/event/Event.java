// Stand-in for the host (Fabric API): not the game's code.
package net.fabricmc.fabric.api.event;

/** An event: listeners register, the host calls the invoker, which calls every listener. */
public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
