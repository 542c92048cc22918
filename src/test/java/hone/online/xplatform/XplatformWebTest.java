/*
 * Starts the library as a web app would: MockMvc on a Spring MVC context, with XplatformFilter in
 * front. Each test posts an XPLATFORM request in XML or binary form, or a non-XPLATFORM one, and
 * reads the reply back with PlatformRequest. The tests check the reply's variables and DataSets to
 * cover argument binding, view output, paging info and error codes. bindingErrors and
 * viewUnderscoresAndUppercasesColumns call the resolver and the view directly, without the filter.
 */
package hone.online.xplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.DataSetList;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.VariableList;
import com.tobesoft.xplatform.tx.PlatformRequest;
import com.tobesoft.xplatform.tx.PlatformResponse;

import hone.core.HoneException;
import hone.core.context.request.RequestContext;
import hone.core.context.request.RequestContextHolder;
import hone.core.jdbc.search.SearchParameters;
import hone.core.util.record.RecordSet;
import hone.online.web.bind.anno.Bind;
import hone.online.web.client.support.ClientViewNameTranslator;
import hone.online.xplatform.client.XplatformClientDetector;
import hone.online.xplatform.exception.XplatformExceptionResolver;
import hone.online.xplatform.filter.XplatformFilter;
import hone.online.xplatform.handler.XPlatformDataHandler;
import hone.online.xplatform.map.DataSetMap;
import hone.online.xplatform.map.XplatformMapDTO;
import hone.online.xplatform.mvc.XplatformView;
import hone.online.xplatform.mvc.resolver.XplatformBindArgumentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.support.PagedListHolder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.MethodParameter;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.stereotype.Controller;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.view.BeanNameViewResolver;
import org.springframework.web.util.NestedServletException;

/**
 * The library joined as a web app joins it: XplatformFilter in front of a DispatcherServlet with the
 * resolver, the view, the exception resolver and the view name translator.
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = XplatformWebTest.WebConfig.class)
public class XplatformWebTest {

	/**
	 * One XML request with three variables and two DataSets. dsUser holds an unchanged row and one
	 * row each of insert, update (with its original values) and delete. dsSearch holds paging
	 * values and a condition. /view also receives it, only so that the client is detected.
	 */
	private static final String REQUEST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<Root xmlns=\"http://www.tobesoft.com/platform/Dataset\">\n"
			+ "<Parameters><Parameter id=\"userId\">u1</Parameter><Parameter id=\"joinDate\">20260101</Parameter>"
			+ "<Parameter id=\"age\">42</Parameter></Parameters>\n"
			+ "<Dataset id=\"dsUser\"><ColumnInfo><Column id=\"USER_ID\" type=\"string\" size=\"20\"/><Column id=\"USER_NAME\" type=\"string\" size=\"50\"/></ColumnInfo>\n"
			+ "<Rows><Row><Col id=\"USER_ID\">u1</Col><Col id=\"USER_NAME\">Kim</Col></Row>\n"
			+ "<Row type=\"insert\"><Col id=\"USER_ID\">u2</Col></Row>\n"
			+ "<Row type=\"update\"><Col id=\"USER_ID\">u3</Col><OrgRow><Col id=\"USER_ID\">old</Col></OrgRow></Row>\n"
			+ "<Row type=\"delete\"><Col id=\"USER_ID\">u4</Col></Row></Rows></Dataset>\n"
			+ "<Dataset id=\"dsSearch\"><ColumnInfo><Column id=\"currentPage\"/><Column id=\"volumePerPage\"/><Column id=\"USER_NAME\"/></ColumnInfo>\n"
			+ "<Rows><Row><Col id=\"currentPage\">2</Col><Col id=\"volumePerPage\">10</Col><Col id=\"USER_NAME\">Lee</Col></Row></Rows></Dataset>\n"
			+ "</Root>";

	/**
	 * The context under test, configured as an application would configure it.
	 */
	@Configuration
	@EnableWebMvc
	static class WebConfig implements WebMvcConfigurer {

		@Override
		public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
			XplatformBindArgumentResolver resolver = new XplatformBindArgumentResolver();
			// With camelize mode, column names reach handlers camelized, so USER_ID is read as
			// userId and USER_NAME as userName in the assertions below.
			resolver.setCamelizeMode(true);
			// The resolver and the view both call dataHandler(). Within a @Configuration class
			// these calls return the one bean, so the count preHandle stores is the one postHandle
			// writes.
			resolver.setDataHandler(dataHandler());
			resolvers.add(resolver);
		}

		/** Tells the client how many datasets preHandle saw. */
		@Bean
		public XPlatformDataHandler dataHandler() {
			return new XPlatformDataHandler() {
				// Stays -1 until preHandle runs, so -1 in a reply means preHandle was never
				// called.
				private int inDataSets = -1;

				public void preHandle(VariableList inVariableList, DataSetList inDataSetList) {
					// For REQUEST this is 2: dsUser and dsSearch.
					inDataSets = inDataSetList.size();
				}

				public void postHandle(Map model, VariableList outVariableList, DataSetList outDataSetList) {
					outVariableList.add("inDataSets", inDataSets);
				}
			};
		}

		@Bean
		public BeanNameViewResolver viewResolver() {
			return new BeanNameViewResolver();
		}

		/**
		 * BeanNameViewResolver finds views by bean name, and the translator names the view after
		 * the detected response type. Registering both names lets both the XML and the binary
		 * tests reach this view.
		 */
		@Bean(name = { "xplatformView", "bin" })
		public XplatformView xplatformView() {
			XplatformView view = new XplatformView();
			view.setDataHandler(dataHandler());
			return view;
		}

		@Bean
		public ClientViewNameTranslator viewNameTranslator() {
			return new ClientViewNameTranslator();
		}

		@Bean
		public XplatformExceptionResolver xplatformExceptionResolver() {
			return new XplatformExceptionResolver();
		}

		@Bean
		public TestController testController() {
			return new TestController();
		}
	}

	/**
	 * Binding target with typed properties. It shows conversion from XML strings and from binary
	 * typed values; the primitive age is 0 when nothing sets it.
	 */
	public static class User {
		private String userId;
		private Date joinDate;
		private int age;
		private Long no;
		private BigDecimal amount;

		public String getUserId() { return userId; }
		public void setUserId(String userId) { this.userId = userId; }
		public Date getJoinDate() { return joinDate; }
		public void setJoinDate(Date joinDate) { this.joinDate = joinDate; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public Long getNo() { return no; }
		public void setNo(Long no) { this.no = no; }
		public BigDecimal getAmount() { return amount; }
		public void setAmount(BigDecimal amount) { this.amount = amount; }
	}

	/**
	 * Handlers that return a model and name no view, so ClientViewNameTranslator picks the view
	 * from the detected client.
	 */
	@Controller
	public static class TestController {

		/**
		 * One parameter for each binding form: the unchanged rows, each kind of change, a bean
		 * from the variables, a first-row map, SearchParameters, the raw DataSet, DataSetMap and
		 * the whole-request DTO.
		 */
		@RequestMapping("/bind")
		public Map<String, Object> bind(@Bind(id = "dsUser") List<Map<String, Object>> normal, @Bind(id = "dsUser:ins") List<Map<String, Object>> inserted,
				@Bind(id = "dsUser:upd", type = User.class) List<User> updated, @Bind(id = "dsUser:del") List<Map<String, Object>> deleted,
				@Bind User user, @Bind(id = "dsUser") Map<String, Object> map, @Bind(id = "dsSearch") SearchParameters search,
				@Bind(id = "dsUser") DataSet dataSet, @Bind(id = "dsUser") DataSetMap dataSetMap, @Bind XplatformMapDTO mapDTO) {
			Map<String, Object> model = new LinkedHashMap<String, Object>();
			model.put("normal", normal);
			model.put("inserted", inserted);
			model.put("updated", updated);
			model.put("deleted", deleted);
			model.put("user", user);
			model.put("map", map);
			// For REQUEST this gives "Lee 2/10": the camelized condition, then currentPage and
			// volumePerPage.
			model.put("search", search.getValue("userName") + " " + search.getCurrentPage() + "/" + search.getVolumePerPage());
			model.put("dataSetRows", dataSet.getRowCount());
			model.put("dataSetMap", dataSetMap);
			// The DTO's DataSet map keeps the original column name USER_ID, so this gives "u1 u1".
			model.put("mapDTO", mapDTO.getInVariableMap().get("userId") + " " + mapDTO.getInDataSetMap().get("dsUser").get("USER_ID"));
			return model;
		}

		@RequestMapping("/echo")
		public Map<String, Object> echo(@Bind Map<String, Object> variables, @Bind(id = "dsUser") User user) {
			variables.put("user", user);
			return variables;
		}

		/**
		 * Builds each model value shape the view writes: a list of maps, a list of beans, a
		 * PagedListHolder and an empty RecordSet with columns.
		 */
		@RequestMapping("/view")
		public Map<String, Object> view() {
			Map<String, Object> model = new LinkedHashMap<String, Object>();
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", "u1");
			row.put("age", 30);
			// The same map added twice gives two identical rows.
			model.put("maps", Arrays.asList(row, row));
			User user = new User();
			user.setAge(7);
			model.put("users", Collections.singletonList(user));
			// Three rows at two per page, page index 1: the last page holds one row, and the test
			// expects paramInfo values of 1, 2 and 3.
			PagedListHolder<Map<String, Object>> holder = new PagedListHolder<Map<String, Object>>(Arrays.asList(row, row, row));
			holder.setPageSize(2);
			holder.setPage(1);
			model.put("paged", holder);
			RecordSet recordSet = new RecordSet();
			// Columns are set without any row, so only the column header can be written.
			recordSet.setColumns(new String[] { "USER_ID" });
			model.put("empty", recordSet);
			return model;
		}

		@RequestMapping("/fail")
		public void fail() {
			throw new HoneException("boom");
		}
	}

	@Autowired
	private WebApplicationContext webApplicationContext;

	private MockMvc mockMvc;

	@Before
	public void setUp() {
		// Built again for each test, with the filter added in front of the DispatcherServlet, so
		// each request gets a RequestContext and client detection.
		mockMvc = MockMvcBuilders.webAppContextSetup(webApplicationContext).addFilters(new XplatformFilter()).build();
	}

	private static MockHttpServletRequestBuilder xplatform(String url, String contentType, byte[] body) {
		// The tests show that an XPLATFORM user agent together with POST is what makes a request
		// count as XPLATFORM.
		return post(url).header("User-Agent", "XPLATFORM").contentType(contentType).content(body);
	}

	private PlatformData xml(String url, String body) throws Exception {
		// Posts the body as text/xml and parses the reply as XML.
		byte[] reply = mockMvc.perform(xplatform(url, "text/xml", body.getBytes("UTF-8"))).andReturn().getResponse().getContentAsByteArray();
		return read(reply, "PlatformXml");
	}

	private static PlatformData read(byte[] reply, String platformType) throws Exception {
		// Reads a reply with the same PlatformRequest reader the filter uses on requests.
		PlatformRequest platformRequest = new PlatformRequest(new ByteArrayInputStream(reply), platformType, "utf-8");
		platformRequest.receiveData();
		return platformRequest.getData();
	}

	private static String var(PlatformData data, String id) {
		return data.getVariableList().get(id).getString();
	}

	/**
	 * Scans the list by name and fails the test when no DataSet matches.
	 */
	private static DataSet dataSet(PlatformData data, String name) {
		for (int i = 0; i < data.getDataSetList().size(); i++) {
			if (data.getDataSetList().get(i).getName().equals(name)) {
				return data.getDataSetList().get(i);
			}
		}
		throw new AssertionError("no DataSet " + name);
	}

	@Test
	public void xmlRequestBindsEveryParameterKind() throws Exception {
		PlatformData reply = xml("/bind", REQUEST);

		// ErrorCode 0 marks a reply with no error.
		assertEquals("0", var(reply, "ErrorCode"));
		assertEquals("2", var(reply, "inDataSets"));
		assertEquals("u1", dataSet(reply, "normal").getString(0, "userId"));
		// Of dsUser's four rows, only the unchanged one binds to the plain list.
		assertEquals(1, dataSet(reply, "normal").getRowCount());
		assertEquals("u2", dataSet(reply, "inserted").getString(0, "userId"));
		assertEquals("u3", dataSet(reply, "updated").getString(0, "userId"));
		assertEquals("u4", dataSet(reply, "deleted").getString(0, "userId"));
		// The date variable, bound into a Date, comes back with nine zero digits of time after its
		// eight date digits.
		assertEquals("20260101000000000", dataSet(reply, "user").getString(0, "joinDate"));
		assertEquals("42", dataSet(reply, "user").getString(0, "age"));
		assertEquals("Kim", dataSet(reply, "map").getString(0, "userName"));
		assertEquals("Lee 2/10", var(reply, "search"));
		// The raw DataSet counts 3 of the 4 rows sent; the deleted row is not among them.
		assertEquals("3", var(reply, "dataSetRows"));
		// DataSetMap keeps the first row under its original column names.
		assertEquals("u1", dataSet(reply, "dataSetMap").getString(0, "USER_ID"));
		assertEquals("u1 u1", var(reply, "mapDTO"));
	}

	@Test
	public void binaryRequestGetsBinaryReply() throws Exception {
		PlatformData request = new PlatformData();
		request.getVariableList().add("userId", "u1");
		// A binary DataSet keeps typed values: an int into a Long and a Date, a double into a BigDecimal.
		DataSet typed = new DataSet("dsUser", null);
		typed.addColumn("NO", 3, 9);
		typed.addColumn("JOIN_DATE", 3, 9);
		typed.addColumn("AMOUNT", 7, 9);
		typed.newRow();
		typed.set(0, "NO", 7);
		typed.set(0, "JOIN_DATE", 20260101);
		typed.set(0, "AMOUNT", 1.5);
		request.getDataSetList().add(typed);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The writer serialises the request data into body, which then serves as the posted
		// content.
		PlatformResponse platformResponse = new PlatformResponse(body, "PlatformBinary", null);
		platformResponse.setData(request);
		platformResponse.sendData();

		byte[] reply = mockMvc.perform(xplatform("/echo", "application/octet-stream", body.toByteArray())).andReturn().getResponse().getContentAsByteArray();

		PlatformData data = read(reply, "PlatformBinary");
		assertEquals("0", var(data, "ErrorCode"));
		assertEquals("u1", var(data, "userId"));
		DataSet user = dataSet(data, "user");
		// no, joinDate and amount are the camelized bean properties, written back from the typed
		// values bound into Long, Date and BigDecimal.
		assertEquals("7 20260101000000000 1.5", user.getString(0, "no") + " " + user.getString(0, "joinDate") + " " + user.getString(0, "amount"));
	}

	@Test
	public void viewWritesListsPagesAndRecordSetColumns() throws Exception {
		PlatformData reply = xml("/view", REQUEST);

		DataSet maps = dataSet(reply, "maps");
		assertEquals(2, maps.getRowCount());
		assertEquals("30", maps.getString(1, "age"));
		assertEquals("7", dataSet(reply, "users").getString(0, "age"));
		assertEquals(1, dataSet(reply, "paged").getRowCount());
		DataSet paramInfo = dataSet(reply, "outds_paramInfo");
		// The view adds outds_paramInfo for the PagedListHolder: page index 1, page size 2 and 3
		// rows in all.
		assertEquals("1 2 3", paramInfo.getString(0, "currentPage") + " " + paramInfo.getString(0, "volumePerPage") + " " + paramInfo.getString(0, "totalCount"));
		DataSet empty = dataSet(reply, "empty");
		assertEquals(0, empty.getRowCount());
		// An empty RecordSet still writes its column header.
		assertEquals("USER_ID", empty.getColumn(0).getName());
	}

	@Test
	public void viewUnderscoresAndUppercasesColumns() throws Exception {
		XplatformView view = new XplatformView();
		// Together these two modes turn bean property names such as userId into USER_ID.
		view.setUnderscoreMode(true);
		view.setUppercaseMode(true);
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
		request.addHeader("User-Agent", "XPLATFORM");
		request.setContentType("text/xml");
		new XplatformClientDetector().detect(request);
		MockHttpServletResponse response = new MockHttpServletResponse();

		view.render(Collections.singletonMap("users", Collections.singletonList(new User())), request, response);

		DataSet users = dataSet(read(response.getContentAsByteArray(), "PlatformXml"), "users");
		assertEquals("0", users.getString(0, "AGE"));
		// The default int age is written as 0, while the null userId stays null.
		assertNull(users.getString(0, "USER_ID"));
	}

	@Test
	public void errorsReachTheClientAsErrorCodeMinusOne() throws Exception {
		PlatformData reply = xml("/fail", REQUEST);
		assertEquals("-1", var(reply, "ErrorCode"));
		assertEquals("boom", var(reply, "ErrorMsg"));

		// This fails in the filter's parsing, before any handler runs.
		reply = xml("/echo", "not xml");
		assertEquals("-1", var(reply, "ErrorCode"));
		assertTrue(var(reply, "ErrorMsg").startsWith("Failed to receive PlatformXml"));
	}

	@Test
	public void onlyXplatformPostsAreHandledAsXplatform() {
		assertThrows(NestedServletException.class, () -> mockMvc.perform(get("/fail").header("User-Agent", "XPLATFORM")));
		assertThrows(NestedServletException.class, () -> mockMvc.perform(post("/fail").header("User-Agent", "Mozilla/5.0").contentType("text/xml").content(REQUEST)));
	}

	/**
	 * Never called; it only supplies MethodParameters: a DataSet id absent from the data, and a
	 * DataSet bound with the default variables id.
	 */
	@SuppressWarnings("unused")
	private void handler(@Bind(id = "dsNone") DataSet missing, @Bind DataSet variables) {
	}

	@Test
	public void bindingErrors() throws Exception {
		RequestContext requestContext = new RequestContext();
		requestContext.setAttribute("PLATFORM_DATA", new PlatformData());
		RequestContextHolder.setRequestContext(requestContext);
		XplatformBindArgumentResolver resolver = new XplatformBindArgumentResolver();
		MethodParameter missing = new MethodParameter(getClass().getDeclaredMethod("handler", DataSet.class, DataSet.class), 0);
		MethodParameter variables = new MethodParameter(missing.getMethod(), 1);
		try {
			// The null arguments are the other resolveArgument inputs, which these cases do not
			// use.
			assertEquals("This DataSet Id[dsNone] is Not Valid", assertThrows(HoneException.class, () -> resolver.resolveArgument(missing, null, null, null)).getMessage());
			// The variables cannot be bound as a DataSet.
			assertThrows(HoneException.class, () -> resolver.resolveArgument(variables, null, null, null));
			resolver.setOnlyLogWhenError(true);
			// With only-log mode on, the same missing id gives null instead of throwing.
			assertNull(resolver.resolveArgument(missing, null, null, null));
		} finally {
			// Removes the context so that it does not stay on the test thread.
			RequestContextHolder.resetRequestContext();
		}
	}
}
