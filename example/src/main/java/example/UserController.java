package example;

import hone.core.jdbc.search.SearchParameters;
import hone.core.util.record.Record;
import hone.online.web.bind.anno.Bind;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.support.PagedListHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Each handler returns its model and names no view: ClientViewNameTranslator picks XplatformView.
 */
@Controller
@RequestMapping("/user")
public class UserController {

	private UserDao userDao;

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	/** dsSearch: USER_NAME, currentPage (from 0) and volumePerPage; answers that page of dsUser. */
	@RequestMapping("/search")
	public Map<String, Object> search(@Bind(id = "dsSearch") SearchParameters searchParameters) {
		PagedListHolder<Record> page = new PagedListHolder<Record>(userDao.search(searchParameters));
		page.setPageSize(searchParameters.getVolumePerPage());
		page.setPage(searchParameters.getCurrentPage());
		return Collections.<String, Object>singletonMap("dsUser", page);
	}

	/** The variable userId; answers that user as dsUser. */
	@RequestMapping("/detail")
	public Map<String, Object> detail(@Bind Map<String, Object> variables) {
		Record parameters = new Record();
		parameters.putAll(variables);
		return Collections.<String, Object>singletonMap("dsUser", userDao.find(parameters));
	}

	/** Writes dsUser's inserted, updated and deleted rows; answers how many rows each changed. */
	@RequestMapping("/save")
	public Map<String, Object> save(@Bind(id = "dsUser:ins") List<Map<String, Object>> inserted,
			@Bind(id = "dsUser:upd") List<Map<String, Object>> updated, @Bind(id = "dsUser:del") List<Map<String, Object>> deleted) {
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		model.put("inserted", userDao.insert(inserted));
		model.put("updated", userDao.update(updated));
		model.put("deleted", userDao.delete(deleted));
		return model;
	}
}
