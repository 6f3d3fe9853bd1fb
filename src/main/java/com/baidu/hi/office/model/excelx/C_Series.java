/*
 * Reads one c:ser chart series: its name from the string cache, its multi-level category labels
 * and its cached numeric values, each placed by point index. The chart classes read the results
 * through getSeriesText, getCategory and getValue once parse has run.
 */
package com.baidu.hi.office.model.excelx;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class C_Series extends AbstractModel {
    private String seriesText;
    /**
     * Holds one list of points per lvl element, in document order; an entry is null where that
     * level has no point.
     */
    private List<List<C_Pt>> multiCategory = new ArrayList<List<C_Pt>>();
    private List<String> valueList;
    /**
     * Serves only as the initial capacity of the point lists. A ptCount larger or smaller than the
     * real count does not limit how many points are kept.
     */
    private int ptCount = 100;

    @Override
    public void parse(Element aElement) throws Exception {
        currentElement = aElement;
        tmpNodeList = (NodeList) xpath.evaluate("./tx/strRef/strCache/pt/v", currentElement, XPathConstants.NODESET);
        if (tmpNodeList.getLength() > 0) {
            seriesText = tmpNodeList.item(0).getTextContent();
        }
        tmpElement = (Element) xpath.evaluate("./cat/multiLvlStrRef/multiLvlStrCache/ptCount", currentElement, XPathConstants.NODE);
        if (tmpElement != null) {
            // A val that is not an integer throws NumberFormatException and aborts the parse.
            ptCount = Integer.valueOf(tmpElement.getAttribute("val"));
        }
        tmpNodeList = (NodeList) xpath.evaluate("./cat/multiLvlStrRef/multiLvlStrCache/lvl", currentElement, XPathConstants.NODESET);
        for (int i = 0; i < tmpNodeList.getLength(); i++) {
            tmpElement = (Element) tmpNodeList.item(i);
            NodeList pt = tmpElement.getElementsByTagName("c:pt");
            List<C_Pt> ptList = new ArrayList<C_Pt>(ptCount);
            for (int j = 0; j < pt.getLength(); j++) {
                Element ptElement = (Element) pt.item(j);
                C_Pt c_Pt = new C_Pt();
                c_Pt.parse(ptElement);
                // Points come in ascending index order; an index skipped (an outer level holds
                // points only where its groups start) is left null.
                while (ptList.size() < c_Pt.getIndex()) {
                    ptList.add(null);
                }
                // After padding, the list size equals the index, so this appends; e.g. points with
                // idx 0 and 2 give [p0, null, p2].
                ptList.add(c_Pt.getIndex(), c_Pt);
            }
            multiCategory.add(ptList);
        }
        tmpNodeList = (NodeList) xpath.evaluate("./val/numRef/numCache/pt", currentElement, XPathConstants.NODESET);
        valueList = new ArrayList<String>(ptCount);
        for (int i = 0; i < tmpNodeList.getLength(); i++) {
            tmpElement = (Element) tmpNodeList.item(i);
            C_Pt c_Pt = new C_Pt();
            c_Pt.parse(tmpElement);
            // A blank source cell has no point; its value stays null.
            while (valueList.size() < c_Pt.getIndex()) {
                valueList.add(null);
            }
            // Follows the same scheme as the categories: values at idx 0 and 3 give [v0, null,
            // null, v3], and jsNumber later writes those nulls as null in the chart script.
            valueList.add(c_Pt.getIndex(), c_Pt.getContent());
        }

    }

    @Override
    public String generateHtml() throws Exception {
        return null;
    }

    public String getSeriesText() {
        return seriesText;
    }

    /**
     * Joins levels per point, e.g. levels ["A","B"] and ["x","y"] give ["Ax","By"]; a level with
     * no point at an index adds nothing there.
     */
    public List<String> getCategory() {
        // A series whose categories are not multi-level returns null here.
        if (multiCategory.size() <= 0) {
            return null;
        }
        List<String> category = new ArrayList<String>();
        // The first level's length sets how many categories there are; points of other levels
        // beyond it are dropped.
        for (int i = 0; i < multiCategory.get(0).size(); i++) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < multiCategory.size(); j++) {
                List<C_Pt> level = multiCategory.get(j);
                if (i < level.size() && level.get(i) != null) {
                    sb.append(level.get(i).getContent());
                }
            }
            category.add(sb.toString());
        }
        return category;
    }

    public List<String> getValue() {
        return valueList;
    }

    @Override
    public void release() {

    }

}
