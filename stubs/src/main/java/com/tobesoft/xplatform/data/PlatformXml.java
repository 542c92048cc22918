/*
 * Stand-in for the vendor's XPLATFORM X-API (com.tobesoft.xplatform): the dataset XML form that
 * PlatformData.saveXml, PlatformRequest and PlatformResponse use.
 */
package com.tobesoft.xplatform.data;

import java.io.Reader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class PlatformXml {

	/** Column type names by type code; a code without a name is written as string. */
	private static final List<String> TYPE_NAMES = Arrays.asList(null, null, "string", "int", null, "long", "float", "double", "bigdecimal", "date", null, null, "blob");

	private static final List<String> ROW_TYPE_NAMES = Arrays.asList(null, "insert", "update", "delete");

	private PlatformXml() {
	}

	/** Values as the XML form writes them: dates as yyyyMMddHHmmssSSS, blobs in Base64. */
	static String toText(Object value) {
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyyMMddHHmmssSSS").format((Date) value);
		}
		if (value instanceof byte[]) {
			return Base64.getEncoder().encodeToString((byte[]) value);
		}
		return (value == null) ? null : value.toString();
	}

	public static String write(PlatformData data) {
		StringBuilder xml = new StringBuilder("<Root xmlns=\"http://www.tobesoft.com/platform/Dataset\">\n<Parameters>\n");
		VariableList variables = data.getVariableList();
		for (String id : variables.keyList()) {
			Object value = variables.get(id).value;
			xml.append("<Parameter id=\"").append(escape(id)).append("\" type=\"").append(typeName(value)).append("\">")
				.append(escape(toText(value))).append("</Parameter>\n");
		}
		xml.append("</Parameters>\n");
		DataSetList dataSets = data.getDataSetList();
		for (int i = 0; i < dataSets.size(); i++) {
			DataSet dataSet = dataSets.get(i);
			xml.append("<Dataset id=\"").append(escape(dataSet.getName())).append("\">\n<ColumnInfo>\n");
			for (int c = 0; c < dataSet.getColumnCount(); c++) {
				ColumnHeader column = dataSet.getColumn(c);
				String type = (column.type < TYPE_NAMES.size() && TYPE_NAMES.get(column.type) != null) ? TYPE_NAMES.get(column.type) : "string";
				xml.append("<Column id=\"").append(escape(column.getName())).append("\" type=\"").append(type)
					.append("\" size=\"").append(column.size).append("\"/>\n");
			}
			xml.append("</ColumnInfo>\n<Rows>\n");
			for (int r = 0; r < dataSet.getRowCount(); r++) {
				writeRow(xml, dataSet, dataSet.rows.get(r), dataSet.getRowType(r));
			}
			for (Object[] removed : dataSet.removedRows) {
				writeRow(xml, dataSet, removed, 3);
			}
			xml.append("</Rows>\n</Dataset>\n");
		}
		return xml.append("</Root>\n").toString();
	}

	private static void writeRow(StringBuilder xml, DataSet dataSet, Object[] values, int rowType) {
		xml.append((rowType == 0) ? "<Row>" : "<Row type=\"" + ROW_TYPE_NAMES.get(rowType) + "\">");
		for (int c = 0; c < values.length; c++) {
			if (values[c] != null) {
				xml.append("<Col id=\"").append(escape(dataSet.getColumn(c).getName())).append("\">").append(escape(toText(values[c]))).append("</Col>");
			}
		}
		xml.append("</Row>\n");
	}

	private static String typeName(Object value) {
		if (value instanceof Integer) {
			return "int";
		} else if (value instanceof Long) {
			return "long";
		} else if (value instanceof Float) {
			return "float";
		} else if (value instanceof Double) {
			return "double";
		} else if (value instanceof BigDecimal) {
			return "bigdecimal";
		} else if (value instanceof Date) {
			return "date";
		} else if (value instanceof byte[]) {
			return "blob";
		}
		return "string";
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads the XML form; every value read is a string, and a missing Col leaves null. */
	public static PlatformData read(Reader reader) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
		PlatformData data = new PlatformData();
		for (Element parameters : children(root, "Parameters")) {
			for (Element parameter : children(parameters, "Parameter")) {
				data.getVariableList().add(parameter.getAttribute("id"), parameter.getTextContent());
			}
		}
		for (Element dataSetElement : children(root, "Dataset")) {
			DataSet dataSet = new DataSet(dataSetElement.getAttribute("id"), null);
			for (Element columnInfo : children(dataSetElement, "ColumnInfo")) {
				for (Element column : children(columnInfo, "Column")) {
					int type = Math.max(2, TYPE_NAMES.indexOf(column.getAttribute("type")));
					int size = column.hasAttribute("size") ? Integer.parseInt(column.getAttribute("size")) : 255;
					dataSet.addColumn(column.getAttribute("id"), type, size);
				}
			}
			for (Element rows : children(dataSetElement, "Rows")) {
				// OrgRow, the original values of an updated row, is not read.
				for (Element row : children(rows, "Row")) {
					Object[] values = dataSet.addRow(Math.max(0, ROW_TYPE_NAMES.indexOf(row.getAttribute("type"))));
					for (Element col : children(row, "Col")) {
						values[dataSet.indexOf(col.getAttribute("id"))] = col.getTextContent();
					}
				}
			}
			data.getDataSetList().add(dataSet);
		}
		return data;
	}

	private static List<Element> children(Element parent, String tagName) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tagName.equals(node.getNodeName())) {
				children.add((Element) node);
			}
		}
		return children;
	}
}
