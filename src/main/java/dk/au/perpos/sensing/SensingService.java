package dk.au.perpos.sensing;

import dk.au.perpos.core.Predicate;
import dk.au.perpos.core.events.Event;
import dk.au.perpos.core.events.EventHandler;
import dk.au.perpos.core.events.ValueEventArgs;
import dk.au.perpos.sensing.measurements.Measurement;
import dk.au.perpos.sensing.measurements.MeasurementProducer;

/**
 * <p>
 * A service for confined sensing. This services exposes all sensors directly available at the
 * sensing node.
 * </p>
 * <p>
 * Any sub class has to be INTERNALLY synchronized, i.e. all methods have to be thread safe as multiple threads will 
 * access/invoke them in parallel.
 * </p>
 */
public interface SensingService {	
	
	/**
	 * <p>
	 * Returns all sensors matching the given predicate
	 * ALWAYS returns an object (never null)
	 * </p>
	 * <p>
	 * Will lock the underlying datastructure for reading, so use with caution
	 * </p>
	 * @param predicate
	 * @return an iterable for parsing all sensors matching the predicate
	 */
	public Iterable<Sensor> findSensors(Predicate<Sensor> predicate);
	
	/**
	 * Returns the first sensor frame the list of sensors
	 * @param predicate
	 * @return the first sensors matching the predicate or null
	 */
	public Sensor findFirstSensor(Predicate<Sensor> predicate);
	
	/**
	 * Returns the sensor in the local space from where the given measurement was retrieved
	 * @param measurement is an object for which the sensor has to be found
	 * @return a sensor if it is accessible locally otherwise null
	 */
	public Sensor getSensorFor(Measurement measurement);
	
	/**
	 * Returns an producer for retrieving measurements using the following pattern
	 * <pre>{@code
	 * SensingService sensingService = ... 
	 * MeasurementProducer<Measurement> producer = sensingService.getProducer(myGpsSensor)
	 * ...
	 * while ((measurement = producer.take()) != null) {
	 * 	... // do something
	 * }
	 * }</pre>  
	 * The generic type parameter can be used ensure the kind of measurement returned, e.g.
	 * <pre>{@code
	 * MeasurementProducer<GpsMeasurement> gpsProducer = sensingService.getProducer(aSensor);
	 * }</pre>
	 * If the sensor is not available in the local space then a network producer is returned otherwise a 
	 * local producer is returned. 
	 * @param sensor is the source for the measurements produced
	 * @return an instance of a MeasurementProducer
	 */
	public MeasurementProducer<Measurement> getProducer(Sensor sensor);
	
	/**
	 * Returns an event for receiving notifications when new sensors are added 
	 * @return an initialized event object
	 */
	public Event<EventHandler<ValueEventArgs<Sensor>>> sensorAdded();
	
	/**
	 * Returns an event for receiving notifications when sensors are removed
	 * @return an initialized event object
	 */
	public Event<EventHandler<ValueEventArgs<Sensor>>> sensorRemoved();
}
