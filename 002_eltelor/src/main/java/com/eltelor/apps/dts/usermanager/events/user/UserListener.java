package com.eltelor.apps.dts.usermanager.events.user;

import java.util.EventListener;

/**
 * An interface for User Changes.
 */
public interface UserListener extends EventListener {

  /**
   * Event indicating a user is added.
   *
   * @param event
   *           The associated UserEvent
   */
  public void userNew(UserEvent event);

    /**
     * Event indicating a user is deleted.
     *
     * @param event
     *           The associated UserEvent
     */
    public void userDelete(UserEvent event);

    /**
     * Event indicating a user is modified.
     *
     * @param event
     *           The associated UserEvent
     */
    public void userModify(UserEvent event);
}
