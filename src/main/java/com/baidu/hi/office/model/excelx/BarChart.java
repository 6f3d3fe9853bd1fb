/*
 * Turns a bar chart's XML into a Highcharts script. parse reads the bar direction and every c:ser
 * element below the given element into C_Series objects, then calls generateScript to build the
 * ChartScript that generateHtml returns. The id set through setId must already be in place,
 * because the script is built inside parse.
 */
package com.baidu.hi.office.model.excelx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class BarChart extends Chart {
    private List<C_Series> seriesList = new ArrayList<C_Series>();
    /**
     * Stays false unless c:barDir has val "col"; true picks the vertical column chart, false the
     * horizontal bar chart.
     */
    private boolean isVertical = false;

    @Override
    public void parse(Element aElement) throws Exception {
        currentElement = aElement;
        tmpNodeList = currentElement.getElementsByTagName("c:barDir");
        if (tmpNodeList.getLength() > 0) {
            tmpElement = (Element) tmpNodeList.item(0);
            String direction = tmpElement.getAttribute("val");
            if (direction != null && direction.equals("col")) {
                isVertical = true;
            }
        }

        tmpNodeList = currentElement.getElementsByTagName("c:ser");
        for (int i = 0; i < tmpNodeList.getLength(); i++) {
            tmpElement = (Element) tmpNodeList.item(i);
            C_Series series = new C_Series();
            series.parse(tmpElement);
            seriesList.add(series);
        }
        generateScript();
    }

    public void generateScript() {
        if (isVertical) {
            mType = ChartScript.ChartType.Bar;
        } else {
            mType = ChartScript.ChartType.BasicBar;
        }
        List<String> category = null;
        if (seriesList.size() > 0) {
            // Only the first series supplies the axis categories. With no series, or with
            // categories that are not multi-level, they stay null and the script writes an empty
            // categories list.
            category = seriesList.get(0).getCategory();
        }
        // LinkedHashMap keeps the series in document order, and that becomes the order of the
        // chart's series.
        Map<String, List<String>> data = new LinkedHashMap<String, List<String>>();
        for (int j = 0; j < seriesList.size(); j++) {
            C_Series series = seriesList.get(j);
            // Keyed by series name in document order; seriesName keeps each series its own key.
            data.put(seriesName(data, series, j), series.getValue());
        }
        mScript = new ChartScript.Builder().setId(mId).setXAxis(category).setData(data).setType(mType).build();
    }

    @Override
    public String generateHtml() throws Exception {
        if (mScript != null) {
            return mScript.getScript();
        } else {
            // Before parse has run there is no script, so nothing is rendered.
            return "";
        }
    }

    @Override
    public void release() {

    }

}
