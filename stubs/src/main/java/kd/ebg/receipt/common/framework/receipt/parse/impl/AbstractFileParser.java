// Stand-in for the EBG platform (host): reads the parts of a receipt file name: the name without its extension,
// split by the bank parser's getFileSplit().
package kd.ebg.receipt.common.framework.receipt.parse.impl;

import java.util.regex.Pattern;

public abstract class AbstractFileParser {
    private String[] parts;

    public abstract String getFileSplit();

    public void setFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String name = dot < 0 ? fileName : fileName.substring(0, dot);
        parts = name.split(Pattern.quote(getFileSplit()));
    }

    public String getParsedString(int index) {
        return parts[index];
    }

    public int getFileSplitLength() {
        return parts.length;
    }
}
