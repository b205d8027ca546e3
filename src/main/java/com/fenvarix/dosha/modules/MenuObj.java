/*
 * Plain holder for one menu item parsed from the sub-menu JSON.
 */
package com.fenvarix.dosha.modules;

public class MenuObj {
	public String menuId;
	public String title;
	public String desc;
	public String price;
	public String file;
	public String link;
}
