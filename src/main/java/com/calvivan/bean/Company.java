/*
 * A company in a filter list, holding only SelectItem's name and selected state.
 */
package com.calvivan.bean;

public class Company extends SelectItem {
}
