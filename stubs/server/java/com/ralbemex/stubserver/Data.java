// Stand-in server's data: the records of the XML files in stubs/server/data, read once at start.
package com.ralbemex.stubserver;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Every element under a data file's root is a record, listed by its tag name over all files;
 * nested elements stay as the record's children.
 */
final class Data {

	/** One element of a data file: attributes, child records and text. */
	static final class Rec {
		final String tag;
		final Map<String, String> attrs = new LinkedHashMap<String, String>();
		final List<Rec> kids = new ArrayList<Rec>();
		String text = "";

		Rec(String tag) {
			this.tag = tag;
		}

		String s(String key) {
			String v = attrs.get(key);
			return v == null ? "" : v;
		}

		int i(String key) {
			try {
				return Integer.parseInt(s(key));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		double d(String key) {
			try {
				return Double.parseDouble(s(key));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		List<Rec> kids(String tag) {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec k : kids) {
				if (k.tag.equals(tag)) {
					out.add(k);
				}
			}
			return out;
		}

		/** True when the comma-separated attribute lists the value (e.g. banks="1,21"). */
		boolean has(String key, String value) {
			return Arrays.asList(s(key).split(",")).contains(value);
		}
	}

	private final Map<String, List<Rec>> byTag = new HashMap<String, List<Rec>>();

	Data(File dir) throws IOException {
		File[] files = dir.listFiles((d, name) -> name.endsWith(".xml"));
		if (files == null) {
			throw new IOException("no data directory: " + dir.getAbsolutePath());
		}
		Arrays.sort(files);
		try {
			for (File f : files) {
				NodeList top = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
						.getDocumentElement().getChildNodes();
				for (int i = 0; i < top.getLength(); i++) {
					if (top.item(i) instanceof Element) {
						Rec r = read((Element) top.item(i));
						byTag.computeIfAbsent(r.tag, k -> new ArrayList<Rec>()).add(r);
					}
				}
			}
		} catch (Exception e) {
			throw new IOException("bad data file in " + dir + ": " + e, e);
		}
	}

	private static Rec read(Element e) {
		Rec r = new Rec(e.getTagName());
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			r.attrs.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		NodeList kids = e.getChildNodes();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < kids.getLength(); i++) {
			Node k = kids.item(i);
			if (k instanceof Element) {
				r.kids.add(read((Element) k));
			} else if (k.getNodeType() == Node.TEXT_NODE) {
				text.append(k.getNodeValue());
			}
		}
		r.text = text.toString().trim();
		return r;
	}

	List<Rec> all(String tag) {
		List<Rec> l = byTag.get(tag);
		return l == null ? Collections.<Rec>emptyList() : l;
	}

	/** The first record of the tag whose attribute has the value, or null. */
	Rec find(String tag, String key, String value) {
		for (Rec r : all(tag)) {
			if (r.s(key).equals(value)) {
				return r;
			}
		}
		return null;
	}

	/** A value of the settings file: {@code <setting name="..." value="..."/>}. */
	String setting(String name) {
		Rec r = find("setting", "name", name);
		return r == null ? "" : r.s("value");
	}

	String bankName(String bankId) {
		Rec b = find("bank", "id", bankId);
		return b == null ? "" : b.s("name");
	}

	/** Page pn (1-based) of ps items. */
	static <T> List<T> page(List<T> all, int pn, int ps) {
		int from = Math.max(0, (pn - 1) * ps);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + ps)));
	}

	static int pages(int total, int ps) {
		return ps <= 0 ? 0 : (total + ps - 1) / ps;
	}

	/** Great-circle distance in metres. */
	static int distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** True when the "yyyy-MM-dd" end date has passed. */
	static boolean expired(String end) {
		return !end.isEmpty() && end.compareTo(today()) < 0;
	}
}
