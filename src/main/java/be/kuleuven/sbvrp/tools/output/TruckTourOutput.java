/*
 * Builds one vehicle route stop by stop and keeps both its own figures and those of the owning
 * solution up to date. The constructor places a start depot stop and charges the truck usage cost.
 * Every later stop goes through append, which charges the leg from the previous stop using the
 * location distance, time and cost tables. append also adds service or swap time for the new stop.
 * Callers must add stops in visiting order and call finish once, since append always measures from
 * the last stop in the list.
 */
package be.kuleuven.sbvrp.tools.output;

import be.kuleuven.sbvrp.tools.input.CustomerInput;
import be.kuleuven.sbvrp.tools.input.DepotInput;
import be.kuleuven.sbvrp.tools.input.ProblemInput;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a tour by a virtual truck. It is used to build a solution to a SBVRP problem instance.
 */
public class TruckTourOutput implements Iterable<TourStopOutput> {

    /**
     * The problem instance
     */
    public final ProblemInput problem;
    /**
     * The solution that this object is a part of
     */
    public final SolutionOutput solution;
    /**
     * The depot that serves this tour
     */
    public final DepotInput depot;
    /**
     * The visited stops
     */
    public final ArrayList<TourStopOutput> stops;

    /**
     * The used capacity of swap-body A in subtours
     */
    public int usedCapInSubTourA = 0;
    /**
     * The used capacity of swap-body B in subtours
     */
    public int usedCapInSubTourB = 0;
    /**
     * The total used distance of the route
     */
    public double distance;
    /**
     * The distance driven with a trailer attached
     */
    public double distanceWithTrailer;
    /**
     * The total time spent on routes
     */
    public double time;
    /**
     * The time spent on service
     */
    public double serviceTime;
    /**
     * The time spent performing (un)loading actions
     */
    public double swapTime;
    /**
     * The total cost of doing this route
     */
    public double cost;

    /**
     * Whether or not this tour is a train
     */
    protected boolean isTrain;

    /**
     * Creates a new TruckTourOutput object
     *
     * @param depot the active depot
     * @param solution the main solution
     */
    public TruckTourOutput(DepotInput depot, SolutionOutput solution) {
        this.depot = depot;
        this.problem = solution.problem;
        this.solution = solution;
        this.stops = new ArrayList<>();
        // From here on the list is never empty, which append relies on when it reads the last
        // stop.
        this.stops.add(TourStopOutput.createStartDepotStop(depot, false));

        this.isTrain = false;

        this.distance = 0.0;
        this.distanceWithTrailer = 0.0;
        this.time = 0.0;
        this.serviceTime = 0.0;
        this.swapTime = 0.0;
        // cost starts at the usage cost; append adds each leg, service and swap cost to it and to
        // the solution.
        this.cost = problem.truckCostPerUsage;
        solution.cost += problem.truckCostPerUsage;
        solution.usageCost += problem.truckCostPerUsage;
    }

    /**
     * Returns the length of the tour
     *
     * @return the number of stops on the tour
     */
    public int size() {
        return stops.size();
    }

    /**
     * Adds a stop to the truck tour for a given customer
     * This method should only be used when swaps are disallowed.
     *
     * @param customer the customer
     */
    public void addCustomerMainStop(CustomerInput customer) {
        // The stop records body A on the truck level, and the leg is charged without trailer
        // costs.
        append(TourStopOutput.createCustomerStop(customer, SwapBodyType.A), false);
    }

    /**
     * Marks the truck tour as finished by adding an end depot stop to it
     */
    public void finish() {
        // A plain truck's return leg is charged without trailer costs.
        append(TourStopOutput.createEndDepotStop(depot), false);
    }

    /**
     * Adds a stop to the truck tour and updates the relevant information
     *
     * @param tourStop the stop to add
     * @param addTrailer add the trailer related costs
     */
    protected void append(TourStopOutput tourStop, boolean addTrailer) {
        // Measures from the stop that was last before this call, so stops must be appended in
        // visiting order.
        TourStopOutput from = stops.get(stops.size() - 1);

        stops.add(tourStop);

        // Distance and time are looked up by destination id in the origin's tables, e.g. going
        // from location 3 to location 7 reads distTo[7] of location 3.
        double d = from.location.distTo[tourStop.location.id];
        double t = from.location.timeTo[tourStop.location.id];
        time += t;
        distance += d;

        solution.time += t;
        solution.distance += d;

        if (isTrain())
            solution.timeWithTrailer += t;
        // Travel time is always billed at the truck rate per second; no trailer time rate is
        // applied.
        solution.timeCost += t * problem.truckCostPerSecond;

        // With the trailer, distance cost adds both per-meter rates, e.g. 1000 m at 0.5 and 0.2
        // adds 700, while the total cost takes the trainCostTo entry.
        if (addTrailer) {
            distanceWithTrailer += d;
            solution.distanceWithTrailer += d;
            solution.distanceCost += d * problem.truckCostPerMeter;
            solution.distanceCost += d * problem.trailerCostPerMeter;
            cost += from.location.trainCostTo[tourStop.location.id];
            solution.cost += from.location.trainCostTo[tourStop.location.id];
        } else {
            // Without the trailer, only the truck rate applies and the total cost takes the
            // truckCostTo entry.
            solution.distanceCost += d * problem.truckCostPerMeter;
            cost += from.location.truckCostTo[tourStop.location.id];
            solution.cost += from.location.truckCostTo[tourStop.location.id];
        }

        // Service time and cost belong to the customer, so they are added once per visit, after
        // the travel leg.
        if (tourStop.type == TourStopOutput.StopType.CUSTOMER) {
            double sTime = tourStop.customer.serviceTime;
            serviceTime += sTime;
            time += sTime;
            solution.time += sTime;

            solution.timeCost += tourStop.customer.serviceCost;
            cost += tourStop.customer.serviceCost;
            solution.cost += tourStop.customer.serviceCost;

            if (isTrain())
                solution.timeWithTrailer += sTime;
        }

        // Swap time goes into timeWithTrailer for every swap stop, and the action's cost counts in
        // both timeCost and cost.
        if (tourStop.type == TourStopOutput.StopType.SWAP) {
            double sTime = tourStop.action.time;
            time += sTime;
            swapTime += sTime;

            solution.time += sTime;
            solution.swapTime += sTime;

            solution.timeWithTrailer += sTime;

            cost += tourStop.action.cost;
            solution.cost += tourStop.action.cost;
            solution.timeCost += tourStop.action.cost;
        }
    }

    /**
     * Whether or not this TruckTour is a train
     *
     * @return true if the tour is a train, false if it is a simple truck
     */
    public boolean isTrain() {
        return isTrain;
    }

    /**
     * Casts this TruckTour object to an TrainTour
     *
     * @return the casted TrainTour
     */
    public TrainTourOutput asTrain() {
        // Throws ClassCastException for a plain truck, so check isTrain() first.
        return (TrainTourOutput) this;
    }

    /**
     * Returns the list's own iterator, so removing through it changes the stops without updating
     * any totals.
     */
    @Override
    public Iterator<TourStopOutput> iterator() {
        return stops.iterator();
    }
}
