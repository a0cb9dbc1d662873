package com.eltelor.apps.dts.usermanager.events.user;

import java.util.EventObject;

public class UserEvent extends EventObject {

  /**
   * FIRST and LAST bound the valid types, 1000 to 1002 inclusive; a new type must fall inside them
   * or LAST must move.
   */
  public static final int USER_FIRST        = 1000;

  public static final int USER_NEW             = 1000;
  public static final int USER_DELETE          = 1001;
  public static final int USER_MODIFY          = 1002;

  public static final int USER_LAST         = 1002;

  public static final int INVALID_USER_EVENT     = -1;

  private int userEventType = INVALID_USER_EVENT;

  public UserEvent(Object source, int eventType) {

    super(source);

    // An out-of-range type leaves the field at INVALID_USER_EVENT (-1) without throwing.
    if (eventType >= USER_FIRST && eventType <= USER_LAST) {
      userEventType = eventType;
    }
  }

  /**
     * Get the User Event type.
     *
     * @return The type of the UserEvent
   */
  public int getUserEventType() {
    return userEventType;
  }

  /**
     * Set the User Event type.
     *
     * @param eventType the associated User Event type
   */
  public void setUserEventType(int eventType) {

    if (eventType >= USER_FIRST && eventType <= USER_LAST) {
      userEventType = eventType;
    }
    else {
      // An invalid value replaces any earlier valid type.
      userEventType = INVALID_USER_EVENT;
    }
  }

}
