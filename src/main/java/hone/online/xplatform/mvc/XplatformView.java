/*
 * Spring view that renders a controller's model as an XPLATFORM response. renderMergedOutputModel
 * picks binary or XML from the recorded request type and routes each non-null model entry.
 * Wrapper, String and Date values become variables; other values go through bindDataSet, which
 * turns lists, paged lists, maps and beans into DataSets whose columns are derived from the first
 * element. ErrorCode and ErrorMsg get success defaults, then the optional data handler's
 * postHandle may edit both lists before sending. Column names pass through underscore and then
 * uppercase conversion when those modes are on.
 */
package hone.online.xplatform.mvc;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.DataSetList;
import com.tobesoft.xplatform.data.Debugger;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.VariableList;
import com.tobesoft.xplatform.tx.PlatformResponse;

import hone.core.util.record.RecordSet;
import hone.online.web.client.ClientInfo;
import hone.online.web.client.ClientUtils;
import hone.online.web.client.RequestType;
import hone.online.xplatform.client.XplatformClientDetector;
import hone.online.xplatform.handler.XPlatformDataHandler;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.support.PagedListHolder;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.view.AbstractView;

public class XplatformView extends AbstractView {
	
	/**
	 * Property or key name excluded from every column list, so a bean's getClass never becomes a
	 * column.
	 */
	private static final String PROPERTY_NM_CLASS = "class";
	
	private String encoding = "utf-8";
	
	/**
	 * Width passed to every column this view adds.
	 */
	private static final int DEFAULT_DATASIZE = 255;

	private boolean underscoreMode = false;
	
	private boolean uppercaseMode = false;
	
	private XPlatformDataHandler dataHandler;
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	/**
	 * @param dataHandler the dataHandler to set
	 */
	public void setDataHandler(XPlatformDataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	public void setUnderscoreMode(boolean underscoreMode) {
		this.underscoreMode = underscoreMode;
	}

	public void setUppercaseMode(boolean uppercaseMode) {
		this.uppercaseMode = uppercaseMode;
	}

	@Override
	protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {

		String platformType = "PlatformXml";
		ClientInfo clientInfo = ClientUtils.getClientInfo(request);

		// clientInfo is used without a null check, so the request must already have been
		// classified by the client detector.
		RequestType requestType = clientInfo.getRequestType();
		if (XplatformClientDetector.BINARY_REQUEST.equals(requestType)) {
			platformType = "PlatformBinary";
		}
		PlatformResponse platformResponse = new PlatformResponse(response.getOutputStream(), platformType, encoding);
		VariableList outVariableList = new VariableList();
		DataSetList outDataSetList = new DataSetList();

		// 1. paramater binding. isPrimitiveOrWrapper, String, Date  -> Variable , other ->  Dataset
		if( model != null && model.isEmpty() == false){
			Iterator eit = model.entrySet().iterator();

			while(eit.hasNext()) {
				Map.Entry entry = (Map.Entry)eit.next();
				String key = (String)entry.getKey();
				Object value = entry.getValue();
				
				// Entries whose value is null are dropped, producing neither a variable nor a
				// dataset.
				if( value != null ){ 
			
					Class valueClass = value.getClass();
	
					// Scalar-like values become variables under their model key; everything else
					// becomes a DataSet whose id and name are that key.
					if( ClassUtils.isPrimitiveOrWrapper(valueClass) || valueClass.isAssignableFrom(String.class) ||  valueClass.isAssignableFrom(Date.class)){ 
						outVariableList.add(key, value);
					} else {
						bindDataSet(outDataSetList, key, value);
					}
				}
			}
		}
		
		// ErrorCode,  ErrorMsg 미설정시 SUCCESS 설정
		if(outVariableList.get("ErrorCode") == null) {
			// A controller that put its own ErrorCode or ErrorMsg in the model keeps it; only
			// missing values are defaulted.
			outVariableList.add("ErrorCode", 0);
		}
		if(outVariableList.get("ErrorMsg") == null) {
			outVariableList.add("ErrorMsg", "조회 성공");
		}
		
		// variable, dataset 전후처리용 handler 호출
		if(dataHandler != null) {
			// Runs after the defaults and all binding, so the handler sees the final lists and may
			// override ErrorCode or ErrorMsg.
			dataHandler.postHandle(model, outVariableList, outDataSetList);
		}

		PlatformData platformData = new PlatformData();

		platformData.setVariableList(outVariableList);
		platformData.setDataSetList(outDataSetList);

		platformData.setSaveType(1);
		if (logger.isDebugEnabled()){
			Debugger debugger = new Debugger();
			logger.debug(debugger.detail(platformData));
			System.err.println(platformData.saveXml());
		}
		platformResponse.setData(platformData);

		platformResponse.sendData();
	}


	@SuppressWarnings("rawtypes")
	private void bindDataSet(DataSetList outDataSetList, String key, Object value){
		DataSet ds = new DataSet(key,key);
		ds.stopStoreDataChanges(false);
		
		Class valueClass = value.getClass();

		// PagedListHolder is not itself a List, so it is tested separately and unwrapped to its
		// current page.
		if(List.class.isAssignableFrom(valueClass) || value instanceof PagedListHolder) { // List
			List valList = null;

			if(value instanceof PagedListHolder ) {
				PagedListHolder holder = (PagedListHolder)value;

				valList = holder.getPageList();	

				// Paging data goes into its own dataset with a fixed id, so each paged list in the
				// model adds one "outds_paramInfo" dataset. Example: page index 2 (Spring's
				// zero-based index), page size 10 and 57 elements give one row of 2, 10, 57.
				DataSet spDs = new DataSet("outds_paramInfo","outds_paramInfo");
				spDs.stopStoreDataChanges(false);
				
				// Type 3 is the same code convertType gives int and Integer.
				spDs.addColumn("currentPage",3,9);   			// 현재 페이지 번호
				spDs.addColumn("volumePerPage",3,9);   		// 한페이지당 Row수
				spDs.addColumn("totalCount",3,9); 					// 총 데이터 수

				int newRow = spDs.newRow();

				spDs.set(newRow,"currentPage", holder.getPage()); 							// 현재 페이지 번호
				spDs.set(newRow,"volumePerPage", holder.getPageSize()); 						// 한페이지당 Row수
				spDs.set(newRow,"totalCount", holder.getNrOfElements());						// 총 데이터 수

				outDataSetList.add(spDs);
			} else {
				valList = (List)value;
			}

			if(valList.size() > 0) {

				// The first element alone decides between map and bean handling and fixes the
				// columns; later elements are bound against those same columns.
				Object listItem = valList.get(0);

				if(Map.class.isAssignableFrom(listItem.getClass())) { // Map
					String[] columnNames = initMapColumnHeader(ds, (Map)listItem);

					// Map rows are matched to columns by iteration position, so every map needs
					// the same keys in the same order as the first one.
					for(Map data : (List<Map>)valList) {
						bindMapDataSet(ds, columnNames, data);
					}
				}else{  // Dto
					String[] columnNames = initDtoColumnHeader(ds, listItem);

					for(Object dto : valList) {
						bindBeanDataSet(ds, columnNames, dto);
					}
				}
			} else {						
				// An empty list yields a dataset with no rows; only a RecordSet still gets header
				// columns, all of type 2, taken from its column names.
				if(RecordSet.class.isAssignableFrom(value.getClass()) ) {
					String[] columns = ((RecordSet)value).getColumns();
					
					// class 컬럼은 제외한다
					for(String field : columns) {
						if(PROPERTY_NM_CLASS.equalsIgnoreCase(field) == false && StringUtils.hasText(field)){
							
							if(underscoreMode) {
								field = toUnderscoreName(field);
							}
							
							if(uppercaseMode) {
								field = field.toUpperCase();
							}
							
							ds.addColumn(field, 2, DEFAULT_DATASIZE);
						}
					}
				}
			}
				
		} else  if (Map.class.isAssignableFrom(valueClass)) {

			// A single map becomes a one-row dataset.
			Map valMap = (Map)value;

			String[] columnNames = initMapColumnHeader(ds, valMap);
			bindMapDataSet(ds, columnNames, valMap);								

		} else{ // DTO

			// A single bean becomes a one-row dataset with one column per readable property.
			String[] columnNames = initDtoColumnHeader(ds, value);
			bindBeanDataSet(ds, columnNames, value);

		}

		// The main dataset is added after any paging dataset built for it.
		outDataSetList.add(ds);

	}


	/**
	 * columnNames is indexed by property-descriptor position, so dto must be of the class the
	 * header was built from. Null slots, such as the one for "class", are skipped.
	 */
	protected void bindBeanDataSet(DataSet dataSet, String[] columnNames, Object dto){
		BeanWrapper bw  = PropertyAccessorFactory.forBeanPropertyAccess(dto);
		PropertyDescriptor[] pd = bw.getPropertyDescriptors();

		int row = dataSet.newRow();

		for(int index=0;index<pd.length;index++){
			if(pd[index].getName().equalsIgnoreCase(PROPERTY_NM_CLASS) == false && StringUtils.hasText(columnNames[index])){
				String propKey = pd[index].getName();
				Object propValue = bw.getPropertyValue(propKey);
				dataSet.set(row,columnNames[index],propValue);
			}
		}
	}


	@SuppressWarnings("rawtypes")
	protected void bindMapDataSet(DataSet dataSet, String[] columnNames, Map valMap) {

		// An empty map adds no row at all.
		if(valMap.size() <= 0 || valMap.isEmpty()) return;

		int index = 0;
		String propKey;
		Object propValue;

		int row = dataSet.newRow();

		Iterator it = valMap.entrySet().iterator();

		while(it.hasNext() ) {

			Map.Entry entry = (Map.Entry)it.next();

			propKey = (String)entry.getKey();
			propValue = entry.getValue();

			// index advances for every entry, including skipped ones, to stay aligned with the
			// header array. A row map with more entries than the first map runs past columnNames.
			if(PROPERTY_NM_CLASS.equalsIgnoreCase(propKey) == false && StringUtils.hasText(columnNames[index])){
				// Null values are sent as an empty string.
				dataSet.set(row,columnNames[index], (propValue==null) ? "" : propValue );
			}

			index++;
		}
	}

	@SuppressWarnings("unchecked")
	private String[] initMapColumnHeader(DataSet ds, Map valMap) {

		// Each slot matches one key in iteration order; skipped keys leave a null slot so
		// positions line up in bindMapDataSet.
		String[] columnName = new String[valMap.size()];

		int index = 0;
		String column;
		Object val;

		Iterator it = valMap.keySet().iterator();

		while(it.hasNext()){
			column = (String)it.next();

			if(PROPERTY_NM_CLASS.equalsIgnoreCase(column) == false  && StringUtils.hasText(column)){
				
				Class valueClass = null;
				val = valMap.get(column);
				// Column types come from the first map's values; a null value makes that column a
				// string column.
				if ( val != null){
					valueClass = val.getClass();
				} else {
					//값이 null이면 Column에 대해 Default로 String형으로 설정함
					valueClass = String.class;
				}

				if(underscoreMode) {
					column = toUnderscoreName(column);
				}
				
				if(uppercaseMode) {
					column = column.toUpperCase();
				}
				
				columnName[index] = column;

				ds.addColumn(column,
						convertType(valueClass),
						DEFAULT_DATASIZE);
			} else {
				columnName[index] = null;
			}

			index++;
		}

		return columnName;
	}

	private String[] initDtoColumnHeader(DataSet ds, Object dto) {
		BeanWrapper bw  = PropertyAccessorFactory.forBeanPropertyAccess(dto);
		PropertyDescriptor[] pd = bw.getPropertyDescriptors();

		// One slot per property descriptor, including the "class" property, whose slot stays null.
		String[] columnName = new String[pd.length]; 

		int index = 0;
		String column;

		for(index=0;index<pd.length;index++){
			column = pd[index].getName();

			if( PROPERTY_NM_CLASS.equalsIgnoreCase(column) == false  && StringUtils.hasText(column)){
				
				if(underscoreMode) {
					column = toUnderscoreName(column);
				}
				
				if(uppercaseMode) {
					column = column.toUpperCase();
				}
				
				columnName[index] = column;	
				
				ds.addColumn(column,
						convertType(pd[index].getPropertyType()),
						DEFAULT_DATASIZE);
			}else{
				columnName[index] = null;
			}
		}
		return columnName;
	}


	@SuppressWarnings("rawtypes")
	private static int convertType(Class typeClass) {
		// Any class not listed keeps code 2, e.g. Boolean; Long gives 5 and BigDecimal gives 8.
		short pidType = 2;

		if (String.class.equals(typeClass))
			pidType = 2;
		else if (char.class.equals(typeClass) || Character.class.equals(typeClass)) {
			pidType = 2;
		}
		else if (int.class.equals(typeClass) || Integer.class.equals(typeClass)) {
			pidType = 3;
		}
		else if (long.class.equals(typeClass) || Long.class.equals(typeClass)) {
			pidType = 5;
		}
		else if (double.class.equals(typeClass) || Double.class.equals(typeClass)) {
			pidType = 7;
		}
		else if (float.class.equals(typeClass) || Float.class.equals(typeClass)) {
			pidType = 6;
		}
		else if (BigDecimal.class.equals(typeClass)) {
			pidType = 8;
		} else if (Date.class.equals(typeClass)) {
			// Only java.util.Date itself maps to 9; subclasses fall through to the default.
			pidType = 9;
		} else if ( byte[].class.equals(typeClass) ){
			pidType = 12;
		} else {
			pidType = 2;
		}

		return pidType;
	  }
	
	/**
	 * Inserts "_" before each uppercase letter after the first and lowercases it, e.g. "userName"
	 * gives "user_name" and "URLPath" gives "u_r_l_path". A null or empty name gives "".
	 */
	private String toUnderscoreName(String name) {
		StringBuffer result = new StringBuffer();
		
		if (name != null && name.length() > 0) {
			int len = name.length();

			for (int index = 0; index < len; index++) {
				char ch = name.charAt(index);
				
				if (Character.isLetter(ch) && Character.isUpperCase(ch)) {
					if (index == 0) {
						result.append(Character.toLowerCase(ch));
					} else {
						result.append('_').append(Character.toLowerCase(ch));
					}
				} else {
					result.append(ch);
				} 
			}
		}

		return result.toString();
	}

}
