/*
 * Supplies the admin pages with two key/value lists of ContextItems: the server's system context,
 * fetched from the injected AdminDaoBean, and the system properties of the running JVM, sorted by
 * key.
 */
package com.eltelor.dts.jsf.admin;

import com.eltelor.dtsserver.ejb.AdminDaoBean;
import com.eltelor.dtsserver.types.ContextItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean
@SessionScoped
public class ServerContextBean  implements Serializable {
    @EJB
    private AdminDaoBean adminDao;

    /**
     * The server's system context (DTS_SYSTEM_CONTEXT), sorted by key.
     */
    public List<ContextItem> getServerContext() {
        return adminDao.getSystemContext();
    }

    /**
     * Builds a fresh list on each call. Each string-valued system property becomes a ContextItem,
     * and the TreeSet ordered by key yields them in ascending key order, for example file.encoding
     * before java.version. Keys in Properties are unique, so the comparator, which treats equal
     * keys as duplicates, drops nothing.
     */
    public List<ContextItem> getSystemProperties() {
        Set<ContextItem> props =
            new TreeSet<>(new Comparator<ContextItem>() {
                public int compare(ContextItem o1, ContextItem o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
        Properties sysProps = System.getProperties();
        for (String key : sysProps.stringPropertyNames()) {
            ContextItem item = new ContextItem();
            item.setKey(key);
            item.setValue(sysProps.getProperty(key));
            props.add(item);
        }
        return new ArrayList<>(props);
    }

}
