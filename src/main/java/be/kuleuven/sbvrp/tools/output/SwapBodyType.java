/*
 * Names the two swap-bodies a vehicle can carry, each with a numeric value, and lets a caller
 * obtain the opposite one.
 */
package be.kuleuven.sbvrp.tools.output;

/**
 * Represents a Swap-Body indicator, i.e. A or B.
 */
public enum SwapBodyType {
    /**
     * Value for swap-body A
     */
    A(1),
    /**
     * Value for swap-body B
     */
    B(2);

    /**
     * The value related to the used swap-body
     */
    public final int value;

    /**
     * Creates a new SwapBodyType object
     *
     * @param value the identifying value
     */
    SwapBodyType(final int value) {
        this.value = value;
    }

    /**
     * Returns the swap-body type that is different from this one
     *
     * @return the other swap-body type
     */
    public SwapBodyType not() {
        // Compares by value; with only two constants, A gives B and B gives A.
        return ((value == A.value) ? B : A);
    }
}
