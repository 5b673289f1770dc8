/*
 * Pulls measurements from a server-side producer one at a time: take issues an HTTP GET on the
 * stored path and deserializes the reply text into a Measurement.
 */
package dk.au.perpos.sensing.android.internal;

import android.util.Log;

import dk.au.perpos.communication.PerPosHttp;
import dk.au.perpos.sensing.measurements.Measurement;
import dk.au.perpos.sensing.measurements.MeasurementProducer;
import dk.au.perpos.sensing.webservice.PerPosSerializer;
import dk.au.perpos.sensing.webservice.SerializationException;

/**
 * A producer on the PerPos server: each take gets the next measurement from the producer's path.
 */
public class MeasurementProducerClient implements MeasurementProducer<Measurement> {
	private static final String TAG = MeasurementProducerClient.class.getName();
	private final PerPosHttp http;
	private final String path;
	
	public MeasurementProducerClient(PerPosHttp http, String path) {
		this.http = http;
		this.path = path;
	}

	/**
	 * Returns null when the server has no measurement waiting, the request fails or the answer
	 * cannot be read.
	 */
	public Measurement take() {
		Measurement result = null;
		// Every call is a fresh GET with nothing cached, so successive takes return the server's
		// measurements in turn until it answers null.
		String response = http.get(path);
		
		if (response != null) {
			try {
				result = (Measurement) PerPosSerializer.deserialize(response);
			} catch (SerializationException e) {
				// A reply that cannot be deserialized is logged and becomes a null result instead
				// of being thrown.
				Log.e(TAG, e.toString());
			}
		}
		
		return result;
	}
}
