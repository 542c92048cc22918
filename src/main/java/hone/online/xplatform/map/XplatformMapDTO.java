/*
 * Carries a request's input variables and datasets in map form. Each incoming DataSet is wrapped
 * as a DataSetMap under its dataset id. The variable map is stored exactly as given, while
 * setInDataSetMap always builds a new map. printMap is a separate debug helper that logs each key
 * and value of any string map passed to it.
 */
package hone.online.xplatform.map;

import com.tobesoft.xplatform.data.DataSet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XplatformMapDTO implements Serializable {
	
	private static final long serialVersionUID = 122554256929227668L;

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	private Map<String, Object> inVariableMap;
	
	private Map<String, DataSetMap> inDataSetMap;

	public void setInVariableMap(Map<String, Object> variableMap) {
		this.inVariableMap = variableMap;
	}

	public Map<String, Object> getInVariableMap() {
		return this.inVariableMap;
	}

	public void setInDataSetMap(Map<String, DataSet> dataSetMap) {
		// A null argument leaves any earlier inDataSetMap untouched; a non-null one replaces it
		// entirely, even if empty.
		if(dataSetMap == null) return;
		
		inDataSetMap = new HashMap<String, DataSetMap>();

		Set<String> keySet = dataSetMap.keySet();
		Iterator<String> iter = keySet.iterator();

		while (iter.hasNext()) {
			String dataSetId = iter.next();
			DataSet dataSet = dataSetMap.get(dataSetId);
			
			inDataSetMap.put(dataSetId, new DataSetMap(dataSet));
		}
	}
	
	public Map<String, DataSetMap> getInDataSetMap() {
		return this.inDataSetMap;
	}

	public void printMap(Map<String, String> map) {
		Set<String> keySet = map.keySet();
		Iterator<String> iter = keySet.iterator();
		
		while (iter.hasNext()) {
			String key = iter.next();
			String value = map.get(key);
			// Logged at debug level, one "{key , value}" line per entry.
			logger.debug("{" + key + " , " + value + "}");
		}
	}
	
}
