/*
 * Declares one callback, onClick, receiving a tab's tag, text and index.
 */
package com.baidu.hi.office.widget;

public interface ITabClickListener {
    public void onClick(String aTag, String aText, int aIndex);
}
