/*
 * Holds, per session, which admin detail panel the page shows, starting with ServerContextPanel;
 * showOption switches it from the request's "detail" parameter.
 */
package com.eltelor.dts.jsf.admin;

import java.io.Serializable;
import java.util.Map;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

@ManagedBean
@SessionScoped
public class AdminBean  implements Serializable {

    private String selectedDetailPanel = "ServerContextPanel";

    public String getSelectedDetailPanel() {
        return selectedDetailPanel;
    }
    public void setSelectedDetailPanel(String selectedDetailPanel) {
        this.selectedDetailPanel = selectedDetailPanel;
    }

    /**
     * A missing "detail" parameter keeps the current panel; any value that is present, even an
     * empty one, replaces it as is.
     */
    public void showOption(ActionEvent e) {
        Map<String, String> map =
            FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String detail = map.get("detail");
        if (detail != null) {
            selectedDetailPanel = detail;
        }
    }

}
