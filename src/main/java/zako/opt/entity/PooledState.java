package zako.opt.entity;

/// Slot for a recycled render state and the owner it was stored for.
public interface PooledState {
    Object zakoopt$state();

    Object zakoopt$stateOwner();

    /**
     * Sets both in one call, keeping each state paired with its owner.
     */
    void zakoopt$setState(Object state, Object owner);
}
