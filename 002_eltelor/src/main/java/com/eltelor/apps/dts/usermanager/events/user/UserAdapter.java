package com.eltelor.apps.dts.usermanager.events.user;

/**
 * UserAdapter class to be extended by those implementing UserListener.
 */
public class UserAdapter implements UserListener {

   /**
    * All three callbacks do nothing, so subclasses override only what they need.
    */
   public void userNew(UserEvent ce) {
   }

   public void userDelete(UserEvent ce) {
   }

   public void userModify(UserEvent ce) {
   }
}
