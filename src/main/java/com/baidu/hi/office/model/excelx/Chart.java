/*
 * Dispatches a chart part to the class for its chart type. open parses the part's XML from the
 * archive and hands the root to parse, which builds a BarChart, LineChart or PieChart for the
 * first of c:barChart, c:lineChart and c:pieChart it finds. generateHtml and release pass through
 * to that sub-chart. setId and setZipPath must be called before open, because the id is copied
 * into the sub-chart and its script is built during parse.
 */
package com.baidu.hi.office.model.excelx;

import com.baidu.hi.office.utils.Utils;

import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Chart extends AbstractModel {

    protected String mId;
    /**
     * This is the sub-chart chosen by parse. It stays null when the element holds none of the
     * three chart types, and generateHtml then returns an empty string.
     */
    private Chart mChart;
    protected ChartScript mScript;
    protected ChartScript.ChartType mType;

    /**
     * 读取该图表对应的xml数据
     */
    public void open(String aXmlSrc) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // 禁止DOCTYPE，避免解析外部实体
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性
        }
        Document doc = factory.newDocumentBuilder()
            .parse(Utils.getXmlFromZipFile(zipPath, aXmlSrc));
        parse(doc.getDocumentElement());
    }

    @Override
    public void parse(Element aElement) throws Exception {
        currentElement = aElement;
        tmpNodeList = currentElement.getElementsByTagName("c:barChart");
        if (tmpNodeList.getLength() > 0) {
            mChart = new BarChart();
            // The whole root, not the matched chart element, is passed on, so the sub-chart
            // searches the entire part.
            mChart.setId(mId);
            mChart.parse(currentElement);
            return;
        }
        tmpNodeList = currentElement.getElementsByTagName("c:lineChart");
        if (tmpNodeList.getLength() > 0) {
            mChart = new LineChart();
            mChart.setId(mId);
            mChart.parse(currentElement);
            return;
        }
        tmpNodeList = currentElement.getElementsByTagName("c:pieChart");
        if (tmpNodeList.getLength() > 0) {
            mChart = new PieChart();
            mChart.setId(mId);
            mChart.parse(currentElement);
            return;
        }
    }

    @Override
    public String generateHtml() throws Exception {
        if (mChart != null) {
            return mChart.generateHtml();
        } else {
            return "";
        }
    }

    @Override
    public void release() {
        if (mChart != null) {
            mChart.release();
        }
    }

    /**
     * 序列在图表数据中的名称：没有名称的序列叫"Series"加序号，与前面序列重名的加上序号，不覆盖前面的序列
     */
    protected static String seriesName(Map<String, List<String>> aData, C_Series aSeries, int aIndex) {
        String name = aSeries.getSeriesText();
        if (name == null) {
            name = "Series" + (aIndex + 1);
        }
        // e.g. an unnamed series at index 2 becomes "Series3", and two series both named "Sales"
        // at indices 0 and 1 become "Sales" and "Sales (2)".
        if (aData.containsKey(name)) {
            name = name + " (" + (aIndex + 1) + ")";
        }
        return name;
    }

    public void setId(String aId) {
        mId = aId;
    }

    public String getId() {
        return mId;
    }

}
