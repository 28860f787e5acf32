/*
 * Accumulates a whole SBVRP solution. Tours are created through createTruck or createTrain, which
 * register each one in the tours list. As stops are appended, every tour adds its own costs,
 * distances and times into this object's public totals. The totals are therefore only complete
 * once all tours have been built and finished. toString reads the totals as they stand and prints
 * each tour's stop names and figures, followed by a summary of vehicle counts and costs.
 */
package be.kuleuven.sbvrp.tools.output;

import be.kuleuven.sbvrp.tools.input.ProblemInput;

import java.util.ArrayList;

/**
 * Represents a solution of a SBVRP problem instance. It is used to print a solution.
 */
@SuppressWarnings("UnusedDeclaration")
public class SolutionOutput {

    /**
     * The problem instance
     */
    public final ProblemInput problem;
    /**
     * The stored routes
     */
    public final ArrayList<TruckTourOutput> tours;

    /**
     * The amount of trains used
     */
    public int trains;
    /**
     * The amount of subtours done
     */
    public int subTours;
    /**
     * The costs related to the usage of all the trucks
     */
    public double usageCost;
    /**
     * The amount of distance driven in total
     */
    public double distance;
    /**
     * The amount of distance driven with a trailer attached
     */
    public double distanceWithTrailer;
    /**
     * The costs related to the driven distance
     */
    public double distanceCost;
    /**
     * The total time spent on routes
     */
    public double time;
    /**
     * The time spent on routes with a trailer attached
     */
    public double timeWithTrailer;
    /**
     * The time spent performing (un)loading actions
     */
    public double swapTime;
    /**
     * The costs related to the time spent doing routes and activities
     */
    public double timeCost;
    /**
     * The total costs
     */
    public double cost;

    /**
     * Creates an empty SolutionOutput object
     *
     * @param problem the problem instance
     */
    public SolutionOutput(ProblemInput problem) {
        // Kept so that tours can read the depot and the cost rates; TruckTourOutput copies it from
        // here.
        this.problem = problem;
        // Holds plain truck tours and train tours alike, since TrainTourOutput extends
        // TruckTourOutput; creation order is the printed tour order.
        this.tours = new ArrayList<>();
    }

    /**
     * Creates a new TruckTour in this solution
     *
     * @return the created tour
     */
    public TruckTourOutput createTruck() {
        // Constructing the tour already charges truckCostPerUsage to cost and usageCost, so
        // calling this adds vehicle cost even if the tour never gets a customer.
        final TruckTourOutput truck = new TruckTourOutput(problem.depotInput, this);
        tours.add(truck);
        return truck;
    }

    /**
     * Creates a new TrainTour in this solution
     *
     * @return the created tour
     */
    public TrainTourOutput createTrain() {
        // The TrainTourOutput constructor charges both truck and trailer usage costs and
        // increments trains, so no counter is updated here.
        final TrainTourOutput train = new TrainTourOutput(problem.depotInput, this);
        tours.add(train);
        return train;
    }

    /**
     * Returns the amount of routes contained in the solution
     *
     * @return the number of routes
     */
    public int size() {
        // Counts trucks and trains alike.
        return tours.size();
    }

    /**
     * Returns text representing the solution
     *
     * @return the solution
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // tours
        for (int i = 0; i < tours.size(); i++) {
            TruckTourOutput tour = tours.get(i);

            // Tours are numbered from 1 in the output, e.g. the element at index 0 prints as Tour
            // 1.
            sb.append("Tour ").append(i + 1).append("\n");

            // Stops are printed by location name in visiting order, including the start depot and,
            // once finish has been called, the end depot.
            for (int j = 0; j < tour.size(); j++)
                sb.append(tour.stops.get(j).location.name).append(" ");
            sb.append("\n");

            // Per-tour figures use the default double formatting, unlike the rounded String.format
            // summary below.
            sb.append("Distance: ").append(tour.distance).append(" (of which ").append(tour.distanceWithTrailer).append(" with trailer)\n");
            sb.append("Duration: ").append(tour.time).append(" (of which ").append(tour.serviceTime).append(" for service and ").append(tour.swapTime).append(" for swap actions)\n");

            sb.append("\n");
        }

        sb.append("*********************\n\n");
        // Every tour counts as one truck and each train adds one trailer; the swap-body count is
        // their sum, e.g. 5 tours of which 2 are trains give 5 trucks, 2 trailers and 7
        // swap-bodies.
        sb.append(String.format("Used vehicles: %d trucks, %d trailers and %d swap-bodies\n", tours.size(), trains, tours.size() + trains));
        sb.append(String.format("Cost for usage: %.2f\n\n", usageCost));

        // Distance and duration use %.0f, so they print rounded to whole units, while costs keep
        // two decimals.
        sb.append(String.format("Covered distance: %.0f (of which %.0f with trailer)\n", distance, distanceWithTrailer));
        sb.append(String.format("Cost for distance: %.2f\n\n", distanceCost));

        sb.append(String.format("Overall duration: %.0f (of which %.0f on routes with trailer)\n", time, timeWithTrailer));
        sb.append(String.format("Cost for duration: %.2f\n\n", timeCost));

        // cost is accumulated separately from the three itemised costs, from the per-location
        // truckCostTo and trainCostTo values plus service and swap costs, so it is printed as
        // stored rather than summed here.
        sb.append(String.format("Overall costs: %.2f\n", cost));

        return sb.toString();
    }
}
