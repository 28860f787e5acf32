/*
 * Gathers one problem instance: vehicle cost rates, swap-body capacity, the depot, all locations,
 * swap locations and customers with lookups by location name. Domain objects hold a back-reference
 * and read bodyCapacity and depotInput from it when built, so those should be set first. The
 * nested enums name swap moves and route edge kinds and carry a time and cost each.
 */
package be.kuleuven.sbvrp.tools.input;

import be.kuleuven.sbvrp.tools.output.SwapBodyType;

import java.util.HashMap;

public class ProblemInput {
	
	public enum SwapAction {
		PARK, SWAP, EXCHANGE, PICKUP, NONE;
		/**
		 * Enum constants are single shared instances, so setting time or cost here changes it for
		 * every user of the constant.
		 */
		public int    time;
		public double cost;
		
		/**
		 * Only four moves are recognized from the two before and after slots; anything else,
		 * including an empty first slot before or after, is reported on standard error and yields
		 * null.
		 */
		public static SwapAction getAction(SwapBodyType[] before, SwapBodyType after[]) {
			if(before[0] == null || after[0] == null) {} else // not allowed: empty before or after
			if(before[1] != null && before[1] == before[0].not()) {
				if     (after[0] == before[0] && after[1] == null)                  return PARK;     // can only park if both before slots are occupied and has different types
				else if(after[0] == before[1] && after[1] == null)                  return EXCHANGE; // can only exchange if both before slots are occupied and has different types
			} else if(before[1] == null) {
				// With one body before, [A, null]: after [A, not A] gives PICKUP, after [not A,
				// null] gives SWAP.
				if     (after[0] == before[0] && after[1] == before[0].not())       return PICKUP;   // can only pickup if before has one empty slot
				else if(after[0] == before[0].not() && after[1] == null) {
					return SWAP; // can only swap if before has one occupied slot
				}
			}
			System.err.println("["+before[0]+","+before[1]+"] -> ["+after[0]+","+after[1]+"] can not happen");
			return null;
		}
	}
	
	public enum SwapEdge {
		NONE, FROM_DEPOT, TO_DEPOT, REMAIN, ALTER, SWAP;
		/**
		 * Shared across the whole program like SwapAction's fields.
		 */
		public int    time;
		public double cost;
	}
	
	public String path;
	
	public double truckCostPerMeter;
	public double truckCostPerSecond;
	public double truckCostPerUsage; // for usage of truck
	public int    truckOperatingTime;
	public double trailerCostPerMeter;
	public double trailerCostPerUsage; // for usage of trailer
	public int    bodyCapacity;
	public DepotInput depotInput;
	public LocationInput[] locations;
	public SwapLocationInput[] swapLocations;
	public CustomerInput[] customers;
	public CustomerInput[] customersBoth;
	public CustomerInput[] customersOnlyTruck;
	public CustomerInput[] customersOnlyTrain;
	
	/**
	 * Keyed by location name; a repeated name keeps only the last entry put.
	 */
	public HashMap<String, CustomerInput> customerByLocationName = new HashMap<>();
	public HashMap<String, SwapLocationInput> swapLocationByLocationName = new HashMap<>();

	public void printVehicleProperties() {
		System.out.println("Truck [MU/m=" + truckCostPerMeter + ", MU/s=" + truckCostPerSecond + ", MU/usage=" + truckCostPerUsage + "]");
		System.out.println("SemiTrailer ["  + "MU/m=" + trailerCostPerMeter + ", MU/usage=" + trailerCostPerUsage + "]");
		System.out.println("SwapBody ["  + "capacity=" + bodyCapacity + "]");
	}
	
	public void printDepot() {
		System.out.println(depotInput);
	}
	
	public void printSwapLocations() {
		for(SwapLocationInput sl : swapLocations) {
			System.out.println(sl);
		}
	}
	
	public void printCustomers() {
		for(CustomerInput c : customers) {
			System.out.println(c);
		}
	}
	
	/**
	 * Prints the summary, vehicles, depot, swap locations, then customers; the array fields must
	 * be non-null.
	 */
	public void printAll() {
		System.out.println(this);
		printVehicleProperties();
		printDepot();
		printSwapLocations();
		printCustomers();
	}

	@Override
	public String toString() {
		return "VscProblem [swapLocations=" + swapLocations.length + ", customers=" + customers.length + "]";
	}
}
