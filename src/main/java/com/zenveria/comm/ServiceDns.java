/*
 * Finds the addresses of several backend services. getDns downloads an XML answer to a file path,
 * and parseXml then reads that file. Private parsers walk from the root to domainlist, then
 * domain, then url, and store each url's text in the public field that matches the domain's name
 * attribute. The fields are shared state read through the getters. Services absent from an answer
 * keep their previous values, and all of them stay null until a successful parse fills them.
 */
package com.zenveria.comm;

import java.io.File;
import java.io.IOException;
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

public class ServiceDns
{	
	/**
	 * Fallback endpoints, tried in this order only when the system property is unset or empty.
	 */
	public static final String URI_ACCOUNT_GETDNS = "http://dns1.example:8088/ipManage/getaccdns.do";
	public static final String URI_ACCOUNT_GETDNS1 = "http://dns2.example:8088/ipManage/getaccdns.do";
	public static final String URI_ACCOUNT_GETDNS2 = "http://dns3.example:8088/ipManage/getaccdns.do";
	public String accountServiceUrl;
	public String alarmServiceUrl;
	public String csServiceUrl;
	public String deviceServiceUrl;
	public String otherServiceUrl;
	private IHttpComm httpcomm;
	
	public String getAccountServiceUrl() {
		return accountServiceUrl;
	}

	public void setAccountServiceUrl(String accountServiceUrl) {
		this.accountServiceUrl = accountServiceUrl;
	}

	public String getAlarmServiceUrl() {
		return alarmServiceUrl;
	}

	public void setAlarmServiceUrl(String alarmServiceUrl) {
		this.alarmServiceUrl = alarmServiceUrl;
	}

	public String getDeviceServiceUrl() {
		return deviceServiceUrl;
	}

	public void setDeviceServiceUrl(String deviceServiceUrl) {
		this.deviceServiceUrl = deviceServiceUrl;
	}

	public String getOtherServiceUrl() {
		return otherServiceUrl;
	}

	public void setOtherServiceUrl(String otherServiceUrl) {
		this.otherServiceUrl = otherServiceUrl;
	}

	public String getCsServiceUrl() {
		return csServiceUrl;
	}

	public void setCsServiceUrl(String csServiceUrl) {
		this.csServiceUrl = csServiceUrl;
	}

	public ServiceDns()
	{
		httpcomm = new HttpComm();
	}
	
	/**
	 * Returns true for the first source that both downloads and parses with a retcode of "0".
	 * Every attempt writes to the same filepath, so a later attempt overwrites an earlier file.
	 * Any exception thrown by parseXml propagates out and ends the remaining attempts.
	 */
	public boolean getDns(String filepath) throws ParserConfigurationException, SAXException, IOException
	{
		HashMap<String,Object> param = new HashMap<String,Object>();
		// the setting that points the app at its DNS service (DnsXmlUtils.DNS_URL_PROPERTY) is asked first
		String dnsUrl = System.getProperty("dratelor.dns.url");
		if (dnsUrl != null && dnsUrl.length() > 0) {
			return httpcomm.httpRequestGetFile(dnsUrl, param, filepath) && parseXml(filepath);
		}
		// The && and || short-circuit. If the first download fails, or it succeeds but its retcode
		// is "1", the second host is tried, and the third host is tried only if both earlier ones
		// fail.
		return (httpcomm.httpRequestGetFile(URI_ACCOUNT_GETDNS, param,filepath) && parseXml(filepath)) || (httpcomm.httpRequestGetFile(URI_ACCOUNT_GETDNS1, param,filepath) && parseXml(filepath))
				|| (httpcomm.httpRequestGetFile(URI_ACCOUNT_GETDNS2, param,filepath) && parseXml(filepath));
	}
	
	/**
	 * Can be called on its own for a file already on disk, and returns parseDns's verdict on it.
	 */
	public boolean parseXml(String filepath) throws ParserConfigurationException, SAXException, IOException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// the file comes from the network: refuse DTDs and entity expansion
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not know this feature; entity expansion is still off below
		}
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new File(filepath));  
		Element root = doc.getDocumentElement();
		return parseDns(root);	//解析根
	}
	
	/**
	 * Reads only direct element children named url and expects text as each one's first child. If
	 * there are several, the last one wins.
	 */
	private void parseAccountService(Node nodeAccount)
    {
    	NodeList children = nodeAccount.getChildNodes();
    	for (int i = 0;i<children.getLength();i++)
    	{
    		Node node = children.item(i);
    		if (node.getNodeType() == Node.ELEMENT_NODE)
    		{
    			if (node.getNodeName().equals("url"))
    			{
    				accountServiceUrl = node.getFirstChild().getNodeValue();
    			}
    		}
    	}
    }
	
	private void parseAlarmService(Node nodeAlarm)
    {
    	NodeList children = nodeAlarm.getChildNodes();
    	for (int i = 0;i<children.getLength();i++)
    	{
    		Node node = children.item(i);
    		if (node.getNodeType() == Node.ELEMENT_NODE)
    		{
    			if (node.getNodeName().equals("url"))
    			{
    				alarmServiceUrl = node.getFirstChild().getNodeValue();
    			}
    		}
    	}
    }
	
	private void parseDeviceService(Node nodeDevice)
    {
    	NodeList children = nodeDevice.getChildNodes();
    	for (int i = 0;i<children.getLength();i++)
    	{
    		Node node = children.item(i);
    		if (node.getNodeType() == Node.ELEMENT_NODE)
    		{
    			if (node.getNodeName().equals("url"))
    			{
    				deviceServiceUrl = node.getFirstChild().getNodeValue();
    			}
    		}
    	}
    }
	
	private void parseOtherService(Node nodeOther)
    {
    	NodeList children = nodeOther.getChildNodes();
    	for (int i = 0;i<children.getLength();i++)
    	{
    		Node node = children.item(i);
    		if (node.getNodeType() == Node.ELEMENT_NODE)
    		{
    			if (node.getNodeName().equals("url"))
    			{
    				otherServiceUrl = node.getFirstChild().getNodeValue();
    			}
    		}
    	}
    }
	
	/**
	 * The name attribute is required, because getAttributes is non-null for an element. Names
	 * other than the four handled ones are ignored, so a "csService" domain changes nothing and
	 * csServiceUrl is only ever set through its setter.
	 */
	private void parseDomain(Node nodeDomain)
	{
		NamedNodeMap map= nodeDomain.getAttributes();
		if (map != null)
		{
			Node namenode = map.getNamedItem("name");
			String name = namenode.getNodeValue();
			if (name.equals("accountService"))
	    	{
				parseAccountService(nodeDomain);
	    	}
	    	else if (name.equals("alarmService"))
	    	{
	    		parseAlarmService(nodeDomain);
	    	}
	    	else if (name.equals("deviceService"))
	    	{
	    		parseDeviceService(nodeDomain);
	    	}
	    	else if (name.equals("otherService"))
	    	{
	    		parseOtherService(nodeDomain);
	    	}
		}
	}
	
	/**
	 * Only direct children named domain are handled, so a domain nested deeper is never seen.
	 */
	private void parseDomainlist(Node nodeDomainList)
	{
		NodeList children = nodeDomainList.getChildNodes();
		
		for (int i = 0;i<children.getLength();i++)
		{
			Node node = children.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				if (node.getNodeName().equals("domain"))
				{
					parseDomain(node);
				}
			}
		}
	}
	
	/**
	 * The result is true unless a retcode element exists and its text is not exactly "0", so an
	 * answer with no retcode counts as success. The break stops the scan, which means a domainlist
	 * after a failing retcode is skipped, while one before it has already filled the fields. For
	 * example, retcode 0 followed by a domainlist returns true with the URLs set, while retcode 2
	 * returns false.
	 */
	private boolean parseDns(Element element)
	{
		boolean result = true;
		NodeList children = element.getChildNodes();
		for (int i = 0;i<children.getLength();i++)
		{
			Node node = children.item(i);
			short nodeType = node.getNodeType();
			if (nodeType == Node.ELEMENT_NODE)
			{
				String name = node.getNodeName();
				if (name.equals("retcode"))
				{
					// This is an exact string comparison, so " 0" or "00" count as failure.
					if(!node.getFirstChild().getNodeValue().equals("0"))
					{
						result = false;
						break;
					}
					
				}
				else if (name.equals("domainlist"))
				{
					parseDomainlist(node);
				}
			}
		}
		
		return result;
	}
	
}
