/*
 * Parses a solution CSV in the row format that SolutionWriter produces back into a SolutionOutput
 * tied to the given problem. Rows are read in order and grouped by tour. A depot row with a new
 * tour id opens a train or truck tour, depending on its semi-trailer flag. A depot row repeating
 * the current id finishes that tour, and the rows between the two add customer or swap stops. Any
 * exception, whether from I/O or a malformed row, is printed and the method returns null.
 */
package be.kuleuven.sbvrp.tools.io;

import be.kuleuven.sbvrp.tools.input.CustomerInput;
import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.input.SwapLocationInput;
import be.kuleuven.sbvrp.tools.output.SolutionOutput;
import be.kuleuven.sbvrp.tools.output.SwapBodyType;
import be.kuleuven.sbvrp.tools.output.TrainTourOutput;
import be.kuleuven.sbvrp.tools.output.TruckTourOutput;

import java.io.BufferedReader;
import java.io.FileReader;

public class SolutionReader {

    public static SolutionOutput read(ProblemInput problem, String filePath) {
        try (BufferedReader solutionReader = new BufferedReader(new FileReader(filePath))) {
            SolutionOutput solution = new SolutionOutput(problem);
            String line;
            String[] splitLine;
            String lastTourId = null;
            TrainTourOutput train = null;
            TruckTourOutput truck = null;
            boolean isTrain = false;
            // Skips the header row.
            solutionReader.readLine();
            while((line = solutionReader.readLine()) != null) {
                splitLine = line.split(";");
                String tourId = splitLine[0];
                int tourPos = Integer.parseInt(splitLine[1]);
                String locationId = splitLine[2];
                // The first character is the location type, "D", "C" or anything else for a swap
                // location, and the rest is parsed as an int. For example, "C12" gives "C" and 12.
                // A non-numeric suffix throws and ends the read with null.
                String locT = locationId.substring(0, 1);
                int locId = Integer.parseInt(locationId.substring(1, locationId.length()));
                String locationType = splitLine[3];
                boolean semiTrailerAttached = splitLine[4].equals("1");
                // "1" maps to body A and any other value maps to B.
                SwapBodyType swapBodyOnTruck = splitLine[5].equals("1") ? SwapBodyType.A : SwapBodyType.B;
                SwapBodyType swapBodyOnTrailer = splitLine[6].equals("1") ? SwapBodyType.A : SwapBodyType.B;
                String action = splitLine[7];
                int swapBody1Quantity = Integer.parseInt(splitLine[8]);
                int swapBody2Quantity = Integer.parseInt(splitLine[9]);

                if(locT.equals("D")) {
                    // A new id marks the start depot of a tour, and the same id marks its closing
                    // depot.
                    if(!tourId.equals(lastTourId)) {
                        lastTourId = tourId;
                        isTrain = semiTrailerAttached;
                        if(semiTrailerAttached) {
                            train = solution.createTrain();
                            truck = null;
                        }
                        else {
                            train = null;
                            truck = solution.createTruck();
                        }
                    }
                    else {
                        if(train != null) train.finish();
                        if(truck != null) truck.finish();
                    }
                }
                else {
                    // Match to problem location ids
                    --locId;
                    if(locT.equals("C")) {
                        // Customers are looked up by the full location string, such as "C12".
                        CustomerInput ci = problem.customerByLocationName.get(locationId);
                        // A trailer-attached row is a main stop of a train. A train row without
                        // the trailer is a sub-tour stop. Anything else is a plain truck stop.
                        if(semiTrailerAttached) {
                            train.addCustomerMainStop(ci);
                        }
                        else if(isTrain) {
                            // The sub-tour body is B when swap body 1 received nothing, otherwise
                            // A. For example, quantities 0 and 5 give B.
                            SwapBodyType sbt = swapBody1Quantity == 0 ? SwapBodyType.B : SwapBodyType.A;
                            train.addCustomerSubStop(ci, sbt);
                        }
                        else {
                            truck.addCustomerMainStop(ci);
                        }
                    }
                    else {
                        SwapLocationInput sl = problem.swapLocationByLocationName.get(locationId);
                        // Swap rows go to the open train. In a truck tour, train is null, and the
                        // resulting exception ends the read with null. Only PICKUP passes both
                        // bodies, and any other action string adds no stop.
                        switch(action) {
                            case "EXCHANGE":
                                train.addSwapStop(sl, swapBodyOnTruck, ProblemInput.SwapAction.EXCHANGE);
                                break;
                            case "PARK":
                                train.addSwapStop(sl, swapBodyOnTruck, ProblemInput.SwapAction.PARK);
                                break;
                            case "SWAP":
                                train.addSwapStop(sl, swapBodyOnTruck, ProblemInput.SwapAction.SWAP);
                                break;
                            case "PICKUP":
                                train.addSwapStop(sl, swapBodyOnTruck, swapBodyOnTrailer, ProblemInput.SwapAction.PICKUP);
                                break;
                        }
                    }
                }
            }
            return solution;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
