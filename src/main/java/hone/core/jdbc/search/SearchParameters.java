package hone.core.jdbc.search;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Search conditions, passed as they are to a query as its named parameters, with the page asked
 * for.
 */
public class SearchParameters extends MapSqlParameterSource {

	private int currentPage;

	private int volumePerPage;

	public void set(String name, Object value) {
		addValue(name, value);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getVolumePerPage() {
		return volumePerPage;
	}

	public void setVolumePerPage(int volumePerPage) {
		this.volumePerPage = volumePerPage;
	}
}
