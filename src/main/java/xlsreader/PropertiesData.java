package xlsreader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The properties file in the working directory that holds the chosen language under the key
 * "language".
 */
public class PropertiesData {

	/**
	 * Relative, so it resolves against the working directory at each use.
	 */
	static String FILE_NAME = "language.properties";

	Properties properties = new Properties();

	public boolean exists() {
		return new File(FILE_NAME).exists();
	}

	/**
	 * Loads the file; a file that cannot be read leaves the properties as they were.
	 */
	public Properties getProperties() {
		try (FileInputStream in = new FileInputStream(FILE_NAME)) {
			// load adds to the keys already held; keys absent from the file are kept.
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}

	public String getProperty(String key) {
		// Null for a key neither loaded nor set.
		return properties.getProperty(key);
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public void save() throws IOException {
		try (FileOutputStream out = new FileOutputStream(FILE_NAME)) {
			// Replaces the whole file; store still writes its date comment line.
			properties.store(out, null);
		}
	}
}
