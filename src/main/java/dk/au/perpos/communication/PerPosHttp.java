/*
 * Performs blocking HTTP GETs against one fixed host and port. Each returns the response body as a
 * trimmed string, or null when there is no body or any exception occurs. Each request sits in a
 * concurrent queue while it runs, so shutdown, called from another thread, can abort it.
 */
package dk.au.perpos.communication;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class PerPosHttp {
	private static final String TAG = PerPosHttp.class.getName() ;
	private final Collection<HttpUriRequest> activeRequests ;
	private final String hostName ;
	private final int port ;
	private HttpClient httpClient ;
	
	
	public PerPosHttp(String hostName, int port, HttpClient httpClient) {
		this.hostName = hostName ;
		this.port = port ;
		this.activeRequests = new ConcurrentLinkedQueue<HttpUriRequest>() ;
		this.httpClient = httpClient ;
	}
	
	public PerPosHttp(String hostName, int port) {
		this(hostName, port, new DefaultHttpClient()) ;
	}
	
	public String get(String path) {
		String uri = this.buildUri(path) ;
		String response = null ;
		Log.i(TAG, "URI: "+uri) ;
		HttpGet request = new HttpGet(uri) ;
		// Registered before execute so a concurrent shutdown can abort it. The finally block
		// removes it on every path.
		this.activeRequests.add(request) ;
		
		try {
			HttpResponse httpResponse = this.httpClient.execute(request);
			Log.i(TAG,httpResponse.getStatusLine().toString()) ;
			HttpEntity entity = httpResponse.getEntity();
		
			if (entity != null) {
				InputStream instream = entity.getContent();
				response = convertStreamToString(instream) ;
				// Every line read gets a new line appended, hence the trimming:
				response = response.trim() ;
				Log.i(TAG, "Received ["+response+"]") ;
			}
		} catch (ClientProtocolException cpe) {
			Log.e(TAG, cpe.getMessage()) ;
		} catch (IOException ioe) {
			Log.e(TAG, ioe.getMessage()) ;
		} catch(Exception e) {
			Log.e(TAG, e.getMessage()) ;
		} finally {
			this.activeRequests.remove(request) ;
		}
		
		return response ;
	}
	
	public String buildUri(String path) 
	{
		String uri = null ;
		if(!path.startsWith("/")) {
			uri = "/"+path ;
		} else uri = path ;
		
		return "http://"+this.hostName+":"+this.port+uri ;
	}
	
	private static String convertStreamToString(InputStream is) {

	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();

	    String line = null;
	    try {
	        // readLine strips line endings and each line gets "\n", so "a\r\nb" becomes "a\nb\n".
	        // An IOException returns the lines read so far.
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
	
	public void shutdown() {
		// Aborts a snapshot of the in-flight requests. Each aborted get then fails in its catch
		// and returns null.
		Collection<HttpUriRequest> runningRequests = new LinkedList<HttpUriRequest>(this.activeRequests) ;
		
		for(HttpUriRequest request : runningRequests) {
			request.abort();
		}
	}
}
