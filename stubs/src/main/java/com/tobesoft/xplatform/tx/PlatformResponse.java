/*
 * Stand-in for the vendor's XPLATFORM X-API (com.tobesoft.xplatform): only the members
 * hone-online-xplatform calls.
 */
package com.tobesoft.xplatform.tx;

import com.tobesoft.xplatform.data.PlatformData;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Writes the same two forms PlatformRequest reads. */
public class PlatformResponse {

	private final OutputStream out;

	private final String type;

	private final String charset;

	private PlatformData data;

	public PlatformResponse(OutputStream out, String type, String charset) {
		this.out = out;
		this.type = type;
		this.charset = (charset == null) ? "UTF-8" : charset;
	}

	public void setData(PlatformData data) {
		this.data = data;
	}

	public void sendData() throws PlatformException {
		try {
			if ("PlatformBinary".equals(type)) {
				ObjectOutputStream objectOut = new ObjectOutputStream(out);
				objectOut.writeObject(data);
				objectOut.flush();
			} else {
				Writer writer = new OutputStreamWriter(out, charset);
				writer.write("<?xml version=\"1.0\" encoding=\"" + charset + "\"?>\n");
				writer.write(data.saveXml());
				writer.flush();
			}
		} catch (IOException e) {
			throw new PlatformException("Failed to send " + type, e);
		}
	}
}
