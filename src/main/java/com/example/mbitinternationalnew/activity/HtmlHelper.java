/*
 * Wraps Html.fromHtml with explicit flags, turning an HTML string into styled Spanned text.
 */
package com.example.mbitinternationalnew.activity;

import android.text.Html;
import android.text.Spanned;

public final class HtmlHelper {
    public static Spanned fromHtml(String html, int flags){
        return Html.fromHtml(html,flags);
    }
}
