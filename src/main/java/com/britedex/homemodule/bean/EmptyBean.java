/*
 * Holds one private id with no accessors, so nothing can read it.
 */
package com.britedex.homemodule.bean;

public class EmptyBean {
    private String id;
}
