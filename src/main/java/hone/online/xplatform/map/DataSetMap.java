package hone.online.xplatform.map;

import com.tobesoft.xplatform.data.DataSet;

import java.util.HashMap;

/**
 * DataSet의 첫 번째 Row를 컬럼명으로 담는 Map. Row가 없으면 비어 있다.
 */
public class DataSetMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public DataSetMap(DataSet dataSet) {
		if (dataSet.getRowCount() > 0) {
			for (int i = 0; i < dataSet.getColumnCount(); i++) {
				String column = dataSet.getColumn(i).getName();
				put(column, dataSet.getObject(0, column));
			}
		}
	}
}
