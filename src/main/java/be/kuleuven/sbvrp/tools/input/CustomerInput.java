/*
 * Holds one customer's demand, service time and cost, and whether truck or train may serve it, on
 * top of the location and depot costs the base computes.
 */
package be.kuleuven.sbvrp.tools.input;

public class CustomerInput extends DomainObject {
	public final int id;
	public       int demand;
	public final boolean truckPossible; // demand <= problem.bodyCapacity
	public final boolean trainPossible;
	public final double serviceTime;
	public final double serviceCost;
	
	public CustomerInput(int id, LocationInput location, int demand, boolean trainPossible, double serviceTime, double serviceCost, ProblemInput problem) {
		super(location, problem);
		this.id = id;
		this.demand = demand;
		// Fixed at construction; since demand stays mutable, changing it later leaves this flag
		// stale.
		this.truckPossible = (demand <= problem.bodyCapacity);
		this.trainPossible = trainPossible;
		this.serviceTime = serviceTime;
		this.serviceCost = serviceCost;
	}

	@Override
	public String toString() {
		return "CustomerInput [id=" + id + ", demand=" + demand + ", trainPossible=" + trainPossible + ", serviceTime=" + serviceTime + ", location=" + location + "]";
	}
}
