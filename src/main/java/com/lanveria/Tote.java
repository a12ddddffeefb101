/*
 * Stores string-keyed values in a concurrent map and resolves each lookup through system
 * properties, then environment variables, then the map. String values that begin with an
 * underscore tag such as "_concat:" or "_list:" are expanded into computed values. get can write
 * back into the map, through add, when it stores a default, freezes a "_setOnFirst:" result or
 * saves a counter, so a read can change the contents. filter, copyObjects, findInValue and
 * findObjectKey read each value back through get, so their results are also resolved. setEnv
 * changes the running process environment by reflection on JDK internals, and get sees that change
 * while property checking is on.
 */
package com.lanveria;

import com.lanveria.utils.ToteUtils;
import com.lanveria.utils.fill.Fill;
import com.lanveria.utils.fill.FillException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * General thread safe holder of keyed data.
 */
public class Tote {
	
	protected final Logger LOG = LoggerFactory.getLogger(getClass());
	
	/**
	 * Can be replaced through setObjects, even with null, so methods call checkObjects before
	 * using it.
	 */
	protected ConcurrentHashMap<String, Object> objects = new ConcurrentHashMap<>();
	/**
	 * When true, which is the default, get returns a matching system property or environment
	 * variable ahead of anything stored in the map.
	 */
	protected boolean checkProperties = true;

	/**
	 * Swaps in an empty map if setObjects left the field null, so later map calls do not throw.
	 */
	protected void checkObjects() {
		if (objects == null) {
			objects = new ConcurrentHashMap<>();
		}
	}
	
	public boolean isCheckProperties() {
		return checkProperties;
	}

	public Tote doCheckProperties(){
		return setCheckProperties(true);
	}
	
	public Tote doNotCheckProperties(){
		return setCheckProperties(false);
	}
	
	public Tote setCheckProperties(boolean checkProperties) {
		this.checkProperties = checkProperties;
		return this;
	}

	public int size() {
		this.checkObjects();
		return this.objects.size();
	}

	public ConcurrentHashMap<String, Object> getObjects() {
		return objects;
	}

	public void setObjects(ConcurrentHashMap<String, Object> objects) {
		this.objects = objects;
	}

	/**
	 * Adds an object to the bag of objects under the key "provider" followed by the number of
	 * existing keys starting with "provider". If the value sent is null or empty it is not added.
	 * @param value
	 * @return this Tote
	 */
	public Tote add(Object value){
		// The suffix is the count of existing keys that start with "provider". With provider0 and
		// provider1 present, the value goes under provider2.
		return this.add("provider*#", value);
	}
	
	/**
	 * Adds an object to the bag of objects using the key and value sent.
	 * If the key contains "*#", everything from "*#" on is replaced by the number of existing keys
	 * starting with the remaining prefix. If the value sent is null or empty it is not added.
	 * @param key
	 * @param value
	 * @return this Tote
	 */
	public synchronized Tote add(String key, Object value){
		// Synchronized so that counting the keys and then putting the value happen together for
		// callers of add.
		this.checkObjects();
		if(key != null){
			if(key.contains("*#")){
				// Anything after "*#" is discarded. For example, "item*#x", with keys item0 and
				// itemA present, becomes "item2".
				key = this.setKeySequence(key);
			}
			// Null values and empty strings are silently skipped. ConcurrentHashMap would reject a
			// null value in any case.
			if(value != null && !value.equals("")){
				objects.put(key, value);
			}
		}
		return this;
	}
	
	/**
	 * Values are read through data.get, so they arrive already resolved, with property and
	 * environment overrides and tag expansion applied, and in sorted key order.
	 */
	public Tote addAll(Tote data) {
		if(data != null){
			for(String key : data.keys()){
				this.add(key, data.get(key));
			}
		}
		return this;
	}

	private String setKeySequence(String key) {
		key = key.substring(0, key.indexOf("*#"));
		key = key + this.countMatches(key);
		return key;
	}

	/**
	 * Uses a prefix match, so "providers" also counts toward the "provider" sequence.
	 */
	private int countMatches(String key) {
		int count = 0;//count starts at zero
		this.checkObjects();
		Enumeration<String> k = objects.keys();
		while(k.hasMoreElements()){
			String check = k.nextElement();
			if(check.startsWith(key)){
				++count;
			}
		}
		return count;
	}

	public Object get(String key){
		return this.get(key, null);
	}
	
	public Object get(String key, Object defaultValue){
		return this.get(key, defaultValue, Object.class);
	}
	
	/**
	 * The lookup order is system property, environment variable, then the map. Property and
	 * environment hits return straight away and skip tag expansion and the "_empty:" and "_null:"
	 * markers. A missing entry, or the string "null", gives defaultValue, which is also stored.
	 * type.cast throws ClassCastException if the result is not of type, for example a property
	 * string read as Integer.
	 */
	public <T> T get(String key, Object defaultValue, Class<T> type){
		this.checkObjects();
		Object theObject = defaultValue;
		if(objects != null && key != null && !key.isEmpty()){
			// Removes line breaks so that a key read from a file line matches its stored form.
			key = key.replace("\n", "");
			key = key.replace("\r", ""); 
			String sysProperty = null;
			if(this.checkProperties){
				//check command line properties
				sysProperty = System.getProperty(key, null);
			}
			if(sysProperty != null){
				return type.cast(sysProperty);
			}else{
				if(this.checkProperties){
					//check environment
					sysProperty = System.getenv(key);
				}
				if(sysProperty != null){
					return type.cast(sysProperty);
				}else{
					//okay get object from bag if not there set to default
					theObject = objects.get(key);
					if(theObject == null || (theObject instanceof String && theObject.equals("null"))){
						if(defaultValue != null){
							//set key and default value in the bag
							this.add(key, defaultValue);
						}
						theObject = defaultValue;
					}
					/*
					 * Check for special meanings inside values
					 */
					if(theObject instanceof String){
						String check = theObject + "";
						int special = this.checkSpecial(check);
						theObject = this.doSpecial(key, check, special);
					}
				}
			}
		}
		// Markers let a stored value stand for an empty string or null, neither of which add will
		// store directly. Non-strings are matched by their toString text.
		if(theObject != null){
			switch(theObject + ""){
				case "_empty:": theObject =  ""; break;
				case "_null:": theObject =  null; break;
			}
		}
		return type.cast(theObject);
	}

	/**
	 * Only code 6 needs the key, because it overwrites the entry it was read from. Every other
	 * code is handled without it.
	 */
	private Object doSpecial(String key, String check, int special) {
		Object theObject;
		switch(special){
			case 6: theObject = this.specialSetOnFirst(key, check); break;
			default: theObject = doSpecial(check, special); break;
		}
		return theObject;
	}

	/**
	 * Code 0, meaning no tag, returns the text unchanged. Code 6 is absent here, so a nested
	 * "_setOnFirst:" inside concat, list or another setOnFirst stays literal text.
	 */
	private Object doSpecial(String check, int special) {
		Object theObject;
		switch(special){
			case 1: theObject = this.specialEnvironment(check); break;
			case 2: 
			case 3: 
			case 4: theObject = this.specialTimeStamp(special); break;
			case 5: theObject = this.specialConcat(check); break;
			case 7: theObject = ","; break;
			case 8: theObject = this.specialList(check); break;
			case 9: theObject = true; break;
			case 10: theObject = false; break;
			case 11: theObject = this.specialAddIntToExisting(check, false, 1); break;
			case 12: theObject = this.specialAddIntToExisting(check, true, 1); break;
			case 13: theObject = this.specialAddIntToExisting(check, false, -1); break;
			case 14: theObject = this.specialAddIntToExisting(check, true, -1); break;
			case 15: theObject = this.specialFill(check);break;
			case 16: theObject = this.specialFile(check);break;
			case 17: theObject = this.specialO(check);break;
			default: theObject = check; break;
		}
		return theObject;
	}

	/**
	 * The text after the first colon is looked up with itself as the default, so a missing name is
	 * stored under itself. On FillException the stack trace is printed and the unfilled string is
	 * returned.
	 */
	private Object specialFill(String check) {
		String property = check.substring(check.indexOf(":") + 1);
		String theObject = this.get(property, property, String.class);
		try {
			theObject = new Fill(theObject).with(this);
		} catch (FillException e) {
			e.printStackTrace();
		}
		return theObject;
	}

	/**
	 * Returns a File built from ToteUtils.getFilePath of the text after the colon, without
	 * checking that the file exists.
	 */
	private Object specialFile(String check) {
		String property = check.substring(check.indexOf(":") + 1);
		File theObject = new File(ToteUtils.getFilePath(property));
		return theObject;
	}

	/**
	 * Returns whatever get resolves for the named key, which may be a non-string object.
	 */
	private Object specialO(String check) {
		String property = check.substring(check.indexOf(":") + 1);
		Object theObject = this.get(property);
		return theObject;
	}
	
	/**
	 * Resolves through the full get order, so a system property or map entry answers too, not only
	 * the environment.
	 */
	private Object specialEnvironment(String check) {
		String property = check.substring(check.indexOf(":") + 1);
		Object theObject = this.get(property);
		return theObject;
	}

	/**
	 * Code 3 gives epoch milliseconds and code 4 epoch seconds. Code 2 gives System.nanoTime,
	 * which has an arbitrary origin and is not a wall-clock time.
	 */
	private String specialTimeStamp(int check) {
		long stamp;
		switch (check) {
			case 3 : stamp = System.currentTimeMillis(); break;
			case 4 : stamp =  System.currentTimeMillis() / 1000L; break;
			default : stamp =  System.nanoTime(); break;
		}
		return stamp + "";
	}
	
	/**
	 * Splits on commas and resolves each piece independently. "_concat:id-,_timestampSeconds:"
	 * gives "id-" followed by the seconds, and "_comma:" inserts a literal comma.
	 */
	private String specialConcat(String check) {
		String result = "";
		String[] parts = check.substring(check.indexOf(":") + 1).split(",");
		for(String piece : parts){
			int special = this.checkSpecial(piece);
			result += this.doSpecial(piece, special);
		}
		return result;
	}

	/**
	 * "_list:pattern*count" repeats the resolved pattern count times, joined by commas, so
	 * "_list:x*3" gives "x,x,x". The count may itself be a tag. Fewer than two parts, or a count
	 * that is not an integer, give "", the latter with a warning logged.
	 */
	private String specialList(String check) {
		String result = "";
		String[] parts = check.substring(check.indexOf(":") + 1).split("\\*");
		if(parts.length > 1){
			try{
				String pattern = parts[0];
				int repeat = Integer.parseInt(this.doSpecial(parts[1], this.checkSpecial(parts[1]))+"");
				int special = this.checkSpecial(pattern);
				for(int i=0; i < repeat; i++){
					result += (i > 0 ? "," : "") + this.doSpecial(pattern, special);
				}
			}catch(Exception e){
				LOG.warn("the number of times to repeat was not set correctly." ,e);
			}
		}
		return result;
	}

	/**
	 * "_o+i:name,n" parses the value under name, which is itself resolved through get, and adds
	 * multiplier times n. With name holding "5", "_o-i:name,2" gives "3". The "&" variants store
	 * the result back. A non-integer throws NumberFormatException out of get, and fewer than two
	 * parts give "".
	 */
	private String specialAddIntToExisting(String check, boolean save, int multiplier) {
		String[] parts = check.substring(check.indexOf(":") + 1).split(",");
		String r = "";
		if(parts.length > 1){
			r = ((Integer.parseInt(get(parts[0]) + "")) + (multiplier * Integer.parseInt(parts[1]))) + "";
			if(save){
				//we changed the original object
				this.add(parts[0], r);
			}
		}
		return r;
	}
	
	/**
	 * Resolves the inner tag once and overwrites the key with the result, so later reads return
	 * that fixed value. For example, "_setOnFirst:_timestampMilli:" freezes the first timestamp.
	 */
	private String specialSetOnFirst(String key, String check) {
		String result = "";
		String set = check.substring(check.indexOf(":") + 1);
		result += this.doSpecial(set, this.checkSpecial(set));
		this.add(key, result);
		return result;
	}

	/**
	 * Matches the lowercased prefix, so tags are case-insensitive. "_true" and "_false" have no
	 * colon, so text like "_trueValue" also matches them.
	 */
	private int checkSpecial(String check) {
		check = check.toLowerCase();
		int special = 0;
		if(check.startsWith("_environment:")){
			special = 1;
		}else if(check.startsWith("_timestamp:")){
			special = 2;
		}else if(check.startsWith("_timestampmilli:")){
			special = 3;
		}else if(check.startsWith("_timestampseconds:")){
			special = 4;
		}else if(check.startsWith("_concat:")){
			special = 5;
		}else if(check.startsWith("_setonfirst:")){
			special = 6;
		}else if(check.startsWith("_comma:")){
			special = 7;
		}else if(check.startsWith("_list:")){
			special = 8;
		}else if(check.startsWith("_true")){
			special = 9;
		}else if(check.startsWith("_false")){
			special = 10;
		}else if(check.startsWith("_o+i:")){
			special = 11;
		}else if(check.startsWith("_o+i&:")){
			special = 12;
		}else if(check.startsWith("_o-i:")){
			special = 13;
		}else if(check.startsWith("_o-i&:")){
			special = 14;
		}else if(check.startsWith("_fill:")){
			special = 15;
		}else if(check.startsWith("_file:")){
			special = 16;
		}else if(check.startsWith("_o:")){
			special = 17;
		}
		return special;
	}
	
	/**
	 * Removing a missing key does nothing. A null key makes ConcurrentHashMap throw
	 * NullPointerException.
	 */
	public Tote drop(String key){
		this.checkObjects();
		if(objects.containsKey(key)){
			objects.remove(key);
		}
		return this;
	}
	
	@Override
	public String toString(){
		String result = "";
		this.checkObjects();
		Enumeration<String> keys = objects.keys();
		boolean addline = false;
		while(keys.hasMoreElements()){
			if (addline){
				result += "\n";
			}
			String key = keys.nextElement();
			result += key + "=" + objects.get(key);
			addline = true;
		}
		return result;
	}

	/**
	 * looks at values and matches to keys
	 * @param keyWithValue
	 * @return Tote where each key is a value found under a key containing keyWithValue, pointing to the object stored under that key.
	 */
	public Tote filterValueIsKey(String keyWithValue){
		// Walks every key of this, not only the filtered ones. Non-matching keys give the string
		// "null", which normally finds nothing, and add then drops it. With nameA="x" and x=42,
		// filtering on "name" gives {x=42}.
		Tote result = new Tote();
		this.checkObjects();
		keyWithValue = keyWithValue + "";
		Tote keys = this.filter(keyWithValue);
		Enumeration<String> foundKeys = objects.keys();
		while(foundKeys.hasMoreElements()){
			String key = foundKeys.nextElement();
			String k = keys.get(key) + "";
			result.add(k, objects.get(k));
		}
		return result;
	}
	
	/**
	 * looks for pattern + "Key" in keys and the same pattern + "Value" in keys
	 * @param pattern
	 * @return Tote where each key is the value of a matching Key entry, pointing to the value of the corresponding Value entry; null if the counts differ.
	 */
	public Tote filterKeyValuePair(String pattern){
		// Looks for the capitalized suffix first and falls back to lowercase. Pairs match by
		// renaming the key, so "headerKey1" pairs with "headerValue1". Returns null if the two
		// groups differ in size.
		this.checkObjects();
		String k = "Key";
		String v = "Value";
		Tote keys = this.filter(pattern + k);
		if(keys.size() == 0){
			k = "key";
			keys = this.filter(pattern + k);
		}
		Tote values = this.filter(pattern + v);
		if(values.size() == 0){
			v = "value";
			values = this.filter(pattern + v);
		}
		if(keys.size() != values.size()){
			return null;
		}
		Tote result = new Tote();
		Enumeration<String> foundKeys = keys.getObjects().keys();
		while(foundKeys.hasMoreElements()){
			String kt = foundKeys.nextElement();
			String kv = keys.get(kt) + "";
			Object val = values.get(kt.replace(pattern + k, pattern + v));
			if(!kv.equals("")){
				result.add(kv, val);
			}
		}
		return result;
	}
	
	/**
	 * Copies resolved values, and copy's add rules drop nulls and empty strings.
	 */
	public void copyObjects(Tote copy) {
		this.checkObjects();
		Enumeration<String> keys = objects.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			copy.add(key, this.get(key));
		}
	}

	/**
	 * A null data leaves the map unchanged. Otherwise a new map replaces the old one, so a map
	 * obtained earlier from getObjects keeps the old contents.
	 */
	public void reload(Tote data) {
		if(data != null){
			objects = new ConcurrentHashMap<String, Object>();
			List<String> keys = data.keys();
			for(String key : keys){
				this.add(key, data.get(key));
			}
		}
	}

	/**
	 * Get all objects with key containing filter in name
	 * @param filter
	 * @return new data bag
	 */
	public Tote filter(String filter) {
		// Uses substring matching on keys. Values pass through get, so tags such as "_setOnFirst:"
		// may write into this Tote during filtering.
		this.checkObjects();
		Tote filteredData = new Tote();
		Enumeration<String> keys = objects.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			if(key.contains(filter)){
				filteredData.add(key, this.get(key));
			}
		}
		return filteredData;
	}

	/**
	 * Returns the first match in the map's unspecified order, or null. get runs twice, so a
	 * time-based tag can differ between the test and the returned value.
	 */
	public Object findInValue(String searchTerm) {
		this.checkObjects();
		Object result = null;
		Enumeration<String> keys = objects.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			String value = this.get(key) + "";
			if(value.contains(searchTerm)){
				result = this.get(key);
				break;
			}
		}
		return result;
	}

	/**
	 * A sorted snapshot, so callers such as addAll and reload iterate alphabetically and are not
	 * affected by later changes to the map.
	 */
	public List<String> keys() {
		this.checkObjects();
		List<String> list = new ArrayList<String>();
		Enumeration<String> e = objects.keys();
		while(e.hasMoreElements()){
			list.add(e.nextElement());
		}
		Collections.sort(list); 
		return list;
	}

	public Tote clearEnv(String key) {
		return this.setEnv(key, null);
	}
	
	/**
	 * Sets the specified environment variable to the specified value.
	 * @param key The key for the created environment variable.
	 * @param value The corresponding value of the created environment variable.
	 * @return this Tote
	 */
	public <K,V> Tote setEnv(String key, String value) {
		// First edits JDK-internal ProcessEnvironment maps. A NoSuchFieldException switches to
		// editing the map behind the unmodifiable view from System.getenv. If theEnvironment
		// exists but theCaseInsensitiveEnvironment does not, the first map has already been
		// changed before the fallback runs.
		try {
			 Class<?> processEnvironmentClass = Class.forName("java.lang.ProcessEnvironment");
			 Field theEnvironmentField = processEnvironmentClass.getDeclaredField("theEnvironment");
			 boolean environmentAccessibility = theEnvironmentField.isAccessible();
			 theEnvironmentField.setAccessible(true);
			 Map<K, V> env = (Map<K, V>) theEnvironmentField.get(null);
			 
			 // On Windows the internal map holds plain strings. Elsewhere, keys and values must be
			 // converted to the internal Variable and Value types through their valueOf methods.
			 if (System.getProperty("os.name").contains("Windows")){
				 if (value == null){
					 env.remove(key);
				 } else {
					 env.put((K) key, (V) value);
				 }
			 } else {
				 Class<K> variableClass = (Class<K>) Class.forName("java.lang.ProcessEnvironment$Variable");
				 Method convertToVariable = variableClass.getMethod("valueOf", String.class);
				 boolean conversionVariableAccessibility = convertToVariable.isAccessible();
				 convertToVariable.setAccessible(true);
				 
				 Class<V> valueClass = (Class<V>) Class.forName("java.lang.ProcessEnvironment$Value");
				 Method convertToValue = valueClass.getMethod("valueOf", String.class);
				 boolean conversionValueAccessibility = convertToValue.isAccessible();
				 convertToValue.setAccessible(true);
				 
				 if (value == null) {
					 env.remove(convertToVariable.invoke(null, key));
				 } else {
					 env.put((K)convertToVariable.invoke(null,key), (V)convertToValue.invoke(null,value));
					 convertToValue.setAccessible(conversionValueAccessibility);
					 convertToVariable.setAccessible(conversionVariableAccessibility);
				 }
			 }
			 theEnvironmentField.setAccessible(environmentAccessibility);
			 
			 Field theCaseInsensitiveEnvironmentField = processEnvironmentClass.getDeclaredField("theCaseInsensitiveEnvironment");
			 boolean insensitiveAccessibility = theCaseInsensitiveEnvironmentField.isAccessible();
			 theCaseInsensitiveEnvironmentField.setAccessible(true);
			 Map<String, String> cienv = (Map<String, String>) theCaseInsensitiveEnvironmentField.get(null);
			 if (value == null) {
				 cienv.remove(key);
			 } else {
				 cienv.put(key, value);
			 }
			 theCaseInsensitiveEnvironmentField.setAccessible(insensitiveAccessibility);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			throw new IllegalStateException("Failed setting environment variable <" + key + "> to <" + value + ">", e);
		} catch (NoSuchFieldException e) {
			// fall back to modifying the map backing the unmodifiable view returned by System.getenv()
			Map<String, String> env = System.getenv();
			
			List<Class> filteredClass = this.filterClasses();

			try {
				List<Field> map = this.mapFields(filteredClass);
				for (Field field : map) {
					try {
						boolean fieldAccessibility = field.isAccessible();
						field.setAccessible(true);
						Map<String, String> map2 = (Map<String, String>) field.get(env);
						if (value == null) {
							 map2.remove(key);
						 } else {
							 map2.put(key, value);
						 }
						field.setAccessible(fieldAccessibility);
					} catch (ConcurrentModificationException e1) {
						LOG.info("Attempted to modify source map: "
								+ field.getDeclaringClass() + "#"
								+ field.getName(), e1);
					} catch (IllegalAccessException e1) {
						throw new IllegalStateException(
								"Failed setting environment variable <" + key
								+ "> to <" + value
								+ ">. Unable to access field!", e1);
					}
				}
			} catch (NoSuchFieldException e1) {
				// Reached when the nested class has no field "m". The trace is printed and the
				// environment stays unchanged.
				e1.printStackTrace();
			}
		}
		
		// Reads the variable back through System.getenv, so the log shows whether the change took
		// effect.
		LOG.info("Set environment variable <" + key + "> to <" + value + ">. Sanity Check: " + System.getenv(key));
			
		return this;
	
	}
	
	/**
	 * Selects the nested class of Collections by its runtime name, which is the type System.getenv
	 * returns its view as.
	 */
	protected List<Class> filterClasses() {
		List<Class> classes = new ArrayList<Class>();
		for (Class c : Collections.class.getDeclaredClasses()) {
			if ("java.util.Collections$UnmodifiableMap".equals(c.getName())) {
				classes.add(c);
			}
		}
		return classes;
	}
	
	protected List<Field> mapFields(List<Class> classes) throws NoSuchFieldException {
		List<Field> map = new ArrayList<Field>();
		for (Class c : classes) {
			map.add(c.getDeclaredField("m"));
		}
		return map;
	}

	/**
	 * Keys are sorted, so the alphabetically first key whose resolved value has the same string
	 * form wins. Returns null if no value matches.
	 */
	public String findObjectKey(String object) {
		String k = null;
		for (String key : this.keys()) {
			String o = this.get(key) + "";
			if(o.equals(object)){
				k = key;
				break;
			}
		}
		return k;
	}	
	
}
