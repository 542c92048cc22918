/*
 * Stand-in for the vendor's XPLATFORM X-API (com.tobesoft.xplatform): only the members
 * hone-online-xplatform calls.
 */
package com.tobesoft.xplatform.tx;

import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.PlatformXml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;

/**
 * Reads "PlatformXml", the dataset XML, or "PlatformBinary", this stand-in's own binary form: the
 * PlatformData in Java serialization.
 */
public class PlatformRequest {

	private final InputStream in;

	private final String type;

	private final String charset;

	private PlatformData data;

	public PlatformRequest(InputStream in, String type, String charset) {
		this.in = in;
		this.type = type;
		this.charset = (charset == null) ? "UTF-8" : charset;
	}

	public void receiveData() throws PlatformException {
		try {
			if ("PlatformBinary".equals(type)) {
				data = (PlatformData) new ObjectInputStream(in).readObject();
			} else {
				data = PlatformXml.read(new InputStreamReader(in, charset));
			}
		} catch (Exception e) {
			throw new PlatformException("Failed to receive " + type + ": " + e.getMessage(), e);
		}
	}

	public PlatformData getData() {
		return data;
	}
}
