/*
 * Holds two values, equal when both members are equal. hashCode ORs the members' hashes, and both
 * members must be non-null for hashCode and equals.
 */
package com.garmevex.blelightnew.csrble;

public class Pair<F, S> {
    public F f; //first member of pair
    public S s; //second member of pair

    public Pair(F f, S s) {
        this.f = f;
        this.s = s;
    }

    @Override
    public int hashCode() {
        return f.hashCode() | s.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null || !(o instanceof Pair)) return false;
        return this.f.equals(((Pair) o).f) &&
                this.s.equals(((Pair) o).s);
    }

    @Override
    public String toString()
    {
        return "{ first: " + f +
                ", second: " + s + "}";
    }
}
