/*
 * Contract for objects that write their state into a String-keyed map and rebuild it from one.
 */
package com.garmevex.blelightnew.csrble;

import java.util.Map;

public interface ISaveRestore {
    void saveClass(Map<String, Object> map);
    Object restoreClass(Map<String, Object> map);

    interface TrivialStruct {
    }
}
