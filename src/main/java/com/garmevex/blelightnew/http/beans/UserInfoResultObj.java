package com.garmevex.blelightnew.http.beans;

import java.util.List;

/**
 * Reply with the users of a network.
 */
public class UserInfoResultObj extends ResultObj {

    List<User> users;

    public List<User> getUsers() {
        return users;
    }
}
