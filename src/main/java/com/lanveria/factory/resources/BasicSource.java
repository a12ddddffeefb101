package com.lanveria.factory.resources;

import com.lanveria.Tote;
import com.lanveria.data.PropertiesFileLoader;
import com.lanveria.utils.merge.Merge;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BasicSource
 * 
 * Base Source keeping a configuration map keyed by its settings,
 * which include the credentials of the source.
 *
 */
public abstract class BasicSource implements Source {

	protected final Logger LOG = LoggerFactory.getLogger(getClass());

	/**
	 * ConcurrentHashMap rejects null keys and values.
	 */
	protected Map<String, Object> configuration = new ConcurrentHashMap<String, Object>();
	
	protected String id = "basicSource";
	
	/**
	 * settings -- basic authenticating sources can define their specific properties
	 * existing in the same package.
	 * For example: SOURCE_ELASTIC, USER_ELASTIC, PASSWORD_ELASTIC, with any
	 * other configurable parts of the source. For a JDBC, this could be a 
	 * JDBCDefinition from which we could load all the expected properties to 
	 * include JDBCDefinition.MAX_CONNECTION_WAITING, for example. 
	 */
	protected Enum[] settings = BasicAuthSourceDefinition.values();
	
	protected Tote properties = new Tote();
		
	public BasicSource(String system) {
		this.id = system;
		initSourceConfiguration();
	}
	
	public BasicSource() {
		initSourceConfiguration();
	}
	
	private void initSourceConfiguration () {
		if (configuration == null) {
			configuration = new ConcurrentHashMap<String, Object>();
		}
		for (Enum setting : settings) {
			// Seeding every setting name is what lets configure(String, Object) accept that key;
			// the placeholder stays until a value is set.
			configuration.put(setting.name(), "_empty:");
		}		
	}
	
	@Override
	public Source configure(Map<String, Object> config) {
		if (config != null) {
			Set<String> keys = config.keySet();
			for (String key : keys) {
				configure(key, config.get(key));
			}
		}
		return this;
	}
	
	@Override
	public Source configure(Enum key, Object value) {
		return configure(key.name(), value);
	}
	
	@Override
	public Source configure(String key, Object value) {
		// Keys not seeded from settings are silently ignored; a null value throws
		// NullPointerException.
		if (configuration.containsKey(key)) {
			configuration.put(key, value);
		}
		return this;
	}
	
	@Override
	public Map<String, Object> configuration() {
		// Returns the live map, so changes made through it bypass the key check in configure.
		return configuration;
	}
	
	@Override
	public <T> T configuration(Enum key, Class<T> c) {
		return configuration(key.name(), c);
	}
	
	@Override
	public String config(Enum key) {
		return configuration(key, String.class);
	}
	
	@Override
	public <T> T configuration(String key, Class<T> c) {
		Object obj = null;
		if (configuration.containsKey(key)) {
			obj = configuration.get(key);
		}
		// A missing key gives null; a value of another type throws ClassCastException.
		return c.cast(obj);
	}

	@Override
	public String config(String key) {
		return configuration(key, String.class);
	}
	
	@Override
    public Source system (String id) {
		this.id = id;
		return this;
	}
	
	@Override
    public String system() {
		return id;
	}

	/**
	 * If a property file is used, it can be loaded here
	 * based on the settings configured for the BasicAuthSource. 
	 * 
	 * @param propertyFile
	 */
	public void loadProperties(String propertyFile) {
		this.properties = new Merge().merge(new PropertiesFileLoader().addOption("dataFile", propertyFile).loadData(), this.properties);
		for (Enum setting : settings) {
			// Only setting names are copied from properties into configuration; other properties
			// stay in the Tote. A setting the properties lack keeps its placeholder.
			Object value = properties.get(setting.name());
			if (value != null) {
				configure(setting, value);
			}
		}
	}
	
	public BasicSource setProperty(String key, Object val) {
		if (this.properties != null) {
			// Reaches configuration only on the next loadProperties call.
			this.properties.add(key, val);
		}
		return this;
	}
}
