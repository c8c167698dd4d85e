package zako.opt.entity;

/// Slot for the owner object a state belongs to.
public interface StateOwner {
    Object zakoopt$owner();

    /**
     * Setter shares the getter's name and is told apart by its parameter.
     */
    void zakoopt$owner(Object owner);
}
