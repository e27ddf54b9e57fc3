// Stand-in for the app's backend server (not rebuilt): one call's answer, computed from the state.
package server;

public interface Handler {
	/** The returned object is written as the JSON body (Gson). */
	Object handle(Request r) throws Exception;
}
