/*
 * Fetches an RSS feed, takes a version from the second child node of its first item element and a
 * link from the fourth, and compares that version part by part with the running plugin's. Call
 * updateNeeded first: getVersion and getLink return null until it has run. Any failure during the
 * check gives false.
 */
package me.pelrerio.clearchat;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpdateChecker
{
	private clearchat plugin;
	private URL filesFeed;
	private String latestVersion;
	private String returnLatestV;
	private String thisVersion;
	private Integer thisIntVersion;
	private Integer thisIntLatestVersion;
	private String link;

	/**
	 * A malformed URL leaves filesFeed null, so updateNeeded fails inside its try and returns
	 * false.
	 */
	public UpdateChecker(clearchat plugin, String url)
	{
		this.plugin = plugin;
		try
		{
			this.filesFeed = new URL(url);
		}
		catch (MalformedURLException e)
		{
		}
	}

	public boolean updateNeeded()
	{
		try (InputStream input = this.filesFeed.openConnection().getInputStream())
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities are off so the feed cannot make the parser load other resources.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = factory.newDocumentBuilder().parse(input);
			Node latestFile = doc.getElementsByTagName("item").item(0);
			NodeList children = latestFile.getChildNodes();

			// Kept for getVersion: only letters and spaces go, so "v1.2 beta" shows as "1.2".
			this.returnLatestV = children.item(1).getTextContent()
					.replaceAll("[a-zA-Z ]", "");

			// Digits and dots, compared part by part until one differs: "1.10" outranks "1.9", and
			// "1.3" outranks "1.2.3". A missing part counts as 0.
			this.latestVersion = children.item(1).getTextContent().replaceAll("[^\\d.]", "");

			this.thisVersion = this.plugin.getDescription().getVersion().replaceAll("[^\\d.]", "");

			String[] thisParts = this.thisVersion.split("\\.");
			String[] latestParts = this.latestVersion.split("\\.");
			// Example: "1.2" against "1.2.1" stops at i = 2, where 0 meets 1.
			for (int i = 0; i < Math.max(thisParts.length, latestParts.length); i++)
			{
				this.thisIntVersion = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
				this.thisIntLatestVersion = i < latestParts.length ? Integer.parseInt(latestParts[i]) : 0;
				if (!this.thisIntVersion.equals(this.thisIntLatestVersion))
				{
					break;
				}
			}

			this.link = children.item(3).getTextContent();

			// True only when the first differing part is lower here.
			if (this.thisIntVersion < this.thisIntLatestVersion)
			{
				return true;
			}
			if (this.thisIntVersion < this.thisIntLatestVersion)
			{
				return false;
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}

	public String getVersion()
	{
		return this.returnLatestV;
	}

	public String getLink()
	{
		return this.link;
	}
}
