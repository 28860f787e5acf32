/*
 * Describes one visited stop of a tour. It records the kind of location, the matching depot,
 * customer or swap-location reference, and the swap action if any. It also records which
 * swap-bodies sit on the truck level and the trailer level at that point. Instances are built only
 * through the package-private static factories, each of which calls one private constructor to fix
 * the type and references and then fills the two-slot swapBody array. TruckTourOutput and
 * TrainTourOutput use these factories when appending stops. append then reads location, type,
 * customer and action to update the running totals.
 */
package be.kuleuven.sbvrp.tools.output;

import be.kuleuven.sbvrp.tools.input.CustomerInput;
import be.kuleuven.sbvrp.tools.input.DepotInput;
import be.kuleuven.sbvrp.tools.input.LocationInput;
import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.input.SwapLocationInput;

/**
 * Represents an element in a tour by a TruckTour or a TrainTour.
 */
public class TourStopOutput {

    /**
     * Represents the stop type
     */
    public enum StopType {
        /**
         * append adds service time only for CUSTOMER and action time only for SWAP; DEPOT stops
         * contribute travel only.
         */
        DEPOT, CUSTOMER, SWAP
    }

    /**
     * Indicates how this node is visited
     */
    public final StopType type;
    /**
     * A reference to the visited location
     */
    public final LocationInput location;
    /**
     * A reference to the visited depot. Null if the stop does not represent a depot
     */
    public final DepotInput depot;
    /**
     * A reference to the visited customer. Null if the stop does not represent a customer
     */
    public final CustomerInput customer;
    /**
     * A reference to the visited swap-location. Null if the stop does not represent a swap-location
     */
    public final SwapLocationInput swap;

    /**
     * The swap-bodies on the two levels (0 - truck, 1 - trailer) of the truck. Null if no swap-body there.
     */
    public final SwapBodyType[] swapBody = new SwapBodyType[2];

    /**
     * The action when a swap-location is visited. Null if the stop does not represent a swap-location.
     */
    public final ProblemInput.SwapAction action;

    /**
     * Creates a TourStop for a depot node. The returned SwapBodies are null. For the start node, this should be set.
     *
     * @param depot the visited depot node
     */
    private TourStopOutput(DepotInput depot) {
        this.type = StopType.DEPOT;
        // location is filled for every stop type so that append can index distTo, timeTo and the
        // cost tables by location id.
        this.location = depot.location;
        this.depot = depot;
        // Only the depot reference is set; customer, swap and action stay null, so code must check
        // type before dereferencing them.
        this.customer = null;
        this.swap = null;
        this.action = null;
    }

    /**
     * Creates a TourStop for a customer node. The returned SwapBodies are empty. Should be set whether it is a main or a subTour.
     *
     * @param customer The visited customer node
     */
    private TourStopOutput(CustomerInput customer) {
        // Type CUSTOMER tells append to add this customer's serviceTime and serviceCost.
        this.type = StopType.CUSTOMER;
        this.location = customer.location;
        this.depot = null;
        this.customer = customer;
        this.swap = null;
        this.action = null;
    }

    /**
     * Creates a TourStop from a given swap-point. The SwapBody should be set based on the action that is performed.
     *
     * @param swap   the swap-location stop in the solution
     * @param action the action that was performed at that location
     */
    private TourStopOutput(SwapLocationInput swap, ProblemInput.SwapAction action) {
        this.type = StopType.SWAP;
        this.location = swap.location;
        this.depot = null;
        this.customer = null;
        this.swap = swap;
        // action must be non-null here, since append reads action.time and action.cost for every
        // SWAP stop.
        this.action = action;
    }

    /**
     * Creates a TourStop for the active depot. The swap-body A is present in the truck (at level 0).
     * If isTrain, also body B is added.
     *
     * @param depot   the visited active depot
     * @param isTrain if this tour is a train
     * @return the created tour stop
     */
    static TourStopOutput createStartDepotStop(DepotInput depot, boolean isTrain) {
        // The swapBody array reference is final but its slots are not, so the factories fill them
        // after construction.
        TourStopOutput stop = new TourStopOutput(depot);
        stop.swapBody[0] = SwapBodyType.A;
        // A train starts with A on the truck level and B on the trailer level, i.e. [A, B]; a
        // plain truck starts with [A, null].
        stop.swapBody[1] = (isTrain ? SwapBodyType.B : null);
        return stop;
    }

    /**
     * Creates a TourStop for the finishing depot. At this point there are no swap-bodies left.
     *
     * @param depot the visited finishing depot
     * @return the created tour stop
     */
    static TourStopOutput createEndDepotStop(DepotInput depot) {
        TourStopOutput stop = new TourStopOutput(depot);
        // Both levels are empty, i.e. [null, null], marking that no body remains at the end of the
        // tour.
        stop.swapBody[0] = null;
        stop.swapBody[1] = null;
        return stop;
    }

    /**
     * Creates a TourStop for the provided swap-location with the given action.
     *
     * @param swap       the swap-location stop in the solution
     * @param firstBody  the body that is selected (and dropped) in the truck at the first level
     * @param secondBody the body that is selected (and dropped) in the truck at the second level
     * @param action     the action that is performed.
     * @return the created tour stop
     */
    static TourStopOutput createSwapStop(SwapLocationInput swap, SwapBodyType firstBody, SwapBodyType secondBody, ProblemInput.SwapAction action) {
        // The bodies are stored as given, with no check that they differ or are non-null.
        TourStopOutput stop = new TourStopOutput(swap, action);
        stop.swapBody[0] = firstBody;
        stop.swapBody[1] = secondBody;
        return stop;
    }

    /**
     * Creates a TourStop for the provided swap-location with the given action.
     *
     * @param swap       the swap-location stop in the solution
     * @param body       the body that is selected (and dropped) in the truck at the first level
     * @param action     the action that is performed.
     * @return the created tour stop
     */
    static TourStopOutput createSwapStop(SwapLocationInput swap, SwapBodyType body, ProblemInput.SwapAction action) {
        // Only the truck level is recorded; the trailer slot is left null.
        TourStopOutput stop = new TourStopOutput(swap, action);
        stop.swapBody[0] = body;
        stop.swapBody[1] = null;
        return stop;
    }

    /**
     * Creates a TourStop for a main customer. The swap-bodies will be empty.
     *
     * @param customer The visited customer node
     * @return the created tour stop
     */
    static TourStopOutput createCustomerStop(CustomerInput customer) {
        // Used when no body is tied to the visit, so both levels stay null.
        TourStopOutput stop = new TourStopOutput(customer);
        stop.swapBody[0] = null;
        stop.swapBody[1] = null;
        return stop;
    }

    /**
     * Creates a TourStop for a sub customer. The used swap-body is stored at the first level.
     *
     * @param customer      The visited customer node
     * @param usedSwapBody The swap-body that is used to fulfill the demand of the customer.
     * @return the created tour stop
     */
    static TourStopOutput createCustomerStop(CustomerInput customer, SwapBodyType usedSwapBody) {
        TourStopOutput stop = new TourStopOutput(customer);
        // The body serving the customer goes in slot 0 whether it is A or B; the trailer slot
        // stays null.
        stop.swapBody[0] = usedSwapBody;
        stop.swapBody[1] = null;
        return stop;
    }
}
