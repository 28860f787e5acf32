/*
 * Shared base for depot, customers and swap locations: ties a location to its problem and reads
 * travel figures from that location's arrays, indexed by the other location's id.
 */
package be.kuleuven.sbvrp.tools.input;

/**
 * costs to the depot are 0 when the problem has no depot yet
 */
public abstract class DomainObject {
	
	public final ProblemInput problem;
	public final LocationInput location;
	
	public final double truckCostToDepot;
	public final double trainCostToDepot;
	public final double averageCostToDepot;

	public DomainObject(LocationInput location, ProblemInput problem) {
		this.location = location;
		this.problem = problem;
		if(problem.depotInput != null) {
			// Averages both directions, so 10 out and 14 back give 12; these are nonzero only if
			// the problem's depot was set before this object was built.
			this.truckCostToDepot   = (problem.depotInput.location.truckCostTo[location.id] + location.truckCostTo[problem.depotInput.location.id])/2;
			this.trainCostToDepot   = (problem.depotInput.location.trainCostTo[location.id] + location.trainCostTo[problem.depotInput.location.id])/2;
			// Mean of truck and train, e.g. 12 and 8 give 10; costToDepot returns this.
			this.averageCostToDepot = (this.truckCostToDepot + this.trainCostToDepot)/2;
		} else {
			this.truckCostToDepot   = 0;
			this.trainCostToDepot   = 0;
			this.averageCostToDepot = 0;
		}
	}
	
	public double costToDepot() {
		return averageCostToDepot;
	}
	
	/**
	 * Uses only this location's row, so A to B may differ from B to A.
	 */
	public double truckCostTo(DomainObject domObj) {
		return location.truckCostTo[domObj.location.id];
	}
	
	public double trainCostTo(DomainObject domObj) {
		return location.trainCostTo[domObj.location.id];
	}
	
	public double timeTo(DomainObject domObj) {
		return location.timeTo[domObj.location.id];
	}
	
	public double distanceTo(DomainObject domObj) {
		return location.distTo[domObj.location.id];
	}
}
