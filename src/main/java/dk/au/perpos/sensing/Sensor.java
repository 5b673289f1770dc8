package dk.au.perpos.sensing;

public interface Sensor {
	
	/**
	 * Obtain meta-data from a sensor
	 * @param key is the name of the meta-data to fetch
	 * @return a meta-data object or null
	 */
	public String getMetaData(String key);
	
	/**
	 * The id is put into request paths, e.g. getProducer's sensor parameter.
	 */
	public String getId();
}
