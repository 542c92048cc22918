package hone.online.xplatform.handler;

import com.tobesoft.xplatform.data.DataSetList;
import com.tobesoft.xplatform.data.VariableList;

import java.util.Map;

/* Xplatform 서비스 처리 결과를 반환하기 전에
 *  Variable list 및 DataSet에 컬럼 추가/삭제/수정 등의 작업을 하기 위한 handler.
 * xplatform view의 data handler로 등록하면 model 데이터를 바인딩한 후 postHandle 메서드를 호출한다.
 */
public interface XPlatformDataHandler {

	void preHandle(VariableList inVariableList, DataSetList inDataSetList);
	
	/**
	 * XplatformView calls this after model binding and the default ErrorCode/ErrorMsg, before
	 * sending, so changes here are sent.
	 */
	void postHandle(Map model, VariableList outVariableList, DataSetList outDataSetList);
	
}
