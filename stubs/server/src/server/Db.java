// Stand-in for the app's backend server (not rebuilt): the in-memory state, seeded from
// stubs/server/data.json.
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Db {

	private final File dataFile;
	private final File imgDir;
	private JsonObject tables;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	public Db() {
		dataFile = new File("stubs/server/data.json");
		imgDir = new File("stubs/server/img");
		reset();
	}

	/** Reloads the seed data and forgets uploaded files. */
	public synchronized void reset() {
		try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			tables = JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + dataFile.getAbsolutePath(), e);
		}
		uploads.clear();
	}

	/** The rows of a table; a table missing from the data starts empty. */
	public synchronized JsonArray table(String name) {
		if (!tables.has(name)) {
			tables.add(name, new JsonArray());
		}
		return tables.getAsJsonArray(name);
	}

	/** Rows whose field, read as text, equals value's text. */
	public synchronized List<JsonObject> findAll(String table, String field, Object value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : table(table)) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && !v.isJsonNull() && v.isJsonPrimitive()
					&& v.getAsString().equals(String.valueOf(value))) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	/** The first row whose field equals value, or null. */
	public JsonObject find(String table, String field, Object value) {
		List<JsonObject> rows = findAll(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public int count(String table, String field, Object value) {
		return findAll(table, field, value).size();
	}

	/** One more than the highest "id" in the table (1 for an empty table). */
	public synchronized int nextId(String table) {
		int max = 0;
		for (JsonElement e : table(table)) {
			JsonElement id = e.getAsJsonObject().get("id");
			if (id != null && id.isJsonPrimitive()) {
				max = Math.max(max, id.getAsInt());
			}
		}
		return max + 1;
	}

	/** Gives the row the next id, appends it and returns it. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		row.addProperty("id", nextId(table));
		table(table).add(row);
		return row;
	}

	/** Keeps an uploaded file, served at /api/<path>. */
	public synchronized void putFile(String path, byte[] bytes) {
		uploads.put(path, bytes);
	}

	/** An uploaded file, or a shipped one under stubs/server/img/ for "img/<name>"; null if none. */
	public synchronized byte[] file(String path) {
		if (uploads.containsKey(path)) {
			return uploads.get(path);
		}
		if (path.startsWith("img/")) {
			File f = new File(imgDir, path.substring(4));
			try {
				return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/** Page p (from 0) of n rows, as a JSON array. */
	public static JsonArray page(List<JsonObject> rows, int p, int n) {
		JsonArray a = new JsonArray();
		for (int i = p * n; i < Math.min(rows.size(), (p + 1) * n); i++) {
			a.add(rows.get(i));
		}
		return a;
	}

	/** Removes the rows whose fields hold these values (field, value, field, value...). */
	public synchronized int delete(String table, Object... fieldValues) {
		int n = 0;
		for (Iterator<JsonElement> it = table(table).iterator(); it.hasNext();) {
			JsonObject row = it.next().getAsJsonObject();
			boolean all = true;
			for (int i = 0; i < fieldValues.length; i += 2) {
				all &= row.has((String) fieldValues[i]) && row.get((String) fieldValues[i]).getAsString().equals(String.valueOf(fieldValues[i + 1]));
			}
			if (all) {
				it.remove();
				n++;
			}
		}
		return n;
	}

	/** The time as the rows keep it. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
