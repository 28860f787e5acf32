/*
 * Exports a ProblemInput as five semicolon-separated CSV files in one output folder: coordinates,
 * a full distance and time matrix, fleet costs, location records and swap-action durations. The
 * public entry point builds one ordered location list, with the depot first, then swap locations,
 * then customers. The coordinate writer and the matrix writer share that list, so row i of both
 * files refers to the same location. Each writer opens its own file, writes a header and
 * CRLF-terminated rows, then closes it, also when writing fails. An IOException in any writer
 * skips the files after it, is printed and makes the entry point return false.
 */
package be.kuleuven.sbvrp.tools.io;

import be.kuleuven.sbvrp.tools.input.CustomerInput;
import be.kuleuven.sbvrp.tools.input.LocationInput;
import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.input.SwapLocationInput;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ProblemWriter {


    public static boolean writeFromNewBenchmarkProblem(ProblemInput problem, String outputFolder) {
        // Sets the process-wide default locale, which the String.format calls in the writers below
        // use for number formatting.
        Locale.setDefault(Locale.US);
        try {
            File dir = new File(outputFolder);
            // mkdir creates only the last directory level and its result is ignored. File paths
            // are built by plain concatenation, so outputFolder must end with a separator.
            dir.mkdir();
            // Built once and passed to both the coordinate and the matrix writers so their row
            // orders match.
            ArrayList<LocationInput> locations = getLocations(problem);
            writeDistanceTimesCoordinates(locations, outputFolder + ProblemReader.FILE_DIST_TIME_COORD);
            writeDistanceTimesData(locations, outputFolder + ProblemReader.FILE_DIST_TIME_DATA);
            writeFleet(problem, outputFolder + ProblemReader.FILE_FLEET);
            writeLocations(problem, outputFolder + ProblemReader.FILE_LOCATIONS);
            writeSwapActions(problem, outputFolder + ProblemReader.FILE_SWAP_ACTIONS);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Order is depot, swap locations, customers; list positions are not the locations' ids.
     */
    private static ArrayList<LocationInput> getLocations(ProblemInput problem) {
        ArrayList<LocationInput> locations = new ArrayList<>();
        locations.add(problem.depotInput.location);
        for(SwapLocationInput s : problem.swapLocations) {
            locations.add(s.location);
        }
        for(CustomerInput c : problem.customers) {
            locations.add(c.location);
        }
        return locations;
    }

    private static void writeDistanceTimesCoordinates(ArrayList<LocationInput> locations, String filePath) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
            writer.write("X_COORD;Y_COORD\r\n");
            for(LocationInput l : locations) {
                writer.write(l.x + ";" + l.y + "\r\n");
            }
        }
    }

    /**
     * For n locations this writes n rows of n "distance;time" pairs, which makes 2n fields per
     * row. Values are read from distTo and timeTo at index lTo.id, so every id must be a valid
     * index into those arrays.
     */
    private static void writeDistanceTimesData(ArrayList<LocationInput> locations, String filePath) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
            writer.write("Each line contains distance [m] and driving periods [sec] between a start location and each destination location\r\n");
            for(int i = 0; i < locations.size(); i++) {
                LocationInput lFrom = locations.get(i);
                for(int j = 0; j < locations.size(); j++) {
                    LocationInput lTo = locations.get(j);
                    // Separator only before every pair but the first, so no row has a leading or
                    // trailing separator.
                    if(j > 0) {
                        writer.write(";");
                    }
                    // Distance is multiplied by 1000 to reach the header's metres and both values are
                    // rounded to whole numbers, e.g. 2.3456 becomes "2346".
                    writer.write(String.format("%.0f;%.0f", lFrom.distTo[lTo.id] * 1000, lFrom.timeTo[lTo.id]));
                }
                writer.write("\r\n");
            }
        }
    }

    /**
     * Costs per metre become costs per km (×1000) and costs per second become costs per hour
     * (×3600), e.g. 0.0002 per metre gives 0.2 per km. Only the swap body row carries a capacity,
     * and all three rows use truckOperatingTime.
     */
    private static void writeFleet(ProblemInput problem, String filePath) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
            writer.write("TYPE;CAPACITY;COSTS [MU/km];COSTS [MU/h];COSTS [MU/USAGE];OPERATING_TIME [s]\r\n");
            // truck
            writer.write(ProblemReader.VEH_TYPE_TRUCK + ";0;" + problem.truckCostPerMeter * 1000 + ";" + problem.truckCostPerSecond * 3600 + ";" + problem.truckCostPerUsage + ";" + problem.truckOperatingTime + "\r\n");
            // trailer
            writer.write(ProblemReader.VEH_TYPE_SEMI_TRAILER + ";0;" + String.format("%.1f", problem.trailerCostPerMeter * 1000) + ";" + 0 + ";" + problem.trailerCostPerUsage + ";" + problem.truckOperatingTime + "\r\n");
            // swap body
            writer.write(ProblemReader.VEH_TYPE_SWAP_BODY + ";" + problem.bodyCapacity + ";" + 0 + ";" + 0 + ";" + 0 + ";" + problem.truckOperatingTime + "\r\n");
        }
    }

    private static void writeLocations(ProblemInput problem, String filePath) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
            writer.write("LOCATION_TYPE;LOCATION_ID;POST_CODE;CITY;X_COORD;Y_COORD;QUANTITY;TRAIN_POSSIBLE;SERVICE_TIME [s]\r\n");
            // Depot
            writer.write(ProblemReader.LOC_TYPE_DEPOT + ";" + toLocString(problem.depotInput.location) + ";0;1;0\r\n");
            // Swaplocations
            for(SwapLocationInput s : problem.swapLocations) {
                writer.write(ProblemReader.LOC_TYPE_SWAP + ";" + toLocString(s.location) + ";0;1;0\r\n");
            }
            // Customers
            for(CustomerInput c : problem.customers) {
                // trainPossible is written as 1 or 0, and service time is rounded to whole seconds.
                writer.write(ProblemReader.LOC_TYPE_CUSTOMER + ";" + toLocString(c.location) + ";" + c.demand + ";" + (c.trainPossible ? "1" : "0") + ";" + String.format("%.0f", c.serviceTime) + "\r\n");
            }
        }
    }

    /**
     * Yields the five fields that fill the LOCATION_ID through Y_COORD header columns.
     */
    private static String toLocString(LocationInput location) {
        return location.name + ";" + location.postCode + ";" + location.city + ";" + location.x + ";" + location.y;
    }

    private static void writeSwapActions(ProblemInput problem, String filePath) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
            writer.write("SWAP_ACTION;DURATION [s]\r\n");
            // Durations come from the SwapAction enum constants, not from the problem instance.
            writer.write("PARK;" + ProblemInput.SwapAction.PARK.time + "\r\n");
            writer.write("SWAP;" + ProblemInput.SwapAction.SWAP.time + "\r\n");
            writer.write("EXCHANGE;" + ProblemInput.SwapAction.EXCHANGE.time + "\r\n");
            writer.write("PICKUP;" + ProblemInput.SwapAction.PICKUP.time + "\r\n");
        }
    }
}
