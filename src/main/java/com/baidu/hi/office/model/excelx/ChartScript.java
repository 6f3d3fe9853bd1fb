/*
 * Builds the Highcharts script for one chart. A Builder collects the container id, chart type,
 * axis categories and series data, and getScript emits a script element that calls highcharts on
 * the jQuery element with that id. Series names and category labels pass through escapeJs before
 * going into single-quoted strings, and values pass through jsNumber before being written as
 * numeric literals. Column, bar and line output share one layout; pie output writes one slice per
 * series.
 */
package com.baidu.hi.office.model.excelx;

import java.util.List;
import java.util.Map;

public class ChartScript {
    private String id;
    private ChartType type;
    private List<String> xAxisCategory;
    /**
     * Maps each series name to its values and is iterated in the map's own order to produce the
     * series.
     */
    private Map<String, List<String>> mData;

    /**
     * Only Builder.build creates instances.
     */
    private ChartScript() {

    }

    /**
     * 
     * 图表类型
     */
    public static enum ChartType {
        /**
         * BasicBar is the horizontal bar chart and Bar the vertical column chart; the ChartType
         * constant has no builder and yields an empty string.
         */
        Bar, Line, Pie, ChartType, BasicBar,
    }

    public static class Builder {
        private String id;
        private ChartType type = null;
        private List<String> xAxisCategory = null;
        private Map<String, List<String>> data = null;

        /**
         * The script shares the builder's list and map references instead of copying them, so
         * later changes to them show up in getScript.
         */
        public ChartScript build() {
            ChartScript script = new ChartScript();
            script.id = this.id;
            script.type = this.type;
            script.xAxisCategory = this.xAxisCategory;
            script.mData = this.data;
            return script;
        }

        public Builder setId(String aId) {
            this.id = aId;
            return this;
        }

        public Builder setType(ChartType aType) {
            this.type = aType;
            return this;
        }

        public Builder setXAxis(List<String> aXaxis) {
            this.xAxisCategory = aXaxis;
            return this;
        }

        public Builder setData(Map<String, List<String>> aData) {
            this.data = aData;
            return this;
        }

    }

    public String getScript() {
        // Without an id, a type or data there is nothing to render, so the result is empty; null
        // categories are allowed and give an empty categories array.
        if (null == id || null == type || null == mData) {
            return "";
        }
        switch (type) {
        case Bar: {
            return buildColumnScript();
        }
        case BasicBar: {
            return buildBasicBarScript();
        }
        case Pie: {
            return buildPieScript();
        }
        case Line: {
            return buildLineScript();
        }
        default:
            return "";
        }
    }

    /**
     * 转义放入单引号字符串中的文本
     */
    private static String escapeJs(String aText) {
        if (aText == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. "</" becomes "<\/" so text such as "</script>" cannot end the
        // surrounding script element; e.g. it's becomes it\'s.
        return aText.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
            .replace("</", "<\\/");
    }

    /**
     * 将数值文本转换为脚本中的数值字面量，非数值返回null
     */
    private static String jsNumber(String aValue) {
        if (aValue == null) {
            return "null";
        }
        String value = aValue.trim();
        // After trimming, the pattern accepts an optional sign, digits with an optional fraction
        // or a fraction with a leading dot, and an optional exponent. So " 12 ", "-3.5", ".5" and
        // "1e3" pass, while "1,000" and "NaN" give null.
        if (!value.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
            return "null";
        }
        return value;
    }

    private String buildPieScript() {
        StringBuilder sb = new StringBuilder();
        sb.append("<script>\n");
        // Unlike the other builders, this call is not wrapped in $(function () {...}), so it runs
        // as soon as the script element is reached.
        sb.append("$('#" + id + "').highcharts({\n");
        sb.append("title: {\n");
        sb.append("text: ''\n");
        sb.append("}," + PIE_OPTION);
        sb.append("series: [{\n");
        sb.append("type:'pie',\n");
        sb.append("data:[\n");
        for (String key : mData.keySet()) {
            // Each series becomes one slice named by its key and sized by its first value, e.g.
            // key "North" with values ["40"] gives ['North',40].
            sb.append("['" + escapeJs(key) + "'," + jsNumber(mData.get(key).get(0)) + "],\n");
        }
        sb.append("]\n");
        sb.append("}]\n");
        sb.append("});\n");
        sb.append("</script>\n");
        return sb.toString();
    }

    private String buildBasicBarScript() {
        StringBuilder sb = new StringBuilder();
        sb.append("<script>\n");
        sb.append("$(function () {\n");
        sb.append("$('#" + id + "').highcharts({\n");
        sb.append("chart: {\n");
        // Highcharts type 'bar' draws horizontal bars.
        sb.append(" type: 'bar'\n");
        sb.append("},\n");
        sb.append("title: {\n");
        sb.append("text: ''\n");
        sb.append("},");
        sb.append("xAxis: {\n");
        sb.append("categories:[");
        for (int i = 0; xAxisCategory != null && i < xAxisCategory.size(); i++) {
            // Each label is followed by a comma, including the last, e.g. ['Q1','Q2',]; JavaScript
            // array literals accept the trailing comma.
            sb.append("'" + escapeJs(xAxisCategory.get(i)) + "',");
        }
        sb.append("]\n");
        sb.append("},\n");
        sb.append("yAxis: {\n");
        sb.append("title: {\n");
        sb.append("text: ''\n");
        sb.append("}\n");
        sb.append("},");
        sb.append(LEGEND);
        sb.append("series: [\n");
        for (String key : mData.keySet()) {
            sb.append("{ name:'" + escapeJs(key) + "',\n");
            sb.append("data:[");
            List<String> value = mData.get(key);
            for (int i = 0; i < value.size(); i++) {
                // A blank or non-numeric value becomes null, e.g. ["3", null, "x"] gives
                // data:[3,null,null,].
                sb.append(jsNumber(value.get(i)));
                sb.append(",");
            }
            sb.append("]\n");
            sb.append("},\n");
        }
        sb.append("]");
        sb.append("});\n");
        sb.append("});\n");
        sb.append("</script>\n");
        return sb.toString();
    }

    private String buildLineScript() {
        StringBuilder sb = new StringBuilder();
        sb.append("<script>\n");
        sb.append("$(function () {\n");
        // The line script sets no chart type, so Highcharts draws its default line series.
        sb.append("$('#" + id + "').highcharts({\n");
        sb.append("title: {\n");
        sb.append("text: ''\n");
        sb.append("},");
        sb.append("xAxis: {\n");
        sb.append("categories:[");
        for (int i = 0; xAxisCategory != null && i < xAxisCategory.size(); i++) {
            sb.append("'" + escapeJs(xAxisCategory.get(i)) + "',");
        }
        sb.append("]\n");
        sb.append("},\n");
        sb.append("yAxis: {\n");
        sb.append("title: {\n");
        sb.append("text: ''\n");
        sb.append("}\n");
        sb.append("},");
        sb.append(LEGEND);
        sb.append("series: [\n");
        for (String key : mData.keySet()) {
            sb.append("{ name:'" + escapeJs(key) + "',\n");
            sb.append("data:[");
            List<String> value = mData.get(key);
            for (int i = 0; i < value.size(); i++) {
                sb.append(jsNumber(value.get(i)));
                sb.append(",");
            }
            sb.append("]\n");
            sb.append("},\n");
        }
        sb.append("]");
        sb.append("});\n");
        sb.append("});\n");
        sb.append("</script>\n");
        return sb.toString();
    }

    private String buildColumnScript() {
        StringBuilder sb = new StringBuilder();
        sb.append("<script>\n");
        sb.append("$(function () {\n");
        sb.append("$('#" + id + "').highcharts({\n");
        sb.append("chart: {\n");
        // 'column' draws vertical bars; this type and COLUMN_OPTION are what set the Bar output
        // apart from the line output.
        sb.append(" type: 'column'\n");
        sb.append("},\n");
        sb.append("title: {\n");
        sb.append("text: ''\n");
        sb.append("},");
        sb.append("xAxis: {\n");
        sb.append("categories:[");
        for (int i = 0; xAxisCategory != null && i < xAxisCategory.size(); i++) {
            sb.append("'" + escapeJs(xAxisCategory.get(i)) + "',");
        }
        sb.append("]\n");
        sb.append("},\n");
        sb.append("yAxis: {\n");
        sb.append("title: {\n");
        sb.append("text: ''\n");
        sb.append("}\n");
        sb.append("},");
        sb.append(COLUMN_OPTION);
        sb.append(LEGEND);
        sb.append("series: [\n");
        for (String key : mData.keySet()) {
            sb.append("{ name:'" + escapeJs(key) + "',\n");
            sb.append("data:[");
            List<String> value = mData.get(key);
            for (int i = 0; i < value.size(); i++) {
                sb.append(jsNumber(value.get(i)));
                sb.append(",");
            }
            sb.append("]\n");
            sb.append("},\n");
        }
        sb.append("]");
        sb.append("});\n");
        sb.append("});\n");
        sb.append("</script>\n");
        return sb.toString();
    }

    /**
     * The shared tooltip has one row per series, showing its value with one decimal and an "mm"
     * suffix.
     */
    private final static String COLUMN_OPTION = "        tooltip: {\n"
        + "            headerFormat: '<span style=\"font-size:10px\">{point.key}</span><table><tbody>',\n"
        + "            pointFormat: "
        + "'<tr><td style=\"color:{series.color};padding:0\">{series.name}: </td><td style=\"padding:0\"><b>"
        + "{point.y:.1f} mm</b></td></tr>',\n"
        + "            footerFormat: '</tbody></table>',\n            shared: true,\n            useHTML: true\n"
        + "        },\n"
        + "        plotOptions: {\n"
        + "            column: {\n"
        + "                pointPadding: 0.2,\n"
        + "                borderWidth: 0\n"
        + "            }\n"
        + "        },\n";

    /**
     * The pie tooltip shows the series name and the slice's share to one decimal place, and each
     * data label shows the slice name with the same percentage.
     */
    private final static String PIE_OPTION = "       tooltip: {\n"
        + "    \t    pointFormat: '{series.name}: <b>{point.percentage:.1f}%</b>'\n"
        + "        },\n        plotOptions: {\n"
        + "            pie: {\n"
        + "                dataLabels: {\n"
        + "                    format: '<b>{point.name}</b>: {point.percentage:.1f} %'\n"
        + "                }\n"
        + "            }\n"
        + "        },\n";

    /**
     * Places the legend as a vertical list at the right, centred vertically, with no border.
     */
    private final static String LEGEND = "        legend: {\n" +
        "            layout: 'vertical',\n" +
        "            align: 'right',\n" +
        "            verticalAlign: 'middle',\n" +
        "            borderWidth: 0\n" +
        "        },\n";
}
