/*
 * Builds a pie chart from its "c:ser" series elements. parse collects every series and then calls
 * generateScript, which takes the first series' categories as the X axis and maps each series name
 * to its values. It then builds a ChartScript from this chart's id and the Pie type, and
 * generateHtml returns that script or an empty string.
 */
package com.baidu.hi.office.model.excelx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class PieChart extends Chart
{
	/** 图表序列列表 */
	private List<C_Series> seriesList = new ArrayList<C_Series>();
	
	
	public PieChart()
	{
		// Set in the constructor so the type is ready before parse builds the script.
		mType = ChartScript.ChartType.Pie;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.baidu.hi.office.model.excelx.AbstractModel#parse(org.w3c.dom.Element)
	 */
	@Override
	public void parse(Element currentElement) throws Exception 
	{
		this.currentElement = currentElement;
		
		// 解析序列
		tmpNodeList = this.currentElement.getElementsByTagName("c:ser");
		for (int i = 0; i < tmpNodeList.getLength(); i++) 
		{
			tmpElement = (Element) tmpNodeList.item(i);
			C_Series series = new C_Series();
			series.parse(tmpElement);
			seriesList.add(series);
		}
		// The script is built with mId here, so the id must be set before parse.
		generateScript();
	}
	
	/**
	 * 生成对应的图例脚本
	 */
	public void generateScript()
	{
		List<String> x = null;
		// With no series, x stays null and the data map stays empty.
		if (seriesList.size() > 0)
			x = seriesList.get(0).getCategory();
		// LinkedHashMap keeps the series in document order; a name equal to an existing key would
		// replace that entry's values.
		Map<String, List<String>> data = new LinkedHashMap<String, List<String>>();
		for (int i=0;i<seriesList.size();i++)
		{
			C_Series series = seriesList.get(i);
			data.put(seriesName(data, series, i), series.getValue());
		}
		mScript = new ChartScript.Builder().setId(mId).setXAxis(x)
				.setData(data).setType(mType).build();
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#generateHtml()
	 */
	@Override
	public String generateHtml() throws Exception
	{
		// mScript stays null until parse has run.
		if (mScript != null)
			return mScript.getScript();
		else
			return "";
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#release()
	 */
	@Override
	public void release()
	{
		
	}
}
