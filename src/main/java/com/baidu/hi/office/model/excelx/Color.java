/*
 * Turns a spreadsheet color element into a CSS color string. The hex digits come from the rgb
 * attribute or, failing that, from the theme color looked up through Theme, with an alpha derived
 * from tint put in front. processColor turns six hex digits into rgb(...) and eight into
 * rgba(...). Any other length, or an exception on the theme path, leaves no color, and
 * generateHtml then returns an empty string.
 */
package com.baidu.hi.office.model.excelx;

import android.text.TextUtils;

import org.w3c.dom.Element;

public class Color extends AbstractModel {

    private String mColor;

    @Override
    public void parse(Element ele) throws Exception {
        currentElement = ele;
        mColor = currentElement.getAttribute("rgb");
        if (TextUtils.isEmpty(mColor)) {
            mColor = currentElement.getAttribute("theme");
            if (TextUtils.isEmpty(mColor)) {
                return;
            }
            try {
                mColor = Theme.getThemeColorByIndex(Integer.valueOf(mColor)).generateHtml();
                String tint = currentElement.getAttribute("tint");
                if (tint != null) {
                    try {
                        float tintFloat = Float.valueOf(tint) + 1;
                        // Alpha falls linearly as tint rises. Tint 0 gives 255 - 127 = 128 (hex
                        // 80), tint -0.5 gives 192 (c0), tint 0.5 gives 64 (40), and tint 1 gives
                        // 0, which the one-digit branch writes as 00.
                        int alpha = (int) (255f - (tintFloat * 128 - 1));
                        String alphastr = Integer.toHexString(alpha);
                        // A tint at or below -1, or well above 1, gives a value that is not one or
                        // two hex digits, so no alpha prefix is added.
                        if (alphastr.length() == 1) {
                            mColor = "0" + alphastr + mColor;
                        } else if (alphastr.length() == 2) {
                            mColor = alphastr + mColor;
                        }
                    } catch (NumberFormatException e) {

                    }
                }
                mColor = processColor(mColor);
                return;
            } catch (Exception e) {
                mColor = null;
                return;
            }
        }
        mColor = processColor(mColor);
    }

    @Override
    public String generateHtml() throws Exception {
        if (mColor != null) {
            return mColor;
        } else {
            return "";
        }
    }

    private String processColor(String aColor) {
        String result = null;
        // e.g. "FF8000" gives rgb(255,128,0).
        if (aColor.length() == 6) {
            try {
                String r = aColor.substring(0, 2);
                String g = aColor.substring(2, 4);
                String b = aColor.substring(4, 6);
                int r_int = Integer.parseInt(r, 16);
                int g_int = Integer.parseInt(g, 16);
                int b_int = Integer.parseInt(b, 16);
                result = "rgb(" + r_int + "," + g_int + "," + b_int + ")";
            } catch (NumberFormatException e) {
                result = null;
            }
        } else if (aColor.length() == 8) {
            try {
                String alpha = aColor.substring(0, 2);
                String r = aColor.substring(2, 4);
                String g = aColor.substring(4, 6);
                String b = aColor.substring(6, 8);
                int a_int = Integer.parseInt(alpha, 16);
                int r_int = Integer.parseInt(r, 16);
                int g_int = Integer.parseInt(g, 16);
                int b_int = Integer.parseInt(b, 16);
                // Alpha is scaled to 0..1, e.g. alpha digits 80 give 128/255, about 0.502, in the
                // rgba string.
                double a_d = a_int * 1.0 / 255;
                result = "rgba(" + r_int + "," + g_int + "," + b_int + "," + a_d + ")";
            } catch (NumberFormatException e) {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public void release() {

    }

}
