package com.us.imp;

import com.us.imp.internal.loader.AdInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an inline VAST document into a VastModel. parse answers 0, or the VAST error code of
 * what is wrong: 100 not XML, 101 no VAST root, 303 no inline ad, 403 no media file.
 */
public class VastParser {

    private AdInfo adInfo;
    private VastModel model;

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void prepare() {
        model = null;
    }

    /**
     * The model read so far: whole after a 0 answer, part of it after 403, null before.
     */
    public VastModel getModel() {
        return model;
    }

    public int parse(String xml) {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        } catch (Exception e) {
            return 100;
        }
        Element root = doc.getDocumentElement();
        if (!"VAST".equals(root.getTagName())) {
            return 101;
        }
        Element inline = first(root, "InLine");
        if (inline == null) {
            return 303;
        }
        VastModel m = new VastModel();
        m.setAdInfo(adInfo);
        m.title = text(first(inline, "AdTitle"));
        for (Element e : all(inline, "Impression")) {
            m.impressions.add(text(e));
        }
        for (Element e : all(inline, "Error")) {
            m.errorUrls.add(text(e));
        }
        Element linear = first(inline, "Linear");
        if (linear != null) {
            m.duration = Math.max(0, VastHandler.parseDuration(0, text(first(linear, "Duration"))));
            m.skipOffset = linear.hasAttribute("skipoffset") ? linear.getAttribute("skipoffset") : null;
            for (Element e : all(linear, "Tracking")) {
                String offset = e.hasAttribute("offset") ? e.getAttribute("offset") : null;
                m.tracking(e.getAttribute("event"), offset).getUrls().add(text(e));
            }
            m.clickUrl = text(first(linear, "ClickThrough"));
            for (Element e : all(linear, "ClickTracking")) {
                m.tracking(com.us.api.Const.PROGRESS_CLICK, null).getUrls().add(text(e));
            }
            for (Element e : all(linear, "MediaFile")) {
                VastModel.MediaFile f = new VastModel.MediaFile();
                f.url = text(e);
                f.type = e.getAttribute("type");
                f.width = number(e.getAttribute("width"));
                f.height = number(e.getAttribute("height"));
                m.mediaFiles.add(f);
            }
        }
        m.resourceUrl = text(first(inline, "StaticResource"));
        for (Element e : all(inline, "Extension")) {
            if ("ButtonText".equals(e.getAttribute("type"))) {
                m.buttonText = text(e);
            }
        }
        model = m;
        return m.mediaFiles.isEmpty() ? 403 : 0;
    }

    private static Element first(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static java.util.List<Element> all(Element parent, String tag) {
        java.util.List<Element> out = new java.util.ArrayList<Element>();
        NodeList list = parent.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            out.add((Element) list.item(i));
        }
        return out;
    }

    private static String text(Node node) {
        return node == null ? null : node.getTextContent().trim();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
