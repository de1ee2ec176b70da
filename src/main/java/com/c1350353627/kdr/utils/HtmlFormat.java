/*
 * Extracts the inner text of each span element in an HTML string, in order of appearance, with
 * markup and entities inside turned into plain text.
 */
package com.c1350353627.kdr.utils;

import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlFormat {

    /**
     * The reluctant match ends at the nearest closing span tag, and DOTALL lets the content run
     * across line breaks.
     */
    private static final Pattern SPAN = Pattern.compile("<span[^>]*>(.*?)</span>", Pattern.DOTALL);

    /**
     * 依次取出每个span中的文字
     */
    public static List<String> getContent(String html) {
        List<String> list = new ArrayList<>();
        Matcher matcher = SPAN.matcher(html);
        while (matcher.find()) {
            list.add(Html.fromHtml(matcher.group(1)).toString());
        }
        return list;
    }
}
