package com.lanveria.data;

import com.lanveria.Tote;
import com.lanveria.utils.ToteUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the entries of the .properties file named by the "dataFile" option into a Tote.
 */
public class PropertiesFileLoader {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    protected Map<String, Object> options = new ConcurrentHashMap<>();

    public PropertiesFileLoader addOption(String key, Object value) {
        options.put(key, value);
        return this;
    }

    /**
     * A file that cannot be read is logged and gives an empty Tote.
     */
    public Tote loadData() {
        Tote data = new Tote();
        String file = ToteUtils.getFilePath(String.valueOf(options.get("dataFile")));
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            LOG.warn("could not load the properties file " + file + ": " + e.getMessage(), e);
        }
        for (String key : properties.stringPropertyNames()) {
            data.add(key, properties.getProperty(key));
        }
        return data;
    }
}
