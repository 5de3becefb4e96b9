/*
 * Loads a lexicon catalogue from an XML file into static state shared by all callers. open creates
 * the singleton once, keeping the first data path given, then parses that path into a fresh root
 * named "0". parseFile locates the first lexicon_type or l_type element, and parseNode walks it
 * recursively. l_type children become directory entries, while l_file children become file entries
 * carrying a LexiconFileInfo. Each node that has child nodes is stored in lexiconMap under its
 * dictName, which is how getLexicon finds it.
 */
package com.tencent.qqpinyin.settings;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.tencent.qqpinyin.util.ByteEncoder;

public final class LexiconManager {
	private static LexiconManager instance = null;
	/**
	 * Maps a category's dictName to its CateDictInfo; it is created once by the constructor and
	 * filled by parseNode.
	 */
	private static HashMap lexiconMap = null;
	private static String dataPath = null;
	/**
	 * Incremented on each successful parse in open.
	 */
	private static int loadCount = 0;

	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * Stored in dictId to tell category entries apart from file entries.
	 */
	public static int TYPE_DIR = 1;
	public static int TYPE_FILE = 2;

	@SuppressWarnings("unused")
	private Context context = null;

	private LexiconManager(Context context, String dataPath) {
		this.context = context;
		// This writes the static field, so every later open re-parses the first path it was given.
		this.dataPath = dataPath;
		lexiconMap = new HashMap();
	}

	public static LexiconManager getInstance() {
		return instance;
	}

	/**
	 * Returns null when parsing fails or throws; once the instance exists, later dataPath
	 * arguments are ignored.
	 */
	public static LexiconManager open(Context context, String dataPath) {
		if (instance == null)
			instance = new LexiconManager(context, dataPath);

		CateDictInfo root = new CateDictInfo();
		root.dictName = "0";
		try {
			if (parseFile(LexiconManager.dataPath, root)) {
				LexiconManager.loadCount += 1;
				return instance;
			}
		} catch (Exception ex) {
		}
		return null;
	}

	public static CateDictInfo getLexicon(String dictName) {
		return (CateDictInfo) lexiconMap.get(dictName);
	}

	private static void parseNode(Node node, CateDictInfo parent) {
		if ((node == null) || (parent == null)) {
			return;
		}

		NodeList nodes = node.getChildNodes();
		int count = nodes.getLength();
		// A node without children never reaches lexiconMap.
		if (count == 0) {
			return;
		}

		for (int i = 0; i < count; i++) {
			Node child = nodes.item(i);
			String nodeName = child.getNodeName();

			// Attribute id goes to dictName, and name is ByteEncoder-decoded and read as GBK into
			// guid. Then the child is walked so its own entries attach to it.
			if (nodeName.equalsIgnoreCase("l_type")) {
				if (parent.entries == null) {
					parent.entries = new ArrayList();
				}

				CateDictInfo info = new CateDictInfo();
				info.dictId = TYPE_DIR;

				NamedNodeMap attrs = child.getAttributes();
				Node att;

				att = attrs.getNamedItem("id");
				if (att != null) {
					info.dictName = att.getNodeValue();
				}
				att = attrs.getNamedItem("name");
				if (att != null) {
					info.guid = new String(ByteEncoder.decode(att.getNodeValue()), GBK);
				}

				att = attrs.getNamedItem("number");
				if (att != null) {
					// A non-numeric value throws NumberFormatException, which open's catch turns
					// into a null result.
					info.size = Integer.parseInt(att.getNodeValue());
				}

				parent.entries.add(info);

				parseNode(child, info);
			}

			if (nodeName.equalsIgnoreCase("l_file")) {
				if (parent.entries == null) {
					parent.entries = new ArrayList();
				}

				CateDictInfo info = new CateDictInfo();
				info.detail = new LexiconFileInfo();

				NamedNodeMap attrs = child.getAttributes();
				Node att;

				info.dictId = TYPE_FILE;

				att = attrs.getNamedItem("name");
				if (att != null) {
					info.detail.name = new String(ByteEncoder.decode(att.getNodeValue()), GBK);
				}

				att = attrs.getNamedItem("wordnumber");
				if (att != null) {
					info.detail.wordNumber = Integer.parseInt(att
							.getNodeValue());
				}

				att = attrs.getNamedItem("size");
				if (att != null) {
					info.detail.size = Integer.parseInt(att.getNodeValue());
				}

				att = attrs.getNamedItem("descr");
				if (att != null) {
					info.detail.description = att.getNodeValue();
				}

				att = attrs.getNamedItem("ver");
				if (att != null) {
					info.detail.version = att.getNodeValue();
				}

				att = attrs.getNamedItem("url");
				if (att != null) {
					info.detail.url = att.getNodeValue();
				}

				att = attrs.getNamedItem("lastupdate");
				if (att != null) {
					info.detail.lastUpdate = att.getNodeValue();
				}

				att = attrs.getNamedItem("id");
				if (att != null) {
					info.detail.id = att.getNodeValue();
				}

				parent.entries.add(info);
			}
		}

		// Registration comes after the loop, so a subcategory is mapped before its parent; a
		// repeated id overwrites the earlier entry.
		lexiconMap.put(parent.dictName, parent);
	}

	/**
	 * root.entries must be non-null; map entries from the previous parse stay until they are
	 * overwritten.
	 */
	public static boolean reload(String path, CateDictInfo root) {
		root.entries.clear();
		return parseFile(path, root);
	}

	private static boolean parseFile(String filePath, CateDictInfo root) {
		boolean result = false;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		if (factory != null) {
			// 不解析外部实体
			try {
				// If the parser rejects these features, it is still used.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ex) {
			}
			factory.setExpandEntityReferences(false);

			Element element = null;
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				if (builder == null) {
					return result;
				}

				FileInputStream fis = new FileInputStream(filePath);
				try {
					Document document = builder.parse(fis);

					if (document == null) {
						return result;
					}

					element = document.getDocumentElement();
				} finally {
					fis.close();
				}
			} catch (ParserConfigurationException ex) {
				ex.printStackTrace();
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} catch (SAXException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
				element = null;
			}

			// Search order: the first lexicon_type descendant, else the root if it is
			// lexicon_type, else the first l_type descendant, else the root if it is l_type. A
			// root matching none of these still yields true with nothing parsed.
			if (element != null) {
				NodeList nodes = element.getElementsByTagName("lexicon_type");
				if ((nodes == null) || (nodes.getLength() == 0)) {
					if (element.getNodeName().equals("lexicon_type")) {
						parseNode(element, root);
					} else {
						nodes = element.getElementsByTagName("l_type");
						if ((nodes == null) || (nodes.getLength() == 0)) {
							if (element.getNodeName().equals("l_type")) {
								parseNode(element, root);
							}
						} else
							parseNode(nodes.item(0), root);
					}
				} else {
					parseNode(nodes.item(0), root);
				}
				result = true;
			}
		}

		return result;
	}
}
