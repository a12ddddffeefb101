package com.lanveria.factory.resources;

import java.util.Map;

/**
 * Source interface. This represents some source container of data, 
 * such as an elastic or database.
 * 
 *
 */
public interface Source {
	/**
	 * Configure the source of the this Source object with
	 * with specific key/val configuration the represents the 
	 * configured source.
	 * 
	 * @param config
	 * @return
	 */
	public Source configure(Map<String, Object> config);

	/**
	 * Add a configuration element
	 * @param key
	 * @param value
	 * @return
	 */
	public Source configure(Enum key, Object value);
	
	/**
	 * Add a configuration element
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public Source configure(String key, Object value);
	
	/**
	 * Get the entire configuration of this Source object
	 * @return
	 */
	public Map<String, Object> configuration();

	/**
	 * Get a specific configuration element 
	 * @param key
	 * @param c
	 * @return
	 */
	public <T> T configuration(Enum key, Class<T> c);

	/**
	 * Get a specific configuration element 
	 * @param key
	 * @param c
	 * @return
	 */
	public <T> T configuration(String key, Class<T> c);

	/**
	 * Helper method for getting the String representation of
	 * a specific configuration element.
	 * 
	 * @param key
	 * @return
	 */
	public String config(Enum key);

	/**
	 * Helper method for getting the String representation of
	 * a specific configuration element.
	 * 
	 * @param key
	 * @return
	 */
	public String config(String key);
	
	/**
	 * set the system this resource integrates with
	 * 
	 * @param id
	 * @return
	 */
	public Source system(String id);

	/**
	 * get the system to which this resource Integrates with
	 * 
	 * @return
	 */
	public String system();
	
	/**
	 * Open this Source for usage. It will be the
	 * responsibility of the implementing class
	 * to close the Source during the "close()"
	 * operation
	 * 
	 */
   public Source open();
	
	/**
	 * if applicable, close this Source for usage.
	 * 
	 */
   public Source close();

}
