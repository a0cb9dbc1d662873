/*
 * Session-scoped state for the user role admin page: role names from UserDao filtered by a
 * pattern, and the selected role wrapped in a UserRoleModel whose permission flags the page binds
 * to. Selection loads the full TUserRole by name, and saving writes the wrapped role back through
 * saveUserRole.
 */
package com.eltelor.dts.jsf.admin;

import com.eltelor.dtsserver.dao.remote.UserDao;
import com.eltelor.dtsserver.types.TUserRole;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@ManagedBean
@SessionScoped
public class UserRoleBean implements Serializable {
    @EJB
    private UserDao userDao;

    @PersistenceContext
    private EntityManager entityManager;

    private static Logger logger = Logger.getLogger(UserRoleBean.class.getSimpleName());

    private String pattern = "*";

    private List<String> userRoles = new ArrayList<>();

    private UserRoleModel editedUserRole;


    /**
     * Selects the first listed role when there is one; if the DAO finds no role for that name,
     * editedUserRole stays null.
     */
    @PostConstruct
    public void initialize() {
        search();
        if (userRoles.size() > 0) {
            TUserRole role = userDao.findUserRole(userRoles.get(0));
            if (role != null) {
                editedUserRole = new UserRoleModel(role);
            }
        }
    }

    public List<String> getUserRoleList() {
        return userRoles;
    }

    public int getUserRoleCount() {
        return userRoles.size();
    }

    public String getPattern() {
        return pattern;
    }
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
    public void search() {
        userRoles = userDao.findUserRoles(pattern);
        logger.fine("Searched: " + pattern);
    }

    public UserRoleModel getEditedUserRole() {
        return editedUserRole;
    }

    public void setEditedUserRole(UserRoleModel editedUserRole) {
        this.editedUserRole = editedUserRole;
    }

    /**
     * A missing "role" parameter, or a name the DAO cannot find, leaves the previous selection in
     * place.
     */
    public void editUserRole() {
        Map<String, String> map =
            FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String userRole = map.get("role");
        if (userRole != null) {
            TUserRole role = userDao.findUserRole((userRole));
            if (role != null) {
                editedUserRole = new UserRoleModel(role);
            }
        }
        logger.fine("Selected: " + userRole);
    }
    /**
     * The new empty role goes to saveUserRole at once, before the form fills it in. The model
     * wraps that same object, so later form edits change it, and saveUserRole writes them.
     */
    public void addUserRole() {
        TUserRole role = new TUserRole();
        editedUserRole = new UserRoleModel(role);
        userDao.saveUserRole(role);
    }
    public void modifyUserRole() {
    }
    public void cancelEdit() {
    }
    /**
     * A role must have been selected or added first, since editedUserRole is dereferenced; the
     * role it wraps is saved with any permission changes made through the model's setters.
     */
    public void saveUserRole() {
        userDao.saveUserRole(editedUserRole.getRole());
    }

}
