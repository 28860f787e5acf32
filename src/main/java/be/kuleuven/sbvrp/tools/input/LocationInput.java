/*
 * Describes one place by name, address and coordinates, and holds its rows of the distance, time,
 * truck-cost and train-cost matrices, each indexed by destination location id. DomainObject reads
 * these rows for every travel figure between objects, so each row must be as long as the number of
 * locations.
 */
package be.kuleuven.sbvrp.tools.input;

public class LocationInput {

	/**
	 * unique id for each location. used to lookup distances/durations
	 */
	public final int id;
	
	public final String name;
	
	public final String postCode;
	
	public final String city;

	public final String type;
	
	/**
	 * x coordinate
	 */
	public float x;
	/**
	 * y coordinate
	 */
	public float y;
	
	/**
	 * distance TO other location
	 */
	public final double[] distTo;
	
	/**
	 * duration TO other location
	 */
	public final double[] timeTo;
	
	/**
	 * cost TO other location FOR truck in MonetaryUnit
	 */
	public final double[] truckCostTo;
	
	/**
	 * cost TO other location FOR train in MonetaryUnit
	 */
	public final double[] trainCostTo;
	
	/**
	 * Allocates zero-filled rows sized to the location count, to be filled in afterwards; any
	 * destination id used later must lie in 0 to numberLocations-1.
	 */
	public LocationInput(int id, String name, String postCode, String city, String type, float x, float y, int numberLocations) {
		super();
		this.id = id;
		this.name = name;
		this.postCode = postCode;
		this.city = city;
		this.type = type;
		this.x = x;
		this.y = y;
		this.distTo = new double[numberLocations];
		this.timeTo = new double[numberLocations];
		this.truckCostTo = new double[numberLocations];
		this.trainCostTo = new double[numberLocations];
	}
	
	/**
	 * Keeps the given arrays by reference, so later writes to them show through this location and
	 * anything that shares them.
	 */
	public LocationInput(int id, String name, String postCode, String city, String type, float x, float y, double[] distTo, double[] timeTo, double[] truckCostTo, double[] trainCostTo) {
		this.id = id;
		this.name = name;
		this.postCode = postCode;
		this.city = city;
		this.type = type;
		this.x = x;
		this.y = y;
		this.distTo = distTo;
		this.timeTo = timeTo;
		this.truckCostTo = truckCostTo;
		this.trainCostTo = trainCostTo;
	}

	@Override
	public String toString() {
		return "LocationInput [id=" + id + ", name=" + name + ", postCode=" + postCode + ", city=" + city + ", type=" + type + ", x=" + x + ", y=" + y + "]";
	}
}
