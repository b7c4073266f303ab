/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.britedex.homemodule.bean;

public class ImageBean {
}
