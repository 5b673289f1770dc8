/*
 * Pull-style source of measurements, read one at a time through take.
 */
package dk.au.perpos.sensing.measurements;

public interface MeasurementProducer<T extends Measurement> {
	
	/**
	 * @return the next measurement, or null when there is none
	 */
	public T take();
}
