package com.baidu.hi.office;

/**
 * Opens a .docx the way PPTXOpen opens a .pptx, on the page docx/docx.html.
 */
public class DocxOpen extends PPTXOpen {

    public DocxOpen() {
        super("docx");
    }
}
