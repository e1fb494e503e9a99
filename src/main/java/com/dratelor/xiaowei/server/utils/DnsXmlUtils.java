package com.dratelor.xiaowei.server.utils;

import android.text.TextUtils;

import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.server.entities.DnsXmlEntity;
import com.dratelor.xiaowei.utils.MyLog;
import com.zenveria.comm.HttpComm;
import com.zenveria.comm.ServiceDns;
import com.zenveria.core.utils.FileUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * dns.xml: the file that names the web services' addresses. It is fetched from the DNS service
 * (ServiceDns's addresses, or the URL in the system property {@link #DNS_URL_PROPERTY} when that
 * is set), kept in the app's cache as "dns.xml" (the path the account library is given) and
 * parsed into {@link DnsXmlEntity}.
 * <pre>
 * &lt;root&gt;&lt;retcode&gt;0&lt;/retcode&gt;&lt;domainlist&gt;
 *   &lt;domain name="accountService"&gt;&lt;url&gt;host:port&lt;/url&gt;&lt;/domain&gt; ...
 * &lt;/domainlist&gt;&lt;/root&gt;
 * </pre>
 */
public class DnsXmlUtils {
    private static final String TAG = "DnsXmlUtils";
    /** System property holding the whole URL of the DNS service (getaccdns.do). */
    public static final String DNS_URL_PROPERTY = "dratelor.dns.url";
    /** The local file is fetched again when it is older than this. */
    private static final long DNS_FILE_MAX_AGE = 24 * 60 * 60 * 1000L;

    private static volatile boolean sDnsNormal = false;

    private static File getDnsFile() {
        return FileUtils.getFileFromCache(MainApplication.getInstance(), "dns.xml");
    }

    /**
     * Makes the service addresses usable: parses the local file, and fetches it again when it is
     * missing or does not parse. Blocks on the network: call it off the main thread.
     */
    public static synchronized void checkDnsFile() {
        if (sDnsNormal) {
            return;
        }
        File file = getDnsFile();
        if (file.exists() && parseDnsFile(file)) {
            return;
        }
        if (download(file)) {
            parseDnsFile(file);
        }
    }

    /**
     * Fetches dns.xml again on a background thread and parses it.
     */
    public static void downloadDnsFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DnsXmlUtils.class) {
                    File file = getDnsFile();
                    if (download(file)) {
                        parseDnsFile(file);
                    }
                }
            }
        }, "dns-download").start();
    }

    /**
     * @return true when there is no local dns.xml or it is older than a day.
     */
    public static boolean isUpdateLocalDnsFile() {
        File file = getDnsFile();
        return !file.exists() || System.currentTimeMillis() - file.lastModified() > DNS_FILE_MAX_AGE;
    }

    /**
     * Forgets the parsed addresses, so they are read again before the next use.
     */
    public static void resetDnsData() {
        sDnsNormal = false;
        DnsXmlEntity.getInstance().clear();
    }

    public static boolean isDnsNormal() {
        return sDnsNormal;
    }

    public static String getAccountInterface(String path) {
        return getInterface(DnsXmlEntity.ACCOUNT_SERVICE, path);
    }

    public static String getAlarmInterface(String path) {
        return getInterface(DnsXmlEntity.ALARM_SERVICE, path);
    }

    public static String getDeviceInterface(String path) {
        return getInterface(DnsXmlEntity.DEVICE_SERVICE, path);
    }

    public static String getOtherInterface(String path) {
        return getInterface(DnsXmlEntity.OTHER_SERVICE, path);
    }

    public static String getThirdDeviceInterface(String path) {
        return getInterface(DnsXmlEntity.THIRD_DEVICE_SERVICE, path);
    }

    /**
     * @return the service's "host:port" as dns.xml names it (what the managers take as url).
     */
    public static String getServiceUrl(String service) {
        return DnsXmlEntity.getInstance().getUrl(service);
    }

    private static String getInterface(String service, String path) {
        return "http://" + getServiceUrl(service) + path;
    }

    private static boolean download(File file) {
        String dnsUrl = System.getProperty(DNS_URL_PROPERTY);
        boolean result;
        try {
            if (!TextUtils.isEmpty(dnsUrl)) {
                result = new HttpComm().httpRequestGetFile(dnsUrl, new HashMap<String, Object>(), file.getPath());
            } else {
                result = new ServiceDns().getDns(file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        MyLog.e(TAG, "download dns.xml result=" + result);
        return result;
    }

    private static boolean parseDnsFile(File file) {
        HashMap<String, String> parsed = new HashMap<String, String>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // the file comes from the network: refuse DTDs and entity expansion
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not know this feature; entity expansion is still off below
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            Element root = doc.getDocumentElement();
            NodeList retcodes = root.getElementsByTagName("retcode");
            if (retcodes.getLength() > 0 && !"0".equals(retcodes.item(0).getTextContent().trim())) {
                return false;
            }
            NodeList domains = root.getElementsByTagName("domain");
            for (int i = 0; i < domains.getLength(); i++) {
                Element domain = (Element) domains.item(i);
                String name = domain.getAttribute("name");
                NodeList urls = domain.getElementsByTagName("url");
                if (!TextUtils.isEmpty(name) && urls.getLength() > 0) {
                    Node url = urls.item(0);
                    parsed.put(name, url.getTextContent().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (TextUtils.isEmpty(parsed.get(DnsXmlEntity.ACCOUNT_SERVICE))) {
            return false;
        }
        DnsXmlEntity.getInstance().clear();
        for (String name : parsed.keySet()) {
            DnsXmlEntity.getInstance().setUrl(name, parsed.get(name));
        }
        sDnsNormal = !TextUtils.isEmpty(getServiceUrl(DnsXmlEntity.ACCOUNT_SERVICE));
        return sDnsNormal;
    }
}
