/*
 * A swap location as a located domain object, with its own id kept apart from the location's id.
 */
package be.kuleuven.sbvrp.tools.input;

public class SwapLocationInput extends DomainObject {
	
	public final int id;
	
	public SwapLocationInput(int id, LocationInput location, ProblemInput problem) {
		super(location, problem);
		this.id = id;
	}
	
	@Override
	public String toString() {
		return "VscSwapLocation [id=" + id + ", location=" + location + "]";
	}
}
