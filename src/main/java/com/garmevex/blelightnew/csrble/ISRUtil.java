/*
 * Converts objects to and from nested String-keyed maps. The generic save picks a form by runtime
 * type: ISaveRestore objects write into a sub-map through saveClass, non-empty collections and
 * maps become sub-maps holding a size plus indexed entries and their class names, and Strings and
 * boxed leaf values are stored as they are. The restore overloads take a target, its key and the
 * map, and either return the stored value in place of the target or refill the target, loading
 * element classes by saved name. Most failures are logged and the target is returned as passed.
 */
package com.garmevex.blelightnew.csrble;

import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A convenient serialization/restore util.
 *
 */

public class ISRUtil {
    private static final String TAG = ISRUtil.class.getSimpleName();

    /**
     * Sub-map keys for a saved collection: the element count, and for each element i its value
     * under elem_i and its class name under elemClassName_i.
     */
    private static final String collSizeStr = "collectionSize";
    private static final String collElemStr = "elem";
    private static final String collElemClassStr = "elemClassName";

    /**
     * Sub-map keys for a saved map: one key class name shared by all entries, the entry count, and
     * for each entry i the names key_i, value_i and valueClassName_i.
     */
    private static final String mapSizeStr = "mapSize";
    private static final String mapKeyStr = "key";
    private static final String mapKeyClassStr = "keyClassName";
    private static final String mapValueStr = "value";
    private static final String mapValueClassStr = "valueClassName";


    /**
     * When true, a restored collection or map is cleared before refilling, but only if the saved
     * size is above zero.
     */
    private static final boolean AUTO_CLEAR_COLLECTION_WHEN_RESTORE = true;
    private static final boolean AUTO_CLEAR_MAP_WHEN_RESTORE = true;

    /**
     * Each element writes into its own new HashMap via saveClass, and the list keeps the input
     * order.
     */
    public static List<Map<?, ?>> saveListObject(List<? extends ISaveRestore> from){
        List list = new ArrayList<Map<String, Object>>();
        for(ISaveRestore i :from){
            Map class2Map = new HashMap<String, Object>();
            i.saveClass(class2Map);
            list.add(class2Map);
        }
        return list;
    }

    public static Map<String, Object> saveObject(ISaveRestore from){
        Map class2Map = new HashMap<String, Object>();
        from.saveClass(class2Map);
        return class2Map;
    }

// ================ ================ ================ ================ ================
// ================ ====== Restore Leaf Data Object `public interface` ======
// ================ ================ ================ ================ ================

    public static final double restore(Double toObj, String key, Map<String, Object> map){
        // The target is unboxed, so it must be non-null; it is returned unless the map holds a
        // Double under key, e.g. default 1.5 with {k: 2.0} gives 2.0, but {k: 2}, an Integer,
        // gives 1.5.
        double ret = toObj;
        if(map != null && map.containsKey(key)) {
            if(map.get(key) instanceof Double) {
                ret = (Double) map.get(key);
            }
        }

        return ret;
    }
    /**
     * Only a stored Float replaces the default; a Double under the same key is ignored.
     */
    public static final float restore(Float toObj, String key, Map<String, Object> map){
        float ret = toObj;
        if(map != null && map.containsKey(key)) {
            if(map.get(key) instanceof Float) {
                ret = (Float) map.get(key);
            }
        }

        return ret;
    }
    /**
     * Reads the decimal text written by save(Long), e.g. "42" becomes 42L; a stored Long object is
     * not a String and leaves the default, and text that is not a number makes parseLong throw
     * NumberFormatException out of this method.
     */
    public static final long restore(Long toObj, String key, Map<String, Object> map){
        long ret = toObj;
        if(map != null && map.containsKey(key)) {
            if(map.get(key) instanceof String) {
                ret = Long.parseLong((String) map.get(key));
            }
        }

        return ret;
    }
    /**
     * Used for the collection and map sizes, so a size that is not an Integer reads as the
     * default, 0 at those call sites, and nothing is restored.
     */
    public static final int restore(Integer toObj, String key, Map<String, Object> map){
        int ret = toObj;
        if(map != null && map.containsKey(key)) {
            if(map.get(key) instanceof Integer) {
                ret = (Integer) map.get(key);
            }
        }
        return ret;
    }
    /**
     * Same rule as the other leaf overloads: only a value of exactly this boxed type replaces the
     * default.
     */
    public static final short restore(Short toObj, String key, Map<String, Object> map){
        short ret = toObj;
        if(map != null && map.containsKey(key)) {
            if(map.get(key) instanceof Short) {
                ret = (Short) map.get(key);
            }
        }

        return ret;
    }
    public static final byte restore(Byte toObj, String key, Map<String, Object> map){
        byte ret = toObj;
        if(map != null && map.containsKey(key)) {
            if(map.get(key) instanceof Byte) {
                ret = (Byte) map.get(key);
            }
        }

        return ret;
    }
    public static final boolean restore(Boolean toObj, String key, Map<String, Object> map){
        boolean ret = toObj;
        if(map != null && map.containsKey(key)) {
            if(map.get(key) instanceof Boolean) {
                ret = (Boolean) map.get(key);
            }
        }

        return ret;
    }

    /**
     * Restores each element from the sub-map stored under key, using keys key_0, key_1, ...
     */
    public static final <ToType> ToType[] restore(ToType toObj[], String key, Map<String, Object> map){
        // The array length comes from the target, not the sub-map, e.g. key "a" on a length-2
        // array reads a_0 and a_1; each slot goes through the generic restore, so a null slot is
        // logged and stays null.
        try {
            if(toObj != null && map != null && map.containsKey(key)) {
                // A value under key that is not a Map fails this cast, and the exception is caught
                // and logged below.
                Map<String, Object> subMap = (Map<String, Object>) map.get(key);
                for(int i = 0; i < toObj.length; i++){
                    toObj[i] = restore(toObj[i], key + "_" + i, subMap);
                }
            } else {
                Log.w(TAG, "Bad restore " + key + " >> " + toObj + ", toObj/key/map == null, or key not contained.");
            }
        } catch (Throwable th){
            Log.w(TAG, "Bad restore " + key + " >> " + toObj + "with exception: " + th);
            th.printStackTrace();
        }

        return toObj;
    }

    /**
     * Branch order matters: an ISaveRestore that is also a Collection or Map restores through
     * restoreClass. Containers and ISaveRestore objects are filled in place, while leaf targets
     * are replaced by the stored object, so callers must use the return value, e.g. restore("a",
     * "name", {name: "b"}) returns "b".
     */
    public static final <ToType> ToType restore(ToType toObj, String key, Map<String, Object> map){
        try {
            if(toObj != null && map != null && map.containsKey(key)) {
                Object value = map.get(key);

                // IS-A relation
                if(toObj instanceof ISaveRestore && value instanceof Map) {
                    // The result of restoreClass is dropped and toObj itself is returned, so
                    // restoreClass must fill this same instance.
                    resotre((ISaveRestore) toObj, key, map);
                } else if(toObj instanceof Collection && value instanceof Map) {
                    restore((Collection<Object>) toObj, key, map);
                } else if(toObj instanceof Map && value instanceof Map) {
                     restore((Map<Object, Object>) toObj, key, map);
                } else if(toObj.getClass().isInstance(value) && isTrickSeriable(toObj)) {
                    toObj = (ToType) value;
                } else if(isTrivialArray(toObj) && map.get(key) instanceof String) {
                    Object obj = StringToTrivialArray(toObj, (String) map.get(key));
                    if(obj != null){
                        toObj = (ToType) obj;
                    } else {
                        Log.w(TAG, "skipped a restore " + key + " TYPE[](" + toObj.getClass().getName() +
                                ") >> " + toObj + "! It is not a restoreable...");
                    }
                } else {
                    Log.w(TAG, "skipped a restore " + key + " >> " + toObj + "! It is not a restoreable...");
                }
            } else {
                Log.w(TAG, "Bad restore " + key + " >> " + toObj + ", toObj/key/map == null, or key not contained.");
            }
        } catch (Throwable th){
            Log.w(TAG, "Bad restore " + key + " >> " + toObj + "with exception: " + th);
            th.printStackTrace();
        }

        return toObj;
    }

    /**
     * Hands the nested map stored under key to the object's own restoreClass.
     */
    private static final ISaveRestore resotre(ISaveRestore toObj, String key, Map<String, Object> map){
        Map<String, Object> subMap = (Map<String, Object>) map.get(key);
        return (ISaveRestore) toObj.restoreClass(subMap);
    }

    /**
     * A sub-map without collectionSize leaves the target untouched. Each element's class is loaded
     * by its saved name and the value built by newInsFromMap, e.g. {collectionSize: 1,
     * elemClassName_0: "java.lang.Integer", elem_0: 7} adds 7 directly because it is already an
     * Integer.
     */
    private static final Collection<Object> restore(Collection<Object> toObj, String key, Map<String, Object> map){
        try {
            if(map.get(key) instanceof Map) {
                Map<String, Object> subMap = (Map<String, Object>) map.get(key);
                if(!subMap.containsKey(collSizeStr)) return toObj;

                int collSize = restore(0, collSizeStr, subMap);
                // Clearing waits until the size is known to be positive, so a saved size of 0
                // keeps the existing elements.
                if(AUTO_CLEAR_COLLECTION_WHEN_RESTORE && collSize > 0) toObj.clear();

                for(int i = 0; i < collSize; i++) {
                    String eName = collElemClassStr + "_" + i;
                    String eVal = collElemStr + "_" + i;
                    // Must be non-null, because the generic restore skips null targets and would
                    // not read the stored name.
                    String eClassName = new String();
                    if(subMap.containsKey(eName)) {
                        eClassName = restore(eClassName, eName, subMap);
                        eClassName = ToValidClassName(eClassName);
                    }

                    try {
                        // An element whose class cannot be loaded or instantiated is logged and
                        // skipped while the loop goes on, so the collection can end up with fewer
                        // than collSize new elements.
                        Class eCls = Class.forName(eClassName);
                        if(subMap.containsKey(eVal)) {
                            toObj.add(newInsFromMap(eCls, eVal, subMap) );
                        }
                    } catch (ClassNotFoundException noClass) {
                        Log.w(TAG, "Failed restore Collection, element class not found: " + eName + "(" +
                                eVal + "/" + eClassName + ") in " + key);
                    } catch (InstantiationException ii) {
                        Log.w(TAG, "Failed restore Collection, element class not found: " + eName + "(" +
                                eVal + "/" + eClassName + ") in " + key);
                    } catch (IllegalAccessException ie) {
                        Log.w(TAG, "Failed restore Collection, element class not found: " + eName + "(" +
                                eVal + "/" + eClassName + ") in " + key);
                    }
                }
            }
        } catch (Throwable th) {
            Log.w(TAG, "Bad restore " + key + " >> " + toObj + "with exception: " + th);
            th.printStackTrace();
        }

        return toObj;
    }

    /**
     * Needs both mapSize and keyClassName in the sub-map, otherwise returns the target unchanged.
     * The key class is loaded once for all entries, while each value class is loaded per entry.
     */
    private static final Map<Object, Object> restore(Map<Object, Object> toObj, String key, Map<String, Object> map){
        try {
            if(map.get(key) instanceof Map) {
                Map<String, Object> subMap = (Map<String, Object>) map.get(key);
                if(!(subMap.containsKey(mapSizeStr) && subMap.containsKey(mapKeyClassStr)))
                    return toObj;

                int mapSize = restore(0, mapSizeStr, subMap);
                String keyClassName = ToValidClassName((String) subMap.get(mapKeyClassStr));

                try {
                    // If the key class cannot be loaded, the target is not cleared and no entries
                    // are read, because clear comes after this load.
                    Class keyCls = Class.forName(keyClassName);
                    boolean defCtorExist = isDefCtorExist(keyCls);
                    if(AUTO_CLEAR_MAP_WHEN_RESTORE && mapSize > 0) toObj.clear();

                    for(int i = 0; i < mapSize; i++) {
                        String key_i = mapKeyStr + "_" + i;
                        String val_i = mapValueStr + "_" + i;
                        String valClassName_i = mapValueClassStr + "_" + i;

                        String valClassName = new String();
                        if(subMap.containsKey(valClassName_i)) {
                            valClassName = restore(valClassName, valClassName_i, subMap);
                            valClassName = ToValidClassName(valClassName);
                        }

                        try {
                            Class valCls = Class.forName(valClassName);
                            // An entry is put only when its key and value are both present and
                            // both build to non-null objects; failed entries are logged and
                            // skipped.
                            if(subMap.containsKey(key_i) && subMap.containsKey(val_i)) {
                                Object k = newInsFromMap(keyCls, defCtorExist, key_i, subMap);
                                Object v = newInsFromMap(valCls, val_i, subMap);

                                if(k != null && v != null) {
                                    toObj.put(k, v);
                                }
                            }
                        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                            Log.w(TAG, "Failed restore Map value, valueClass not found: " +
                                    valClassName_i + "(" + keyClassName + ") << " + val_i + "(" + valClassName + ") in " + key);
                        }
                    }
                } catch (ClassNotFoundException noClass) {
                    Log.w(TAG, "Failed restore Map key, keyClass not found: " + keyClassName + " in " + key);
                }
            }
        } catch (Throwable th) {
            Log.w(TAG, "Bad restore " + key + " >> " + toObj + "with exception: " + th);
            th.printStackTrace();
        }

        return toObj;
    }

    /**
     * Checks for a public no-argument constructor, since getConstructor finds only public ones;
     * the result tells newInsFromMap whether a new instance may be filled.
     */
    private static final boolean isDefCtorExist(Class<?> keyCls) {
        boolean defCtorExist = true;
        try {
            keyCls.getConstructor();
        } catch (NoSuchMethodException e) {
            defCtorExist = false;
        }

        if(!defCtorExist) {
            Log.w(TAG, "Failed to get Ctor() of class: " + keyCls.toString());
        }

        return defCtorExist;
    }

    private static final Object newInsFromMap(Class elem, String valName, Map<String, Object> fromMap) throws InstantiationException, IllegalAccessException {
        return newInsFromMap(elem, isDefCtorExist(elem), valName, fromMap);
    }

    /**
     * A stored value that is already an instance of valCls, such as an Integer or String leaf, is
     * returned as it is. Otherwise a new instance is created and passed to the generic restore
     * under the same name, which fills it from a nested sub-map, e.g. an ISaveRestore element
     * saved as a map.
     */
    private static final Object newInsFromMap(Class valCls, boolean defCtorExist, String valName, Map<String, Object> map) throws InstantiationException, IllegalAccessException {
        Object valObj = map.get(valName);
        if(!valCls.isInstance(valObj)) {
            Object valIns = valCls.newInstance();
            valObj = defCtorExist ? restore(valIns, valName, map) : null;
        }

        if(valObj == null) {
            Log.w(TAG, "Failed to instance value(" + valCls + "): " + valObj + " from: " + valName + " in map");
        }

        return valObj;
    }

// ================ ================ ================ ================ ================
// ================ ======== Save Leaf Data Object `public interface` ======
// ================ ================ ================ ================ ================
    public static final void save(Long from, String key, Map<String, Object> map){
        // Stores the Long as decimal text, e.g. 42L becomes "42", the form restore(Long) parses;
        // the other leaf overloads store the boxed value itself.
        if(map != null & key != null) {
            String val = from.toString();
            map.put(key, val);
        }
    }

    public static final void save(Integer from, String key, Map<String, Object> map){
        if(map != null & key != null) {
            map.put(key, from);
        }
    }
    public static final void save(Short from, String key, Map<String, Object> map){
        if(map != null & key != null) {
            map.put(key, from);
        }
    }
    public static final void save(Byte from, String key, Map<String, Object> map){
        if(map != null & key != null) {
            map.put(key, from);
        }
    }
    public static final void save(Boolean from, String key, Map<String, Object> map){
        if(map != null & key != null) {
            map.put(key, from);
        }
    }

    public static final void save(Double from, String key, Map<String, Object> map){
        if(map != null & key != null) {
            map.put(key, from);
        }
    }
    public static final void save(Float from, String key, Map<String, Object> map){
        if(map != null & key != null) {
            map.put(key, from);
        }
    }

    /**
     * Saves each element into a sub-map stored under key, using keys key_0, key_1, ...
     */
    public static final <FromType> void save(FromType from[], String key, Map<String, Object> map){
        // For example {1, 2} under "a" gives {a: {a_0: 1, a_1: 2}}; a null element is logged by
        // the generic save and left out of the sub-map.
        if(from != null && map != null && key != null) {
            Map<String, Object> subMap = new HashMap<String, Object>();
            for(int i = 0; i < from.length; i++){
                save(from[i], key + "_" + i, subMap);
            }
            map.put(key, subMap);
        } else {
            Log.w(TAG, "Bad save " + key + ", from: " + from + ", fromObj/key/map == null.");
        }
    }

    /**
     * Dispatch order decides the format: ISaveRestore first, then Collection, then Map, then leaf
     * types stored as they are; anything else is logged and not written.
     */
    public static final <FromType> void save(FromType from, String key, Map<String, Object> map){
        if(from != null && map != null && key != null) {
            if(from instanceof ISaveRestore) {
                save((ISaveRestore)from, key, map);
            } else if(from instanceof Collection) {
                save((Collection<?>)from, key, map);
            } else if(from instanceof Map) {
                save((Map<?, ?>)from, key, map);
            } else if(isTrickSeriable(from)) {
                map.put(key, from);
            } else if(isTrivialArray(from)){
                String ret = TrivialArrayToString(from);
                if(ret != null) {
                    map.put(key, ret);
                } else {
                    Log.w(TAG, "Failed to save " + key + " TYPE[](" + from.getClass().getName() +
                            ") << " + from + "! It is not a saveable...");
                }
            } else {
                Log.w(TAG, "Failed to save " + key + " << " + from + "! It is not a saveable...");
            }
        } else {
            Log.w(TAG, "Bad save " + key + ", from: " + from + ", fromObj/key/map == null.");
        }
    }

    /**
     * The object writes itself into a fresh sub-map, which is then stored under key.
     */
    private static final void save(ISaveRestore from, String key, Map<String, Object> map){
        Map<String, Object> subMap = new HashMap<String, Object>();
        from.saveClass(subMap);
        map.put(key, subMap);
    }

    /**
     * An empty collection writes nothing under key, so restoring that key later logs a missing key
     * and leaves the target's contents in place. Elements must be non-null, since each one's class
     * name is saved for restore to load, e.g. [7] gives {collectionSize: 1, elemClassName_0:
     * "java.lang.Integer", elem_0: 7}.
     */
    private static final void save(Collection<?> from, String key, Map<String, Object> map){
        if(from.isEmpty())
            return;

        Map<String, Object> subMap = new HashMap<String, Object>();
        // The sub-map is placed before it is filled, so if saving stops partway the entries
        // written so far stay in map.
        map.put(key, subMap);

        save(from.size(), collSizeStr, subMap);
        int i = 0;
        for(Object iter : from) {
            save(iter.getClass().getName(), collElemClassStr + "_" + i, subMap);
            save(iter, collElemStr + "_" + i, subMap);
            i++;
        }
    }

    /**
     * The key class is taken from the first key only and stored once, so restore builds every key
     * as that class.
     */
    private static final void save(Map<?, ?> from, String key, Map<String, Object> map){
        if(from.isEmpty())
            return;

        Map<String, Object> subMap = new HashMap<String, Object>();
        map.put(key, subMap);

        Iterator<?> i = from.keySet().iterator();
        if(i.hasNext()) {
            Object keyObj = i.next();
            // When the first key is not a leaf type, the sub-map stays empty under key, and
            // restore then returns the target unchanged because mapSize and keyClassName are
            // absent.
            if(!isTrickSeriable(keyObj))
                return;
            save(keyObj.getClass().getName(), mapKeyClassStr, subMap);
        }

        save(from.size(), mapSizeStr, subMap);
        int j = 0;
        for(Object k : from.keySet()) {
            save(k, mapKeyStr + "_" + j, subMap);

            // Values may differ in class, so each value's class name is saved next to it; values
            // must be non-null for getClass to work.
            Object v = from.get(k);
            save(v.getClass().getName(), mapValueClassStr + "_" + j, subMap);
            save(v, mapValueStr + "_" + j, subMap);
            j++;
        }
    }

    /**
     * Leaf types are stored in the map as they are; ISaveRestore is listed, but save and restore
     * handle it earlier.
     */
    static final boolean isTrickSeriable(final Object obj) {
        // Decides both which values save stores directly and which stored values restore accepts
        // as a replacement.
        return obj instanceof String
                || obj instanceof ISaveRestore
                || obj instanceof Double
                || obj instanceof Float
                || obj instanceof Integer
                || obj instanceof Boolean
                || obj instanceof Long
                || obj instanceof Byte
                || obj instanceof Short;
    }

    static final boolean isSerializable(final Object obj) {
        return obj instanceof String
                || obj instanceof ISaveRestore
                || obj instanceof Map
                || obj instanceof Collection
                || obj instanceof Integer
                || obj instanceof Boolean
                || obj instanceof Long
                || obj instanceof Byte
                || obj instanceof Short;
    }

    /**
     * Marks fields and is retained at runtime, so reflection can find it.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface ISRUtilIgnore {

    }

    /**
     * Marks constructors; SOURCE retention means it is not visible through reflection at runtime.
     */
    @Target({ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.SOURCE )
    public static @interface ISRUtilCtor {

    }


// ================ ================ ================ ================ ================
// =============== ========== Implementation For TrivialArray<Type> ============
// ================ ================ ================ ================ ================
    static final <TYPE> boolean isTrivialArray(final TYPE toObj){
        return false;
    }


    private static final <TYPE> String TrivialArrayToString(final TYPE array){
        String retStr = null;
        if(array instanceof boolean[]) {
            retStr = Arrays.toString( (boolean[]) array );
        } else
        if(array instanceof byte[]) {
            retStr = Arrays.toString( (byte[]) array );
        } else
        if(array instanceof short[]) {
            retStr = Arrays.toString((short[]) array);
        } else
        if(array instanceof int[]) {
            retStr = Arrays.toString((int[]) array);
        } else
        if(array instanceof long[]) {
            retStr = Arrays.toString((long[]) array);
        }
        Log.v(TAG, "T[] toString: " + retStr);
        return retStr;
    }

    // str is not parsed; the text form of the given array is returned, boolean[] gives null
    private static final <TYPE> String StringToTrivialArray(final TYPE array, final String str){
         if(!(array instanceof boolean[])) {
             if(array instanceof byte[]) {
                 return Arrays.toString((byte[]) array);
             }
             if(array instanceof short[]) {
                 return Arrays.toString((short[]) array);
             }
             if(array instanceof int[]) {
                 return Arrays.toString((int[]) array);
             }
             if(array instanceof long[]) {
                 return Arrays.toString((long[]) array);
             }
         }

         return null;
     }


     private static final String ToValidClassName(String name) {
         return name;
     }

// ================ ================ ================ ================ ================
// =============== ============ `public Class` for real methods impl ============
// ================ ================ ================ ================ ================
    public static class ISRor extends ISRUtil {
        Map<String, Object> map = null;

        public ISRor(Map<String, Object> map) {
            this.map = map;
        }

    }
}
