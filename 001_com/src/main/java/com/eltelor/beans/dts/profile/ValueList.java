package com.eltelor.beans.dts.profile;

import java.util.ArrayList;

/**
 * The list of values of a validator.
 */
@SuppressWarnings("serial")
public class ValueList extends ArrayList<String>
{
    /**
     * The values one per line, for a tooltip.
     */
    public String toHTML()
    {
        StringBuffer sb = new StringBuffer("<html>");
        for (int idx = 0; idx < size(); idx++)
        {
            if (idx > 0) sb.append("<br>");
            sb.append(get(idx).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        sb.append("</html>");
        return sb.toString();
    }
}
