// Stand-in for the app's backend server (not rebuilt): the parameters of one call (query and form
// fields, uploaded file).
package server;

import java.util.Map;

public class Request {

	private final Map<String, String> params;
	private final byte[] file;
	private final Db db;

	Request(Map<String, String> params, byte[] file, Db db) {
		this.params = params;
		this.file = file;
		this.db = db;
	}

	/** The decoded value, or null when the parameter was not sent. */
	public String get(String name) {
		return params.get(name);
	}

	/** The value as a number; 0 when missing or not numeric. */
	public int getInt(String name) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Bytes of the uploaded file part, or null. */
	public byte[] file() {
		return file;
	}


	public Db db() {
		return db;
	}
}
