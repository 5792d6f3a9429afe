/*
 * Turns ad settings XML into an AEAdSettings object, read either from a file or from a string. The
 * file version reads the app's private copy when one exists, and otherwise the bundled asset of
 * the same name. Both versions build a DOM that refuses DOCTYPE declarations where the parser
 * supports that. They then pass the Placements, AdTypes and CultureDescriptors children of the
 * root to the helper for each section. Any exception is logged, and the object comes back holding
 * whatever sections were set before the error, so callers never receive null.
 */
package com.norvolio.ad.policy;

import android.content.Context;
import android.content.res.AssetManager;

import com.norvolio.ad.utils.AEAdLogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class AEAdSettingsParser {

	private static final String TAG = AEAdSettingsParser.class.getName();

	/**
	 * 从Res/asset中加载广告配置文件
	 */
	public static AEAdSettings parser(Context context, String filePath) {
		// An empty app ID is enough here because loadFromLocal and onRequestSuccess read only the
		// three lists.
		AEAdSettings adSettings = new AEAdSettings("");

		try {

			// 判断本地缓存文件是否存在,如果缓存文件推车则优先使用本地缓存文件
			File cacheFile = context.getFileStreamPath(filePath);
			AssetManager assets = context.getResources().getAssets();
			InputStream is;

			if (cacheFile.exists()) {
				is = context.openFileInput(filePath);
			} else {
				is = assets.open(filePath);
			}

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Refusing DOCTYPE declarations stops the document from defining entities for the
				// parser to expand. A parser without this feature throws
				// ParserConfigurationException, which is ignored so parsing still goes ahead.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom;
			try {
				// The finally closes the stream even when parsing throws; the outer catch then
				// logs the error.
				dom = db.parse(is);
			} finally {
				is.close();
			}
			Element root = dom.getDocumentElement();

			// Only direct children of the root are examined. Text nodes between elements are named
			// "#text" and match no branch. If a section appears twice, the later list replaces the
			// earlier one.
			for (Node t = root.getFirstChild(); t != null; t = t.getNextSibling()) {
				String tagName = t.getNodeName();
				if (tagName != null && tagName.equals("Placements")) {
					adSettings.setAdPlacementList(parserAdPlacement(t));
				} else if (tagName != null && tagName.equals("AdTypes")) {
					adSettings.setAdProviderList(parserAdProvider(t));
				} else if (tagName != null && tagName.equals("CultureDescriptors")) {
					adSettings.setAdCultureList(parserAdCultureDescriptor(t));
				}
			}

		} catch (Exception e) {
			AEAdLogUtil.e(TAG, "Load Ad Config From Asset Error:", e);
		}

		return adSettings;
	}

	/**
	 * 从URL中加载广告配置
	 */
	public static AEAdSettings parser(String data) {
		AEAdSettings adSettings = new AEAdSettings("");
		InputSource source = null;
		StringReader reader = null;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			reader = new StringReader(data);
			source = new InputSource(reader);
			Document dom = db.parse(source);
			Element root = dom.getDocumentElement();

			for (Node t = root.getFirstChild(); t != null; t = t.getNextSibling()) {
				String tagName = t.getNodeName();
				if (tagName != null && tagName.equals("Placements")) {
					adSettings.setAdPlacementList(parserAdPlacement(t));
				} else if (tagName != null && tagName.equals("AdTypes")) {
					adSettings.setAdProviderList(parserAdProvider(t));
				} else if (tagName != null && tagName.equals("CultureDescriptors")) {
					adSettings.setAdCultureList(parserAdCultureDescriptor(t));
				}
			}

		} catch (Exception e) {
			AEAdLogUtil.e(TAG, "Load Ad Config From Http Error:", e);
		}

		return adSettings;
	}

	/**
	 * <Placements> <Placement PlacementID="..." Probability="..." Interval="..." /> </Placements>
	 */
	private static List<AEAdPlacement> parserAdPlacement(Node pa) {
		List<AEAdPlacement> adPlacements = new ArrayList<AEAdPlacement>();

		for (Node t = pa.getFirstChild(); t != null; t = t.getNextSibling()) {
			String tagName = t.getNodeName();
			if (tagName != null && tagName.equals("Placement")) {
				// Absent attributes arrive as null, and AEAdPlacement turns null numbers into 0.
				adPlacements.add(new AEAdPlacement(getAttributeValue(t, "PlacementID"),
						getAttributeValue(t, "Probability"), getAttributeValue(t, "Interval")));
			}
		}
		return adPlacements;
	}

	/**
	 * <AdTypes> <AdType Name="..." Channel="..."> <Placement PlacementID="..." AppID="..." /> </AdType>
	 * </AdTypes>
	 */
	private static List<AEAdProvider> parserAdProvider(Node pa) {
		List<AEAdProvider> adProviderList = new ArrayList<AEAdProvider>();
		for (Node t = pa.getFirstChild(); t != null; t = t.getNextSibling()) {
			String tagName = t.getNodeName();
			if (tagName != null && tagName.equals("AdType")) {
				// The Placement children of each AdType become that provider's
				// placement-to-request-ID entries.
				adProviderList.add(new AEAdProvider(getAttributeValue(t, "Name"), getAttributeValue(t, "Channel"),
						parserPlacementProvider(t)));
			}
		}

		return adProviderList;
	}

	private static List<AEAdCulture> parserAdCultureDescriptor(Node pa) {
		List<AEAdCulture> adCultureList = new ArrayList<AEAdCulture>();
		for (Node t = pa.getFirstChild(); t != null; t = t.getNextSibling()) {
			String tagName = t.getNodeName();
			if (tagName != null && tagName.equals("AdCultureDescriptor")) {
				// The Probabilities children of each AdCultureDescriptor give its weighted
				// provider list; the AEAdCulture constructor adds up their total weight.
				adCultureList.add(new AEAdCulture(getAttributeValue(t, "CultureName"), parserAdProviderProbabilities(t)));
			}
		}
		return adCultureList;

	}

	private static List<AEAdProviderPlacement> parserPlacementProvider(Node pa) {
		List<AEAdProviderPlacement> adProviderPlacementList = new ArrayList<AEAdProviderPlacement>();
		for (Node t = pa.getFirstChild(); t != null; t = t.getNextSibling()) {
			String tagName = t.getNodeName();
			if (tagName != null && tagName.equals("Placement")) {
				// The AppID attribute is stored as the unit ID, and getAdRequestID later returns
				// it as the request ID.
				adProviderPlacementList.add(new AEAdProviderPlacement(getAttributeValue(t, "PlacementID"),
						getAttributeValue(t, "AppID")));
			}
		}
		return adProviderPlacementList;
	}

	private static List<AEAdProviderProbability> parserAdProviderProbabilities(Node pa) {
		List<AEAdProviderProbability> adProviderProbabilityList = new ArrayList<AEAdProviderProbability>();
		for (Node t = pa.getFirstChild(); t != null; t = t.getNextSibling()) {
			String tagName = t.getNodeName();
			// Each single entry is a Probabilities element that names its provider by AdType and
			// its fallback by AlternateAdType.
			if (tagName != null && tagName.equals("Probabilities")) {
				adProviderProbabilityList.add(new AEAdProviderProbability(getAttributeValue(t, "AdType"),
						getAttributeValue(t, "Probability"), getAttributeValue(t, "AlternateAdType")));
			}
		}

		return adProviderProbabilityList;
	}

	private static String getAttributeValue(Node node, String attributeName) {
		// Callers pass only nodes whose tag name matched, which are elements, so getAttributes is
		// not null. An absent attribute returns null.
		Node n = node.getAttributes().getNamedItem(attributeName);
		if (n != null) {
			return n.getNodeValue();
		}

		return null;
	}
}
