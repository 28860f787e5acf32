/*
 * Serializes a SolutionOutput into per-stop CSV rows that SolutionReader can parse, with tours
 * numbered R01, R02 and so on. For each tour it tracks the current swap-body configuration,
 * starting with the first stop's. On a train, that configuration is replaced after each swap stop.
 * The configuration gives the body columns, the swap action and whether the customers that follow
 * belong to a sub-tour. On a train, customer demand in the main sequence fills body A up to its
 * remaining capacity before using B. Both overloads synchronize on the class, so only one write
 * runs at a time, and return false when the file could not be written.
 */
package be.kuleuven.sbvrp.tools.io;

import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.output.SolutionOutput;
import be.kuleuven.sbvrp.tools.output.SwapBodyType;
import be.kuleuven.sbvrp.tools.output.TourStopOutput;
import be.kuleuven.sbvrp.tools.output.TruckTourOutput;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SolutionWriter {

    public static synchronized boolean write(SolutionOutput solution) {
        // Default file name, placed under the problem's path.
        return write(solution, "Solution.csv");
    }

    public static synchronized boolean write(SolutionOutput solution, String name) {
        // The path is plain concatenation, so problem.path must end with a separator.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(solution.problem.path + name))) {
            writer.write("TOUR_ID;TOUR_POSITION;LOCATION_ID;LOCATION_TYPE;SEMI_TRAILER_ATTACHED;SWAP_BODY_TRUCK;SWAP_BODY_SEMI_TRAILER;SWAP_ACTION;SWAP_BODY_1_QUANTITY;SWAP_BODY_2_QUANTITIY\r\n");
            ArrayList<TruckTourOutput> tours = new ArrayList<>();
            tours.addAll(solution.tours);
            for(int tourId = 0; tourId < tours.size(); tourId++) {
                TruckTourOutput tour = tours.get(tourId);
                // Index 0 becomes "R01". Tours past 99 get three digits.
                String tourIdStr = String.format("R%02d", tourId + 1);
                SwapBodyType[] arrivalConfig = tour.stops.get(0).swapBody;
                // A tour counts as a train when its first stop's configuration has a body in the
                // trailer slot.
                boolean isTrain = arrivalConfig[1] != null;
                boolean subTour = false;
                // Body A capacity left for main-sequence customers, after reserving what the
                // sub-tours on A use. For example, capacity 100 with 30 used in sub-tours leaves
                // 70.
                int capAUsableInMainSeq = solution.problem.bodyCapacity;
                if(isTrain) {
                    capAUsableInMainSeq -= tour.usedCapInSubTourA;
                }
                for(int stopId = 0; stopId < tour.size(); stopId++) {
                    TourStopOutput stop = tour.stops.get(stopId);
                    String swapBodyOnTruck = arrivalConfig[0].value + "";
                    String swapBodyOnTrailer = "0";
                    if(isTrain) {
                        // On a train the trailer carries the body opposite the truck's.
                        swapBodyOnTrailer = arrivalConfig[0].not().value + "";
                    }
                    String swapAction = ProblemInput.SwapAction.NONE.toString();
                    if(stop.type == TourStopOutput.StopType.SWAP) {
                        // The action is derived from the configuration before the stop and the
                        // configuration at the stop.
                        swapAction = ProblemInput.SwapAction.getAction(arrivalConfig, stop.swapBody).toString();
                    }
                    String swapBody1Quantity = "0";
                    String swapBody2Quantity = "0";
                    if(stop.type == TourStopOutput.StopType.CUSTOMER) {
                        if(isTrain) {
                            if(subTour) {
                                // In a sub-tour, the whole demand goes to the body in slot 0 of
                                // the stop's configuration.
                                if(stop.swapBody[0] == SwapBodyType.A) {
                                    swapBody1Quantity = stop.customer.demand + "";
                                }
                                else {
                                    swapBody2Quantity = stop.customer.demand + "";
                                }
                            }
                            else {
                                // A is filled first and B takes the rest. For example, with 70
                                // left and demand 90, this writes 70 and 20 and leaves 0 for later
                                // stops.
                                int usedA = Math.min(stop.customer.demand, capAUsableInMainSeq);
                                int usedB = stop.customer.demand - usedA;
                                swapBody1Quantity = usedA + "";
                                swapBody2Quantity = usedB + "";
                                capAUsableInMainSeq -= usedA;
                            }
                        }
                        else {
                            // A truck-only tour puts all demand in swap body 1.
                            swapBody1Quantity = stop.customer.demand + "";
                        }
                    }

                    writer.write(tourIdStr + ";");
                    writer.write((stopId + 1) + ";");
                    writer.write(stop.location.name + ";");
                    writer.write(stop.location.type + ";");
                    // Taken from the current configuration, so the flag reads 0 while a train is
                    // in a sub-tour.
                    writer.write((arrivalConfig[1] != null ? 1 : 0) + ";");
                    writer.write(swapBodyOnTruck + ";");
                    writer.write(swapBodyOnTrailer + ";");
                    writer.write(swapAction + ";");
                    writer.write(swapBody1Quantity + ";");
                    writer.write(swapBody2Quantity);
                    writer.write("\r\n");
                    // Update configuration
                    if(isTrain && stop.type == TourStopOutput.StopType.SWAP) {
                        arrivalConfig = stop.swapBody;
                        subTour = arrivalConfig[1] == null;
                    }
                }
            }
            return true;
        } catch(IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
