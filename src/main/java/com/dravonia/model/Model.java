/*
 * Base for JSON-backed models: setDataFromJSON stores the object, and the protected getters read
 * single keys from it, turning a failed lookup into a fallback value instead of throwing.
 * Subclasses call setDataFromJSON first so the getters have an object to read. getDateFromJSON
 * builds on getStringFromJSON, and dateToString formats a Date for display.
 */
package com.dravonia.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Model {
    
    /**
     * Set by setDataFromJSON and read by every getter, so it must be assigned before any getter
     * runs.
     */
    protected JSONObject jsonObject;
    
	public Boolean setDataFromJSON(JSONObject jsonObject) throws Exception {
		this.jsonObject = jsonObject;
		return true;
	}
	
    protected JSONObject getJSONObjectFromJSON(String name) {
        JSONObject obj = null;
        try {
        	obj = this.jsonObject.getJSONObject(name);
        } catch (Exception e) {
        }
        return obj;
    }
    
    /**
     * A missing or non-numeric key yields null, with nothing printed.
     */
    protected Long getLongFromJSON(String key) {
        Long returnVal = null;
        try {
        	returnVal = this.jsonObject.getLong(key);
        } catch (Exception e) {
        }
        return returnVal;
    }
    
    protected JSONArray getJSONArrayFromJSON(String name) {
        JSONArray obj = null;
        try {
        	obj = this.jsonObject.getJSONArray(name);
        } catch (Exception e) {
        }
        return obj;
    }
    
	/**
	 * Unlike the Long getter, a failed lookup yields 0 and prints the stack trace.
	 */
	protected Integer getIntFromJSON(String key) {
		Integer returnVal = 0;        
        try {
            returnVal = this.jsonObject.getInt(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }		
		return returnVal;
	}
	
	/**
	 * A failed lookup yields false.
	 */
	protected Boolean getBoolFromJSON(String key) {
		Boolean returnVal = false;        
        try {
            returnVal = this.jsonObject.getBoolean(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }		
		return returnVal;
	}
	
    /**
     * An empty string, which getStringFromJSON returns when the lookup throws, gives the current
     * time; any other text is parsed by the Date(String) constructor.
     */
    protected Date getDateFromJSON(String key) {
        Date returnDate;
        String date = getStringFromJSON(key);
        if (date.length() > 0) {
            returnDate = new Date(date);
        } else {
            returnDate = new Date();
        }
        return returnDate;
    }
    
    protected String dateToString(Date date) {
    	// A Date at 14:05 UTC comes out as 10:05 PM, since the zone is shifted to GMT+8.
    	SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy h:mm a");
    	df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    	return df.format(date);
	}
	
    protected String getStringFromJSON(String key) {
        return getStringFromJSON(key, "");
    }
	
    protected String getStringFromJSON(String key, String defaultVal) {
        String returnString;
        try {
			// isNull is true for both a JSON null and an absent key, so both return null rather
			// than defaultVal.
			if (this.jsonObject.isNull(key)) {
                 returnString = null;
            } else {
                  returnString = this.jsonObject.getString(key);
			}
        } catch (Exception e) {
            e.printStackTrace();
            returnString = defaultVal;
        }
        return returnString;
    }
    
    public interface IModel {
        public int getId();
    }

}
