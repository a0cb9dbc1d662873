/*
 * Session-scoped state for the namespace admin page: a namespace list searched by pattern through
 * the remote NamespaceDao, the selected namespace being shown or edited, and an EditState that
 * gates the actions. Edit, add and modify run only in VIEW; add and modify switch to ADD or MODIFY
 * until save or cancel brings the state back to VIEW. Each new selection is pushed into the
 * injected NamespaceBean, prevNamespace holds what cancel restores, and the isDisable flags tie
 * the page's buttons to the current state.
 */
package com.eltelor.dts.jsf.admin;

import com.eltelor.dts.jsf.namespace.NamespaceBean;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

@ManagedBean
@SessionScoped
public class NamespaceAdminBean implements Serializable {
    @EJB
    private NamespaceDao namespaceDao;

    @ManagedProperty("#{namespaceBean}")
    private NamespaceBean namespaceBean;

    private static Logger logger = Logger.getLogger(NamespaceAdminBean.class.getSimpleName());

    /**
     * Default "*" is the pattern the first search uses, so the page opens listing what the DAO
     * returns for it.
     */
    private String pattern = "*";

    private List<TNamespace> namespaces = new ArrayList<>();

    /**
     * Set by editNamespace, addNamespace and modifyNamespace; read only by cancelNamespaceEdit.
     */
    private TNamespace prevNamespace;

    private TNamespace editedNamespace;

    private EditState editState = EditState.VIEW;


    /**
     * Runs after namespaceDao and namespaceBean are injected; it searches with the current pattern
     * and selects the first result, leaving nothing selected when the list is empty.
     */
    @PostConstruct
    public void initialize() {
        search();
        if (namespaces.size() > 0) {
            editedNamespace = namespaces.get(0);
            namespaceBean.setNamespace(editedNamespace);
        }
    }
    public List<TNamespace> getNamespaces() {
        return namespaces;
    }
    public int getNamespaceCount() {
        return namespaces.size();
    }

    public String getPattern() {
        return pattern;
    }
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public TNamespace getEditedNamespace() {
        return editedNamespace;
    }
    public void setEditedNamespace(TNamespace editedNamespace) {
        this.editedNamespace = editedNamespace;
    }

    public NamespaceBean getNamespaceBean() {
        return namespaceBean;
    }
    public void setNamespaceBean(NamespaceBean namespaceBean) {
        this.namespaceBean = namespaceBean;
    }

    /**
     * Replaces the whole list with a fresh DAO result; the current selection is kept even if it no
     * longer appears in the new list.
     */
    public void search() {
        namespaces = namespaceDao.findNamespaces(pattern);
        logger.fine("Searched: " + pattern);
    }

    public void editNamespace() {
        // Ignored during ADD or MODIFY, so a click in the list cannot replace the namespace being
        // edited.
        if (!EditState.VIEW.equals(editState)) {
            return;
        }
        Map<String, String> map =
            FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String idVal = map.get("id");
        // Without an "id" parameter the selection stays as it was; a non-numeric id makes
        // Integer.parseInt throw NumberFormatException before anything changes.
        if (idVal != null) {
            prevNamespace = editedNamespace;
            editedNamespace =
                namespaceDao.findNamespaceById(Integer.parseInt(idVal), new TContentAttributeSetDescriptor());
            namespaceBean.setNamespace(editedNamespace);
        }
        logger.fine("Selected: " + idVal);
    }
    public void addNamespace() {
        if (!EditState.VIEW.equals(editState)) {
            return;
        }

        editState = EditState.ADD;

        prevNamespace = editedNamespace;

        // A new namespace starts with an empty authority, thesaurus type, and local and writable
        // set; namespaceBean is cleared because this entry is not stored yet.
        editedNamespace = new TNamespace();
        editedNamespace.setAuthority(new TAuthority());
        editedNamespace.setNamespaceType(TNamespaceType.THESAURUS);
        editedNamespace.setLocal(true);
        editedNamespace.setWritable(true);

        namespaceBean.setNamespace(null);
    }
    public void modifyNamespace() {
        if (!EditState.VIEW.equals(editState)) {
            return;
        }

        editState = EditState.MODIFY;

        // Remembered as stored, so cancel returns to the namespace being modified without the
        // edits that the form writes into editedNamespace.
        prevNamespace = namespaceDao.findNamespaceById(editedNamespace.getId(), new TContentAttributeSetDescriptor());
    }

    public void cancelNamespaceEdit() {
        // Restores the namespace remembered by the last select, add or modify and leaves edit mode.
        editedNamespace = prevNamespace;
        namespaceBean.setNamespace(editedNamespace);
        editState = EditState.VIEW;
    }

    public void saveNamespace() {
        // Only ADD inserts; any other state takes the update path, and the save button is disabled
        // in VIEW. After the insert the namespace is read back by name, so editedNamespace becomes
        // the stored namespace rather than the form object.
        if (EditState.ADD.equals(editState)) {
            namespaceDao.addNamespace(editedNamespace);
            editedNamespace =
                namespaceDao.findNamespaceByName(editedNamespace.getName(), new TContentAttributeSetDescriptor());
        } else {
            // Only name, code and writable go into the new value; the authority, which the update
            // also sets, stays the namespace's own.
            TNamespace newNamespace = new TNamespace();
            newNamespace.setName(editedNamespace.getName());
            newNamespace.setCode(editedNamespace.getCode());
            newNamespace.setWritable(editedNamespace.isWritable());
            newNamespace.setAuthority(editedNamespace.getAuthority());
            namespaceDao.updateNamespace(editedNamespace, newNamespace);
        }
        // Both paths end in VIEW, which enables list selection and New again.
        editState = EditState.VIEW;
    }

    /**
     * Modify is allowed only for a selected namespace that is writable and local, and only in
     * VIEW; for example, a namespace whose local flag is false stays read-only here.
     */
    public boolean isDisableModify() {
        return editedNamespace == null || !editedNamespace.isWritable() || !editedNamespace.isLocal() || !isEditStateView();
    }
    /**
     * New, Cancel and Save depend on the state alone: New is enabled only in VIEW, Cancel and Save
     * only outside it.
     */
    public boolean isDisableNew() {
        return !isEditStateView();
    }
    public boolean isDisableCancel() {
        return isEditStateView();
    }
    public boolean isDisableSave() {
        return isEditStateView();
    }

    public boolean isEditStateView() {
        return EditState.VIEW.equals(editState);
    }
    public boolean isEditStateModify() {
        return EditState.MODIFY.equals(editState);
    }
    public boolean isEditStateAdd() {
        return EditState.ADD.equals(editState);
    }
}
