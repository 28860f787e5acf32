/*
 * Extends the truck tour for a vehicle pulling a trailer. The constructor replaces the start stop
 * so that both bodies are loaded, charges the trailer usage cost and counts the train. The
 * overridden and added methods decide, stop by stop, whether append charges the leg as trailer
 * distance. Customer sub-stops also track the load placed in each body. Single-body swap stops
 * count subtours in both the tour and the solution.
 */
package be.kuleuven.sbvrp.tools.output;

import be.kuleuven.sbvrp.tools.input.CustomerInput;
import be.kuleuven.sbvrp.tools.input.DepotInput;
import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.input.SwapLocationInput;

/**
 * Represents a train tour. It is a tour done by a vehicle with a trailer attached.
 */
@SuppressWarnings("UnusedDeclaration")
public class TrainTourOutput extends TruckTourOutput {

    /**
     * The amount of subtours done
     */
    public int subTours;

    /**
     * Creates an empty TrainTourOutput object
     *
     * @param depot the active depot
     * @param solution the solution
     */
    public TrainTourOutput(DepotInput depot, SolutionOutput solution) {
        // The super constructor has already added a truck start stop and charged the truck usage
        // cost, so only the trailer's share is added here.
        super(depot, solution);
        this.subTours = 0;

        // overwrite first stop
        stops.set(0, TourStopOutput.createStartDepotStop(depot, true));
        // Train usage cost is the truck cost plus trailerCostPerUsage, e.g. truck 100 and trailer
        // 30 give 130.
        cost += problem.trailerCostPerUsage;
        solution.cost += problem.trailerCostPerUsage;
        solution.usageCost += problem.trailerCostPerUsage;
        solution.trains++;

        // append checks isTrain() to add time to timeWithTrailer; no stop is appended before this
        // point, so nothing is missed.
        isTrain = true;
    }

    /**
     * Adds a stop to the truck tour for a given customer
     * This method should only be used when swaps are disallowed.
     *
     * @param customer the customer
     */
    @Override
    public void addCustomerMainStop(CustomerInput customer) {
        // Main stops are charged as driving with the trailer attached.
        append(TourStopOutput.createCustomerStop(customer), true);
    }

    /**
     * Adds a stop to the truck tour for a given customer.
     * Uses the provided swap-body and increases the usedCap of that body with the demand of the customer.
     *
     * @param customer the customer
     * @param usedSwapBody the used swap-body
     */
    public void addCustomerSubStop(CustomerInput customer, SwapBodyType usedSwapBody) {
        // Sub stops are charged as truck-only driving, without trailer distance cost.
        append(TourStopOutput.createCustomerStop(customer, usedSwapBody), false);

        // Any body other than A counts toward B, so a null body would add to usedCapInSubTourB.
        if (usedSwapBody == SwapBodyType.A)
            usedCapInSubTourA += customer.demand;
        else
            usedCapInSubTourB += customer.demand;
    }

    /**
     * Adds a stop to the truck tour for the given swap-location
     *
     * @param swapLocation the swap-location to visit
     * @param body1        the body to select at this location (may be trailer or swap-body, depending on the selected truck)
     * @param body2        the body to select at this location which can only be selected if body1 is used.
     * @param action       The performed action
     */
    public void addSwapStop(SwapLocationInput swapLocation, SwapBodyType body1, SwapBodyType body2, ProblemInput.SwapAction action) {
        append(TourStopOutput.createSwapStop(swapLocation, body1, body2, action), false);
    }

    /**
     * Adds a stop to the truck tour for the given swap-location
     *
     * @param swapLocation the swap-location to visit
     * @param body        the body to select at this location (may be trailer or swap-body, depending on the selected truck)
     * @param action       The performed action
     */
    public void addSwapStop(SwapLocationInput swapLocation, SwapBodyType body, ProblemInput.SwapAction action) {
        // The leg leading to this stop is charged with trailer costs unless the action is SWAP.
        append(TourStopOutput.createSwapStop(swapLocation, body, action), action != ProblemInput.SwapAction.SWAP);

        // Every call counts one subtour, whatever the action, in both this tour and the solution.
        subTours++;
        solution.subTours++;
    }

    /**
     * Marks the truck tour as finished by adding an end depot stop to it
     */
    @Override
    public void finish() {
        // The return leg to the depot is charged with the trailer attached.
        append(TourStopOutput.createEndDepotStop(depot), true);
    }
}
