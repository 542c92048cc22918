/*
 * Turns the XPlatform request payload (the PlatformData stored in the request context) into the
 * argument for each controller parameter annotated with @Bind. resolveArgument flattens the
 * payload's variables into a name-to-string map and its datasets into a name-to-DataSet map, runs
 * the optional data handler, and hands both maps to bind. bind picks one target shape from the
 * parameter type, and the Bind id chooses a dataset, with the reserved id "var" standing for the
 * variables. Every list, map and bean property value passes through bindValue, which applies
 * camelize mode and converts text to the setter's type. The onlyLogWhenError flag decides whether
 * a missing or empty dataset throws or is only logged.
 */
package hone.online.xplatform.mvc.resolver;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.DataSetList;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.Variable;
import com.tobesoft.xplatform.data.VariableList;

import hone.core.HoneException;
import hone.core.context.request.RequestContext;
import hone.core.context.request.RequestContextHolder;
import hone.core.jdbc.search.SearchParameters;
import hone.core.reflect.utils.ClassUtil;
import hone.core.util.ReflectionUtils;
import hone.core.util.StringUtils;
import hone.online.web.bind.anno.Bind;
import hone.online.xplatform.handler.XPlatformDataHandler;
import hone.online.xplatform.map.DataSetMap;
import hone.online.xplatform.map.XplatformMapDTO;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.core.MethodParameter;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * AbstractDTO나 XplatformMapDTO, SearchParam, Map에 DataSet을 Binding할 수 있는 HandlerMethodArgumentResolver이다.
 * @Bind 애노테이션만 파라미터에 붙이면 사용 가능하다.
 */
public class XplatformBindArgumentResolver implements HandlerMethodArgumentResolver {
	
	private static final Logger logger = LoggerFactory.getLogger(XplatformBindArgumentResolver.class);
	
    // Variable에 매칭시키기 위한 DataSet Id
    private static final String DATASET_ID_FOR_VARIABLE = "var";

    /** DTO 사용시 camelize 처리를 할 것인가? */
    private boolean camelizeMode = false;
    /** 오류 발생시에 로그만 찍을 것인가 아니면 예외를 발생할 것인가? */
    private boolean onlyLogWhenError = false;
    
    /**
     * Optional hook. When it is null, resolution goes ahead without a pre-handling step.
     */
    public XPlatformDataHandler dataHandler;
    
    public void setCamelizeMode(boolean camelizeMode) {
		this.camelizeMode = camelizeMode;
	}
    
    public void setOnlyLogWhenError(boolean onlyLogWhenError) {
		this.onlyLogWhenError = onlyLogWhenError;
	}
    
    public void setDataHandler(XPlatformDataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}
    
    @Override
    public boolean supportsParameter(MethodParameter parameter) {
    	Bind bindAnnot = parameter.getParameterAnnotation(Bind.class);
    	if (bindAnnot != null) {
    		return true;
    	}
        return false;
    }
    
    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		// Spring calls this once per @Bind parameter, so the maps are rebuilt and preHandle runs
		// again for each such parameter. The PlatformData must already be stored under
		// "PLATFORM_DATA" before resolution starts.
		RequestContext requestContext = RequestContextHolder.getRequestContext();
		Object reqData = requestContext.getAttribute("PLATFORM_DATA");
		if ((reqData == null) || !(reqData instanceof PlatformData)) {
			throw new HoneException("Failed to find PlatfromData from RequestContext");
		}
		PlatformData platformData = (PlatformData)reqData;
        VariableList inVariableList = platformData.getVariableList();
        // Variables become plain strings through getString, so values bound from "var" always
        // arrive as text and rely on bindValue for any type conversion.
        Map<String, Object> variableMap = parseVariable(inVariableList);
        DataSetList inDataSetList = platformData.getDataSetList();
        Map<String, DataSet> dataSetMap = parseDataSet(inDataSetList);
        
        // preHandle is passed the original lists, and it runs after both maps have already been
        // built from them.
        if (dataHandler != null) {
        	dataHandler.preHandle(inVariableList, inDataSetList);
        }
        
        Class<?> paramType = parameter.getParameterType();
        Annotation bindAnno = parameter.getParameterAnnotation(Bind.class);
        return bind(dataSetMap, variableMap, paramType, bindAnno);
    }
    
    /**
     * XPlatform의 파라미터값들이 설정된 dataSetMap이나 variableMap을 이용해서 바인딩을 처리한다.
     * @param  dataSetMap  DataSets
     * @param  variableMap Variable
     * @param  paramType 바인딩할 대상의 Type
     * @param  bindAnno Bind Annotation
     * @return 바인딩 대상이되는 객체
     */
    private Object bind(Map<String, DataSet> dataSetMap, Map<String, Object> variableMap, Class paramType, Annotation bindAnno) {
    	// The branches are tested in order, so a type that matches more than one goes to the
    	// first. XplatformMapDTO ignores the id and gets everything. DataSetMap is tested before
    	// the generic Map branch, and any type matched by none falls through to bean binding.
    	Bind bind = (Bind) bindAnno;
    	String dataSetId = bind.id();
    	Class bindType = bind.type();
    	
        if (XplatformMapDTO.class.isAssignableFrom(paramType)) {
            logger.debug("bindArgument to XplatformMapDTO with all DataSet");
            return bindDataSetToXplatformMapDTO(dataSetMap, variableMap);
        } else if (List.class.isAssignableFrom(paramType)) {
            logger.debug(new StringBuilder("bindArgument to List with DataSet[").append(dataSetId).append("]").toString());
            List paramList = new ArrayList();
            bindDataSetToList(dataSetId, dataSetMap, variableMap, paramList, bindType);
            return paramList;
        } else if (SearchParameters.class.isAssignableFrom(paramType)) {
            logger.debug(new StringBuilder("bindArgument to SearchParameters with DataSet[").append(dataSetId).append("]").toString());
            SearchParameters searchParameters = new SearchParameters();
            bindDataSetToSearchParameters(dataSetId, dataSetMap, variableMap, searchParameters);
            return searchParameters;
        } else if (DataSet.class.isAssignableFrom(paramType)) {
            logger.debug(new StringBuilder("bindArgument to DataSet with DataSet[").append(dataSetId).append("]").toString());
            return bindDataSetToDataSet(dataSetId, dataSetMap);
        } else if (DataSetMap.class.isAssignableFrom(paramType)) {
            logger.debug(new StringBuilder("bindArgument to DataSetMap with DataSet[").append(dataSetId).append("]").toString());
            return bindDataSetToDataSetMap(dataSetId, dataSetMap);
        } else if (Map.class.isAssignableFrom(paramType)) {
            logger.debug(new StringBuilder("bindArgument to Map with DataSet[").append(dataSetId).append("]").toString());
            Map paramMap = new HashMap();
            bindDataSetToMap(dataSetId, dataSetMap, variableMap, paramMap);
            return paramMap;
        } else {
            logger.debug(new StringBuilder("bindArgument to DTO[").append(paramType).append("] with DataSet[").append(dataSetId).append("]").toString());
            // The DTO fallback needs a type that BeanUtils.instantiateClass can create, such as a
            // concrete class with a usable no-arg constructor; otherwise Spring throws before any
            // binding happens.
            Object paramObj = BeanUtils.instantiateClass(paramType);
            bindDataSetToDto(dataSetId, dataSetMap, variableMap, paramObj);
            return paramObj;
        }
    }
    
    /**
     * Builds one element per matching row, using a fresh HashMap when subType is a Map and a new
     * subType bean otherwise. A suffix on the id filters by row state: for "orders:upd" it looks
     * up dataset "orders" and keeps only rows whose getRowType equals 2.
     */
    @SuppressWarnings("unchecked")
    private void bindDataSetToList(String dataSetId, Map<String, DataSet> dataSetMap, Map<String, Object> variableMap, List paramList, Class subType) {
        // 0: normal, 1: inserted, 2: updated, 3: deleted
        int rowType = 0;
        String refinedDatasetId = null;
        // The test is "> 0", so an id that starts with a colon, such as ":ins", is not split and
        // is looked up whole. An unknown suffix such as "orders:x" is stripped but leaves rowType
        // 0, so only normal rows are kept.
        if (dataSetId.indexOf(':') > 0) {
            String mode = dataSetId.substring(dataSetId.indexOf(':') + 1);
            if ("ins".equals(mode)) {
                rowType = 1;
            } else if ("upd".equals(mode)) {
                rowType = 2;
            } else if ("del".equals(mode)) {
                rowType = 3;
            }
            
            refinedDatasetId = dataSetId.substring(0, dataSetId.indexOf(':'));
        } else {
            refinedDatasetId = dataSetId;
        }
        
        DataSet dataSet = dataSetMap.get(refinedDatasetId);
        // The full id, suffix included, is what appears in the invalid-dataset message.
        if (isValidDataSet(dataSetId, dataSet)) {
            List<String> propKeyList = getPropKeyList(dataSet);
            
            // Deleted rows no longer sit among the live rows, so they are read through
            // getRemovedData by removed-row index. Their values keep the object type the dataset
            // returns rather than being read as strings.
            if (rowType == 3) {
                int delRowCnt = dataSet.getRemovedRowCount();
                for (int i=0; i < delRowCnt; i++) {
                    Object paramObj = null;
                    if (Map.class.isAssignableFrom(subType)) {
                        paramObj = new HashMap();
                    } else {
                        paramObj = BeanUtils.instantiateClass(subType);
                    }
                    
                    for (String propKey : propKeyList) {
                        Object propValue = dataSet.getRemovedData(i, propKey);
                        bindValue(paramObj, propKey, propValue);
                    }
                    paramList.add(paramObj);
                }
            } else {
                int rowCount = dataSet.getRowCount();
                for (int i=0; i < rowCount; i++) {
                    // Each row type selects its own subset. For example, rows typed 0, 1, 1, 2
                    // with ":ins" yield two elements, and with no suffix they yield one.
                    if (rowType == dataSet.getRowType(i)) {
                        Object paramObj = null;
                        if (Map.class.isAssignableFrom(subType)) {
                            paramObj = new HashMap();
                        } else {
                            paramObj = BeanUtils.instantiateClass(subType);
                        }
                        
                        for (String propKey : propKeyList) {
                            // Live rows are read as strings, so bean properties get their types
                            // only through the conversion in bindValue.
                            String propValue = dataSet.getString(i, propKey);
                            bindValue(paramObj, propKey, propValue);
                        }
                        paramList.add(paramObj);
                    }
                }
            }
        }
    }
    
    /**
     * For "var", every variable is copied unchanged and camelize mode is not applied. For a
     * dataset, only row 0 is read, and the currentPage and volumePerPage columns go to the paging
     * setters instead of the generic set.
     */
    @SuppressWarnings("unchecked")
    private void bindDataSetToSearchParameters(String dataSetId, Map<String, DataSet> dataSetMap, Map<String, Object> variableMap, SearchParameters searchParameters) {
        if (DATASET_ID_FOR_VARIABLE.equals(dataSetId)) {
            Iterator it = variableMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String propKey = (String) entry.getKey();
                Object propValue = variableMap.get(propKey);
                searchParameters.set(propKey, propValue);
            }
        } else {
            DataSet dataSet = dataSetMap.get(dataSetId);
            if (isValidDataSet(dataSetId, dataSet)) {
                List<String> propKeyList = getPropKeyList(dataSet);
                for (String propKey : propKeyList) {
                    String propValue = dataSet.getString(0, propKey);
                    // These names are matched before any camelize step, so a column must be
                    // spelled exactly "currentPage". Integer.parseInt throws NumberFormatException
                    // for a null or non-numeric cell, and that exception escapes the resolver.
                    if (propKey.equals("currentPage")) {
                        searchParameters.setCurrentPage(Integer.parseInt(propValue));
                    } else if (propKey.equals("volumePerPage")) {
                        searchParameters.setVolumePerPage(Integer.parseInt(propValue));
                    } else {
                        if (camelizeMode) {
                            propKey = StringUtils.camelize(propKey);
                        }
                        searchParameters.set(propKey, propValue);
                    }
                }
            }
        }
    }
    
    /**
     * The whole DataSet is returned as is. It is null when the id is invalid and onlyLogWhenError
     * is set.
     */
    private DataSet bindDataSetToDataSet(String dataSetId, Map<String, DataSet> dataSetMap) {
        if (DATASET_ID_FOR_VARIABLE.equals(dataSetId)) {
            if (!onlyLogWhenError) {
                throw new HoneException("Can't use 'var' for binding DataSet. Use datasetId");
            } else {
                logger.error("Can't use 'var' for binding DataSet. Use datasetId");
            }
        }
        
        // When "var" has only been logged, the lookup still goes ahead with "var" as a dataset
        // name, and it then fails validation unless a dataset really has that name.
        DataSet dataSet = dataSetMap.get(dataSetId);
        if (isValidDataSet(dataSetId, dataSet)) {
            return dataSet;
        } else {
            return null;
        }
    }
    
    /**
     * Same checks as bindDataSetToDataSet, but the found dataset is wrapped in a new DataSetMap.
     */
    private DataSetMap bindDataSetToDataSetMap(String dataSetId, Map<String, DataSet> dataSetMap) {
        if (DATASET_ID_FOR_VARIABLE.equals(dataSetId)) {
            if (!onlyLogWhenError) {
                throw new HoneException("Can't use 'var' for binding DataSet. Use datasetId");
            } else {
                logger.error("Can't use 'var' for binding DataSet. Use datasetId");
            }
        }
        
        DataSet dataSet = dataSetMap.get(dataSetId);
        if (isValidDataSet(dataSetId, dataSet)) {
            return new DataSetMap(dataSet);
        } else {
            return null;
        }
    }
    
    /**
     * No id or validation applies here. The DTO receives both parsed maps whole, so a handler can
     * reach every variable and dataset.
     */
    private XplatformMapDTO bindDataSetToXplatformMapDTO(Map<String, DataSet> dataSetMap, Map<String, Object> variableMap) {
        XplatformMapDTO dto = new XplatformMapDTO();
        dto.setInVariableMap(variableMap);
        dto.setInDataSetMap(dataSetMap);
        return dto;
    }
    
    /**
     * For a dataset, only row 0 is copied, and any further rows are ignored. Values come from
     * getObject, so they keep the dataset's own types. Keys are camelized when that mode is on,
     * but keys copied from "var" are not.
     */
    private void bindDataSetToMap(String dataSetId, Map<String, DataSet> dataSetMap, Map<String, Object> variableMap, Map paramMap) {
        if (DATASET_ID_FOR_VARIABLE.equals(dataSetId)) {
            Iterator it = variableMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String propKey = (String) entry.getKey();
                Object propValue = variableMap.get(propKey);
                paramMap.put(propKey, propValue);
            }
        } else {
            DataSet dataSet = dataSetMap.get(dataSetId);
            if (isValidDataSet(dataSetId, dataSet)) {
                List<String> propKeyList = getPropKeyList(dataSet);
                for (String propKey : propKeyList) {
                    Object propValue = dataSet.getObject(0, propKey);
                    if (camelizeMode) {
                        propKey = StringUtils.camelize(propKey);
                    }
                    paramMap.put(propKey, propValue);
                }
            }
        }
    }
    
    /**
     * Sets bean properties from either all variables or row 0 of the dataset. Each key and value
     * goes through bindValue, so camelize mode and type conversion apply in both cases.
     */
    private void bindDataSetToDto(String dataSetId, Map<String, DataSet> dataSetMap, Map<String, Object> variableMap, Object paramObj) {
        if (DATASET_ID_FOR_VARIABLE.equals(dataSetId)) {
            Iterator it = variableMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String propKey = (String) entry.getKey();
                Object propValue = variableMap.get(propKey);
                bindValue(paramObj, propKey, propValue);
            }
        } else {
            DataSet dataSet = dataSetMap.get(dataSetId);
            if (isValidDataSet(dataSetId, dataSet)) {
                List<String> propKeyList = getPropKeyList(dataSet);
                for (String propKey : propKeyList) {
                    Object propValue = dataSet.getObject(0, propKey);
                    bindValue(paramObj, propKey, propValue);
                }
            }
        }
    }
    
    /**
     * Writes one value into a map or a bean property. Keys are camelized first when that mode is
     * on. A null value never calls the setter, so the property keeps whatever it held.
     */
    @SuppressWarnings("unchecked")
    private void bindValue(Object paramObj, String propKey, Object propValue) {
        String cPropKey = propKey;
        if (camelizeMode) {
            cPropKey = StringUtils.camelize(propKey);
        }
        
        // Map targets take the value as is, with no conversion.
        if (Map.class.isAssignableFrom(paramObj.getClass())) {
            ((Map) paramObj).put(cPropKey, propValue);
        } else {
            BeanWrapper beanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(paramObj);
            // A key with no writable property is skipped without any log. For example, an extra
            // column with no matching field is simply dropped.
            if (!beanWrapper.isWritableProperty(cPropKey)) {
                return;
            }
            
            PropertyDescriptor propertyDescriptor = beanWrapper.getPropertyDescriptor(cPropKey);
            if (propertyDescriptor != null) {
                Method setterMethod = propertyDescriptor.getWriteMethod();
                if (setterMethod != null) {
                    try {
                        Class setterParamType = setterMethod.getParameterTypes()[0];
                        // The value is passed straight to the setter when its class already fits,
                        // for example a String into a String setter. Spring's
                        // ClassUtils.isAssignable also accepts a wrapper for its primitive, so an
                        // Integer fits an int setter.
                        if (propValue != null) {
                            if (!ClassUtils.isAssignable(setterParamType, propValue.getClass())) {
                                if (ClassUtils.isAssignable(setterParamType, Date.class)) {
                                    // DateUtils tries each pattern in array order and uses the
                                    // first that parses the whole text. When none match it throws
                                    // ParseException, which is logged, and the property is left
                                    // unset.
                                    String[] dateFormat = new String[] { "yyyyMMddHHmmssS", "yyyy-MM-dd", "yyyyMMdd", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss" };
                                    try {
                                        Date date = DateUtils.parseDate(propValue.toString(), dateFormat);
                                        ReflectionUtils.invokeMethod(setterMethod, paramObj, new Object[] { date });
                                    } catch (ParseException ee) {
                                        logger.warn(new StringBuilder("Failed to set a value[").append(propValue).append("]/setter[").append(setterMethod.getName()).append("] from ").append(paramObj.getClass()).toString(), ee);
                                    }
                                } else if (ClassUtils.isPrimitiveOrWrapper(setterParamType)) {
                                    if ((propValue != null) && !"".equals(propValue)) {
                                        // The primitive type is replaced by the class from
                                        // ClassUtil.getPrimitiveWrapper, and its String
                                        // constructor parses the text. For example, "42" for an
                                        // int setter becomes Integer 42. An empty string is
                                        // skipped, while non-numeric text such as "abc" makes
                                        // instantiateClass throw, and that exception escapes this
                                        // method.
                                        if (setterParamType.isPrimitive()) {
                                            setterParamType = ClassUtil.getPrimitiveWrapper(setterParamType);
                                        }
                                        Constructor setterCtor = setterParamType.getConstructor(String.class);
                                        Object castPropValue = BeanUtils.instantiateClass(setterCtor, new Object[] { propValue.toString() });
                                        ReflectionUtils.invokeMethod(setterMethod, paramObj, new Object[] { castPropValue });
                                    }
                                } else if (ClassUtils.isAssignable(setterParamType, BigDecimal.class) && "".equals(propValue)) {
                                    // ignore...
                                } else {
                                    // This covers any other target with a String constructor. For
                                    // example, "12.50" becomes BigDecimal 12.50. The BigDecimal
                                    // branch above skips only the empty string. A type without
                                    // such a constructor, or with one that rejects the text, is
                                    // only logged.
                                    try {
                                        Constructor setterCtor = setterParamType.getConstructor(String.class);
                                        Object castPropValue = BeanUtils.instantiateClass(setterCtor, new Object[] { propValue.toString() });
                                        ReflectionUtils.invokeMethod(setterMethod, paramObj, new Object[] { castPropValue });
                                    } catch (Exception ex) {
                                        logger.warn(new StringBuilder("Failed to match between column type[").append(setterParamType).append("] and proprty type[").append(propValue.getClass()).append("]").toString(), ex);
                                    }
                                }
                            } else {
                                ReflectionUtils.invokeMethod(setterMethod, paramObj, new Object[] { propValue });
                            }
                        }
                    } catch (SecurityException e) {
                        logger.warn(new StringBuilder("Failed to set a value[").append(propValue).append("]/setter[").append(setterMethod.getName()).append("] from ").append(paramObj.getClass()).toString(), e);
                    } catch (NoSuchMethodException e) {
                        logger.warn(new StringBuilder("Failed to set a value[").append(propValue).append("]/setter[").append(setterMethod.getName()).append("] from ").append(paramObj.getClass()).toString(), e);
                    }
                } else {
                    logger.warn(new StringBuilder("Failed to find a setter[").append(propKey).append("] from ").append(paramObj.getClass()).toString());
                }
            } else {
                logger.warn(new StringBuilder("Failed to find a property[").append(propKey).append("] from ").append(paramObj.getClass()).toString());
            }
        }
    }
    
    /**
     * Keys follow the order of keyList, and a repeated key would overwrite the earlier entry in
     * the HashMap.
     */
    private Map<String, Object> parseVariable(VariableList inVariableList) {
        Map<String, Object> variableMap = new HashMap<String, Object>();
        List keyList = inVariableList.keyList();
        for (int i=0; i < keyList.size(); i++) {
            String varKey = (String) keyList.get(i);
            Variable varValue = inVariableList.get(varKey);
            variableMap.put(varKey, varValue.getString());
        }
        return variableMap;
    }
    
    /**
     * Datasets are keyed by getName. Two datasets with the same name leave only the later one in
     * the map.
     */
    private Map<String, DataSet> parseDataSet(DataSetList inDataSetList) {
        Map<String, DataSet> dataSetMap = new HashMap<String, DataSet>();
        int cnt = inDataSetList.size();
        for (int i = 0; i < cnt; i++) {
            DataSet dataSet = inDataSetList.get(i);
            dataSetMap.put(dataSet.getName(), dataSet);
        }
        return dataSetMap;
    }
    
    /**
     * A dataset is invalid when it is missing or has neither live nor removed rows. For example,
     * one with 0 live rows but 2 removed rows still passes. On failure it either throws or, in
     * onlyLogWhenError mode, logs and returns false, after which callers bind nothing.
     */
    private boolean isValidDataSet(String dataSetId, DataSet dataSet) {
        if ((dataSet == null) || (dataSet.getRowCount() <= 0 && dataSet.getRemovedRowCount() <= 0)) {
            if (onlyLogWhenError) {
                logger.error(new StringBuilder("This DataSet Id[").append(dataSetId).append("] is Not Valid").toString());
                return false;
            } else {
                throw new HoneException(new StringBuilder("This DataSet Id[").append(dataSetId).append("] is Not Valid").toString());
            }
        }
        return true;
    }
    
    /**
     * Column names come back in column-index order, and this order decides the order in which
     * properties are set.
     */
    private List<String> getPropKeyList(DataSet dataSet) {
        List<String> propKeyList = new ArrayList<String>();
        for (int i=0; i < dataSet.getColumnCount(); i++) {
            propKeyList.add(dataSet.getColumn(i).getName());
        }
        return propKeyList;
    }
}
