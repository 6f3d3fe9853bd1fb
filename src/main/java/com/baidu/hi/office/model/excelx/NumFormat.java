/*
 * Formats cell text by a number-format id: id 0 gives two decimal places, 9 a whole percentage and
 * 10 a percentage with two decimals. Any other id, and any text that is not a number, comes back
 * unchanged.
 */
package com.baidu.hi.office.model.excelx;

import java.text.DecimalFormat;

public class NumFormat
{
	/** 通用格式 */
	private static final int GENERAL = 0x0;
	/** 百分比 */
	private static final int PERCENT = 0x9;
	/** 百分比小数 */
	private static final int PERCENT_F = 0xa;
	
	
	public NumFormat()
	{
		
	}
	
	/**
	 * 获取特定格式下的内容
	 * 
	 * @param aContent 原始内容
	 * @param aId 数据格式ID
	 * @return 特定格式内容
	 */
	public static String getNumberFormat(String aContent, int aId)
	{
		// DecimalFormat uses the default locale's symbols, so the decimal separator follows the
		// device locale.
		DecimalFormat df = new DecimalFormat();
		switch (aId)
		{
		case GENERAL:
			{
				// 通用格式，保留两位小数
				try
				{
					double general = Double.valueOf(aContent);
					df.applyPattern("0.00");
					// With the default half-even rounding, "3.14159" becomes "3.14".
					return df.format(general);
				}
				catch (Exception e)
				{
					return aContent;
				}
			}
		case PERCENT:
			// 百分比
			return getPercentFormat(aContent, "0");
		case PERCENT_F:
			// 百分比小数，小数点后保存两位有效数字
			return getPercentFormat(aContent, "0.00");
		default:
			return aContent;
		}
	}
	
	/**
	 * 获取百分比格式下的内容，非数值时返回原始内容
	 * 
	 * @param aContent 原始内容
	 * @param aPattern 百分数部分的格式
	 * @return 百分比格式内容
	 */
	private static String getPercentFormat(String aContent, String aPattern)
	{
		try
		{
			double percent = Double.valueOf(aContent);
			// "0.256" gives "26%" with pattern "0" and "25.60%" with "0.00".
			return new DecimalFormat(aPattern).format(percent*100) + "%";
		}
		catch (NumberFormatException e)
		{
			return aContent;
		}
	}
}
