/*
 * Depot as a located domain object; built before the problem's depot is set, its depot costs are
 * zero.
 */
package be.kuleuven.sbvrp.tools.input;

public class DepotInput extends DomainObject {
	
	public DepotInput(LocationInput location, ProblemInput problem) {
		super(location, problem);
	}

	@Override
	public String toString() {
		return "DepotInput [location=" + location + "]";
	}
}
