/*
 * Builds a ProblemInput from either one plain-text instance file or a folder of
 * semicolon-separated CSV files, and readProblem picks the route by checking whether the path is a
 * directory. The single-file route computes rounded Euclidean distances itself. The folder route
 * reads fleet costs, then the distance/time matrix, then locations, then swap action durations,
 * and each step depends on values set by the one before. Both routes split customers into
 * truck-only, train-only and both, and fill the name lookup maps. Both also write the static time
 * and cost fields of the SwapAction and SwapEdge enums, so these values are shared by every
 * ProblemInput and the most recent read overwrites them.
 */
package be.kuleuven.sbvrp.tools.io;

import be.kuleuven.sbvrp.tools.input.CustomerInput;
import be.kuleuven.sbvrp.tools.input.DepotInput;
import be.kuleuven.sbvrp.tools.input.LocationInput;
import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.input.SwapLocationInput;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Class used to read problem instances, either from a single file or from a
 * folder of CSV files.
 *
 */
public class ProblemReader {

	/**
	 * File names appended directly to the folder path by readProblemFolder and ProblemWriter.
	 */
	public static final String FILE_DIST_TIME_COORD = "DistanceTimesCoordinates.csv";
	public static final String FILE_DIST_TIME_DATA = "DistanceTimesData.csv";
	public static final String FILE_LOCATIONS = "Locations.csv";
	public static final String FILE_SWAP_ACTIONS = "SwapActions.csv";
	public static final String FILE_FLEET = "Fleet.csv";

	/**
	 * Expected values of the location type column in Locations.csv and of the vehicle type column
	 * in Fleet.csv.
	 */
	public static final String LOC_TYPE_DEPOT = "DEPOT";
	public static final String LOC_TYPE_SWAP = "SWAP_LOCATION";
	public static final String LOC_TYPE_CUSTOMER = "CUSTOMER";
	public static final String VEH_TYPE_TRUCK = "TRUCK";
	public static final String VEH_TYPE_SEMI_TRAILER = "SEMI_TRAILER";
	public static final String VEH_TYPE_SWAP_BODY = "SWAP_BODY";

	/**
	 * Parses the problem path
	 * 
	 * @param problemPath the path to the problem file or folder
	 * @return a problem instance
	 */
	public static ProblemInput readProblem(String problemPath) {
		File f = new File(problemPath);
		if (f.isDirectory()) {
			// A "/" is appended because readProblemFolder concatenates the file names straight
			// onto the path.
			return readProblemFolder(problemPath + "/");
		} else {
			return readProblemFile(problemPath);
		}
	}

	/**
	 * Reads the problem from a file
	 * 
	 * @param problemPath The path to the problem file
	 * @return A problem instance
	 */
	private static ProblemInput readProblemFile(String problemPath) {
		// Any exception, such as a missing file, a short line or a bad number, is caught here; its
		// stack trace is printed and null is returned, so callers must handle null.
		try (BufferedReader reader = new BufferedReader(new FileReader(problemPath))) {
			ProblemInput problem = new ProblemInput();
			String[] splitLine;

			// The header is nine "key : value" lines in fixed order, and each value is the part
			// after " : ". Only the customer count, swap location count, capacity and the two cost
			// factors are used below.
			splitLine = reader.readLine().split(" : ");
			String name = splitLine[1];
			splitLine = reader.readLine().split(" : ");
			String comment = splitLine[1];
			splitLine = reader.readLine().split(" : ");
			String type = splitLine[1];
			splitLine = reader.readLine().split(" : ");
			String edgeWeightType = splitLine[1];
			splitLine = reader.readLine().split(" : ");
			int nCustomers = new Integer(splitLine[1]).intValue();
			splitLine = reader.readLine().split(" : ");
			int nSwapLocations = new Integer(splitLine[1]).intValue();
			splitLine = reader.readLine().split(" : ");
			int capacity = new Integer(splitLine[1]).intValue();
			splitLine = reader.readLine().split(" : ");
			double dTruckCostFactor = new Double(splitLine[1]).doubleValue();
			splitLine = reader.readLine().split(" : ");
			double dTrainCostFactor = new Double(splitLine[1]).doubleValue();

			problem.path = problemPath;
			// The factors are per kilometre, so dividing by 1000 gives per metre. The trailer part
			// is the train factor minus one, so truck plus trailer equals the train factor; for
			// example, factor 1.2 gives a trailer cost of 0.0002 per metre.
			problem.truckCostPerMeter = dTruckCostFactor / 1000;
			problem.truckCostPerSecond = 0;
			problem.truckCostPerUsage = 0;
			// This format has no time, usage or operating-time data, so fixed values are used.
			problem.truckOperatingTime = 10000;
			problem.trailerCostPerMeter = (dTrainCostFactor - 1) / 1000;
			problem.trailerCostPerUsage = 0;
			problem.bodyCapacity = capacity;

			// One depot plus all customers and swap locations. This count is passed to every
			// LocationInput, and calcDistances later writes distTo and timeTo indices up to it.
			int nLocations = 1 + nCustomers + nSwapLocations;
			ArrayList<LocationInput> locations = new ArrayList<LocationInput>();

			// Skips a section line before the tab-separated depot row of id, x and y.
			reader.readLine();
			splitLine = reader.readLine().split("\t");
			String dId = splitLine[0];
			float dX = new Float(splitLine[1]).floatValue();
			float dY = new Float(splitLine[2]).floatValue();

			// The file has no post code or city, so fixed strings are used.
			LocationInput li = new LocationInput(0, dId, "POST_CODE", "CITY", LOC_TYPE_DEPOT, dX, dY, nLocations);
			locations.add(li);
			problem.depotInput = new DepotInput(li, problem);

			reader.readLine();
			ArrayList<CustomerInput> onlyTrucks = new ArrayList<CustomerInput>();
			ArrayList<CustomerInput> onlyTrains = new ArrayList<CustomerInput>();
			ArrayList<CustomerInput> both = new ArrayList<CustomerInput>();
			ArrayList<CustomerInput> allCustomers = new ArrayList<CustomerInput>();
			for (int i = 0; i < nCustomers; i++) {
				splitLine = reader.readLine().split("\t");
				String cId = splitLine[0];
				float cX = new Float(splitLine[1]).floatValue();
				float cY = new Float(splitLine[2]).floatValue();
				int cDemand = new Integer(splitLine[3]).intValue();
				boolean cTrainPossible = new Boolean(splitLine[4]).booleanValue();

				// The index is the current list size, so the depot is 0, customers are 1..n and
				// swap locations follow, matching the array positions calcDistances works on.
				li = new LocationInput(locations.size(), cId, "POST_CODE", "CITY", LOC_TYPE_CUSTOMER, cX, cY, nLocations);
				locations.add(li);
				CustomerInput cp = new CustomerInput(i, li, cDemand, cTrainPossible, 0, 0, problem);
				allCustomers.add(cp);
				// Customers that cannot be reached by train are truck-only. Train-capable
				// customers whose demand exceeds one body's capacity are train-only. With capacity
				// 10, a train-capable demand of 15 goes to onlyTrains and a demand of 8 goes to
				// both.
				if (!cTrainPossible) {
					onlyTrucks.add(cp);
				} else if (cDemand > problem.bodyCapacity) {
					onlyTrains.add(cp);
				} else {
					both.add(cp);
				}
			}

			reader.readLine();
			ArrayList<SwapLocationInput> swapLocations = new ArrayList<SwapLocationInput>();
			for (int i = 0; i < nSwapLocations; i++) {
				splitLine = reader.readLine().split("\t");
				String sId = splitLine[0];
				float sX = new Float(splitLine[1]).floatValue();
				float sY = new Float(splitLine[2]).floatValue();
				li = new LocationInput(locations.size(), sId, "POST_CODE", "CITY", LOC_TYPE_SWAP, sX, sY, nLocations);
				locations.add(li);
				swapLocations.add(new SwapLocationInput(i, li, problem));
			}

			problem.locations = locations.toArray(new LocationInput[locations.size()]);
			problem.customers = allCustomers.toArray(new CustomerInput[allCustomers.size()]);
			problem.customersBoth = both.toArray(new CustomerInput[both.size()]);
			problem.customersOnlyTruck = onlyTrucks.toArray(new CustomerInput[onlyTrucks.size()]);
			problem.customersOnlyTrain = onlyTrains.toArray(new CustomerInput[onlyTrains.size()]);
			problem.swapLocations = swapLocations.toArray(new SwapLocationInput[swapLocations.size()]);
			// The maps are keyed by location name, so a duplicate name replaces the earlier entry.
			for (CustomerInput ci : problem.customers) {
				problem.customerByLocationName.put(ci.location.name, ci);
			}
			for (SwapLocationInput si : problem.swapLocations) {
				problem.swapLocationByLocationName.put(si.location.name, si);
			}
			// This format has no swap action durations, so the shared static enum fields of the
			// actions and the edges built from them are zeroed, which also clears values left over
			// from an earlier folder read.
			ProblemInput.SwapAction.PARK.time = 0;
			ProblemInput.SwapAction.PARK.cost = 0;
			ProblemInput.SwapAction.PICKUP.time = 0;
			ProblemInput.SwapAction.PICKUP.cost = 0;
			ProblemInput.SwapAction.EXCHANGE.time = 0;
			ProblemInput.SwapAction.EXCHANGE.cost = 0;
			ProblemInput.SwapAction.SWAP.time = 0;
			ProblemInput.SwapAction.SWAP.cost = 0;
			for (ProblemInput.SwapEdge se : ProblemInput.SwapEdge.values()) {
				se.time = 0;
				se.cost = 0;
			}

			calcDistances(problem);
			return problem;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fills symmetric matrices by visiting each pair once (j > i) and mirroring it into b.
	 * Distances are rounded half up, so 3.4 becomes 3 and 3.5 becomes 4. Travel times stay zero.
	 * Multiplying the per-metre cost by 1000 gives back the raw factor, so a distance of 10 with
	 * factors 1 and 1.2 gives a truck cost of 10 and a train cost of 12.
	 */
	private static void calcDistances(ProblemInput problem) {
		LocationInput[] locations = problem.locations;
		for (int i = 0; i < locations.length; i++) {
			LocationInput a = locations[i];
			a.distTo[i] = 0;
			a.timeTo[i] = 0;
			a.truckCostTo[i] = 0;
			a.trainCostTo[i] = 0;
			for (int j = i + 1; j < locations.length; j++) {
				LocationInput b = locations[j];
				double distX = a.x - b.x;
				double distY = a.y - b.y;
				double dist = Math.sqrt(distX * distX + distY * distY);
				dist = ((int) (dist + 0.5));
				a.distTo[j] = dist;
				a.timeTo[j] = 0;
				a.truckCostTo[j] = dist * problem.truckCostPerMeter * 1000;
				a.trainCostTo[j] = dist * (problem.truckCostPerMeter + problem.trailerCostPerMeter) * 1000;
				b.distTo[i] = a.distTo[j];
				b.timeTo[i] = a.timeTo[j];
				b.truckCostTo[i] = a.truckCostTo[j];
				b.trainCostTo[i] = a.trainCostTo[j];
			}
		}
	}

	/**
	 * Reads the problem from a folder
	 * 
	 * @param problemPath the path to the folder
	 * @return a problem instance
	 */
	private static ProblemInput readProblemFolder(String problemPath) {
		// Order matters: the fleet gives the cost rates the matrices use, and the coordinate list
		// gives the matrix index each location row is matched to. An IOException in the fleet
		// section is printed and null is returned; in a later section it is printed and reading
		// continues, leaving that section's fields unset. Other exceptions propagate to the caller.
		ProblemInput problem = new ProblemInput();
		problem.path = problemPath;

		// read fleet file
		try (BufferedReader fleetReader = new BufferedReader(new FileReader(problemPath + FILE_FLEET))) {
			// MIN_VALUE marks "not yet set". The first row's operating time is kept, and later
			// rows that differ are only reported.
			problem.truckOperatingTime = Integer.MIN_VALUE;
			// The first line is a header and is discarded.
			String line = fleetReader.readLine();
			while ((line = fleetReader.readLine()) != null) {
				String[] splitLine = line.split(";");
				String type = splitLine[0];
				int capacity = new Integer(splitLine[1]);
				double costPerKm = new Double(splitLine[2]);
				double costPerHour = new Double(splitLine[3]);
				double costPerUsage = new Double(splitLine[4]);
				int operatingTime = new Integer(splitLine[5]);
				if (problem.truckOperatingTime == Integer.MIN_VALUE) {
					problem.truckOperatingTime = operatingTime;
				} else if (problem.truckOperatingTime != operatingTime) {
					printError(FILE_FLEET, "different OPERATING_TIME (" + operatingTime + "!=" + problem.truckOperatingTime + ")", line);
				}
				if (type.equals(VEH_TYPE_TRUCK)) {
					// Converts per kilometre to per metre and per hour to per second; for example,
					// 36 per hour becomes 0.01 per second.
					problem.truckCostPerMeter = costPerKm / 1000;
					problem.truckCostPerSecond = costPerHour / 3600;
					problem.truckCostPerUsage = costPerUsage;
					if (capacity != 0) {
						printError(FILE_FLEET, "capacity!=0 (=" + capacity + ")", line);
					}
				} else if (type.equals(VEH_TYPE_SEMI_TRAILER)) {
					problem.trailerCostPerMeter = costPerKm / 1000;
					problem.trailerCostPerUsage = costPerUsage;
					if (capacity != 0) {
						printError(FILE_FLEET, "capacity!=0 (=" + capacity + ")", line);
					}
					if (costPerHour != 0) {
						printError(FILE_FLEET, "costPerHour!=0 (=" + costPerHour + ")", line);
					}
				} else if (type.equals(VEH_TYPE_SWAP_BODY)) {
					// A swap body contributes only its capacity, and any non-zero cost is reported
					// but ignored.
					problem.bodyCapacity = capacity;
					if (costPerKm != 0) {
						printError(FILE_FLEET, "costPerKm!=0 (=" + costPerKm + ")", line);
					}
					if (costPerHour != 0) {
						printError(FILE_FLEET, "costPerHour!=0 (=" + costPerHour + ")", line);
					}
					if (costPerUsage != 0) {
						printError(FILE_FLEET, "costPerUsage!=0 (=" + costPerUsage + ")", line);
					}
				} else {
					// Unknown types are reported and skipped. If a known type appears twice, the
					// later row overwrites the earlier one.
					printError(FILE_FLEET, "unknown TYPE: " + type, line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// read distance-times files
		ArrayList<String> xy = new ArrayList<String>();
		double[][] d = null;
		double[][] t = null;
		double[][] truckC = null;
		double[][] trainC = null;
		try (BufferedReader dtCoordReader = new BufferedReader(new FileReader(problemPath + FILE_DIST_TIME_COORD));
				BufferedReader dtDataReader = new BufferedReader(new FileReader(problemPath + FILE_DIST_TIME_DATA));) {
			int locationsCount = 0;
			String line = dtCoordReader.readLine();
			// The raw x and y strings of each row are concatenated into a text key, and row order
			// gives the matrix index. Locations.csv must therefore spell the coordinates the same
			// way.
			while ((line = dtCoordReader.readLine()) != null) {
				String[] splitLine = line.split(";");
				String x = splitLine[0];
				String y = splitLine[1];
				xy.add(x + y);
				locationsCount++;
			}
			d = new double[locationsCount][locationsCount];
			t = new double[locationsCount][locationsCount];
			truckC = new double[locationsCount][locationsCount];
			trainC = new double[locationsCount][locationsCount];

			// header
			dtDataReader.readLine();
			// Each data row holds a distance and a time for every target j, at columns 2j and 2j+1
			// (j=3 uses columns 6 and 7). Truck cost adds time and distance costs, and train cost
			// adds the trailer distance cost. For example, d=1000, t=60, 0.001 per metre and 0.01
			// per second give 1.6.
			for (int i = 0; i < locationsCount; i++) {
				line = dtDataReader.readLine();
				String[] splitLine = line.split(";");
				for (int j = 0; j < locationsCount; j++) {
					d[i][j] = new Integer(splitLine[j * 2]);
					t[i][j] = new Integer(splitLine[j * 2 + 1]);
					truckC[i][j] = problem.truckCostPerSecond * t[i][j] + problem.truckCostPerMeter * d[i][j];
					trainC[i][j] = truckC[i][j] + problem.trailerCostPerMeter * d[i][j];
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// read locations file
		try (BufferedReader reader = new BufferedReader(new FileReader(problemPath + FILE_LOCATIONS))) {
			ArrayList<SwapLocationInput> swapLocations = new ArrayList<SwapLocationInput>();
			ArrayList<CustomerInput> customers = new ArrayList<CustomerInput>();
			ArrayList<CustomerInput> customersOnlyTrain = new ArrayList<CustomerInput>();
			ArrayList<CustomerInput> customersOnlyTruck = new ArrayList<CustomerInput>();
			ArrayList<CustomerInput> customersBoth = new ArrayList<CustomerInput>();
			int customerId = 0;
			int swapLocationId = 0;
			String line = reader.readLine();
			// Sized and indexed by matrix row. Rows with no entry in Locations.csv stay null.
			LocationInput[] locations = new LocationInput[xy.size()];
			while ((line = reader.readLine()) != null) {
				String[] splitLine = line.split(";");
				String locationType = splitLine[0];
				String locId = splitLine[1];
				String postCode = splitLine[2];
				String city = splitLine[3];
				String x = splitLine[4];
				String y = splitLine[5];
				int demand = new Integer(splitLine[6]);
				// Train access is true only for the text "1". The service time is parsed as an
				// integer and held as a double.
				boolean trainPossible = splitLine[7].equals("1");
				double serviceTime = new Integer(splitLine[8]);
				// locations are matched to the distance matrix by their concatenated coordinates
				int id = xy.indexOf(x + y);
				// If the coordinates are absent from the coordinate file, indexOf returns -1 and
				// indexing d throws ArrayIndexOutOfBoundsException. That is not an IOException, so
				// it escapes to the caller.
				LocationInput location = new LocationInput(id, locId, postCode, city, locationType, Float.parseFloat(x), Float.parseFloat(y),
						d[id], t[id], truckC[id], trainC[id]);
				locations[id] = location;
				if (locationType.equals(LOC_TYPE_CUSTOMER)) {
					// Customer ids count customers in file order, separate from the matrix index.
					// The service cost uses the truck per-second rate, which the fleet step must
					// already have set.
					CustomerInput cp = new CustomerInput(customerId++, location, demand, trainPossible, serviceTime, serviceTime * problem.truckCostPerSecond, problem);
					customers.add(cp);
					if (!trainPossible) {
						customersOnlyTruck.add(cp);
					} else if (demand > problem.bodyCapacity) {
						customersOnlyTrain.add(cp);
					} else {
						customersBoth.add(cp);
					}
				} else {
					// Depots and swap locations must have zero demand, train access and zero
					// service time. Violations are only reported.
					if (demand != 0 || trainPossible == false || serviceTime != 0) {
						printError(FILE_LOCATIONS, "demand!=0 || !trainPossible || serviceTime!=0", line);
					}
					if (locationType.equals(LOC_TYPE_SWAP)) {
						swapLocations.add(new SwapLocationInput(swapLocationId++, location, problem));
					} else if (locationType.equals(LOC_TYPE_DEPOT)) {
						// If several depot rows exist, the last one wins.
						problem.depotInput = new DepotInput(location, problem);
					} else {
						printError(FILE_LOCATIONS, "unknown LOCATION_TYPE: " + locationType, line);
					}
				}
			}
			problem.swapLocations = swapLocations.toArray(new SwapLocationInput[swapLocations.size()]);
			problem.customers = customers.toArray(new CustomerInput[customers.size()]);
			problem.customersBoth = customersBoth.toArray(new CustomerInput[customersBoth.size()]);
			problem.customersOnlyTruck = customersOnlyTruck.toArray(new CustomerInput[customersOnlyTruck.size()]);
			problem.customersOnlyTrain = customersOnlyTrain.toArray(new CustomerInput[customersOnlyTrain.size()]);
			problem.locations = locations;
			for (CustomerInput ci : problem.customers) {
				problem.customerByLocationName.put(ci.location.name, ci);
			}
			for (SwapLocationInput si : problem.swapLocations) {
				problem.swapLocationByLocationName.put(si.location.name, si);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// read swap actions file
		try (BufferedReader swapReader = new BufferedReader(new FileReader(problemPath + FILE_SWAP_ACTIONS))) {
			String line = swapReader.readLine();
			// Each name must exactly match a SwapAction constant name. Its duration is priced at
			// the truck per-second rate. Actions missing from the file keep their previous static
			// values.
			while ((line = swapReader.readLine()) != null) {
				String[] splitLine = line.split(";");
				String name = splitLine[0];
				int duration = new Integer(splitLine[1]);
				boolean knownSwapAction = false;
				for (ProblemInput.SwapAction sa : ProblemInput.SwapAction.values()) {
					if (sa.name().equals(name)) {
						sa.time = duration;
						sa.cost = problem.truckCostPerSecond * sa.time;
						knownSwapAction = true;
						break;
					}
				}
				if (!knownSwapAction) {
					printError(FILE_SWAP_ACTIONS, "unknown SWAP_ACTION: " + name, line);
				}
			}
			// Edge costs are sums of action costs, computed after all actions are read. For
			// example, PARK at 60 s and PICKUP at 120 s give REMAIN and SWAP a time of 180 s.
			ProblemInput.SwapEdge.NONE.cost = 0;
			ProblemInput.SwapEdge.NONE.time = 0;
			ProblemInput.SwapEdge.FROM_DEPOT.cost = ProblemInput.SwapAction.PARK.cost;
			ProblemInput.SwapEdge.FROM_DEPOT.time = ProblemInput.SwapAction.PARK.time;
			ProblemInput.SwapEdge.TO_DEPOT.cost = ProblemInput.SwapAction.PICKUP.cost;
			ProblemInput.SwapEdge.TO_DEPOT.time = ProblemInput.SwapAction.PICKUP.time;
			ProblemInput.SwapEdge.REMAIN.cost = ProblemInput.SwapAction.PICKUP.cost + ProblemInput.SwapAction.PARK.cost;
			ProblemInput.SwapEdge.REMAIN.time = ProblemInput.SwapAction.PICKUP.time + ProblemInput.SwapAction.PARK.time;
			ProblemInput.SwapEdge.ALTER.cost = ProblemInput.SwapAction.PICKUP.cost + ProblemInput.SwapAction.EXCHANGE.cost;
			ProblemInput.SwapEdge.ALTER.time = ProblemInput.SwapAction.PICKUP.time + ProblemInput.SwapAction.EXCHANGE.time;
			ProblemInput.SwapEdge.SWAP.cost = ProblemInput.SwapAction.PARK.cost + ProblemInput.SwapAction.PICKUP.cost;
			ProblemInput.SwapEdge.SWAP.time = ProblemInput.SwapAction.PARK.time + ProblemInput.SwapAction.PICKUP.time;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returned even if a section after the fleet failed to read, in which case the fields it
		// would set are left at their initial values.
		return problem;
	}

	/**
	 * Prints a three-line message to standard error and does not stop the read.
	 */
	private static void printError(String file, String what, String line) {
		System.err.println("INPUT ERROR (" + file + ")\n-> what: " + what + "\n-> line: " + line);
	}
}
