package com.baidu.hi.office.model.excelx;

/**
 * Sheet-level format properties.
 */
public class SheetFormatPr {

	/**
	 * Default row height of the sheet.
	 */
	public float defaultRowHeight;

}
